/*
 * Shows a device's firmware version and runs its upgrade. onCreate reads the device from the
 * intent, builds a FirmwareUpgrader for its uuid and starts a version query. onVersionQueried
 * fills in the current version, shows any available one, and enables the button only when one
 * exists. A click starts the upgrade, and onUpgradeResult updates the page and the device info it
 * holds. Both callbacks return at once when the activity is finishing or destroyed.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.device.manage.version.FirmwareUpgrader;
import com.brirolin.core.device.manage.version.FirmwareVersion;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * The device's firmware page: the version it runs, whether a newer one is offered, and the upgrade
 * to it through FirmwareUpgrader. A finished upgrade sets RESULT_OK for the caller (request 100 of
 * DeviceNavigator.openDeviceUpdate).
 */
public class DeviceUpdateActivity extends DeviceSettingsBaseActivity {
    private static final String TAG = "DeviceUpdateActivity";

    private DeviceSettingsInfo deviceSettingsInfo;
    private FirmwareUpgrader firmwareUpgrader;
    /** The queried versions; the upgrade is offered only once it holds an available one. */
    private FirmwareVersion firmwareVersion;

    private TextView currentVersionText;
    private TextView updateStateText;
    private Button upgradeButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_update);
        hideActionBar();
        Intent intent = getIntent();
        deviceSettingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        // The intent must carry settings_ext_device_info, because its uuid keys the upgrader.
        firmwareUpgrader = new FirmwareUpgrader(deviceSettingsInfo.uuid);
        initView();
        setupBackToolbar();
        // initView runs first, so the views the query callback writes to already exist.
        queryVersion();
    }

    @Override
    public void initView() {
        TextView titleText = findViewById(R.id.device_name);
        titleText.setText(R.string.device_update_title);
        currentVersionText = findViewById(R.id.device_update_current_version);
        updateStateText = findViewById(R.id.device_update_state);
        upgradeButton = findViewById(R.id.device_update_button);
        showCurrentVersion(deviceSettingsInfo.version);
        // The list's upgrade flag shows until the server's answer replaces it.
        updateStateText.setText(deviceSettingsInfo.hasDeviceUpdate ? R.string.device_update_checking : R.string.device_update_latest);
        // The button stays disabled until a query reports an available version.
        upgradeButton.setEnabled(false);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void showCurrentVersion(String version) {
        currentVersionText.setText(getString(R.string.device_update_current_version, version == null ? "" : version));
    }

    private void queryVersion() {
        firmwareUpgrader.queryVersion(this::onVersionQueried);
    }

    private void onVersionQueried(Resp<FirmwareVersion> resp) {
        // An answer that arrives after the user has left the page is ignored rather than written
        // to its views.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AppLogger.d(TAG, "[onVersionQueried] " + resp);
        // A failed call or an empty answer leaves the button disabled and keeps the version text
        // already shown.
        if (!resp.getSuccess() || resp.getData() == null) {
            updateStateText.setText(R.string.device_update_check_failed);
            return;
        }
        firmwareVersion = resp.getData();
        if (firmwareVersion.getCurrent() != null) {
            showCurrentVersion(firmwareVersion.getCurrent().getVersion());
        }
        boolean hasUpdate = firmwareVersion.getAvailable() != null;
        // The server's answer replaces the upgrade flag the device came with.
        deviceSettingsInfo.hasDeviceUpdate = hasUpdate;
        if (hasUpdate) {
            updateStateText.setText(getString(R.string.device_update_available, firmwareVersion.getAvailable().getVersion()));
        } else {
            updateStateText.setText(R.string.device_update_latest);
        }
        upgradeButton.setEnabled(hasUpdate);
    }

    private void onUpgradeClick(View view) {
        // A click is ignored until a query has found a version to upgrade to.
        if (firmwareVersion == null || firmwareVersion.getAvailable() == null) {
            return;
        }
        // Disabling the button first stops a second upgrade from starting while this one runs.
        upgradeButton.setEnabled(false);
        updateStateText.setText(R.string.device_update_upgrading);
        firmwareUpgrader.startUpgrade(firmwareVersion, this::onUpgradeResult);
    }

    private void onUpgradeResult(Ret ret) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AppLogger.d(TAG, "[onUpgradeResult] " + ret);
        if (ret.getSuccess()) {
            // After success the page treats the offered version as installed, without querying
            // again.
            deviceSettingsInfo.version = firmwareVersion.getAvailable().getVersion();
            deviceSettingsInfo.hasDeviceUpdate = false;
            showCurrentVersion(deviceSettingsInfo.version);
            updateStateText.setText(R.string.device_item_upgrade_success);
            setResult(RESULT_OK);
        } else {
            updateStateText.setText(R.string.device_item_upgrade_failure);
            showToast(ret.getMessage());
            // On failure the button is enabled again so the user can retry.
            upgradeButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The upgrader is cancelled whenever the page is destroyed, whether or not a query or
        // upgrade is still running.
        firmwareUpgrader.cancel();
        super.onDestroy();
    }
}
