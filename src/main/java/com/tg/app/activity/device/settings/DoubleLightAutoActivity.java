/*
 * Lets the user pick one of three night-light modes for a camera and plays a looping demo of the
 * chosen mode. A list click sends the mode to the camera at once, starts the matching demo on
 * demoHandler and ticks the row. A reply of type 32789 then saves the mode into settingsInfo and
 * passes it on through sendSettingsInfo. List rows and device modes use different numbers: row 0
 * is mode 2, row 1 is mode 0 and row 2 is mode 1, and setDoubleLightMode converts from mode to
 * row. previousMode keeps the mode from before the last send so onSettingsInit can redraw it.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.transform.GrayscaleTransformation;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * 双光模式设置，选中后循环播放对应的夜视演示动画
 */
public class DoubleLightAutoActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private SettingAdapter adapter;

    /**
     * Mode last sent to the camera; saveDoubleLightSetting copies it into settingsInfo when the
     * reply arrives.
     */
    private int doubleLightMode;// 当前双光模式

    Camera camera;
    private SelectableRoundedImageView nightImage;
    DeviceSettingsInfo settingsInfo;

    private final ArrayList<SettingData> settingList = new ArrayList<>();

    /**
     * Row index in settingList, not a device mode; setDoubleLightMode holds the mapping between
     * the two.
     */
    int selectedMode;//当前选中项
    /**
     * Mode held before the last sendDoubleLightMode; onSettingsInit feeds it back to
     * setDoubleLightMode.
     */
    private int previousMode;//前一次的双光模式

    /**
     * Made visible in the light-on and always-on frames and set to GONE in the others.
     */
    private SelectableRoundedImageView nightMaskImage;
    private View lightLayout;
    private ImageView lightImage;
    private TextView tipsText;

    /**
     * Message codes for demoHandler: one cycle runs HIDE at 0 ms, SHOW_BODY at 2000 ms and
     * LIGHT_ON or LIGHT_OFF at 3000 ms.
     */
    private static final int MSG_HIDE_IMAGE = 0;
    private static final int MSG_SHOW_BODY = 1;
    private static final int MSG_LIGHT_ON = 2;
    private static final int MSG_LIGHT_OFF = 3;


    @Override
    protected void initView() {
        modifyToolBar(R.string.settings_double_light);
        adapter = new SettingAdapter(settingList, this);
        adapter.setCheckable(true);
        ListView listView = (ListView) findViewById(R.id.double_light_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                (adapterView, view, position, id) -> {
                    // A click while the camera is offline shows a toast and leaves both the
                    // selection and the camera untouched.
                    if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                        ToastUtil.postToastRes(R.string.txt_network_anomaly);
                        return;
                    }
                    selectedMode = position;
                    // The command is sent before the demo starts, and each case pairs a row with
                    // its device mode; for example, row 1 sends mode 0 and loops the light-off
                    // demo.
                    switch (position) {
                        case 0:
                            selectModeTwo();
                            startFirstCycle();
                            break;
                        case 1:
                            selectModeZero();
                            startSecondCycle();
                            break;
                        case 2:
                            selectModeOne();
                            switchToAlwaysOn();
                            break;
                    }
                    refreshSelection(selectedMode);
                });

        nightImage = findViewById(R.id.night_vision_night);
        nightMaskImage = findViewById(R.id.night_vision_night_mask);
        lightLayout = findViewById(R.id.night_vision_night_light_layout);
        lightImage = findViewById(R.id.night_vision_night_light);
        tipsText = findViewById(R.id.night_vision_night_tips);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_light_auto);
        // initView runs before camera is looked up; the click listener only reads camera when a
        // row is clicked.
        initView();
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // camera stays null when the extra is missing or no camera has that uuid, and sends are
        // then skipped.
        this.camera = settingsInfo == null ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        if (this.camera != null) {
            this.camera.registerICameraListenerAndConnect(this);
        }
        // Runs after the camera is registered, so a send it makes can reach the device.
        initSettingData();
        setupBackToolbar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.camera != null) {
            this.camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops every pending step and every pending restart runnable, so the demo stops while the
        // screen is not visible.
        demoHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears queued steps first so two cycles never interleave; with the restart posted 2000 ms
     * after LIGHT_ON, one loop lasts 5000 ms.
     */
    void startFirstCycle() {
        demoHandler.removeCallbacksAndMessages(null);
        demoHandler.sendEmptyMessage(MSG_HIDE_IMAGE);
        demoHandler.sendEmptyMessageDelayed(MSG_SHOW_BODY, 2000);
        demoHandler.sendEmptyMessageDelayed(MSG_LIGHT_ON, 3000);
    }

    /**
     * The always-on demo is a single still frame, so the queue is emptied and no loop is
     * scheduled.
     */
    void switchToAlwaysOn() {
        demoHandler.removeCallbacksAndMessages(null);
        showLightAlways();
    }

    /**
     * Same timing as startFirstCycle, but the cycle ends on the light-off frame.
     */
    void startSecondCycle() {

        demoHandler.removeCallbacksAndMessages(null);
        demoHandler.sendEmptyMessage(MSG_HIDE_IMAGE);
        demoHandler.sendEmptyMessageDelayed(MSG_SHOW_BODY, 2000);
        demoHandler.sendEmptyMessageDelayed(MSG_LIGHT_OFF, 3000);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity and every step runs there.
     */
    private final Handler demoHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            switch (msg.what) {
                case MSG_HIDE_IMAGE:
                    showNightHidden();
                    break;
                case MSG_SHOW_BODY:
                    showBodyImage();
                    break;
                case MSG_LIGHT_ON:
                    showLightOn();
                    // The cycle restarts 2000 ms after its last frame; picking another mode clears
                    // the queue, which also removes this pending runnable.
                    demoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startFirstCycle();
                        }
                    }, 2000);
                    break;
                case MSG_LIGHT_OFF:
                    showLightOff();
                    demoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startSecondCycle();
                        }
                    }, 2000);
                    break;
            }
        }
    };

    private void showBodyImage() {
        // Goes through loadNightImage, so the body image is shown in grayscale.
        loadNightImage(R.mipmap.night_vision_night_body);
    }

    private void showLightOn() {
        // Set directly rather than through loadNightImage, so this frame shows the body image
        // without the grayscale filter.
        nightImage.setImageResource(R.mipmap.night_vision_night_body);
        nightMaskImage.setVisibility(View.VISIBLE);

        // lightLayout is only made visible for the zh-CN locale; elsewhere this method leaves its
        // visibility as it was.
        if (LanguageUtils.isZhCn(this)) {
            lightLayout.setVisibility(View.VISIBLE);
        }
        lightImage.setImageResource(R.mipmap.night_vision_night_light_on);
        tipsText.setText(R.string.night_vision_night_tips_light_on);
    }

    private void showLightOff() {
        nightMaskImage.setVisibility(View.GONE);
        if (LanguageUtils.isZhCn(this)) {
            lightLayout.setVisibility(View.VISIBLE);
        }
        lightImage.setImageResource(R.mipmap.night_vision_night_light_off);
        tipsText.setText(R.string.night_vision_night_tips_light_off);
    }

    private void showLightAlways() {
        nightImage.setImageResource(R.mipmap.night_vision_night);
        nightMaskImage.setVisibility(View.VISIBLE);

        if (LanguageUtils.isZhCn(this)) {
            lightLayout.setVisibility(View.VISIBLE);
        }
        lightImage.setImageResource(R.mipmap.night_vision_night_light_on);
        tipsText.setText(R.string.night_vision_night_tips_light_always);
    }

    private void showNightHidden() {
        // First frame of each cycle: grayscale night image with the mask and the light layout
        // hidden.
        loadNightImage(R.mipmap.night_vision_night);
        nightMaskImage.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
    }


    private void initSettingData() {
        // Without settingsInfo the flag starts at -1.
        int flag = settingsInfo != null ? settingsInfo.doubleLight : -1;
        SettingData offData = new SettingData(this.getString(R.string.settings_double_light_infrared), 0);
        SettingData intelligentData = new SettingData(this.getString(R.string.settings_double_light_double), 0);
        SettingData onData = new SettingData(this.getString(R.string.settings_double_light_full_color), 0);

        // Rows are added in the order double, infrared, full colour, which fixes the row-to-mode
        // mapping used by the click listener and setDoubleLightMode.
        settingList.add(intelligentData);
        settingList.add(offData);
        settingList.add(onData);

        // A flag of -1 sends mode 2 if a camera exists and then falls back to mode 0. The
        // assignments below set both previousMode and doubleLightMode to 0, so the screen opens on
        // row 1 with the light-off loop.
        if (flag == -1) {
            flag = 0;
            selectModeTwo();

        }
        previousMode = flag;
        doubleLightMode = flag;
        setDoubleLightMode(flag);
    }

    //根据双光模式选中对应项并播放演示动画
    private void setDoubleLightMode(int mode) {
        // Maps a device mode to its row and starts its demo: mode 2 gives row 0 with the light-on
        // loop, mode 1 gives row 2 with the always-on still, and mode 0 gives row 1 with the
        // light-off loop. Any other value keeps selectedMode equal to the mode and starts no demo.
        selectedMode = mode;
        if (mode == 2) {
            selectedMode = 0;
            startFirstCycle();
        } else if (mode == 1) {
            switchToAlwaysOn();
            selectedMode = 2;
        } else if (mode == 0) {
            startSecondCycle();
            selectedMode = 1;
        }
        refreshSelection(selectedMode);
    }


    //发送指令，设置双光模式
    private void sendDoubleLightMode(int mode) {
        // With no camera nothing is sent, and previousMode and doubleLightMode stay unchanged.
        if (camera != null) {
            // previousMode is shifted before doubleLightMode changes, so it keeps the mode from
            // before this send.
            previousMode = doubleLightMode;
            doubleLightMode = mode;//0:普通 1:全彩 2:双光
            camera.sendIOCtrl(32788, AVIOCTRLDEFs.DoubleLightRequest.packIntAt4V4(doubleLightMode));
        }
    }

    void selectModeZero() {
        sendDoubleLightMode(0);
    }

    void selectModeOne() {
        sendDoubleLightMode(1);
    }

    void selectModeTwo() {
        sendDoubleLightMode(2);
    }

    /**
     * Runs on the reply and writes the device mode, not the row, into settingsInfo before
     * sendSettingsInfo passes it on.
     */
    private void saveDoubleLightSetting() {
        onSettingsSuccess();
        if (settingsInfo != null) {
            settingsInfo.doubleLight = doubleLightMode;
        }
        sendSettingsInfo(settingsInfo);
    }

    @Override
    public void receiveIOCtrlData(int messageType, @NonNull byte[] data) {
        // Only reply type 32789 is handled; the save runs on the UI thread through runOnUiThread.
        if (messageType == 32789) {
            runOnUiThread(this::saveDoubleLightSetting);
        }
    }

    private void refreshSelection(int doubleLightMode) {
        // The parameter shadows the field of the same name, so settingsInfo.doubleLight receives
        // the row index passed in; saveDoubleLightSetting later writes the device mode.
        if (settingsInfo != null) {
            settingsInfo.doubleLight = doubleLightMode;
        }
        // Exactly one row gets flag 1 when the index is 0..2; any other index clears every tick.
        for (int i = 0; i < settingList.size(); i++) {
            if (i == doubleLightMode) {
                this.settingList.get(i).setFlag(1);
            } else {
                this.settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();

    }

    @SuppressLint("CheckResult")
    private void loadNightImage(int model) {
        // Returns early once the activity is finishing, so no Glide load starts for a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        // The options use dontAnimate plus a grayscale transform; the return value of apply is
        // ignored, hence the CheckResult suppression.
        RequestOptions options = new RequestOptions().dontAnimate();
        options.apply(RequestOptions.bitmapTransform(new GrayscaleTransformation()));
        // The CustomViewTarget sets the drawable itself; clearing and load failure leave the
        // current image in place.
        Glide.with(DoubleLightAutoActivity.this).load(model).apply(options).into(new CustomViewTarget<ImageView, Drawable>(nightImage) {
            @Override
            protected void onResourceCleared(@Nullable Drawable drawable) {

            }


            @Override
            public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                nightImage.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }
        });
    }

    @Override
    public void receiveUpdateConnectStates(int sessionState) {
        AppLogger.i("state = " + sessionState);
    }

    @Override
    protected void onSettingsInit() {
        // Redraws the selection and demo for previousMode, the mode held before the last send.
        setDoubleLightMode(previousMode);
    }


}
