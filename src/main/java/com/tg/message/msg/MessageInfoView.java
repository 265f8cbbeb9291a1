/*
 * Shows the detail panel for one event message beside a MessagePlayerView, and handles its
 * download, alert-setting, full-video and AI-feedback actions. The host should call setActivity,
 * setMessagePlayerView and setSavedInstanceState before setMessageInfo. The map and the similarity
 * dialog use those values, and every click handler reads the messageData that setMessageInfo
 * stores. setMessageInfo picks one of three layouts from the display type: 300 shows a map, 100
 * has no video, and any other value is a video message. It then fills the shared rows, decides
 * live versus playback, and starts either the bird-similarity lookup or the AI-feedback query.
 * Network calls subscribe on the io scheduler and deliver on the Android main thread, where their
 * callbacks change the views.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.XXPermissions;
import com.tg.message.R;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.ClickableSpanUtil;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.data.http.entity.SimilarityBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvents;
import appmodule.MessageModule;
import api.BizApiProvider;

/**
 * All three constructors call initView, so the layout and listeners are wired however the view is
 * created, from code or from XML.
 */
public class MessageInfoView extends FrameLayout {

    private static final String LOG_TAG = "MessagePlay#MessageInfoView";
    private ImageView backButton;
    private View topContainer;
    private View deviceLine;
    private View addressLine;
    private View fullVideoLine;
    private View downloadLine;
    private TextView messageDetailText;
    private TextView eventTypeText;
    private TextView dateText;
    private TextView timeText;
    private ImageView deviceIcon;
    private TextView deviceNameText;
    private Button scanQrcodeNextButton;
    /**
     * Kept only so it can be passed to mapView.onCreate when a display-type-300 message is bound,
     * so it must be set before setMessageInfo.
     */
    private Bundle savedInstanceState;
    private TextView alertSettingText;
    /**
     * Created only for display type 300 when the car module returns a map; otherwise it stays null
     * and the onMap* lifecycle methods do nothing.
     */
    private IMapView mapView;
    private MessageDataHolder messageData;
    private FrameLayout mapContainer;
    private TextView addressText;
    /**
     * False saves a screenshot and true saves the video; only switchToVideoDownloadMode changes
     * it, and nothing here sets it back to false.
     */
    private boolean isVideoDownloadMode = false;
    private int statusBarHeight;
    private MessagePlayerView messagePlayerView;
    /**
     * Becomes true only after a successful save result; from then on download clicks are ignored
     * and switchToVideoDownloadMode no longer relabels the row.
     */
    private boolean isDownloaded = false;
    private Activity activity;
    /**
     * Computed in setMessageInfo from the message start time; it selects the full-video label and
     * is passed on to playMessageVideo.
     */
    private boolean isLive = false;
    private TextView downloadTypeText;
    private ImageView downloadStatusIcon;
    private ImageView arrowDownloadIcon;
    /**
     * Held so the label-correction callbacks can dismiss the dialog; each outcome dismisses it and
     * sets this to null.
     */
    private AISimilarityDialogFragment similarityDialog;
    private AISimilarityView similarityView;
    private EditText uuidEdit;
    private ImageView aiIcon;
    private View aiFeedbackView;
    private View aiFeedbackYes;
    private View aiFeedbackNo;
    private View cloudServiceAdView;

    public MessageInfoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Without write-storage permission, this starts the permission request with empty callbacks
     * and returns, so the user must tap download again after granting. With permission, it asks
     * the player to save the video or take a screenshot, depending on the mode. A true result
     * marks the row downloaded and shows a saved toast. A false result, or a missing player, shows
     * the still-downloading toast instead.
     */
    private void saveCoverToSdCard() {

        boolean grantWriteStorage = XXPermissions.isGranted(getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!grantWriteStorage) {
            String errorTips = getContext().getString(com.module.appcommon.R.string.no_storage_permission_to_finish);
            String settingGuideTips = getContext().getString(com.module.appcommon.R.string.enable_permission_storage);
            new PermissionUtil(getContext()).checkPermissionFirst("android.permission.WRITE_EXTERNAL_STORAGE", MessageInfoView::noOp, MessageInfoView::noOp, false, errorTips, settingGuideTips);
            AppLogger.i(LOG_TAG, "saveCoverToSdCard: no permission");
            return;
        }
        AppLogger.i(LOG_TAG, "[download] isVideoDownloadMode = " + isVideoDownloadMode);
        if (isVideoDownloadMode) {
            if (messagePlayerView != null && messagePlayerView.saveVideo()) {
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_video_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (messagePlayerView != null && messagePlayerView.takeScreenshot()) {
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty callback for both permission outcomes; the save is not retried automatically.
     */
    private static void noOp() {

    }

    /**
     * Finishes the host only when the context is an Activity; any other context makes the back
     * button do nothing.
     */
    private void onBackClick(View view) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    private void onServiceButtonClick(View view) {
        onFullVideoClick();
    }

    /**
     * The four temperature and humidity tags (tempL, tempH, humidL, humidH) open the temperature
     * and humidity alert settings; every other tag opens the general alert settings. With no event
     * message nothing happens, and with no device item a network-error toast is shown. The context
     * is cast to Activity.
     */
    private void onAlertLinkClick(View view) {
        if (messageData.getDeviceItem() != null) {
            MessageModule tracker = ModuleRouter.getAppModule();
            if (messageData.getEventMessage() == null) {
                return;
            } else if (TextUtils.equals(messageData.getEventMessage()
                    .getTag(), "tempL") || TextUtils.equals(messageData.getEventMessage().getTag(), "tempH") ||
                    TextUtils.equals(messageData.getEventMessage()
                            .getTag(), "humidL") || TextUtils.equals(messageData.getEventMessage().getTag(), "humidH")) {
                tracker.openTempHumidAlertSetting((Activity) getContext(), messageData.getDeviceItem(), messageData.getSettingsInfo());
            } else {
                tracker.openAlertSetting((Activity) getContext(), messageData.getDeviceItem(), messageData.getSettingsInfo());
            }
        } else {
            ToastUtil.postToastRes(R.string.network_error);
        }
    }

    /**
     * Sends the parsed bird names and passes the returned name map to the similarity view on the
     * main thread. A null or empty list sends nothing. The HashMap is converted to a fastjson
     * JSONObject so the names list can be added as the "birds" array. For example, device id 42
     * gives {"device_id":"42","birds":[...]}. A missing device item sends "0".
     */
    private void submitBirds(List<String> names) {
        if (names != null && names.size() > 0) {
            HashMap<String, Object> postParam = new HashMap<>();
            DeviceItem deviceItem = messageData.getDeviceItem();
            postParam.put("device_id", String.valueOf(deviceItem == null ? 0L : deviceItem.id));
            JSONObject jsonParam = JSON.parseObject(JSON.toJSONString(postParam));
            jsonParam.put("birds", names);
            BizApiProvider.getBizApi().getWikiHomePage(jsonParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<HashMap<String, String>>() {
                        @Override
                        protected void onSuccess(HashMap<String, String> content) {
                            AppLogger.d("content = " + content);
                            similarityView.setName(content);
                        }
                    });
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_message_info, this);
        similarityView = findViewById(R.id.ai_similarity);
        cloudServiceAdView = findViewById(R.id.cloud_service_ad_view);
        deviceLine = findViewById(R.id.line_device);
        addressLine = findViewById(R.id.line_address);
        addressText = findViewById(R.id.tv_address);
        aiFeedbackView = findViewById(R.id.ai_feedback_view);
        aiFeedbackYes = findViewById(R.id.ai_feedback_yes);
        aiFeedbackNo = findViewById(R.id.ai_feedback_no);


        aiFeedbackYes.setOnClickListener(this::onFeedbackYesClick);
        aiFeedbackNo.setOnClickListener(this::onFeedbackNoClick);

        backButton = findViewById(R.id.back_btn);
        topContainer = findViewById(R.id.top_container);
        mapContainer = findViewById(R.id.map_container);
        similarityView.getInaccurate().setOnClickListener(this::onInaccurateClick);
        // The app's own dimension is the fallback; when the platform defines status_bar_height (id
        // > 0), its pixel size replaces it. The result becomes the top container's top margin so
        // the bar sits below the status bar. The cast requires the container's parent to be a
        // RelativeLayout.
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        topContainer.setLayoutParams(layoutParams);
        backButton.setOnClickListener(this::onBackClick);
        messageDetailText = findViewById(R.id.tv_message_detail);
        eventTypeText = findViewById(R.id.tv_event_type);
        aiIcon = findViewById(R.id.icon_ai);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        deviceIcon = findViewById(R.id.icon_device);
        deviceNameText = findViewById(R.id.tv_device_name);
        downloadLine = findViewById(R.id.line_download);
        downloadTypeText = findViewById(R.id.download_type_tv);
        fullVideoLine = findViewById(R.id.line_full_video);
        downloadStatusIcon = findViewById(R.id.icon_download_status);
        arrowDownloadIcon = findViewById(R.id.icon_arrow_download);
        fullVideoLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFullVideoClick();
            }
        });
        downloadLine.setOnClickListener(this::onDownloadClick);
        alertSettingText = findViewById(R.id.tv_alert_setting);
        // Rebuilds the existing text as a clickable span that calls onAlertLinkClick;
        // LinkMovementMethod is needed, or taps on the span are not dispatched.
        alertSettingText.setText(ClickableSpanUtil.buildClickableText(alertSettingText.getText().toString(), this::onAlertLinkClick));
        alertSettingText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The submit button is enabled only while the field holds text, so label is non-empty here;
     * the event's uuid and image path go with it.
     */
    private void onSubmitFeedbackClick(View view) {
        String label = uuidEdit.getText().toString();
        MessageDataBean.ItemsBean eventMessage = messageData.getEventMessage();
        submitFeedback(eventMessage.getUuid(), eventMessage.getImage_path(), label);
    }

    private void onFeedbackYesClick(View view) {
        requestAiFeedback(true);
    }

    private void onFeedbackNoClick(View view) {
        requestAiFeedback(false);
    }

    private void onInaccurateClick(View view) {
        showSimilarityDialog();
    }

    /**
     * Called by the similarity dialog once its view exists, so the dialog's field and button are
     * only usable after this runs. The button starts disabled, and the watcher enables it whenever
     * the text is non-empty.
     */
    private void bindDialogView(View view) {
        uuidEdit = (EditText) view.findViewById(R.id.edt_scan_qrcode_uuid);
        scanQrcodeNextButton = view.findViewById(R.id.btn_scan_qrcode_next);
        setButtonEnabled(scanQrcodeNextButton, false);
        EditTextHintUtils.setHintSize(uuidEdit, 14);
        uuidEdit.setTextIsSelectable(true);
        scanQrcodeNextButton.setOnClickListener(this::onSubmitFeedbackClick);
        uuidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                setButtonEnabled(scanQrcodeNextButton, !StringUtil.isEmpty(s1));
            }
        });
    }

    /**
     * Besides enabling, this dims the button to alpha 0.4 when disabled and restores full alpha
     * when enabled.
     */
    public static void setButtonEnabled(@NonNull Button button, boolean enable) {
        button.setEnabled(enable);
        button.setAlpha(enable ? 1f : 0.4f);
    }

    /**
     * Applies only to a "bird" tag (case-insensitive) that has a similarity degree or, failing
     * that, a subclass. The value is a comma-separated list of name_value pairs. For example,
     * "a_90,b_10" gives two entries, names a and b with progress 90 and 10. Parts that do not
     * split into exactly two pieces are skipped, and the view is hidden when none remain. It
     * returns true whenever the bird branch runs, even with zero entries, and setMessageInfo then
     * skips the AI-feedback query.
     */
    private boolean showSimilarityIfBird() {
        MessageDataBean.ItemsBean eventMessage = messageData.getEventMessage();
        if (eventMessage != null && StringUtil.equalsIgnoreCaseNullSafe(eventMessage.getTag(), "bird") &&
                (!StringUtil.isEmpty(eventMessage.getSimilarityDegree()) || !StringUtil.isEmpty(eventMessage.getSubclass()))) {

            String similarity = eventMessage.getSimilarityDegree();
            if (StringUtil.isEmpty(similarity)) {
                similarity = eventMessage.getSubclass();
            }
            String[] strings = similarity.split(",");
            List<String> names = new ArrayList<>();
            if (strings != null) {
                List<SimilarityBean> list = new ArrayList<>();
                String[] kv;
                for (int index = 0; index < strings.length; index++) {
                    kv = strings[index].split("_");
                    if (kv != null && kv.length == 2) {
                        SimilarityBean similarityBean = new SimilarityBean();
                        similarityBean.setName(kv[0]);
                        names.add(kv[0]);
                        similarityBean.setProgress(kv[1]);
                        list.add(similarityBean);
                    }
                }
                similarityView.setSimilarityList(list);
                similarityView.setVisibility(list.size() == 0 ? GONE : VISIBLE);
            }
            submitBirds(names);
            return true;
        }
        similarityView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Creates a new dialog on every call and replaces the stored reference. It uses the platform
     * FragmentManager of the activity given to setActivity, so setActivity must have been called
     * first.
     */
    private void showSimilarityDialog() {

        similarityDialog = AISimilarityDialogFragment.newInstance();
        similarityDialog.setOnViewCreatedListener(this::bindDialogView);
        similarityDialog.show(activity.getFragmentManager(), "name");
    }

    /**
     * Reports the ad click before opening the cloud-service page for the device that was bound
     * when the listener was set; nothing opens if the app module is null.
     */
    private void onCloudServiceAdClick(MessageDataHolder data, View view) {
        Analytics.reportEvent(getContext(), AnalyticsEvents.messageDetailCloudServiceAdClickCount);
        MessageModule tracker = ModuleRouter.getAppModule();
        if (tracker != null) {
            tracker.openCloudServicePage(view.getContext(), data.getDeviceItem());
        }
    }

    /**
     * A message with a non-empty URL never plays video here. Only the "notice" type opens the
     * notice page, and its device id string must parse as a long. Other messages need a device
     * item, or a not-found toast is shown; playback then receives isLive so it can choose between
     * live and recorded video.
     */
    private void onFullVideoClick() {
        if (messageData.getEventMessage() == null) {
            return;
        }
        if (messageData.getEventMessage() != null &&
                !TextUtils.isEmpty(messageData.getEventMessage().getUrl())) {
            if (TextUtils.equals(messageData.getEventMessage().getMessage_type(), "notice")) {
                ModuleRouter.getAppModule().openNoticePage((Activity) getContext(), messageData.getEventMessage().getUrl(), Long.parseLong(messageData.getEventMessage().getDevice_id()), 0, 1);
            }
            return;
        }
        if (messageData.getDeviceItem() == null) {
            ToastUtil.postToastRes(R.string.message_device_no_found);
            return;
        }
        ModuleRouter.getAppModule().playMessageVideo((Activity) getContext(), isLive, messageData.getDeviceItem(), messageData.getEventMessage());
    }

    /**
     * Once a save has succeeded, taps on the download row do nothing; after a failed result they
     * try the save again.
     */
    private void onDownloadClick(View view) {
        if (!isDownloaded) {
            saveCoverToSdCard();
        }
    }

    /**
     * Asks the server whether feedback is wanted for this request id; no request id means no
     * query. A success reveals the feedback row. Error handlers are overridden with empty bodies
     * and do not call super, so failures leave the row hidden without any message.
     */
    private void loadAiFeedbackState() {
        MessageDataBean.ItemsBean eventMessage = messageData.getEventMessage();
        if (eventMessage == null || TextUtils.isEmpty(eventMessage.getRequestid())) {
            return;
        }
        HashMap<String, String> post = new HashMap<>();
        post.put("device_id", eventMessage.getDevice_id());
        post.put("request_id", eventMessage.getRequestid());
        BizApiProvider.getBizApi().affirmAiShould(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    protected void logError(String error) {

                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {

                    }

                    @Override
                    protected void onSuccess(EmptyBean content) {
                        aiFeedbackView.post(new Runnable() {
                            @Override
                            public void run() {
                                aiFeedbackView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The player performs the actual saves; if none is set, download attempts only show the
     * still-downloading toast.
     */
    public void setMessagePlayerView(MessagePlayerView messagePlayerView) {
        this.messagePlayerView = messagePlayerView;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    public MessageInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void showVideoDownloadLabel() {
        downloadTypeText.setText(R.string.label_download_video_local);
    }

    /**
     * The flag is set even when a save has already happened; only the label change is skipped
     * then. The label change is posted so it runs on the view's UI thread.
     */
    public void switchToVideoDownloadMode() {
        AppLogger.i(LOG_TAG, "[switchToVideoDownloadMode] ");
        isVideoDownloadMode = true;
        if (isDownloaded) {
            AppLogger.i(LOG_TAG, "[switchToVideoDownloadMode] ignore because download before.");
            return;
        }
        downloadTypeText.post(this::showVideoDownloadLabel);
    }

    /**
     * Success sets isDownloaded and shows the success look; failure shows the error look but
     * leaves isDownloaded false, so another tap retries. Both results hide the arrow icon.
     */
    private void updateDownloadResult(boolean downloadResult) {
        if (downloadResult) {
            isDownloaded = true;
            downloadStatusIcon.setImageResource(R.drawable.brirolin_ic_global_success);
            downloadStatusIcon.setVisibility(VISIBLE);
            downloadTypeText.setText(R.string.video_is_saved_to_album);
            downloadTypeText.setTextColor(getResources().getColor(R.color.global_customize_main_color));
            arrowDownloadIcon.setVisibility(GONE);
        } else {
            downloadStatusIcon.setImageResource(R.drawable.brirolin_ic_global_failed);
            downloadStatusIcon.setVisibility(VISIBLE);
            downloadTypeText.setText(R.string.video_is_download_failed);
            downloadTypeText.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
            arrowDownloadIcon.setVisibility(GONE);
        }
    }

    /**
     * Posts to the icon's message queue so save results can arrive from any thread.
     */
    public void updateDownloadStatus(boolean downloadResult) {
        AppLogger.i(LOG_TAG, "updateDownloadStatus: " + downloadResult);
        if (downloadStatusIcon != null) {
            downloadStatusIcon.post(() -> updateDownloadResult(downloadResult));
        }
    }

    /**
     * Stores the holder for the click handlers and then binds every row.
     */
    public void setMessageInfo(MessageDataHolder data) {
        messageData = data;

        // The cloud-service ad is handled before the null-event check, so it can appear even when
        // there is no event to show.
        if (data.isServerDataMissing()) {
            Analytics.reportEvent(getContext(), AnalyticsEvents.messageDetailCloudServiceAdViewCount);
            cloudServiceAdView.setVisibility(View.VISIBLE);
            cloudServiceAdView.setOnClickListener((v) -> onCloudServiceAdClick(data, v));
        }

        int type = data.getDisplayType();
        MessageDataBean.ItemsBean eventMessage = data.getEventMessage();
        if (eventMessage == null) {
            return;
        }

        // The position string is "longitude,latitude,zoom". For example, "121.5,31.2,15" moves the
        // camera to latitude 31.2, longitude 121.5 and zoom 15. Any other number of parts leaves
        // the camera where it is.
        if (type == 300) {
            /* 导航消息 */
            topContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.top_bar_alpha_bg).setVisibility(View.VISIBLE);
            messageDetailText.setVisibility(View.VISIBLE);
            fullVideoLine.setVisibility(View.GONE);
            downloadLine.setVisibility(View.GONE);
            aiFeedbackView.setVisibility(View.GONE);
            messageDetailText.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.ic_back_btn_white);
            mapView = ModuleRouter.getCarModule().createMapView(getContext(), "map_from_message");
            if (mapView != null) {
                mapContainer.setVisibility(View.VISIBLE);
                // The map receives onCreate with the saved state before it is attached, and later
                // lifecycle calls come through the onMap* methods.
                mapView.onCreate(savedInstanceState);
                mapContainer.addView(mapView);

                String pos = eventMessage.getPos();
                String[] latLngArray = pos.split(",");
                if (latLngArray.length == 3) {
                    double latitude = Double.parseDouble(latLngArray[1]);
                    double longitude = Double.parseDouble(latLngArray[0]);
                    float zoom = Float.parseFloat(latLngArray[2]);
                    if (mapView != null) {
                        mapView.moveCamera(latitude, longitude, zoom);
                    }
                }
            } else {
                mapContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(eventMessage.getAddr())) {
                addressLine.setVisibility(View.VISIBLE);
                addressText.setText(eventMessage.getAddr());
            } else {
                addressLine.setVisibility(View.GONE);
            }
        } else if (type == 100) {
            /*  无视频消息 */
            topContainer.setVisibility(View.VISIBLE);
            messageDetailText.setVisibility(View.VISIBLE);
            messageDetailText.setTypeface(null, Typeface.BOLD);
            eventTypeText.setTypeface(null, Typeface.BOLD);
            fullVideoLine.setVisibility(View.GONE);
            downloadLine.setVisibility(View.GONE);
            aiFeedbackView.setVisibility(View.GONE);
            // The bold detail text shows tag_msg, or is hidden when tag_msg is empty; the service
            // button appears only when both a button name and a URL exist.
            if (!TextUtils.isEmpty(eventMessage.getTag_msg())) {
                messageDetailText.setText(eventMessage.getTag_msg());
            } else {
                messageDetailText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(eventMessage.getBtn_name())
                    && !TextUtils.isEmpty(eventMessage.getUrl())) {
                findViewById(R.id.service_btn_layout).setVisibility(View.VISIBLE);
                TextView btnService = findViewById(R.id.btn_service);
                btnService.setText(eventMessage.getBtn_name());
                btnService.setOnClickListener(this::onServiceButtonClick);
            }
            if (TextUtils.equals(data.getEventMessage().getMessage_type(), "notice")) {
                alertSettingText.setVisibility(View.GONE);
            }
        } else {
            /* 普通视频消息 */
            topContainer.setVisibility(View.GONE);
            // Video messages hide the top bar and reset the download label to the picture wording;
            // switchToVideoDownloadMode may later change it to video.
            messageDetailText.setVisibility(View.GONE);
            fullVideoLine.setVisibility(View.VISIBLE);
            downloadLine.setVisibility(View.VISIBLE);
            aiFeedbackView.setVisibility(View.GONE);
            downloadTypeText.setText(R.string.label_download_pic);
        }
        // This runs before the device check below, so a device that supports full video shows the
        // row again even for a non-interactive message.
        if (!data.isInteractive()) {
            fullVideoLine.setVisibility(GONE);
        }

        if (data.getDeviceItem() != null) {
            MessageModule tracker = ModuleRouter.getAppModule();
            // If full video is not supported, a device that requires cloud service but has none
            // also hides the row; in all other cases the row keeps its earlier state.
            if (tracker.isFullVideoSupported(data.getDeviceItem())) {
                fullVideoLine.setVisibility(View.VISIBLE);
            } else if (tracker.isCloudServiceRequired(data.getDeviceItem())) {
                if (!DeviceItemHelper.hasServe(data.getDeviceItem())) {
                    fullVideoLine.setVisibility(GONE);
                }
            }
        }

        // Local description for the tag; it is used below only when the server sent no tag_name.
        VideoInfo videoInfo = MessageTypeRegistry.findType(data.getEventMessage().getTag());

        /* AI 打标 */
        aiIcon.setVisibility(eventMessage.isIs_ai_tag() ? VISIBLE : GONE);

        String readDeviceType = DeviceTypeStorage.readDeviceType(getContext(), eventMessage.getUuid());
        if (DeviceTypeHelper.isCar(readDeviceType)) {
            deviceIcon.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_car);
        } else if (DeviceTypeHelper.isLockBell(readDeviceType)) {
            deviceIcon.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_lock);
        } else {
            deviceIcon.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_ipc);
        }
        /* 消息类型展示 */
        if (!TextUtils.isEmpty(eventMessage.getTag_name())) {
            eventTypeText.setText(eventMessage.getTag_name());
        } else if (videoInfo != null) {
            /* server消息描述缺失则用本地消息描述 */
            if (!TextUtils.isEmpty(eventMessage.getTag_msg())) {
                eventTypeText.setText(eventMessage.getTag_msg());
            } else {
                eventTypeText.setText(videoInfo.duration);
            }
            aiIcon.setVisibility(videoInfo.reverse ? View.VISIBLE : View.GONE);
        }
        /* 消息时间日期展示 */
        if (!TextUtils.isEmpty(data.getEventMessage().getStart_time())) {
            String[] strings = data.getEventMessage().getStart_time().split(" ");
            if (strings != null && strings.length == 2) {
                String date = strings[0];
                date = date.replace("-", ".");
                dateText.setText(date);
                timeText.setText(strings[1]);
            }
        }
        /* 设备名 */
        deviceNameText.setText(data.getEventMessage().getNickname());
        if (data.isDeviceIdMissing()) {
            deviceLine.setVisibility(View.GONE);
        }

        // Both values are in seconds, and a message that started at most 60 seconds ago is treated
        // as live.
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        long messageStartTimeSeconds = data.getEventMessage().getStart_ts();
        isLive = isWithinOneMinute(currentTimeSeconds, messageStartTimeSeconds);

        TextView fullVideoTv = findViewById(R.id.full_video_tv);
        fullVideoTv.setText(isLive ? R.string.message_play_live : R.string.message_cloud_service_playback);
        // The bird similarity view and the AI-feedback row never both load for one message.
        if (!showSimilarityIfBird()) {
            loadAiFeedbackState();
        }

        // Tumble events change the event-type text colour and the whole panel background.
        if (StringUtil.equalsIgnoreCaseNullSafe(eventMessage.getTag(), "tumble")) {
            eventTypeText.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
            setBackgroundColor(ResourceUtils.getResources().getColor(R.color.global_customize_fixed_color_tumble));
        }
    }

    /**
     * The host must forward its lifecycle callbacks through these onMap* methods; each does
     * nothing when no map was created.
     */
    public void onMapResume() {
        if (mapView != null)  {
            mapView.onResume();
        }
    }

    /**
     * Returns true when timeStamp1 is no more than 60 after timeStamp2. For example, 1000 and 950
     * differ by 50 and give true, while 1000 and 900 differ by 100 and give false. A timeStamp2
     * later than timeStamp1 gives a negative difference, so it also returns true.
     */
    public static boolean isWithinOneMinute(long timeStamp1, long timeStamp2) {
        return timeStamp1 - timeStamp2 <= 60L;
    }

    public void onMapPause() {
        if (mapView != null)  {
            mapView.onPause();
        }
    }

    public void onMapCreate(Bundle savedInstanceState) {
        if (mapView != null)  {
            mapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Sends the user's corrected label for the event image. Server errors, other errors and
     * success all dismiss and clear the similarity dialog, and only success also shows a thank-you
     * toast.
     */
    public void submitFeedback(String uuid, String ossKey, String label) {
        HashMap<String, String> post = new HashMap<>();
        post.put("uuid", uuid);
        post.put("image_path", ossKey);
        post.put("label", label);
        BizApiProvider.getBizApi().correctAiLabel(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        AppLogger.i(LOG_TAG, "onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        if (similarityDialog != null) {
                            similarityDialog.dismiss();
                            similarityDialog = null;
                        }
                    }

                    @Override
                    protected void logError(String error) {
                        AppLogger.i(LOG_TAG, "onOtherError: error = " + error);
                        if (similarityDialog != null) {
                            similarityDialog.dismiss();
                            similarityDialog = null;
                        }
                    }

                    @Override
                    protected void onSuccess(EmptyBean content) {
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.postToastRes(R.string.feedback_birdfeeder);
                                if (similarityDialog != null) {
                                    similarityDialog.dismiss();
                                    similarityDialog = null;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Needs a request id. The tag sent is sub_tag when present, otherwise the main tag. A success
     * hides the feedback row and shows a toast chosen by the answer. On failure the row stays
     * visible, so the user can answer again.
     */
    public void requestAiFeedback(boolean accurate) {
        MessageDataBean.ItemsBean eventMessage = messageData.getEventMessage();
        if (eventMessage == null || TextUtils.isEmpty(eventMessage.getRequestid())) {
            return;
        }
        HashMap<String, Object> post = new HashMap<>();
        post.put("device_id", eventMessage.getDevice_id());
        if (!TextUtils.isEmpty(eventMessage.getSub_tag())) {
            post.put("tag", eventMessage.getSub_tag());
        } else {
            post.put("tag", eventMessage.getTag());
        }

        post.put("image_path", eventMessage.getImage_path());
        post.put("request_id", eventMessage.getRequestid());
        post.put("ossid", eventMessage.getOssid());
        post.put("accurate", accurate);
        BizApiProvider.getBizApi().affirmAi(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ShouldAiFeedbackBean>() {

                    private void showFeedbackResult(boolean accurate) {
                        aiFeedbackView.setVisibility(View.GONE);
                        if (accurate) {
                            ToastUtil.postToastRes(R.string.label_feedback_been_submit);
                        } else {
                            ToastUtil.postToastRes(R.string.label_feedback_been_submit_2);
                        }
                    }

                    @Override
                    protected void logError(String error) {
                        Log.i("asdasdasdsadsdds", "onOtherError: error = " + error);
                    }

                    @Override
                    protected void onSuccess(ShouldAiFeedbackBean content) {
                        Log.i("asdasdasdsadsdds", "onSuccess: content = " + content);
                        aiFeedbackView.post(() -> showFeedbackResult(accurate));
                    }

                    // Unlike loadAiFeedbackState, this calls super, so the base class still
                    // handles server errors before the extra logging.
                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        Log.i("asdasdasdsadsdds", "onResponseError: errorCode = " + errorCode);
                        Log.i("asdasdasdsadsdds", "onResponseError: errorInfo = " + errorInfo);
                    }
                });
    }

    /**
     * Forwards destruction to the map so it can release its resources; the host should call this
     * when it is destroyed.
     */
    public void onMapDestroy() {
        if (mapView != null)  {
            mapView.onDestroy();
        }
    }
}
