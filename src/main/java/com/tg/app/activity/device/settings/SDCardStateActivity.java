/*
 * Shows the state and usage of a camera's SD card and lets the user format it. Opening the screen
 * registers the camera listener and asks for status with request 816. The 817 reply carries total
 * and free, which are stored in the device info and drawn by refreshSdcardState; there, totals of
 * 0, -1, -2 and -3 mean no card, error, read-only and formatting. Formatting sends 896 behind a
 * loading popup with a 180-second timeout, and a successful 897 reply triggers a fresh status
 * request whose result picks the toast. The formatting, formatSucceeded, foreignActivityOpen and
 * mustRequestStatus flags carry that outcome across reconnects and across events reported to
 * activityListener.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.WifiHelper;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.DeviceManager;
import com.tg.app.view.SDCardTipView;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.DelayedAction;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.app.AppStateMonitor;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.brirolin.module.camera.hub.CameraHub;

import appstate.AppStateListener;

public class SDCardStateActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String LOG_TAG = "SDCardStateActivity-log";

    private ImageView sdcardImage;
    private TextView statusText;
    TextView capacityText;
    private TextView explainText;
    private SDCardTipView tipView;
    View formatButton;
    PopupWindow loadingPopup;
    private DeviceSettingsInfo deviceInfo;
    /**
     * Set when the format result reports success and cleared once the next status reply has been
     * handled, so only that reply shows the success toast.
     */
    private boolean formatSucceeded = false;
    /**
     * Guards each status request: it is armed for 5 seconds after a connect, reset before a new
     * request, and checked by the 817 handler, so a reply that comes after the check has fired is
     * dropped.
     */
    private final DelayedAction deviceInfoHelper = new DelayedAction();
    /**
     * Counts onResume calls, so the reconnect there skips the first resume, which follows
     * onCreate.
     */
    private int startCount = 0;
    private Camera camera;
    /**
     * True from the start of a format until a success or failure toast has been shown;
     * refreshSdcardState and the error paths read it to pick which toast to show.
     */
    private boolean formatting = false;
    /**
     * Set by activityListener; while it is true, result toasts are held back and mustRequestStatus
     * is set instead.
     */
    private boolean foreignActivityOpen = false;
    /**
     * Tells activityListener to request status again once this activity reports state 2, so a
     * held-back result is fetched and shown then.
     */
    private boolean mustRequestStatus = false;


    @Override
    public void initView() {
        modifyToolBar(R.string.sdcard_state);
        sdcardImage = findViewById(R.id.image_sdcard);
        statusText = findViewById(R.id.text_sdcard_status);
        explainText = findViewById(R.id.text_explain);
        tipView = findViewById(R.id.sdcard_view_infomation);
        tipView.setOnClickListener(this::onTipClicked);
        capacityText = findViewById(R.id.usetv);
        formatButton = findViewById(R.id.formatbt);
        formatButton.setOnClickListener(this::onFormatClicked);
        // Registered here, during onCreate, and removed only in onDestroy, so replies keep
        // arriving while the activity is paused.
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        // True lets a disconnected camera show placeholders and start a connect instead of drawing
        // stale values.
        refreshSdcardState(true);
    }

    /**
     * Disabled while the loading popup is up, so format, back and tip can't be pressed mid-format;
     * the popup's dismiss listener turns them back on.
     */
    private void setControlsClickable(boolean clickable){
        formatButton.setClickable(clickable);
        findViewById(R.id.back_toolbar).setClickable(clickable);
        tipView.setClickable(clickable);
    }

    private void handleDisconnect() {
        // While activities are still open, the lost connection is shown as a data error; otherwise
        // only the timeout and popup are cleared.
        if(!AppGlobals.isNoActivities()){
            showDataError();
        }else {
            onSettingsInit();
        }
    }

    private void checkFormatResult() {
        // Runs 5 seconds after a connect if no status reply came in time: outside a format this is
        // a data error, and during a format it is a failed format.
        if (!formatting) {
            showDataError();
        } else {
            formatting = false;
            if (!foreignActivityOpen) {
                showToastAndReset(R.string.format_failed);
            }
        }
    }

    private void startFormat() {
        if (camera != null) {
            formatting = true;
            showLoadingPopup(R.string.formating);
            settingsCompleted = false;
            // Formatting can take long, so the timeout is 180 s; onSettingsInit removes it when a
            // status reply or a failure toast arrives.
            handler.postDelayed(timeoutRunnable, 180 * 1000);
            camera.sendIOCtrl(896, AVIOCTRLDEFs.PrefixedPacker.packIntPrefixedV4(0));
        }
    }

    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        setControlsClickable(true);
    }

    private void onFormatClicked(View formatButton) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        } else {
            PermissionGuide.showDialog(this, R.string.sdcard_format_confirm, R.string.sdcard_empty_contents, R.string.confirm, R.string.dialog_cancel, this::onConfirmFormat, null);
        }
    }
    private final AppStateListener activityListener = new AppStateListener() {
        @Override
        public void onActivityEvent(Activity activity, int activityCount, int activityState) {
            AppLogger.logDebug(LOG_TAG, "status = " + activityState + ", activityNumber" + activityCount);
            // A count of 0 with state 1 sets foreignActivityOpen. State 2 for this activity clears
            // it and, if a result was held back, asks for status again while the camera is online.
            if (activityCount == 0 && activityState == 1) {
                foreignActivityOpen = true;
            } else if (activityState == 2) {
                if (activity instanceof SDCardStateActivity) {
                    foreignActivityOpen = false;
                    AppLogger.logDebug(LOG_TAG, "mMustRequstStatus = " + mustRequestStatus + ", activityNumber" + activityCount);
                    if (mustRequestStatus) {
                        if (DeviceManager.getInstance().isCameraOnline(camera)) {
                            mustRequestStatus = false;
                            // Reset before the new request, so the 817 handler does not drop the
                            // reply as late.
                            deviceInfoHelper.reset();
                            camera.sendIOCtrl(816, AVIOCTRLDEFs.BufferHolder.getSharedBuffer());
                        }
                    }
                }
            }
        }
    };

    private void handleIOCtrlResponse(int type, byte[] data) {
        AppLogger.logDebug(LOG_TAG, "type = " + type);
        AppLogger.logDebug(LOG_TAG, "camera isconnect = " + camera.isConnected());
        if (type == 897) {//格式化SDcard的返回
            byte result = data[4];
            AppLogger.logDebug(LOG_TAG, "result = " + result);
            // Success at byte 4 is not shown yet; the card status is requested, and the 817
            // handler shows the toast once the new totals are in.
            if (result == 0x00) {
                formatSucceeded = true;
                deviceInfoHelper.reset();
                camera.sendIOCtrl(816, AVIOCTRLDEFs.BufferHolder.getSharedBuffer());
                onSettingsSuccess();
            } else {
                if (!foreignActivityOpen) {
                    formatting = false;
                    showToastAndReset(R.string.format_failed);
                } else {
                    // Toast deferred; activityListener requests status later, and the refresh then
                    // decides which toast appears.
                    mustRequestStatus = true;
                }
            }
        } else if (type == 817) {//获取SD卡状态
            AppLogger.logDebug(LOG_TAG, "mDeviceInfoHelper.isFaild() = " + deviceInfoHelper.isFired());
            if (deviceInfoHelper.isFired()) {
                return;
            }
            deviceInfoHelper.cancel();
            // Total and free are read from byte offsets 40 and 44 of the reply.
            int total = ByteConverter.readIntLE(data, 40);
            int free = ByteConverter.readIntLE(data, 44);
            // Any status reply ends the wait: the timeout is removed and the loading popup
            // dismissed.
            onSettingsInit();
            if (formatSucceeded) {
                if (!foreignActivityOpen) {
                    // Clearing formatting here keeps the working-card branch of refreshSdcardState
                    // from showing a second success toast.
                    formatting = false;
                    showToast(R.string.format_success);
                } else {
                    mustRequestStatus = true;
                }
            }
            deviceInfo.free = free;
            deviceInfo.total = total;
            formatSucceeded = false;
            AppLogger.logDebug(LOG_TAG, "mMustRequstStatus = " + mustRequestStatus);
            // False forces drawing from the new values even if the camera reports not connected.
            refreshSdcardState(false);
            sendSettingsInfo(deviceInfo);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        runOnUiThread(() -> handleIOCtrlResponse(type, data));
    }

    private void refreshSdcardState(boolean notSetStates) {
        // Only the initial call passes true. A disconnected camera then shows dashes and a connect
        // starts; the status request follows when the connect state becomes 2.
        if (camera!=null && !camera.isConnected() && notSetStates) {//没有连接相机 重新连接
            sdcardImage.setImageResource(R.mipmap.sdcard3);
            statusText.setText("-");
            capacityText.setText("-");
            findViewById(R.id.text_tip).setVisibility(View.GONE);
            explainText.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
            camera.connect();
        } else {
            if (deviceInfo == null) {
                return;
            }
            int total = deviceInfo.total;
            if (total == 0) {//无卡
                sdcardImage.setImageResource(R.mipmap.sdcard2);
                statusText.setText(R.string.text_nosdcard);
                statusText.setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
                capacityText.setText("-");
                findViewById(R.id.text_tip).setVisibility(View.GONE);
                explainText.setText(R.string.text_error_info);
                tipView.setVisibility(View.GONE);
            } else if (total == -1) { //SD卡异常
                tipView.setVisibility(View.GONE);
                sdcardImage.setImageResource(R.mipmap.sdcard1);
                statusText.setText(R.string.settings_sdcard_error);
                statusText.setTextColor(getResources().getColor(R.color.alert_sound_custom_text_time_alert_color));
                findViewById(R.id.text_tip).setVisibility(View.GONE);
                explainText.setText(R.string.text_error_info2);
                capacityText.setText("-");
                //SD卡格式化异常的时候，需要提示用户是否格式化成功，然后进行下一步操作
                if (formatting) {
                    // A format still pending while the card reads as error counts as failed.
                    if (!foreignActivityOpen) {
                        formatting = false;
                        showToastAndReset(R.string.format_failed);
                    }
                }

            } else if (total == -2) {//SD卡只读
                sdcardImage.setImageResource(R.mipmap.sdcard1);
                statusText.setText(R.string.normal);
                statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
                findViewById(R.id.text_tip).setVisibility(View.VISIBLE);
                explainText.setText(R.string.text_explain);
                capacityText.setText("-");
                tipView.setVisibility(View.VISIBLE);
                tipView.setBackground(R.drawable.sdcard_tip_bg2);
                tipView.setIcon(this, R.mipmap.read);
                tipView.setText(R.string.sdcard_only_read);
                //SD卡格式化异常的时候，需要提示用户是否格式化成功，然后进行下一步操作
                if (formatting) {
                    // A format still pending while the card reads as read-only also counts as
                    // failed.
                    if (!foreignActivityOpen) {
                        formatting = false;
                        showToastAndReset(R.string.format_failed);
                    }
                }
            } else if (total == -3) {//SD卡格式化中
                AppLogger.logDebug(LOG_TAG, "格式化中");
            } else {//正常录制视频
                // Any total other than 0, -1, -2 and -3 is treated as a working card, and its
                // capacity is shown as a used percentage.
                sdcardImage.setImageResource(R.mipmap.sdcard1);
                statusText.setText(R.string.normal);
                statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
                findViewById(R.id.text_tip).setVisibility(View.GONE);
                explainText.setText(R.string.text_explain);
                tipView.setVisibility(View.VISIBLE);
                tipView.setBackground(R.drawable.sdcard_tip_bg1);
                tipView.setIcon(this, R.mipmap.run);
                tipView.setText(R.string.text_run_video);

                showUsagePercent(deviceInfo.total, deviceInfo.free);

                AppLogger.logDebug(LOG_TAG, "mIsFormating" + formatting);
                //SD卡格式化完成之后，需要提示用户
                if (formatting) {
                    // Reached when a format is still pending, e.g. after a reconnect that followed
                    // the timeout; a working card then means the format succeeded.
                    if (!foreignActivityOpen) {
                        formatting = false;
                        showToast(R.string.format_success);
                    }
                }

            }
        }
    }

    private void showDataError() {
        showToastAndReset(R.string.data_error);
        statusText.setText(R.string.get_failed);
        statusText.setTextColor(getResources().getColor(R.color.message_filter_item_text_normal_color));
        explainText.setVisibility(View.VISIBLE);
        explainText.setText(R.string.device_online_try_tip);
        formatButton.setVisibility(View.GONE);
        sdcardImage.setImageResource(R.mipmap.sdcard3);
        capacityText.setText("-");
        tipView.setVisibility(View.GONE);
        if (formatting) {
            // After a pending format, a data error also reports the format as failed, so both
            // toasts are shown.
            if (!foreignActivityOpen) {
                formatting = false;
                showToastAndReset(R.string.format_failed);
            }
        }
    }

    private void showToastAndReset(int resStr) {
        showToast(resStr);
        onSettingsInit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int screenHeight  = getResources().getDisplayMetrics().heightPixels;
        DensityUtils.saveScreenHeight(this, screenHeight);
        setContentView(R.layout.activity_sdcard_state_s);
        hideActionBar();
        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = deviceInfo == null ? null : CameraHub.getInstance().findCamera(deviceInfo.uuid);
        initView();
        setupBackToolbar();
        AppStateMonitor.getInstance().addListener(activityListener);
        if (!WifiHelper.isNetworkAvailable(AppGlobals.getApplication())) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        }
    }

    @Override
    protected void onDestroy() {
        AppStateMonitor.getInstance().removeListener(activityListener);
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCount++;
        if (camera == null) {
            return;
        }
        AppLogger.logDebug(LOG_TAG, "startCount = " + startCount + ",camera.isNotConnected()" + camera.isNotConnected());
        // Only from the second resume on: if a format is running, the camera dropped and the
        // network is up, reconnect so status can be fetched.
        if (startCount > 1 && formatting && camera.isNotConnected() && WifiHelper.isNetworkAvailable(AppGlobals.getApplication())) {
            camera.connect();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showUsagePercent(int total, int free) {//显示使用百分比
        // Used share is (total - free) * 100 / total, truncated: total 32000 and free 8000 give
        // 75, shown as 75%.
        int percent = (int) ((total - free) * 100.0f / total);
        capacityText.setText(percent + "%");
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {

        AppLogger.logDebug(LOG_TAG, "state = " + connectState);
        // State 2 triggers a status request plus a 5-second check; any other state with the camera
        // not connected schedules handleDisconnect after 500 ms.
        if (connectState == 2) {
            camera.sendIOCtrl(816, AVIOCTRLDEFs.BufferHolder.getSharedBuffer());
            deviceInfoHelper.schedule(this::checkFormatResult, 5 * 1000L);
        } else if (camera.isNotConnected()) {
            ThreadPool.postMainDelayed(this::handleDisconnect, 500L);
        }
    }

    @Override
    protected void onSettingsInit() {
        // Also run by showToastAndReset, so every result toast ends the timeout and the loading
        // popup.
        handler.removeCallbacks(timeoutRunnable);
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    @Override
    protected void showSettingFailed() {
        if (camera != null) {
            AppLogger.logDebug(LOG_TAG, "onTimeFinish camera.isConnected：" + camera.isConnected());
            // Base-class hook: a connected camera means the format failed, while a disconnected
            // one gets a reconnect so the status request after connecting can still report the
            // outcome.
            if (camera.isConnected()) {
                formatting = false;
                showToastAndReset(R.string.format_failed);
            } else {
                camera.connect();
            }
        }
    }

    private void onConfirmFormat(View clicked) {
        startFormat();
    }

    private void showLoadingPopup(int resId) {//显示格式化loading 弹窗
        // Skipped while the activity is finishing.
        if (isFinishing()) return;
        setControlsClickable(false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
        // A 225 x 170 dp popup; the window behind is dimmed to 0.7 alpha, which restoreWindowAlpha
        // sets back to 1 on dismiss.
        loadingPopup = new PopupWindow(contentView, DensityUtils.dpToPx(this, 225), DensityUtils.dpToPx(this, 170), false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        ImageView img_loading = contentView.findViewById(R.id.doorbell_loading);
        TextView loadTip = contentView.findViewById(R.id.load_tip);
        loadTip.setText(this.getString(resId));
        AnimationDrawable animationDrawable = (AnimationDrawable) img_loading.getDrawable();
        animationDrawable.start();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
        View parent = getWindow().getDecorView();
        loadingPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        loadingPopup.setOnDismissListener(this::restoreWindowAlpha);
    }

    private void onTipClicked(View v) {//tipView 点击弹窗提示
        // Only a working card (total above 0) or a read-only card (-2) has a tip dialog; clicks in
        // other states do nothing.
        if (deviceInfo != null && deviceInfo.total > 0) {
            PermissionGuide.showDialog(this, R.string.text_runing_video, R.string.sdcard_dialog_content, 0, R.string.sure, null, null);
        } else if (deviceInfo != null && deviceInfo.total == -2) {
            PermissionGuide.showDialog(this, R.string.sdcard_only_read_mode, R.string.sdcard_only_read_dialog_content, 0, R.string.sure, null, null);
        }
    }
}
