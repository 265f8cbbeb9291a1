/*
 * Collects the Wi-Fi name and password that a device should join during hotspot-mode setup, then
 * passes them with the device's hotspot details to ApConnectActivity. onCreate reads the device
 * type, UUID and hotspot extras from the launching intent and fills a list of nearby networks from
 * the phone's scan results. It also asks the backend for the device type, keyed by the UUID with
 * its prefix removed; a successful reply replaces the type and battery flag taken from the intent.
 * The Next button stays disabled until a name is entered and, for a secured network picked from
 * the list, a password of at least 8 characters is entered; Next then opens
 * WiFiAccessGuideActivity, after a warning dialog if WifiUtil judges the SSID to be 5 GHz. While
 * the screen is resumed, a SoundPlayerManager plays a Wi-Fi choice prompt after a one-second
 * delay.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import api.BizApiProvider;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.appcommon.android.WifiUtil;
import com.tg.data.helper.DeviceTypeHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApSetWifiActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ApSetWifiActivity";

    /**
     * Extra keys share the TAG prefix; goToConnectActivity reuses the same constants for the
     * extras it sends on.
     */
    public static final String EXTRA_WIFI_SSID = TAG + "_wifi";
    public static final String EXTRA_WIFI_PASSWORD = TAG + "_pwd";
    public static final String EXTRA_HOTSPOT_PASSWORD = TAG + "_hotspot_pwd";
    public static final String EXTRA_HOTSPOT_CAPABILITIES = TAG + "_hotspot_capabilities";
    public static final String EXTRA_BATTERY_DEVICE = TAG + "_battery_device";
    public static final String EXTRA_DEVICE_TYPE = TAG + "_EXT_DEVICE_TYPE";
    public static final String EXTRA_UUID = TAG + "_uuid";

    private String deviceUuid;
    private String deviceType;
    /**
     * deviceUuid with every match of the separated AP prefix removed; this is the value sent to
     * the backend and to WiFiAccessGuideActivity.
     */
    private String strippedUuid;
    private String hotspotPassword;
    private String hotspotCapabilities;
    private boolean isBatteryDevice = false;

    private ListView wifiListView;
    private EditText wifiNameEdit;
    private EditText wifiPasswordEdit;
    private Button nextButton;

    /**
     * scanResults and ssidList are parallel: row i of the list view is read back as
     * scanResults.get(i) in onWifiItemSelected, so both must be rebuilt together and in the same
     * order.
     */
    private final ArrayList<ScanResult> scanResults = new ArrayList<>();
    private final ArrayList<String> ssidList = new ArrayList<>();
    private SoundPlayerManager wifiScanner;
    /**
     * Set only when a list row is picked, and cleared once the typed name differs, so the
     * password-length rule applies only to a picked network.
     */
    private ScanResult selectedScanResult;
    /**
     * False for lock-bell device types, in which case resumeScanning and stopWifiScan return at
     * once and no prompt plays.
     */
    private boolean scanEnabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Request code checked in onActivityResult: a cancelled result closes this screen and an OK
     * result reloads the network list.
     */
    private static final int REQUEST_WIFI_LIST = 9428;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_wifi);
        initView();
        hideActionBar();
        // Provisional type from the intent; loadDeviceType may overwrite it and isBatteryDevice
        // once the backend replies.
        deviceType = getIntent().getStringExtra(EXTRA_DEVICE_TYPE);
        if (!TextUtils.isEmpty(deviceType)) {
            isBatteryDevice = DeviceTypeHelper.isBatteryDevice(deviceType);
        }
        AppLogger.info(TAG, "onCreate: deviceType = " + deviceType);
        AppLogger.info(TAG, "onCreate: isBatteryDevice = " + isBatteryDevice);
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            scanEnabled = false;
        }

        // The adapter wraps ssidList itself, which is filled from the scan results just below.
        ArrayAdapter<String> wifiAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ssidList);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener((adapterView, view, i, l) -> {
            onWifiItemSelected(adapterView, view, i, l);
        });

        loadWifiList();
        ssidList.clear();
        for (ScanResult scanResult : scanResults) {
            ssidList.add(scanResult.SSID);
        }

        deviceUuid = getIntent().getStringExtra(EXTRA_UUID);
        hotspotPassword = getIntent().getStringExtra(EXTRA_HOTSPOT_PASSWORD);
        hotspotCapabilities = getIntent().getStringExtra(EXTRA_HOTSPOT_CAPABILITIES);
        // Asynchronous: until the reply arrives on the main thread, deviceType and isBatteryDevice
        // keep their intent values.
        loadDeviceType(deviceUuid);

        AppLogger.info(TAG, "onCreate: mDeviceWifi = " + deviceUuid);
        // Only whether a hotspot password exists is logged, never its text.
        AppLogger.info(TAG, "onCreate: mDevicePassword = " + (TextUtils.isEmpty(hotspotPassword) ? "" : "***"));
        AppLogger.info(TAG, "onCreate: mDeviceCapabilities = " + hotspotCapabilities);

        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            LocationGrantGuideActivity.start(this);
        }
    }

    @Override
    protected void initView() {
        wifiNameEdit = findViewById(R.id.device_ap_add_set_wifi_name);
        wifiPasswordEdit = findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.device_ap_add_checkbox)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onShowPasswordToggled(compoundButton, isChecked);
        });

        wifiPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the name away from the picked SSID drops the selection. For example,
                // picking "Home" and then typing "Home2" clears it, and Next is then enabled with
                // any password.
                if (selectedScanResult != null) {
                    if (!TextUtils.equals(selectedScanResult.SSID, s)) {
                        selectedScanResult = null;
                    }
                }
                if (!TextUtils.isEmpty(s)) {
                    // Moves the caret to the end, including after setText from a list pick.
                    wifiNameEdit.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts dimmed and disabled; updateNextButtonState is the only place that enables it
        // again.
        nextButton.setAlpha(0.4f);
        nextButton.setEnabled(false);
        ((CheckBox)findViewById(R.id.device_ap_add_checkbox)).setChecked(true);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_LIST) {
            if (resultCode == RESULT_CANCELED) {
                finish();

            } else if (resultCode == RESULT_OK) {
                refreshSsidList();
            }
        } else if (requestCode == 9999 && resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK) {
                goToConnectActivity();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending prompt and releases the player while the screen is not visible.
        stopWifiScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates a fresh player each time the screen returns to the front.
        resumeScanning();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAndFinish();
    }

    /**
     * Reloads the scan results, rebuilds ssidList in the same order, and attaches a new adapter so
     * the view shows the new list.
     */
    private void refreshSsidList() {
        loadWifiList();
        ssidList.clear();
        for (ScanResult scanResult : scanResults) {
            ssidList.add(scanResult.SSID);
        }
        ArrayAdapter<String> wifiAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ssidList);
        Log.i(TAG, "onActivityResult: wifilist - " + ssidList);
        wifiListView.setAdapter(wifiAdapter);
    }

    private void loadDeviceType(String deviceUuid) {
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        // replaceAll treats the separated prefix as a regular expression and removes every match,
        // not just a leading one.
        strippedUuid = deviceUuid.replaceAll(ApNamePrefix.INSTANCE.getSeparatedPrefix(), "");
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", strippedUuid);
        AppLogger.info(TAG, "getDeviceType map =  " + map);
        BizApiProvider.getBizApi()
                .getDeviceType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceTypeBean>() {
                    @Override
                    protected void onSuccess(DeviceTypeBean response) {
                        // A null response leaves the type and battery flag from the intent
                        // unchanged.
                        if (response != null) {
                            deviceType = response.getDevice_type();
                            AppLogger.info(TAG, "getDeviceType onSuccess deviceType = " + deviceType);
                            isBatteryDevice = DeviceTypeHelper.isBatteryDevice(response.getDevice_type());
                        }
                    }

                    @Override
                    protected void onServerError(int errorCode, String message) {
                        // Server errors are only logged, so the values from the intent are used
                        // for the next step.
                        AppLogger.info(TAG, "getDeviceType onResponseError errorCode = " + errorCode);
                    }

                    @Override
                    protected void logError(String message) {
                    }
                });
    }

    private void goToConnectActivity() {
        AppLogger.info(TAG, "[goToConnectActivity] ");
        Intent apConnectWifiActivity = new Intent(getBaseContext(), ApConnectActivity.class);
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_UUID, deviceUuid);
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_HOTSPOT_PASSWORD, hotspotPassword);
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_HOTSPOT_CAPABILITIES, hotspotCapabilities);
        // The SSID is trimmed, but the password is passed exactly as typed, including any spaces.
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_WIFI_SSID, wifiNameEdit.getText().toString().trim());
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_WIFI_PASSWORD, wifiPasswordEdit.getText().toString());
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_DEVICE_TYPE, deviceType);
        apConnectWifiActivity.putExtra(ApSetWifiActivity.EXTRA_BATTERY_DEVICE, isBatteryDevice);
        startActivity(apConnectWifiActivity);
        // Finishing here means Back from the connect screen does not return to this form.
        finish();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_toolbar) {
            cancelAndFinish();
        } else if (i == R.id.btn_before_add_next) {
            AppLogger.info("btn_before_add_next click");
            // The 5 GHz check uses the trimmed typed name. In the dialog, confirming proceeds to
            // the guide, while cancelling only logs and stays here.
            boolean isWifi5Bi = WifiUtil.isSsid5GHz(wifiNameEdit.getText().toString().trim());
            if (isWifi5Bi) {
                PermissionGuide.showDialog(this, R.string.text_5g_wifi_title,
                        R.string.text_5g_wifi_content,
                        R.string.text_5g_wifi_next,
                        R.string.text_5g_wifi_cancel,
                        v -> onDialogConfirm(v),
                        v -> onDialogCancel(v));
            } else {
                openWifiAccessGuide();
            }
        } else if (i == R.id.btn_device_ap_add_more) {
            // Toggles the network list. Showing it also hides the soft keyboard, so the list is
            // not covered.
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only logs the id of the clicked dialog button; the user stays on this screen.
     */
    private static void onDialogCancel(View v) {
        AppLogger.info("v id =" + v.getId());
    }

    private void onDialogConfirm(View v) {
        AppLogger.info("v id =" + v.getId());
        openWifiAccessGuide();
    }

    private void openWifiAccessGuide() {
        WiFiAccessGuideActivity.start(this, deviceUuid, strippedUuid);
    }

    /**
     * Destroys any previous player before creating a new one, so repeated resumes keep only one.
     * The prompt starts 1000 ms later through the main-thread handler, and stopWifiScan clears
     * that pending start.
     */
    private void resumeScanning() {
        if (!scanEnabled) {
            return;
        }

        if (wifiScanner != null) {
            wifiScanner.destroy();
        }
        wifiScanner = SoundPlayerManager.create(this);
        handler.postDelayed(this::startWifiScan, 1000);
    }

    private void loadWifiList() {
        // Removes duplicates with WifiUtil, skips device hotspots whose SSID starts with the AP
        // prefix, skips entries already added (by equals), then sorts by SSID. compareTo is
        // case-sensitive, so "Zeta" sorts before "alpha".
        List<ScanResult> scanResults = WifiUtil.removeDuplicateResults(WifiUtil.getScanResults(this));
        this.scanResults.clear();
        for (ScanResult scanResult : scanResults) {
            AppLogger.info("ApSetWifiActivity", "[getWifiList] result.SSID = " + scanResult.SSID);
            if (scanResult.SSID.startsWith(ApNamePrefix.INSTANCE.getPrefix())) {
                continue;
            }
            if (!this.scanResults.contains(scanResult)) {
                this.scanResults.add(scanResult);
            }
        }
        Collections.sort(this.scanResults, (a, b) -> a.SSID.compareTo(b.SSID));
    }

    /**
     * Runs only from the delayed post in resumeScanning, and only if a player exists.
     */
    private void startWifiScan() {
        if (wifiScanner != null) {
            wifiScanner.playUrl(SoundPromptLoader.getWifiChooseUrl(this), true);
        }
    }

    private void onWifiItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i is valid for scanResults because ssidList was built from it in the same order.
        selectedScanResult = scanResults.get(i);
        wifiNameEdit.setText(selectedScanResult.SSID);
        wifiListView.setVisibility(View.GONE);
    }

    /**
     * Rules: an empty name disables Next. A picked network whose capabilities contain WEP, PSK or
     * EAP needs at least 8 password characters. For example, with "[WPA2-PSK-CCMP]", "1234567"
     * keeps Next disabled and "12345678" enables it. A typed name or an open network enables Next
     * with any password.
     */
    private void updateNextButtonState() {
        if (TextUtils.isEmpty(wifiNameEdit.getText().toString())) {
            nextButton.setAlpha(0.4f);
            nextButton.setEnabled(false);
            return;
        }

        if (selectedScanResult != null) {
            String password = wifiPasswordEdit.getText().toString();
            boolean isSecured = selectedScanResult.capabilities.contains("WEP")
                    || selectedScanResult.capabilities.contains("PSK")
                    || selectedScanResult.capabilities.contains("EAP");
            if (isSecured) {
                if (TextUtils.isEmpty(password) || password.length() < 8) {
                    nextButton.setAlpha(0.4f);
                    nextButton.setEnabled(false);
                    return;
                }
            }
        }

        nextButton.setAlpha(1.0f);
        nextButton.setEnabled(true);
    }

    private void stopWifiScan() {
        if (!scanEnabled) {
            return;
        }

        // Removes the delayed startWifiScan so it cannot run after the screen has paused.
        handler.removeCallbacksAndMessages(null);
        if (wifiScanner != null) {
            wifiScanner.destroy();
        }
    }

    private void onShowPasswordToggled(CompoundButton compoundButton, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it with dots. The caret is
        // then put after the existing text.
        if (isChecked) {
            wifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String value = wifiPasswordEdit.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            wifiPasswordEdit.setSelection(value.length());
        }
    }

    /**
     * Reports cancellation to the caller before closing; used by the toolbar back button and by
     * Back.
     */
    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
