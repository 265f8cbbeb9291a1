/*
 * Builds a picture-settings page whose rotate, watermark, data-entry and channel-exchange items
 * each open another settings screen through DeviceSettingsHelper, each with its own request code.
 * The OSD (watermark) config comes from three places. It is read from the ObjectBox cache at
 * creation, and replaced when a session 887 reply is parsed, which also saves it back. A child
 * screen that returns RESULT_OK with "osd_config_data" replaces it as well. showWaterMarkSetting
 * decides from the config's character encoding and the app language whether the watermark item is
 * shown. The camera is found or created in initCamera; it asks for OSD settings at once when
 * already connected, or after connect-state 2.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.OsdItem_;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class PictureSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "PictureSettingsActivity";

    private DeviceSettingsInfo settingsInfo;
    private DeviceSettingsHelper.SettingsReceiver receiver;
    private SettingItemTextView rotateItem;

    private SettingItemTextView watermarkItem, dataEntryItem;
    private Camera camera;
    private DeviceFeature deviceFeature;
    private DeviceItem deviceItem;

    /**
     * Null until the cache or a device reply provides it; showWatermark treats null as "hide the
     * item".
     */
    private GetOsdRespBean osdConfig;
    private SettingItemTextView exchangeItem;

    private void getIntentData() {
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // Only a first guess: initCamera replaces it with a lookup by deviceItem.uuid whenever
        // deviceItem is present.
        camera = settingsInfo == null ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");

        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();

        // deviceFeature stays null when the box or settingsInfo is missing. hasRotate then returns
        // false and the rotate item is hidden.
        if (deviceFeatureBox != null && settingsInfo != null) {
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
        }

        initCamera();
    }

    private void initCamera() {
        // The assignment sits inside the condition. With a deviceItem, the camera is looked up by
        // its uuid, and a camera is created from a basic copy of the item if none exists.
        if (deviceItem != null && (camera = CameraHub.getInstance().findCamera(deviceItem.uuid)) == null) {
            camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        if (camera != null) {
            // Registered here so that connect-state callbacks from connect() below reach this
            // page; onPause unregisters it.
            camera.registerICameraListener(this);
        }
        if (camera != null && WifiHelper.isNetworkAvailable(AppGlobals.getApplication())) {
            // Shared cameras are neither connected nor asked for OSD settings here.
            if (!camera.isShared) {
                // If not yet connected, the OSD request waits for state 2 in
                // receiveUpdateConnectStates; otherwise it is sent now.
                if (!camera.isConnected()) {
                    camera.connect();
                } else if (camera != null) {
                    CameraHelper.requestOsdSettings(camera);
                }
            }
        }
    }

    private boolean hasRotate() {
        // A missing feature record means no rotation. An empty rotateVideo counts as supported,
        // and only "no" in any case turns it off. Example: "NO" gives false, "yes" gives true.
        if (deviceFeature == null) {
            return false;
        }

        if (StringUtil.isEmpty(deviceFeature.rotateVideo)) {
            return true;
        }

        return !StringUtil.equalsIgnoreCaseNullSafe("no", deviceFeature.rotateVideo);
    }

    private void showWaterMarkSetting() {

        boolean showWaterMark = showWatermark();

        if (showWaterMark) {
            // open holds the index of an enabled text item, or -1 when parseOsdResponse found
            // none, which shows the "closed" label.
            int osd_content = osdConfig.open != -1 ? R.string.txt_open_water_mark : R.string.txt_close_water_mark;
            watermarkItem.setContent(osd_content);
        }
        int visibility = showWaterMark ? LinearLayout.VISIBLE : LinearLayout.GONE;
        // That id is the watermark item itself, so the item is hidden whenever showWatermark
        // returns false.
        findViewById(R.id.rl_settings_network_service).setVisibility(visibility);

        DeviceSettingsHelper.refreshSettingsLayout(findViewById(R.id.settings_base), 1);
    }

    private boolean showWatermark() {
        // Encoding 1 always shows the item. Encoding 2 or 3 shows it for "zh-cn" or any language
        // starting with "en", and 0 only for "en…". Any other encoding hides it. Example: encoding
        // 3 with "en-US" shows it; with "fr" it is hidden.
        if (osdConfig == null) {
            return false;
        }

        if (osdConfig.eCharEncoding == 1) {
            return true;
        }

        if (osdConfig.eCharEncoding == 2 || osdConfig.eCharEncoding == 3) {
            String language = LanguageUtils.getLanguage(getBaseContext());
            AppLogger.logMessage("language ===== " + language);
            if (StringUtil.isEmpty(language)) {
                return false;
            }
            return language.equalsIgnoreCase("zh-cn") || language.startsWith("en");
        }
        if (osdConfig.eCharEncoding == 0) {
            String languagexxx = LanguageUtils.getLanguage(getBaseContext());
            AppLogger.logMessage("languagexxx ===== " + languagexxx);
            if (StringUtil.isEmpty(languagexxx)) {
                return false;
            }
            return languagexxx.startsWith("en");
        }

        return false;
    }

    private void onWatermarkClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("osd_config_data", osdConfig);
        // Request code 32. The edited config comes back through onActivityResult under the same
        // extra key.
        DeviceSettingsHelper.startSettingsActivity(
                intent,
                this,
                32,
                settingsInfo,
                deviceItem,
                watermarkItem.getName()
        );
        ReportUtil.onClickEvent("device_settings", "rotate");
    }


    private void clearPreSettingUuid() {
        // Reads settingsInfo.uuid, so callers must make sure settingsInfo is not null, as onResume
        // does.
        SharedPrefsUtils.getBooleanOrFalse(this, "pre_settings_picture_uuid_" + settingsInfo.uuid);
        dataEntryItem.setContent("");
    }

    /**
     * 为osd配置设置设备uuid
     */
    private void bindOsdUuid() {
        // The uuid comes first from settingsInfo, then deviceFeature, then deviceItem.
        // parseOsdResponse calls this before reading items, so each OsdItem copies this uuid.
        if (settingsInfo != null) {
            osdConfig.setUuid(settingsInfo.uuid);
        } else if (deviceFeature != null) {
            osdConfig.setUuid(deviceFeature.uuid);
        } else if (deviceItem != null) {
            osdConfig.setUuid(deviceItem.uuid);
        }
    }

    private void bindClickListeners() {
        rotateItem.setOnClickListener(this::onRotateClick);
        watermarkItem.setOnClickListener(this::onWatermarkClick);
        dataEntryItem.setOnClickListener(this::onDataEntryClick);

        exchangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the channel-exchange screen with request code 318.
                DeviceSettingsHelper.startSettingsActivity(
                        intent,
                        PictureSettingsActivity.this,
                        318,
                        PictureSettingsActivity.this.settingsInfo,
                        PictureSettingsActivity.this.deviceItem,
                        exchangeItem.getName()
                );
                ReportUtil.onClickEvent("device_settings", "rotate");
            }
        });
    }

    private void loadOsdConfig() {
        //get osd data
        Box<GetOsdRespBean> booxOsdRespBean = ObjectBoxUtil.getGetOsdRespBeanBox();
        if (booxOsdRespBean != null) {
            // Takes the first cached config whose uuid matches exactly, case included. It needs
            // settingsInfo, which the only caller checks.
            osdConfig = booxOsdRespBean.query().equal(GetOsdRespBean_.uuid, settingsInfo.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        }
        if (osdConfig == null) {
            return;
        }
        Box<OsdItem> booxOsdItem = ObjectBoxUtil.getOsdItemBox();
        if (booxOsdItem == null) {
            return;
        }

        // Stored items replace the list only when the header reports items and rows exist. nItems
        // then takes the stored count: a header of 3 with 2 rows gives nItems 2.
        if (osdConfig.nItems > 0) {
            List<OsdItem> listOsdItem = booxOsdItem.query().equal(OsdItem_.uuid, settingsInfo.uuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
            if (listOsdItem.size() > 0) {
                osdConfig.nItems = listOsdItem.size();
                osdConfig.items.clear();
                osdConfig.items.addAll(listOsdItem);
            }
        }

        for (OsdItem osdItem : osdConfig.items) {
            // Rebuilds each item's raw bytes from its text in the config's encoding, so the data
            // and the text agree.
            osdItem.data = StringUtil.encodeToBytes(osdItem.text, osdConfig.eCharEncoding);
        }
    }


    private void updateRotateLabel() {
        int rotateValue = 0;

        if (settingsInfo.videoMode == 0) {
            rotateValue = R.string.forward_direction;
        } else if (settingsInfo.videoMode == 3) {
            rotateValue = R.string.opposite_direction;
        }

        rotateItem.setContent(rotateValue);
    }

    @Override
    protected void initView() {

        setupBackToolbar();

        watermarkItem = findViewById(R.id.rl_settings_network_service);
        dataEntryItem = findViewById(R.id.rl_settings_change_data_entry);
        rotateItem = findViewById(R.id.rl_settings_rotate);
        exchangeItem = findViewById(R.id.rl_settings_exchange);
        // Visibility uses camera and deviceFeature, so getIntentData must run before initView.
        updateItemVisibility();
        bindClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.printWithTag(TAG, "onActivityResult");
        if (resultCode == RESULT_OK) {
            if (data != null) {
                GetOsdRespBean osdConfig = data.getParcelableExtra("osd_config_data");
                // If the extra is absent, the current config is kept, but the page is still
                // redrawn.
                if (osdConfig != null) {
                    this.osdConfig = osdConfig;
                }
                showWaterMarkSetting();
                DeviceSettingsHelper.refreshSettingsLayout(findViewById(R.id.settings_base), 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_settings);

        hideActionBar();

        // Order matters: getIntentData sets camera, feature and device, initView reads them, and
        // onSettingsLoaded then fills the rotate label and cached OSD config.
        getIntentData();
        initView();
        onSettingsLoaded();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (camera != null) {
            camera.registerICameraListener(this);
        }

        // Runs on every return from a child screen, so the rotate label and watermark item follow
        // what was changed there.
        if (settingsInfo != null) {
            updateRotateLabel();
            clearPreSettingUuid();
        }
        showWaterMarkSetting();
        DeviceSettingsHelper.refreshSettingsLayout(findViewById(R.id.settings_base), 1);
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        if (sessionId == 887) {
            // The copy lets the posted parse work on the bytes as they were when received.
            byte[] copy = data == null ? null : data.clone();
            // Parsing and the view update both run on the main thread.
            ThreadPool.runOnMainThread(()->{
                parseOsdResponse(copy);
                showWaterMarkSetting();

            });
        } else if (sessionId == 1) {
            // Acknowledgements carry the command in bytes 0–3 and the result in bytes 4–7. Only
            // command 1120 shows a toast: result 0 means saved, anything else means failed.
            int cmd = ByteConverter.readIntLE(data, 0);
            int code = ByteConverter.readIntLE(data, 4);
            if (cmd == 1120) {
                AppLogger.logMessage("TCI_CMD_SET_IPCONFIG_REQ");
                ToastUtil.postToastRes(code == 0 ? R.string.alert_sound_custom_save_completed : R.string.alert_sound_custom_save_failed);
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Connection-state callbacks are ignored while no network is available.
        if (WifiHelper.isNetworkAvailable(AppGlobals.getApplication())) {
            if (state == 2) {
                if (camera != null) {
                    CameraHelper.requestOsdSettings(camera);
                }
            } else if (state == 3 || state == 8) {
                if (settingsInfo != null && deviceItem != null) {
                    settingsInfo.deviceStatus = deviceItem.is_open;
                }
            }
        }
    }

    private void registerReceiver() {
        receiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
                if (info != null) {
                    // Keeps the current id before replacing settingsInfo, then refreshes the
                    // rotate label from the new videoMode.
                    info.id = settingsInfo.id;
                    settingsInfo = info;

                    DeviceSettingsHelper.updateSettingsInfo(null, settingsInfo);
                    updateRotateLabel();
                }
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private boolean isSharedCamera() {
        return camera != null && camera.isShared;
    }

    private void onDataEntryClick(View v) {
        DeviceSettingsHelper.startSettingsActivity(
                new Intent(),
                this,
                301,
                settingsInfo,
                deviceItem,
                dataEntryItem.getName()
        );
        ReportUtil.onClickEvent("device_settings", "rotate");
    }

    private void updateItemVisibility() {
        // The rotate item is hidden for shared cameras, for car devices and when the feature
        // record allows no rotation.
        if (isSharedCamera() || DeviceHelper.isCar(deviceItem) || !hasRotate()) {
            rotateItem.setVisibility(View.GONE);
        } else {
            rotateItem.setVisibility(View.VISIBLE);
        }

        // The exchange item appears only for multi-channel devices.
        exchangeItem.setVisibility(DeviceFeatureHelper.isMultiChannel(deviceFeature) ? View.VISIBLE : View.GONE);
    }

    private void parseOsdResponse(byte[] data) {
        // The 16-byte little-endian header holds supported types (int, 0), encoding (short, 4),
        // max text length (short, 6), max items (int, 8) and item count (int, 12). Items start at
        // byte 16.
        if (data == null || data.length < 16) {
            return;
        }
        osdConfig = new GetOsdRespBean();
        bindOsdUuid();
        osdConfig.fSupportedTypes = ByteConverter.readIntLE(data, 0);
        osdConfig.eCharEncoding = ByteConverter.readShortLE(data, 4);
        osdConfig.nMaxTextLength = ByteConverter.readShortLE(data, 6);

        if (osdConfig.nMaxTextLength == 0) {
            // A device that reports 0 as the maximum text length gets 32.
            osdConfig.nMaxTextLength = 32;
        }

        osdConfig.nMaxOsdItems = ByteConverter.readIntLE(data, 8);
        osdConfig.nItems = ByteConverter.readIntLE(data, 12);
        int offset = 16;
        // Both markers stay -1 unless a text item (type 1) sets them in the loop below.
        osdConfig.open = -1;
        osdConfig.txtIndex = -1;
        for (int i = 0; i < osdConfig.nItems; i++) {
            // Parsing stops when fewer than 20 bytes remain, the fixed part of an item: 8 header
            // bytes, 8 position bytes and a 4-byte length.
            if (offset < 0 || data.length - offset < 20) {
                break;
            }
            OsdItem oi = new OsdItem();
            oi.setUuid(osdConfig.getUuid());
            oi.itemId = ByteConverter.readShortLE(data, offset);
            AppLogger.logMessage("osdItem.id = " + oi.itemId);
            oi.flags = ByteConverter.readShortLE(data, offset + 2);
            oi.type = ByteConverter.readIntLE(data, offset + 4);
            offset += 8;

            // With flags 1 the position is x, y, an alignment byte and 3 reserved bytes. With any
            // other flags it is one int plus 4 skipped bytes. Both take 8 bytes.
            if (oi.flags == 1) {
                oi.x = ByteConverter.readShortLE(data, offset);
                offset += 2;
                oi.y = ByteConverter.readShortLE(data, offset);
                offset += 2;
                oi.alignment = data[offset];
                offset += 1;
                System.arraycopy(data, offset, oi.reserved, 0, 3);
                offset += 3;
            } else {
                oi.pos = ByteConverter.readIntLE(data, offset);
                offset += 8;
            }

            oi.len = ByteConverter.readIntLE(data, offset);
            if (oi.type == 1) {
                // open ends up as the index of the last text item whose flags are neither 2 nor 4.
                if (oi.flags != 2 && oi.flags != 4) {
                    osdConfig.open = i;
                }
            }
            offset += 4;

            // Bytes are copied only when the stated length fits in what remains; otherwise data
            // and text stay unset for this item.
            if (oi.len > 0 && oi.len <= data.length - offset) {
                oi.data = new byte[oi.len];
                System.arraycopy(data, offset, oi.data, 0, oi.len);

                oi.text = StringUtil.decodeBytes(oi.data, osdConfig.eCharEncoding);
            }

            if (oi.type == 1) {
                // txtIndex is the last text item, while osdConfig.text keeps the first non-empty
                // text decoded.
                osdConfig.txtIndex = i;
                if (oi.len > 0 && StringUtil.isEmpty(osdConfig.text)) {
                    osdConfig.text = StringUtil.decodeBytes(oi.data, osdConfig.eCharEncoding);
                    AppLogger.logMessage(" === code = " + StringUtil.detectCharset(oi.data) + ", mGetOsdRespBean.eCharEncoding = " + osdConfig.eCharEncoding);
                }
            }

            AppLogger.logMessage("mGetOsdRespBean.eCharEncoding = " + osdConfig.eCharEncoding + ",data === " + osdConfig.text + ", osdItem.type = " + oi.type);

            // 数据长度按4字节对齐
            if (oi.len % 4 != 0) {
                // Example: len 5 gives 5/4*4+4 = 8 bytes skipped, and len 8 gives 8; len 0 skips
                // nothing.
                offset += oi.len / 4 * 4 + 4;
            } else {
                offset += oi.len;
            }
            // The item is added even when its text bytes were not copied.
            osdConfig.items.add(oi);
        }
        // Saved so that loadOsdConfig finds this config the next time the page opens.
        saveOsdConfig();
    }

    private void onSettingsLoaded() {
        if (settingsInfo != null) {
            updateRotateLabel();
            loadOsdConfig();
        }
    }

    @Override
    protected void onSettingsInit() {
    }

    private void onRotateClick(View v) {
        // Opens the rotate screen with request code 5.
        DeviceSettingsHelper.startSettingsActivity(new Intent(), this, 5, settingsInfo, deviceItem, rotateItem.getName());
        ReportUtil.onClickEvent("device_settings", "rotate");
    }

    private void saveOsdConfig() {
        ObjectBoxUtil.updateOsdRespBean(osdConfig);
    }
}
