/*
 * Shows a status overlay on top of a camera player: a dimming loading animation, one of many error
 * or notice screens, or nothing at all. Callers set the device, the listener and the helper first.
 * They then drive the view through setPlayerStatus or setLoadingVisibility, which choose between
 * hiding everything, the loading branch and the error branch. The error branch resets every
 * optional widget and then lets showStatus turn on only what the current status needs. Button and
 * root clicks are sent to the shared PlayerViewListener according to the stored playerStatus.
 */
package com.tg.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.LampViewState;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;

public class CameraPlayerStatusView extends FrameLayout {
    // 当前播放器状态
    private int playerStatus;

    private DeviceItem deviceItem;
    private LampViewState deviceUIHelper;
    private ACCameraPlayerView.PlayerViewListener playerViewListener;
    private Context context;

    // 状态背景
    private RelativeLayout statusLayout;
    // 加载状态
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    /**
     * Only one fade runs at a time. Each state change cancels it so a finishing fade cannot
     * repaint the background after an error or idle state took over.
     */
    private ObjectAnimator alphaAnimator;

    // 错误状态
    private LinearLayout errorLayout;
    private Button statusButton;
    private TextView sleepText;
    /**
     * Layout text of the sleep label, captured once at inflation. The sleep status restores it
     * because the learning-service status overwrites the same label with another string.
     */
    private CharSequence sleepTextDefault;
    private ImageView imageError;
    private TextView errorText;
    private Button reconnectButton;

    private ImageView aiErrorImage;

    //车载本地播后绑定错误
    private RelativeLayout localErrorLayout;
    private TextView carLocalErrorDesc;

    /**
     * Status codes: 0 hides the overlay, 1 shows loading, and every other value goes through the
     * error branch and is rendered by showStatus.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LIVE_CONNECTION_ERROR = 2;
    public static final int STATUS_OFFLINE = 3;
    public static final int STATUS_CAMERA_CLOSED = 4;//设备关闭
    public static final int STATUS_SIM_SERVICE_EXPIRED = 5;
    public static final int STATUS_NO_SD_CARD = 6;
    public static final int STATUS_CLOUD_SERVICE_DISABLE = 7;
    public static final int STATUS_NO_SD_CARD_2 = 8;
    public static final int STATUS_SD_PLAYBACK_EMPTY = 9;
    public static final int STATUS_NO_VIDEO_SCROLL = 10;
    public static final int STATUS_VIDEO_FINISHED = 11;
    public static final int STATUS_CAMERA_SLEEP = 12;//设备休眠
    public static final int STATUS_CLOUD_PLAYBACK_EMPTY = 13;
    public static final int STATUS_CAR_LOCAL_ERROR = 14; //车载本地播时绑定ap错误
    public static final int STATUS_CAR_PLAYBACK_SERVICE_DISABLE = 15;//车载服务到期
    public static final int STATUS_CLOUD_PLAYBACK_EMPTY_2 = 16;
    public static final int STATUS_CAR_SERVICE_PRIMARY = 17;//车载服务基础服务（升级回播高级）
    public static final int STATUS_VIDEO_FINISHED_2 = 18;
    public static final int STATUS_SD_CARD_EXCEPTION = 19; //SD卡异常状态
    public static final int STATUS_CAR_SERVICE_PRIMARY_WATCH_END = 20;//车载服务基础服务已经看完提示升级
    public static final int STATUS_NO_VIDEO_SCROLL_AI = 21; //AI报警无视频可滚动
    public static final int STATUS_CLOUD_AI_EMPTY = 22;//AI报警无视频无需滚动
    public static final int STATUS_LEARNING_SERVICE_NOT_PURCHASED = 23;//未购买服务

    private static final int ANIMATION_DURATION_MS = 1000;
    private static final int MAX_ALPHA = 255;
    private static final int ARGB_RED = 30;
    private static final int ARGB_GREEN = 31;
    private static final int ARGB_BLUE = 36;
    /**
     * The fade runs from FULL_ALPHA to DIM_ALPHA, and ALPHA_RANGE is their difference (1.0 - 0.6 =
     * 0.4), used to rescale the loading layout's alpha to the 0..1 range.
     */
    private static final Float FULL_ALPHA = 1.0f;
    private static final Float DIM_ALPHA = 0.6f;
    private static final Float ALPHA_RANGE = 0.4f;

    public void setDeviceUIHelper(LampViewState deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    public void setPlayerViewClickListener(ACCameraPlayerView.PlayerViewListener playerViewListener) {
        this.playerViewListener = playerViewListener;
    }

    /**
     * The loading GIF is chosen by device type and reloaded on every call, even when the status
     * goes to idle. The statusCode is compared with both a status constant and a View visibility.
     * For example, View.GONE is 8, which equals STATUS_NO_SD_CARD_2 and leads to idle. VISIBLE (0)
     * or INVISIBLE (4) lead to loading.
     */
    public void updateLoadingStatus(int statusCode, String message) {
        if (AppInstallUtil.isDestroyed(context)) {
            return;
        }
        if (DeviceHelper.isLockBell(deviceItem)) {
            Glide.with(context).asGif().load(R.mipmap.icon_lockbell_camera_player_loading).into(loadingImage);
        } else {
            Glide.with(context).asGif().load(R.mipmap.icon_camera_player_loading).into(loadingImage);
        }
        int status = CameraPlayerStatusView.STATUS_LOADING;
        if (statusCode == CameraPlayerStatusView.STATUS_NO_SD_CARD_2) {
            status = CameraPlayerStatusView.STATUS_IDLE;
        }
        setPlayerStatus(status);
        // The message replaces the loading text only for VISIBLE (0) and only when it is
        // non-empty. Otherwise the previous loading text stays.
        if (statusCode == VISIBLE) {
            if (!StringUtil.isEmpty(message)) {
                setLoadingText(message);
            }
        }
    }

    public CameraPlayerStatusView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    /**
     * All constructors route here, so every child reference is bound before any public method can
     * be called.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout directly inside this FrameLayout.
        // The findViewById lookups that follow rely on those ids existing in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.camera_player_status, this);
        loadingText = view.findViewById(R.id.tv_camera_player_status_loading);
        statusLayout = view.findViewById(R.id.rel_camera_player_status_status);
        loadingImage = view.findViewById(R.id.camera_player_status_loading);
        loadingLayout = view.findViewById(R.id.ll_camera_player_status_loading);
        errorLayout = view.findViewById(R.id.ll_camera_player_status_error);
        statusButton = view.findViewById(R.id.btn_camera_player_status_status);
        errorText = view.findViewById(R.id.tv_camera_player_status_error);
        sleepText = view.findViewById(R.id.tv_camera_player_status_sleep);
        sleepTextDefault = sleepText.getText();
        imageError = view.findViewById(R.id.image_error);
        reconnectButton = view.findViewById(R.id.btn_camera_player_status_reconnect);
        localErrorLayout = view.findViewById(R.id.rel_car_local_error);
        carLocalErrorDesc = view.findViewById(R.id.tv_car_local_error_des);
        aiErrorImage = view.findViewById(R.id.iv_camera_player_status_error_ai);
        setListener(view);
    }

    /**
     * Reports the loading layout's own visibility, not the visibility of the whole overlay.
     */
    public int getLoadingVisibility() {
        return loadingLayout.getVisibility();
    }

    public void setLoadingText(String value) {
        loadingText.setText(value);
    }

    /**
     * Passes the visibility through updateLoadingStatus with no message. GONE ends in the idle
     * state, and any other visibility starts loading.
     */
    public void setLoadingVisibility(int visibility) {
        updateLoadingStatus(visibility, null);
    }

    /**
     * Forces the label visible. A later status with its own text resource overwrites it, but a
     * status with no text leaves it in place.
     */
    public void setErrorText(String value) {
        errorText.setText(value);
        errorText.setVisibility(VISIBLE);
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    /**
     * Idle and loading return early. Every other code takes the error path, whose order matters:
     * showErrorState first hides all optional widgets, so buttons from the previous status do not
     * linger. Listeners are then told controls are not loading, and showStatus re-enables only
     * what the new code needs.
     */
    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
        AppLogger.d("Camera-log", "[setPlayerStatus:status] " + playerStatus);
        if (playerStatus == STATUS_IDLE) {
            hideAllViews();
            return;
        }

        if (playerStatus == STATUS_LOADING) {
            showLoadingState();
            return;
        }

        showErrorState();
        notifyLoadingState(false);
        showStatus(playerStatus);
    }

    /**
     * Resets to a bare error panel. The error text label is left untouched here and is handled by
     * showStatus.
     */
    private void showErrorState() {
        if (alphaAnimator != null) alphaAnimator.cancel();
        loadingLayout.setVisibility(GONE);
        statusLayout.setBackgroundResource(R.color.camera_player_status_color);
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        statusButton.setVisibility(GONE);
        reconnectButton.setVisibility(GONE);
        sleepText.setVisibility(GONE);
        imageError.setVisibility(GONE);
        localErrorLayout.setVisibility(GONE);
    }

    /**
     * When the loading layout is already showing, repeated loading calls do nothing, so the fade
     * is not restarted. After an error or idle state the layout is GONE again, and the next
     * loading call replays the fade.
     */
    private void showLoadingState() {
        // 只有之前为不可见状态时，才需要做动画切换
        if (loadingLayout.getVisibility() == GONE) {
            statusLayout.setBackgroundResource(R.color.camera_player_status_color_gray);
            // Animates from 1.0 to 0.6 over one second. Each frame value is applied by
            // onAlphaUpdate.
            ObjectAnimator animator = ObjectAnimator.ofFloat(getBackground(), "alpha", FULL_ALPHA, DIM_ALPHA);
            animator.addUpdateListener(this::onAlphaUpdate);
            if (alphaAnimator != null) alphaAnimator.cancel();
            alphaAnimator = animator;
            animator.setDuration(ANIMATION_DURATION_MS).start();
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            localErrorLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
            notifyLoadingState(true);
        }
    }

    /**
     * Takes one animated value and derives two visuals from it. For example, 1.0 gives background
     * alpha 255 and loading alpha (1-1.0)/0.4 = 0. A value of 0.8 gives alpha 204 and loading
     * alpha 0.5. The end value 0.6 gives 153 and about 1.0, so the loading content fades in as the
     * background dims.
     */
    private void onAlphaUpdate(ValueAnimator animation) {
        Float alpha = (Float) animation.getAnimatedValue();
        int a = (int) (alpha * MAX_ALPHA);
        loadingLayout.setAlpha((FULL_ALPHA - alpha) / ALPHA_RANGE);
        int argb = Color.argb(a, ARGB_RED, ARGB_GREEN, ARGB_BLUE);
        statusLayout.setBackgroundColor(argb);
    }

    /**
     * Used for the idle state: it cancels the fade and hides every sub-layout as well as the
     * overlay itself.
     */
    private void hideAllViews() {
        if (alphaAnimator != null) alphaAnimator.cancel();
        localErrorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        imageError.setVisibility(GONE);
        aiErrorImage.setVisibility(GONE);
        setVisibility(GONE);
    }

    // 设置点击事件
    private void setListener(View view) {
        // Both reconnect buttons share one handler. The root click lets a tap on the overlay
        // report controls as loading (true).
        statusButton.setOnClickListener(this::onStatusButtonClick);
        reconnectButton.setOnClickListener(this::onReconnectClick);
        Button reconnectLocalButton = view.findViewById(R.id.btn_camera_player_status_reconnect_local);
        reconnectLocalButton.setOnClickListener(this::onReconnectClick);
        Button btnSettingWifi = view.findViewById(R.id.btn_camera_player_status_setting_wifi);
        btnSettingWifi.setOnClickListener(this::onWifiSettingClick);
        setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View v) {
        notifyLoadingState(true);
    }

    /**
     * The handler is chosen from playerStatus in order: connection error, then offline, then the
     * service expired, upgrade or purchase group. All remaining statuses fall through to the
     * helper and lens toggle. Nothing happens when no listener is set.
     */
    private void onStatusButtonClick(View v) {
        if (playerViewListener == null) {
            return;
        }

        if (playerStatus == STATUS_LIVE_CONNECTION_ERROR) {
            playerViewListener.onMuteChanged(true);
            return;
        }

        if (playerStatus == STATUS_OFFLINE) {
            playerViewListener.onMuteChanged(false);
            return;
        }

        // 服务到期或需要升级、购买的状态
        if (playerStatus == STATUS_SIM_SERVICE_EXPIRED || playerStatus == STATUS_CLOUD_SERVICE_DISABLE||playerStatus== STATUS_CAR_SERVICE_PRIMARY||playerStatus == STATUS_CAR_SERVICE_PRIMARY_WATCH_END||playerStatus == CameraPlayerStatusView.STATUS_LEARNING_SERVICE_NOT_PURCHASED) {
            playerViewListener.onFullscreenClick();
            return;
        }

        // Reached for any status not matched above, such as the camera-closed state. Here
        // deviceUIHelper must already be set through setDeviceUIHelper.
        deviceUIHelper.setVisible(true);
        playerViewListener.onLensesToggle();
    }

    /**
     * Forwards the Wi-Fi settings button to onSwitchCamera when a listener is set.
     */
    private void onWifiSettingClick(View v) {
        if (null != playerViewListener) {
            if (playerViewListener != null) {
                playerViewListener.onSwitchCamera();
            }
        }

    }

    /**
     * Handles both the network and local reconnect buttons through onSettingsClick. Nothing
     * happens when no listener is set.
     */
    private void onReconnectClick(View v) {
        if (playerViewListener == null) {
            return;
        }
        playerViewListener.onSettingsClick();
    }

    /**
     * Sends true when loading starts or the overlay is tapped, and false when an error status is
     * shown.
     */
    private void notifyLoadingState(boolean isLoading) {
        if (playerViewListener != null) {
            playerViewListener.onControlVisibilityChanged(isLoading);
        }
    }

    /**
     * Every code from 2 to 23 has a case, so the default branch only catches codes outside that
     * range.
     */
    private void showStatus(int playerStatus) {
        AppLogger.d("Camera-log", "[status] " + playerStatus);
        // Zero means no text resource was chosen. Then the error label keeps whatever text and
        // visibility it already had.
        int textResourceId = 0;
        switch (playerStatus) {
            case STATUS_SIM_SERVICE_EXPIRED:
                textResourceId = R.string.sim_service_expired;
                statusButton.setVisibility(VISIBLE);
                statusButton.setText(R.string.extended_use_device);
                break;
            case STATUS_LIVE_CONNECTION_ERROR:
                textResourceId = R.string.live_connection_error;
                statusButton.setText(R.string.camera_play_error_help);
                reconnectButton.setVisibility(VISIBLE);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_OFFLINE:
                textResourceId = R.string.live_offline;
                statusButton.setVisibility(VISIBLE);
                statusButton.setText(R.string.camera_play_error_help);
                break;
            case STATUS_CAMERA_CLOSED:
                textResourceId = R.string.camera_closed;
                statusButton.setText(R.string.live_device_open);
                // Shared devices get the message without the open-device button.
                statusButton.setVisibility(DeviceHelper.isShared(deviceItem) ? GONE : VISIBLE);
                break;
            case STATUS_NO_SD_CARD:
            case STATUS_NO_SD_CARD_2:
                //No SD card detected.
                textResourceId = R.string.playback_no_sd_card;
                break;
            case STATUS_CLOUD_SERVICE_DISABLE:
                //Cloud storage service has expired.
                textResourceId = R.string.playback_cloud_service_disable;
                statusButton.setText(R.string.extended_use_device);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_SD_PLAYBACK_EMPTY:
                //There is no recording on SD card.
                textResourceId = R.string.sd_playback_empty;
                break;
            case STATUS_NO_VIDEO_SCROLL:
                //No video. Please scroll.
                textResourceId = R.string.no_video_please_to_scroll;
                break;
            case STATUS_VIDEO_FINISHED_2:
            case STATUS_VIDEO_FINISHED:
                //Finished.
                textResourceId = R.string.the_video_is_finished;
                break;
            case STATUS_CAMERA_SLEEP:
                textResourceId = R.string.camera_device_sleep;
                // Restores the inflated sleep text in case the learning-service status replaced it
                // earlier.
                sleepText.setText(sleepTextDefault);
                sleepText.setVisibility(VISIBLE);
                break;
            case STATUS_CLOUD_PLAYBACK_EMPTY:
            case STATUS_CLOUD_PLAYBACK_EMPTY_2:
                //There is no cloud recording.
                textResourceId = R.string.cloud_playback_empty;
                break;
            case STATUS_CAR_PLAYBACK_SERVICE_DISABLE:
                textResourceId = R.string.playback_car_service_disable;
                break;
            // Uses a separate layout and returns early. The generic error text and the AI image
            // are hidden here because the common tail below is skipped.
            case STATUS_CAR_LOCAL_ERROR:
                localErrorLayout.setVisibility(VISIBLE);
                // The description is the AP name prefix followed by the device uuid, or the prefix
                // alone when no device is set. It is formatted into the car_local_des template.
                String prefix = ApNamePrefix.INSTANCE.getSeparatedPrefix();
                if (null != deviceItem) prefix = prefix + deviceItem.uuid;
                String format = String.format(getResources().getString(R.string.car_local_des), prefix );
                carLocalErrorDesc.setText(format);
                errorText.setVisibility(GONE);
                aiErrorImage.setVisibility(GONE);
                return;
            case STATUS_CAR_SERVICE_PRIMARY:
                textResourceId = R.string.playback_car_service_primary;
                statusButton.setText(R.string.playback_car_service_upgrade);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_CAR_SERVICE_PRIMARY_WATCH_END:
                textResourceId = R.string.playback_car_service_primary_watch_end;
                statusButton.setText(R.string.playback_car_service_upgrade);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_SD_CARD_EXCEPTION:
                textResourceId = R.string.playback_exception_sd_card;
                break;
            case STATUS_NO_VIDEO_SCROLL_AI:
                aiErrorImage.setVisibility(VISIBLE);
                textResourceId = R.string.no_video_please_to_scroll_ai;
                break;
            case STATUS_CLOUD_AI_EMPTY:
                textResourceId = R.string.cloud_playback_ai_empty;
                aiErrorImage.setVisibility(VISIBLE);
                break;
            case STATUS_LEARNING_SERVICE_NOT_PURCHASED:
                textResourceId = R.string.learning_services_notpurchased;
                sleepText.setText(R.string.lamp_study_service_tip);
                sleepText.setVisibility(VISIBLE);
                imageError.setVisibility(VISIBLE);
                statusButton.setVisibility(GONE);
                break;
            default:break;
        }
        // Only the two AI statuses keep the AI image, so it does not stay visible from an earlier
        // AI status.
        if (playerStatus != STATUS_NO_VIDEO_SCROLL_AI && playerStatus != STATUS_CLOUD_AI_EMPTY) {
            aiErrorImage.setVisibility(GONE);
        }
        // Text is applied only when a case chose one. It is shown last so the label is visible for
        // every status that has a message.
        if (textResourceId > 0) {
            errorText.setText(textResourceId);
            errorText.setVisibility(VISIBLE);
        }
    }
}
