/*
 * Shows the camera's night-vision mode as a three-item checkable list with day and night preview
 * images, and sends a new mode to the camera when an item is tapped. List positions and device
 * values differ: position 0 is value 0, position 1 is value 2 and position 2 is value 1.
 * sendNightVisionMode receives device values, while updateModeUi takes list positions. currentMode
 * holds the last value sent and previousMode the one before it; a type 32793 reply writes
 * currentMode into deviceInfo. The camera listener is dropped in onPause and added again in
 * onResume.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.DeviceManager;
import com.tg.appcommon.android.BitmapSaver;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class NightVisionActivity extends DeviceSettingsBaseActivity implements
        OnICameraListener {
    private Camera camera;
    private DeviceSettingsInfo deviceInfo;
    private SelectableRoundedImageView dayImage;
    private SelectableRoundedImageView nightImage;
    private final ArrayList<SettingData> settingList = new ArrayList<>();
    private int selected;
    private int currentMode;
    private int previousMode;
    private SettingAdapter settingAdapter;
    /**
     * True only between onPause and the next onResume, so the first onResume after onCreate does
     * not register the listener a second time.
     */
    private boolean listenerRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_night_vision);

        initView();

        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = null == deviceInfo ? null : CameraHub.getInstance().findCamera(deviceInfo.uuid);
        if (null != camera) {
            camera.registerICameraListenerAndConnect(this);
        }

        loadModes();

        setupBackToolbar();
    }

    /**
     * previousMode is a device value, so it goes through setModeFromDevice to become a list
     * position.
     */
    @Override
    protected void onSettingsInit() {
        // Restore the previous mode
        setModeFromDevice(previousMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
            listenerRemoved = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null && listenerRemoved) {
            listenerRemoved = false;
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    protected void initView() {
        modifyToolBar(getString(R.string.settings_night_mode));
        dayImage = (SelectableRoundedImageView) findViewById(R.id.night_vision_day);
        nightImage = (SelectableRoundedImageView) findViewById(R.id.night_vision_night);
        settingAdapter = new SettingAdapter(settingList, this);
        settingAdapter.setCheckable(true);
        settingAdapter.setShowMark(true);
        settingAdapter.setTextSize(14f);
        settingAdapter.setItemPadding(10f);

        ListView lv = (ListView) findViewById(R.id.night_vision_list);
        lv.setAdapter(settingAdapter);

        lv.setOnItemClickListener(this::onModeItemClick);
    }

    /**
     * An offline camera gets a toast, skipped while the page is closing, and no change. Example:
     * tapping position 1 sends value 2, then redraws for position 1. The UI updates before any
     * reply arrives.
     */
    private void onModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            if (!isFinishing() && !isDestroyed()) {
                ToastUtil.postToastRes(R.string.txt_network_anomaly);
            }
            return;
        }

        if (position < settingList.size()) {
            selected = position;
            switch (selected) {
                case 0:
                    sendNightVisionMode(0);
                    break;
                case 1:
                    sendNightVisionMode(2);
                    break;
                case 2:
                    sendNightVisionMode(1);
            }
            updateModeUi(selected);
        }
    }

    /**
     * Stores the last value sent, not the tapped position, into deviceInfo before passing it on.
     */
    private void applyNightVisionResult() {
        onSettingsSuccess();
        deviceInfo.nightVision = currentMode;
        sendSettingsInfo(deviceInfo);
    }

    /**
     * Reads deviceInfo, so it must run after onCreate has loaded it. The list order must match the
     * position mapping used in onModeItemClick and setModeFromDevice.
     */
    private void loadModes() {
        int nvValue = deviceInfo.nightVision;
        SettingData autoOption = new SettingData(getString(R.string.settings_auto_switch_night_mode),
                getString(R.string.txt_night_mode_auto_open), 0);
        SettingData dayOption = new SettingData(getString(R.string.settings_always_night_mode),
                getString(R.string.txt_night_mode_dark), 0);
        SettingData nightOption = new SettingData(getString(R.string.settings_close_night_mode),
                getString(R.string.txt_night_mode_light), 0);

        settingList.add(autoOption);
        settingList.add(dayOption);
        settingList.add(nightOption);
        currentMode = nvValue;
        previousMode = nvValue;
        setModeFromDevice(nvValue);
    }

    /**
     * With no camera nothing happens, not even the mode bookkeeping. The mode is packed by
     * AVIOCTRLDEFs.IntPacker.packIntAt4V4 for command 32792.
     */
    private void sendNightVisionMode(int mode) {
        if (camera != null) {
            previousMode = currentMode;
            currentMode = mode;
            camera.sendIOCtrl(32792,
                    AVIOCTRLDEFs.IntPacker.packIntAt4V4(mode));
        }
    }

    /**
     * Takes a list position. Only the item at that position gets flag 1 and the rest get 0, then
     * the adapter redraws. A position outside 0–2 changes no images and leaves every flag at 0.
     */
    private void updateModeUi(int mode) {
        switch (mode) {
            case 0:
                findViewById(R.id.night_vision_night_mask).setVisibility(View.GONE);
                dayImage.setImageResource(R.mipmap.night_vision_day);
                BitmapSaver.loadImage(this, nightImage, R.mipmap.night_vision_night);
                break;
            case 1:
                findViewById(R.id.night_vision_night_mask).setVisibility(View.GONE);
                BitmapSaver.loadImage(this, dayImage, R.mipmap.night_vision_day);
                BitmapSaver.loadImage(this, nightImage, R.mipmap.night_vision_night);
                break;
            case 2:
                dayImage.setImageResource(R.mipmap.night_vision_day);
                findViewById(R.id.night_vision_night_mask).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < settingList.size(); i++) {
            if (i == mode) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }

        settingAdapter.notifyDataSetChanged();
    }

    /**
     * A value other than 0, 1 or 2 leaves selected as it was and redraws that position.
     */
    private void setModeFromDevice(int deviceValue) {
        if (deviceValue == 0) {
            selected = 0;
        } else if (deviceValue == 1) {
            selected = 2;
        } else if (deviceValue == 2) {
            selected = 1;
        }
        updateModeUi(selected);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Only type 32793 is handled, and the update runs on the UI thread through runOnUiThread.
     */
    @Override
    public void receiveIOCtrlData(int type, final byte[] data) {
        if (type == 32793) {
            runOnUiThread(this::applyNightVisionResult);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int deviceStatus) {
    }
}
