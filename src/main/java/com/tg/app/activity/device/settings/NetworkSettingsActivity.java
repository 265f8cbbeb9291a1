/*
 * Lets the user switch a camera between automatic (DHCP) and manual addressing, edit its IP,
 * netmask, gateway and two DNS fields, and send the result to the camera. onCreate reads the
 * device info and an optional existing IP config from the intent and binds the views.
 * applyConfigState then sets the mode and fills the fields from that config. Mode clicks and field
 * edits show the save button, whose visibility doubles as the unsaved-change flag that
 * onBackClicked checks. sendIpConfig packs the five addresses from collectIpList into command
 * 1120. receiveIOCtrlData copies the values into ipConfig on a success reply or shows the save
 * button again on failure, and goBack returns ipConfig as the activity result.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldefen.view.IPEditText;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.DeviceManager;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.SMsgAVIoctrlIPCONFIGRespBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener, IPEditText.IpEditTextWatcher {
    public static final String EXTRA_IP_NETWORK_CONFIG = "ip_network_config";
    /**
     * Value of dhcpEnabled that means automatic addressing; setDhcpMode stores 0 for manual.
     */
    private static final int DHCP_ENABLED = 1;

    private Camera camera;
    private DeviceSettingsInfo deviceInfo;
    private SMsgAVIoctrlIPCONFIGRespBean ipConfig;

    /**
     * Set only through setSaveButtonVisible, so the flag and the button agree. onBackClicked reads
     * it as "there are unsent changes".
     */
    private boolean saveButtonVisible = false;
    private int dhcpEnabled = DHCP_ENABLED;  // Default: auto config

    private IPEditText ipView;
    private IPEditText dns1View;
    private IPEditText spareDnsView;
    private IPEditText netmaskView;
    private IPEditText gatewayView;
    private SettingItemView autoConfigItem;
    private SettingItemView manualConfigItem;

    /**
     * initView must bind the views before applyConfigState runs, because applyConfigState sets
     * checks and text on them. With no device info, or no matching camera, camera stays null and
     * no listener is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_settings);
        hideActionBar();

        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = null == deviceInfo ? null : CameraHub.getInstance().findCamera(deviceInfo.uuid);
        if (null != camera) {
            camera.registerICameraListenerAndConnect(this);
        }
        ipConfig = getIntent().getParcelableExtra(EXTRA_IP_NETWORK_CONFIG);
        initView();
        applyConfigState();
    }

    @Override
    protected void onSettingsInit() {
    }

    @Override
    protected void initView() {
        setupBackClick();
        modifyToolBar(R.string.txt_network_setting);
        setupSaveButton();
        bindConfigItems();
        bindIpViews();
    }

    private void setupBackClick() {
        setClickBack(this::onBackClicked);
    }

    /**
     * The list is built first because, in manual mode, an empty list means some field is blank,
     * which is the third exit-without-asking case below.
     */
    private void onBackClicked(View view) {
        List<String> ipList = collectIpList();

        if (!saveButtonVisible// 没有修改值，直接退出
                || !DeviceManager.getInstance().isCameraOnline(camera)   // 设备离线，直接退出
                || (ipList.size() == 0 && 1 != dhcpEnabled)) {    // IP设置异常，直接退出
            goBack();
        } else {
            // Otherwise a dialog asks: confirming sends and then leaves, cancelling leaves without
            // sending.
            PermissionGuide.showConfirmDialog(this, getString(R.string.txt_config_save),
                    null, getString(R.string.saved), getString(R.string.txt_cannel_save),
                    this::onConfirmSave, this::onCancelSave,
                    ResourceUtils.getResources().getColor(R.color.drive_btn_record_selected));
        }
    }

    private void onCancelSave(View view) {
        goBack();
    }

    /**
     * goBack runs right after sending, without waiting for the device reply. The page also closes
     * when sendIpConfig refuses because the camera is offline or a field is blank.
     */
    private void onConfirmSave(View view) {
        sendIpConfig();
        goBack();
    }

    /**
     * Only the stored value 1 counts as automatic; any other value checks the manual item and
     * shows the address section. With no config, dhcpEnabled keeps its default of 1.
     */
    private void applyConfigState() {
        if (ipConfig != null) {
            dhcpEnabled = ipConfig.bDhcpEnabled;
            autoConfigItem.setCheck(dhcpEnabled == 1);
            manualConfigItem.setCheck(dhcpEnabled != 1);
        } else {
            // Default to auto config
            autoConfigItem.setCheck(true);
            manualConfigItem.setCheck(false);
        }

        // Disable focus while the fields are being filled
        ipView.setFocusValid(false);
        dns1View.setFocusValid(false);
        spareDnsView.setFocusValid(false);
        netmaskView.setFocusValid(false);
        gatewayView.setFocusValid(false);

        // Update network info section visibility
        if (dhcpEnabled == 1) {
            findViewById(R.id.settings_network_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings_network_info).setVisibility(View.VISIBLE);
        }

        // Populate fields if we have existing config
        fillIpFields();

        // Re-enable focus after a short delay
        ThreadPool.postMainDelayed(()-> setAllFocusValid(), 100);
    }

    /**
     * Each stored byte array is decoded with the platform default charset. With no config the
     * fields stay as laid out.
     */
    private void fillIpFields() {
        if (ipConfig != null) {
            ipView.setIpText(new String(ipConfig.ip));
            netmaskView.setIpText(new String(ipConfig.netmask));
            dns1View.setIpText(new String(ipConfig.dns1));
            spareDnsView.setIpText(new String(ipConfig.dns2));
            gatewayView.setIpText(new String(ipConfig.gateway));
        }
    }

    private void setAllFocusValid() {
        ipView.setFocusValid(true);
        dns1View.setFocusValid(true);
        spareDnsView.setFocusValid(true);
        netmaskView.setFocusValid(true);
        gatewayView.setFocusValid(true);
    }

    private void bindConfigItems() {
        autoConfigItem = findViewById(R.id.tv_auto_config);
        manualConfigItem = findViewById(R.id.tv_manu_config);

        autoConfigItem.setOnClickListener(this::onAutoConfigClick);
        manualConfigItem.setOnClickListener(this::onManualConfigClick);
    }

    /**
     * Clicking the item that is already checked does nothing, so it neither flips the mode nor
     * marks a change.
     */
    private void onAutoConfigClick(View view) {
        if (!autoConfigItem.isChecked()) {
            setDhcpMode(true);
        }
    }

    private void onManualConfigClick(View view) {
        if (!manualConfigItem.isChecked()) {
            setDhcpMode(false);
        }
    }

    /**
     * Keeps the two items mutually exclusive and stores 1 or 0 in dhcpEnabled. It hides the
     * address section in automatic mode and marks the page as changed.
     */
    private void setDhcpMode(boolean autoEnabled) {
        autoConfigItem.setCheck(autoEnabled);
        manualConfigItem.setCheck(!autoEnabled);
        dhcpEnabled = autoEnabled ? 1 : 0;

        // Show/hide network info based on mode
        findViewById(R.id.settings_network_info).setVisibility(autoEnabled ? View.GONE : View.VISIBLE);
        setSaveButtonVisible(true);
    }

    private void setupSaveButton() {
        TextView saveBtn = (TextView) findViewById(R.id.text_toolbar_right2);
        saveBtn.setText(R.string.saved);
        saveBtn.setTextColor(Color.parseColor("#3BBEFF"));
        saveBtn.setOnClickListener(this::onSaveClicked);
    }

    private void setSaveButtonVisible(boolean visible) {
        saveButtonVisible = visible;
        TextView saveBtn = (TextView) findViewById(R.id.text_toolbar_right2);
        saveBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onSaveClicked(View view) {
        sendIpConfig();
    }

    private void bindIpViews() {
        ipView = findViewById(R.id.settings_ip);
        dns1View = findViewById(R.id.settings_nds);
        spareDnsView = findViewById(R.id.settings_spare_nds);
        netmaskView = findViewById(R.id.settings_subnet_mask);
        gatewayView = findViewById(R.id.settings_gateway);

        ipView.setIpEditTextWatcher(this);
        dns1View.setIpEditTextWatcher(this);
        spareDnsView.setIpEditTextWatcher(this);
        netmaskView.setIpEditTextWatcher(this);
        gatewayView.setIpEditTextWatcher(this);
    }

    /**
     * Each of the five address fields registers this activity as its watcher, so an edit in any of
     * them marks the page as changed.
     */
    @Override
    public void onIpInputChanged() {
        setSaveButtonVisible(true);
    }

    private void sendIpConfig() {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }

        List<String> ipList = collectIpList();
        // Manual mode needs all five addresses; collectIpList returns an empty list when any one
        // is blank.
        if (1 != dhcpEnabled && ipList.size() == 0) {
            ToastUtil.postToastRes(R.string.txt_ip_invalid_save_failed);
            return;
        } else if (ipList.size() == 0) {
            // DHCP needs no addresses: blank fields are sent when some are unknown
            ipList = Collections.nCopies(5, "");
        }

        // Hidden before sending so a back press no longer prompts. A failure reply in
        // receiveIOCtrlData shows it again.
        setSaveButtonVisible(false);

        // The list is passed by position: 0 ip, 1 netmask, 2 gateway, 3 dns1, 4 dns2, the order
        // collectIpList builds. A known config packs through its own parseContent; otherwise the
        // static parseContentEx is used.
        if (null != ipConfig) {
            camera.sendIOCtrl(1120,
                    ipConfig.parseContent(dhcpEnabled, ipList.get(0), ipList.get(1), ipList.get(2), ipList.get(3), ipList.get(4)));
        } else {
            camera.sendIOCtrl(1120,
                    SMsgAVIoctrlIPCONFIGRespBean.parseContentEx(dhcpEnabled, ipList.get(0), ipList.get(1), ipList.get(2), ipList.get(3), ipList.get(4)));
        }
    }

    /**
     * Returns either all five addresses or an empty list, never part of them. Example: manual mode
     * with a blank gateway gives an empty list, so sendIpConfig shows the invalid-IP toast and
     * onBackClicked exits without asking.
     */
    private List<String> collectIpList() {
        List<String> ipList = new ArrayList<>();

        // Get current values from views or from stored config
        String ip, mask, gateway, dns1, dns2;

        // In automatic mode with a stored config the hidden fields are ignored and the stored
        // values are sent again as they are.
        if (1 == dhcpEnabled && null != ipConfig) {
            ip = new String(ipConfig.ip);
            mask = new String(ipConfig.netmask);
            gateway = new String(ipConfig.gateway);
            dns1 = new String(ipConfig.dns1);
            dns2 = new String(ipConfig.dns2);
        } else {
            ip = ipView.getIpText();
            mask = netmaskView.getIpText();
            gateway = gatewayView.getIpText();
            dns1 = dns1View.getIpText();
            dns2 = spareDnsView.getIpText();
        }

        if (!StringUtil.isEmpty(ip) && !StringUtil.isEmpty(mask)
                && !StringUtil.isEmpty(gateway) && !StringUtil.isEmpty(dns1)
                && !StringUtil.isEmpty(dns2)) {
            ipList.add(ip);
            ipList.add(mask);
            ipList.add(gateway);
            ipList.add(dns1);
            ipList.add(dns2);
        }

        return ipList;
    }

    /**
     * Removes any pending timeoutRunnable from the base handler so it does not run after the page
     * closes. It then returns ipConfig as an OK result; this is null when none was passed in.
     */
    private void goBack() {
        handler.removeCallbacks(timeoutRunnable);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_IP_NETWORK_CONFIG, ipConfig);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Handles two replies. Type 785 carries a result byte at index 3. Type 1 carries a
     * little-endian sequence in bytes 0–3 and a result in bytes 4–7.
     */
    @Override
    public void receiveIOCtrlData(final int type, final byte[] data) {
        if (type == 785) {
            byte result = data[3];
            AppLogger.d("TG#", "type" + type + ", result = " + result);
            // Called for any 785 result; only result 0 goes on to pass deviceInfo to
            // sendSettingsInfo on the UI thread.
            onSettingsSuccess();

            if (result == 0) {
                runOnUiThread(this::onConfigApplied);
            } else {
                ThreadPool.runOnMainThread(NetworkSettingsActivity::noOp);
            }
        } else if (type == 1) {
            int sequence = ByteConverter.readIntLE(data, 0);
            int result = ByteConverter.readIntLE(data, 4);

            // 1120 is the command sendIpConfig issues, so this matches the reply to a save.
            if (sequence == 1120) {
                AppLogger.i("TCI_CMD_SET_IPCONFIG_REQ");

                ToastUtil.postToastRes(result == 0 ? R.string.alert_sound_custom_save_completed
                        : R.string.alert_sound_custom_save_failed);

                // On success the stored config takes the mode and the current field texts, so
                // goBack returns what was saved; without a stored config nothing is kept. On
                // failure the save button returns, so the user can retry and a back press asks
                // again.
                if (result == 0) {
                    // Update stored config with new values
                    if (ipConfig != null) {
                        ipConfig.bDhcpEnabled = dhcpEnabled;
                        ipConfig.setIp(ipView.getIpText());
                        ipConfig.setDns1(dns1View.getIpText());
                        ipConfig.setDns2(spareDnsView.getIpText());
                        ipConfig.setGateway(gatewayView.getIpText());
                        ipConfig.setNetmask(netmaskView.getIpText());
                    }
                } else {
                    setSaveButtonVisible(true);
                }
            }
        }
    }

    private void onConfigApplied() {
        sendSettingsInfo(deviceInfo);
    }

    private static void noOp() {
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.d("TG#", "===mDeviceSettingsInfo.deviceStatus = " + state);
        if (state == 3) {
            ThreadPool.runOnMainThread(NetworkSettingsActivity::onDeviceOnline);
        }
    }

    private static void onDeviceOnline() {
    }
}
