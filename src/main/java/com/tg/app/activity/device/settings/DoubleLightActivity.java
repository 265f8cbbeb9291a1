/*
 * Lets the user pick the device's light mode (auto, always on, always off, and scheduled when the
 * device supports a timer) and, where dimming is supported, drag an intensity slider. A pick maps
 * the list row to a device mode value, sends it over the camera and checks the row at once. When
 * the device's acknowledgment arrives, the mode is written into the settings object and sent
 * through the base class; that object is also returned as the activity result. Camera replies fill
 * in the count of enabled schedule slots, refresh intensity from a parsed feature reply, and store
 * the light feature in ObjectBox once the device accepts it.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.DeviceManager;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import io.objectbox.Box;

import java.util.ArrayList;

public class DoubleLightActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private DeviceSettingsInfo settingsInfo;

    private Camera camera;

    /**
     * A row index into modeItems, not a device mode value; selectModeByValue holds the mapping
     * between the two.
     */
    private int selectedIndex;

    /**
     * previousMode is the mode in force before the last sendLightMode. lightMode is the mode most
     * recently sent, which saveSettings later writes into settingsInfo.
     */
    private int previousMode;
    private int lightMode;

    private final ArrayList<SettingData> modeItems = new ArrayList<>();
    private DeviceItem deviceItem;
    private SettingItemTextViewEx timesItem;
    private LinearLayout modeLayout;

    private RangeSeekBar intensitySeekBar;
    private TextView progressText;
    private SettingAdapter modeAdapter;
    private DeviceFeature lightFeature;

    /**
     * Gives flag 1 to the chosen row and 0 to all others, and shows the schedule item only for row
     * 3. An index outside the list clears every row.
     */
    private void updateModeSelection(int selectedIndex) {
        for (int i = 0; i < modeItems.size(); i++) {
            if (i == selectedIndex) {
                modeItems.get(i).setFlag(1);
            } else {
                modeItems.get(i).setFlag(0);
            }
        }
        timesItem.setVisibility(3 == selectedIndex ? View.VISIBLE : View.GONE);
        modeAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after initView, because it uses timesItem, modeLayout and modeAdapter. Rows are
     * added in the order auto, always on, always off, scheduled, and onModeItemClick and
     * selectModeByValue depend on that order. Without settings the mode is 0, so row 2 (always
     * off) starts selected.
     */
    private void setupModes() {
        modifyToolBar(R.string.settings_light_mode);
        // This local shadows the field until it is copied in below.
        int lightMode = settingsInfo != null ? settingsInfo.doubleLight : 0;
        SettingData open = new SettingData(getString(R.string.open_alltime), 0);
        SettingData alwaysOff = new SettingData(getString(R.string.always_off), 0);
        SettingData auto = new SettingData(getString(R.string.auto), 0);
        auto.setMark(getString(R.string.settings_double_light_auto_mark));
        modeItems.add(auto);
        modeItems.add(open);
        modeItems.add(alwaysOff);

        if (DeviceFeatureHelper.isDoubleLightTimerSupported(lightFeature)) {
            SettingData step = new SettingData(getString(R.string.settings_open_regularly), 0);
            modeItems.add(step);
        } else {
            timesItem.setVisibility(View.GONE);
        }
        // The intensity slider block is shown only when the stored feature reports dimming
        // support.
        boolean isSuppDLightDim = DeviceFeatureHelper.isDoubleLightDimSupported(lightFeature);
        modeLayout.setVisibility(isSuppDLightDim ? View.VISIBLE : View.GONE);
        previousMode = lightMode;
        this.lightMode = lightMode;
        selectModeByValue(lightMode);
    }

    /**
     * Clamps the stored intensity to at least 1 and writes the clamp back into the feature before
     * showing it: 0 becomes 1 and the label reads "1%".
     */
    private void refreshIntensity() {
        if (lightFeature.lightIntensity < 1) {
            lightFeature.lightIntensity = 1;
        }
        String intensity = String.valueOf(lightFeature.lightIntensity);
        intensitySeekBar.setProgress(lightFeature.lightIntensity);
        progressText.setText(intensity + "%");
    }

    /**
     * If the camera is offline, the user gets a toast and nothing changes. Otherwise the mode is
     * sent and the row is checked right away, before any reply. Saving into settings waits for the
     * acknowledgment on channel 32789.
     */
    private void onModeItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        selectedIndex = position;
        // list positions (auto, always on, always off, scheduled) map to device mode values
        switch (position) {
            case 0:
                sendLightMode(2);
                break;
            case 1:
                sendLightMode(1);
                break;
            case 2:
                sendLightMode(0);
                break;
            case 3:
                sendLightMode(3);
                break;
            default:
                break;

        }
        updateModeSelection(selectedIndex);
    }

    /**
     * The adapter wraps modeItems, which is still empty here and is filled by setupModes. onCreate
     * has already loaded lightFeature, so intensity can be shown immediately when a feature
     * exists.
     */
    @Override
    protected void initView() {
        modeAdapter = new SettingAdapter(modeItems, this);
        modeAdapter.setCheckable(true);
        modeAdapter.setTextSize(14.f);
        modeAdapter.setItemPadding(10.f);

        timesItem = findViewById(R.id.rl_settings_times);
        modeLayout = findViewById(R.id.ll_1);
        intensitySeekBar = findViewById(R.id.sb_single);
        intensitySeekBar.setOnRangeChangedListener(rangeListener);
        progressText = findViewById(R.id.txt_progress);
        ListView listView = findViewById(R.id.double_light_list);
        listView.setAdapter(modeAdapter);
        listView.setOnItemClickListener(this::onModeItemClick);
        timesItem.setOnClickListener(this::onTimesClick);
        if (lightFeature != null) refreshIntensityLater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_light);

        Intent intent = getIntent();
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceItem = intent.getParcelableExtra("ext_device_info");

        // Without the settings extra there is no uuid, so both camera and lightFeature stay null
        // and every camera path below is skipped.
        camera = settingsInfo == null ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        lightFeature = settingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);

        initView();

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        setupModes();
        setupBackToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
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
            camera.registerICameraListenerAndConnect(this);
            // These queries are sent here only when the camera is already connected; otherwise
            // receiveUpdateConnectStates sends the same two once it reports state 2.
            if (camera.isConnected()) {
                CameraHelper.requestPtzLimits(camera);
                CameraHelper.sendCapabilityQuery(camera);
            }
        }
    }

    /**
     * For channel 1163 the reply is a list of time segments. The count is a little-endian int at
     * byte 4, or 0 if the reply is shorter than 8 bytes. Records start at byte 8; each begins with
     * its own length and holds an enable short at offset +12. Only the number of enabled records
     * is shown.
     */
    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] data) {
        AppLogger.i("LightTimesActivity", "DoubleLightActivity.receiveIOCtrlData....");
        if (sessionChannel == 1163) {
            int size = data != null && data.length >= 8 ? ByteConverter.readIntLE(data, 4) : 0;
            AppLogger.i("LightTimesActivity", "DoubleLightActivity.receiveIOCtrlData.size = " + size);
            int offset = 8;
            int selectedCount = 0;
            for (int i = 0; i < size; i++) {
                // Fourteen bytes from offset cover the length int and the enable short at +12. For
                // example, a 40-byte reply with two 16-byte records passes at offsets 8 and 24 (24
                // ≤ 26), with flags at bytes 20 and 36. A negative offset means adding a length
                // overflowed the int.
                if (offset < 0 || offset > data.length - 14) {
                    break;
                }
                int timeSegmentSize = ByteConverter.readIntLE(data, offset);
                // 1：使能 0：失能(是否使能)
                short enable = ByteConverter.readShortLE(data, offset + 12);
                if (enable == 1) selectedCount++;
                // The flag is counted before this check, so a record with a zero or negative
                // length still counts but ends the scan.
                if (timeSegmentSize <= 0) {
                    break;
                }
                offset += timeSegmentSize;
            }
            final int finalSelectedCount = selectedCount;
            // The timesItem view can only be changed on the main thread, so the count is copied
            // into a final local for the posted Runnable.
            ThreadPool.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finalSelectedCount > 0) {
                        String selected = ResourceUtils.getFormattedString(R.string.time_action_selected_count, finalSelectedCount);
                        timesItem.setMark(selected);
                        timesItem.setMarkColor(ResourceUtils.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
                    } else {
                        timesItem.setMark(R.string.not_select_times);
                        timesItem.setMarkColor(ResourceUtils.getResources().getColor(R.color.about_version_news_tips_bg));
                    }
                }
            });
        } else if (sessionChannel == 32789) {
            // This is the acknowledgment of the request sent by sendLightMode; only after it
            // arrives is the mode saved.
            runOnUiThread(this::saveSettings);
        } else if (853 == sessionChannel && lightFeature != null) {
            // without stored features (none queried yet, or no store) there is nothing to fill
            CameraHelper.parseLightFeature(data, lightFeature);
            refreshIntensityLater();
        } else if (sessionChannel == 1) {
            // A generic reply with the command type at byte 0 and a status at byte 4. Type 850
            // with status 0 stores the in-memory feature in the ObjectBox box, if the box is
            // available.
            int type = ByteConverter.readIntLE(data, 0);
            int status = ByteConverter.readIntLE(data, 4);
            if (type == 850 && status == 0) {
                if (lightFeature != null) {
                    final Box<DeviceFeature> box = DeviceFeatureObjectBox.getDeviceFeature();
                    if (box != null) {
                        box.put(lightFeature);
                    }
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        if (state == 2) {
            CameraHelper.requestPtzLimits(camera);
            CameraHelper.sendCapabilityQuery(camera);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Returns the settings, which may have been updated, to the caller with RESULT_OK before the
     * base class decides whether to finish.
     */
    @Override
    protected boolean canFinish() {
        Intent intent = new Intent();
        intent.putExtra("settings_ext_device_info", settingsInfo);
        setResult(RESULT_OK, intent);
        return super.canFinish();
    }

    /**
     * Opens the schedule screen through the helper, passing 316 along with the settings, device
     * and title.
     */
    private void onTimesClick(View view) {
        DeviceSettingsHelper.startSettingsActivity(new Intent(), this, 316, settingsInfo, deviceItem, ResourceUtils.getString(R.string.settings_times));
    }

    /**
     * Posts to the main thread because camera callbacks call this as well as initView.
     */
    private void refreshIntensityLater() {
        ThreadPool.runOnMainThread(this::refreshIntensity);
    }

    /**
     * Reselects previousMode. After a sendLightMode, that is the mode in force before the request,
     * so the checked row returns to it.
     */
    @Override
    protected void onSettingsInit() {
        selectModeByValue(previousMode);
    }

    /**
     * Inverse of the mapping in onModeItemClick: value 2 gives row 0, 1 gives row 1, 0 gives row
     * 2, and 3 gives row 3. Any other value keeps the current selectedIndex.
     */
    private void selectModeByValue(int settingValue) {
        if (settingValue == 1) {
            selectedIndex = 1;
        } else if (settingValue == 2) {
            selectedIndex = 0;
        } else if (settingValue == 0) {
            selectedIndex = 2;
        } else if (settingValue == 3) {
            selectedIndex = 3;
        }
        updateModeSelection(selectedIndex);
    }

    /**
     * Runs on the UI thread after the acknowledgment. If no settings came with the intent, it
     * creates a settings object, so both the sent settings and the activity result carry the mode.
     */
    private void saveSettings() {
        onSettingsSuccess();
        if (settingsInfo == null) {
            settingsInfo = new DeviceSettingsInfo();
        }
        settingsInfo.doubleLight = lightMode;
        sendSettingsInfo(settingsInfo);
    }

    /**
     * Without a camera nothing is sent and both mode fields stay unchanged.
     */
    private void sendLightMode(int mType) {
        if (camera != null) {
            previousMode = lightMode;
            lightMode = mType;
            camera.sendIOCtrl(32788,
                    AVIOCTRLDEFs.DoubleLightReq.packIntAt4V4(mType));
        }
    }

    /**
     * The label follows the thumb during a drag, and the device is updated only when the thumb is
     * released.
     */
    private final OnRangeChangedListener rangeListener = new OnRangeChangedListener() {

        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            AppLogger.d("isFromUser:" + isFromUser + ",leftValue = " + leftValue
                    + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
            if (isFromUser) {
                // The float value is truncated, and anything below 1 shows as 1: 37.8 reads "37%"
                // and 0.4 reads "1%".
                int progress = (int) (leftValue < 1 ? 1 : leftValue);
                String progressStr = progress + "%";
                progressText.setText(progressStr);
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        // Only the left thumb carries intensity. On release the device receives a slot with mask
        // 5, the feature's light id, its on, mode and delay-shutdown flags as 0/1 bytes, and the
        // released progress. Nothing is sent without a stored feature and a connected camera.
        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            AppLogger.d("isLeft = " + isLeft);
            if (isLeft) {
                int progress = (int) view.getLeftSeekBar().getProgress();
                AppLogger.d("val = " + view.getLeftSeekBar().getProgress());
                if (lightFeature != null && camera != null && camera.isConnected()) {
                    lightFeature.lightFMask = 5;
                    lightFeature.lightIntensity = (byte) progress;
                    CameraHelper.setScheduleSlot(camera,
                            (short) lightFeature.lightId,
                            (short) lightFeature.lightFMask,
                            (byte) (lightFeature.lightOn ? 1 : 0),
                            (byte) (lightFeature.lightMode ? 1 : 0),
                            (byte) (lightFeature.lightDelayShutdown ? 1 : 0),
                            (byte) progress);
                }
            }
        }

        // Identity conversion, so the slider value is used directly as the percentage.
        @Override
        public float convertProgress(float progress) {
            return progress;
        }
    };
}
