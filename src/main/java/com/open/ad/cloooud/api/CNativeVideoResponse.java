/*
 * Holds one native ad from a bid: its text, image, video and app-download details, its tracking
 * URLs and the callbacks the host registers. The bid constructor copies fields out of a
 * BidResponse.Bid. initNativeAdView then posts work that inflates one layout, chosen by
 * native_type, and the layout's buttons lead back into setAdClick or skipWebpage. For video ads,
 * prepareVideoSource finds or downloads the cached file on CAdView.MTHREADPOOL and reports through
 * the action listener. setAdImpression records touches, starts a single-shot visibility check for
 * the impression and reports the win notice; setAdClick later turns the recorded touch values into
 * a ClickInfo for click reporting.
 */
package com.open.ad.cloooud.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimm.tanx.ui.image.glide.Glide;
import com.open.ad.R;
import com.open.ad.cloooud.api.listener.CAdViewListener;
import com.open.ad.cloooud.api.listener.CNativeVideoActionListener;
import com.open.ad.cloooud.api.listener.NativeListener;
import com.open.ad.cloooud.view.CWebViewActivity;
import com.open.ad.cloooud.view.NativeVideoLayout;
import com.open.ad.polyunion.AdUtils;
import com.open.ad.polyunion.AdsResponseHelper;
import com.open.ad.polyunion.BidResponse;
import com.open.ad.polyunion.ClickInfo;
import com.open.ad.polyunion.DownloadDialog;
import com.open.ad.polyunion.HashUtil;
import com.open.ad.polyunion.LogUtil;
import com.open.ad.polyunion.TaskRunner;
import com.open.ad.polyunion.VideoCache;
import com.open.ad.polyunion.VisibilityTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CNativeVideoResponse {

    /**
     * Material type codes read by the switch in initNativeAdView. TEXT, UNKNOWN and any value
     * without its own case fall to the default branch, which builds the text layout just as
     * IMAGE_TEXT does.
     */
    public static final int NATIVE_AD_MATERIAL_TYPE_UNKNOWN = -1;
    public static final int NATIVE_AD_MATERIAL_TYPE_TEXT = 0;
    public static final int NATIVE_AD_MATERIAL_TYPE_BIG_IMAGE = 1;
    public static final int NATIVE_AD_MATERIAL_TYPE_SMALL_IMAGE = 2;
    public static final int NATIVE_AD_MATERIAL_TYPE_TRI_IMAGE = 3;
    public static final int NATIVE_AD_MATERIAL_TYPE_VIDEO = 4;
    public static final int NATIVE_AD_MATERIAL_TYPE_IMAGE_TEXT = 5;

    /**
     * Play type values for play_type. This class only stores them through getPlay_type and
     * setPlay_type and never acts on them itself.
     */
    public static final int NATIVEVIDEO_PLAY_TYPE_FIRSTPLAY = 1;

    public static final int NATIVEVIDEO_PLAY_TYPE_RESUMEPLAY = 2;

    public static final int NATIVEVIDEO_PLAY_TYPE_REPLAY = 3;

    /**
     * 交互类型
     * 是否是下载类广告
     * -1未知   1,下载广告
     */
    public int interactionType = -1;
    /**
     * 应用详情页名称
     */
    public String appDetailName = "";
    /**
     * Like appDetailName, these default to empty strings. The bid constructor overwrites them from
     * the bid's app info, and setDialogInformation overwrites a subset; showDownloadDialog and
     * bindDownButton display them.
     */
    public String appDetailVersion = "";
    public String appDetailDev = "";
    /**
     * privacyFile is set only by setDialogInformation and goes to the download dialog. privacyLink
     * comes from the bid's app info and is the page opened by the privacy link in the layout.
     */
    public String privacyFile = "";
    public String privacyLink = "";
    public String appIconUrl = "";
    /**
     * appPermission is shown as text in the download dialog and is also the URL opened by the
     * permission link in bindDownButton.
     */
    public String appPermission = "";
    public String appDownLoadUrl = "";
    public String appIntroLink = "";


    /**
     * Download source for the video file. Together with searchId it also forms the cache key in
     * prepareVideoSource.
     */
    public String videoUrl;
    public String desc;
    public String img_url;
    public int price;
    public String title;
    /**
     * Prefix of the video cache key. It stays empty unless setSearchId is called, in which case
     * the key is built from videoUrl alone.
     */
    public String searchId = "";
    /**
     * Context used for inflation, image loading, reporting and dialogs. If it is an Activity that
     * has been destroyed, the work posted by initNativeAdView does nothing.
     */
    public Context mContext;

    /**
     * Makes prepareVideoSource run its background job once per instance. It is set before the job
     * starts and is never reset, even when the download fails.
     */
    public boolean videoSourceRequested = false;
    /**
     * Becomes true the first time the tracker sees the ad view; from then on setVisibility returns
     * at once, so the impression is reported only once.
     */
    public AtomicBoolean adShown = new AtomicBoolean(false);       //广告曝光
    public boolean isAppAd = false;

    /**
     * Default 5 is IMAGE_TEXT, so an ad whose type is never set gets the text layout and is
     * refused by prepareVideoSource.
     */
    public int native_type = 5;
    public CNativeVideoView mNativeVideoView;
    /**
     * Assigned inside the runnable posted by initNativeAdView, so getNativeAdView returns null
     * until that runnable has run.
     */
    public View nativeAdView;

    public NativeListener nativeListener;
    public CNativeVideoActionListener nativeVideoActionListener;
    public int layoutType;

    public boolean videoVoiceOn = false;
    public boolean autoPlay = false;

    public Bitmap frameBitmap;

    /**
     * Set by the bid constructor, and set again by prepareVideoSource once a cached or newly
     * downloaded file exists.
     */
    public String videoFilePath;

    public AdsResponseHelper adsResponseHelper;
    /**
     * Identifier passed into every ClickInfo and into the impression report.
     */
    public String bidId;

    /**
     * 用于视频播放监控
     */
    public List<String> videoMonitorUrl;
    /**
     * Passed to AdUtils.buildVideoMonitorUrl, together with layoutType, for every play-end monitor
     * URL.
     */
    public int videoDuration;

    /**
     * The bid constructor sets this to the creation time. setAdClick sends showSuccessTime minus
     * this value: an ad created at 1000 ms and shown at 3500 ms reports 2500.
     */
    public long serverBackTime;


    /**
     * 以下是部分上报的追踪地址
     */
    public List<String> startPlayMonitors = new ArrayList<>();
    /**
     * Both start-play and play-complete lists start empty. Their setters may replace them with
     * null, and the send methods check for null before looping.
     */
    public List<String> playCompleteMonitors = new ArrayList<>();

    public int getPlay_type() {
        return play_type;
    }


    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int play_type = NATIVEVIDEO_PLAY_TYPE_FIRSTPLAY;

    public long getServerBackTime() {
        return serverBackTime;
    }

    public void setServerBackTime(long serverBackTime) {
        this.serverBackTime = serverBackTime;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setimageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * imageUrls is filled from the bid. imgUrls is a separate list with its own accessors and is
     * not read anywhere in this class.
     */
    public List<String> imageUrls;

    public List<String> imgUrls;

    /**
     * Icon Url
     */
    public String logo_url;
    /**
     * handleTouch writes the down_* fields on ACTION_DOWN and the up_* fields on ACTION_UP.
     * Coordinates are relative to the touched view. setAdClick casts them to int and sends up_time
     * minus down_time, so a press from 1050 to 1200 ms reports 150.
     */
    public long down_time;
    public long up_time;
    public float down_x;
    public float down_y;
    public float up_x;
    public float up_y;
    /**
     * The view passed to setAdImpression. Its width and height go into ClickInfo, with 0 for both
     * while it is null.
     */
    public View impressionView;
    /**
     * Zero until setAdImpression runs, so a click before that makes the time-since-creation value
     * negative.
     */
    public long showSuccessTime;


    public int getNative_type() {
        return native_type;
    }

    /**
     * 设置当前广告的类型
     *
     * @param native_type 例如 {@link #NATIVE_AD_MATERIAL_TYPE_TEXT},
     *                    {@link #NATIVE_AD_MATERIAL_TYPE_BIG_IMAGE},
     *                    {@link #NATIVE_AD_MATERIAL_TYPE_SMALL_IMAGE},
     *                    {@link #NATIVE_AD_MATERIAL_TYPE_TRI_IMAGE},
     */

    public void setNative_type(int native_type) {
        this.native_type = native_type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    public void setFrameBitmap(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    public boolean isVideoVoiceOn() {
        return videoVoiceOn;
    }

    public void setVideoVoiceOn(boolean videoVoiceOn) {
        this.videoVoiceOn = videoVoiceOn;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setNativeVideoActionListener(CNativeVideoActionListener nativeVideoActionListener) {
        this.nativeVideoActionListener = nativeVideoActionListener;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public List<String> getVideoMonitorUrl() {
        return videoMonitorUrl;
    }

    public void setVideoMonitorUrl(List<String> videoMonitorUrl) {
        this.videoMonitorUrl = videoMonitorUrl;
    }

    public boolean isAppAd() {
        return isAppAd;
    }

    public void setAppAd(boolean appAd) {
        isAppAd = appAd;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    /**
     * Walks the bid's tracking entries and returns a copy of the URLs of the first entry whose
     * type matches. Later entries with the same type are ignored, and the result is empty when
     * nothing matches. bidData must be non-null.
     */
    public List<String> getTrackingList(int type) {
        List<String> trackingUrls = new ArrayList<>();
        List<BidResponse.Tracking> trackingUrlsList = bidData.getTrackings();

        for (BidResponse.Tracking clickTrackingUrls : trackingUrlsList) {
            int d = clickTrackingUrls.getType();
            if (d == type) {
                trackingUrls.addAll(clickTrackingUrls.getUrls());
                break;
            }
        }
        return trackingUrls;
    }

    public void initNativeAdView(final int width, final int height) {
        // The type is read before posting, so a later setNative_type does not change the layout
        // this call builds.
        final int type = getNative_type();
        // The runnable runs later, not inside this call. Callers must not expect nativeAdView to
        // be set when initNativeAdView returns.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                // Stops inflating views for an Activity that has already been destroyed.
                if (mContext instanceof Activity) {
                    if (((Activity) mContext).isDestroyed()) {
                        return;
                    }
                }
                switch (type) {
                    case NATIVE_AD_MATERIAL_TYPE_BIG_IMAGE:
                        nativeAdView = createBigImageView(width, height);
                        break;
                    case NATIVE_AD_MATERIAL_TYPE_SMALL_IMAGE:
                        nativeAdView = createSmallImageView(width, height);
                        break;
                    case NATIVE_AD_MATERIAL_TYPE_TRI_IMAGE:
                        nativeAdView = createTriImageView(width, height);
                        break;
                    case NATIVE_AD_MATERIAL_TYPE_VIDEO:
                        nativeAdView = createVideoView(width, height);
                        break;
                    case NATIVE_AD_MATERIAL_TYPE_IMAGE_TEXT:
                    default:
                        nativeAdView = createTextAdView();
                        break;
                }
            }
        });
    }

    /**
     * The synchronized keyword and the flag together mean repeated or concurrent calls start at
     * most one download job.
     */
    public synchronized void prepareVideoSource() {
        if (videoSourceRequested) {
            return;
        }
        // A non-video ad returns before the flag is set, so calling again after switching the type
        // to VIDEO still starts the job.
        if (native_type != NATIVE_AD_MATERIAL_TYPE_VIDEO) {
            LogUtil.d("\u56fe\u6587\u7c7b\u539f\u751f\u5e7f\u544a\u8bf7\u52ff\u8c03\u7528\u8be5\u63a5\u53e3");
            return;
        }
        videoSourceRequested = true;

        // Every listener callback below runs on this pool thread, not the UI thread.
        CAdView.MTHREADPOOL.execute(new Runnable() {
            @TargetApi(14)
            @Override
            public void run() {
                if (!AdUtils.isNotEmpty(videoUrl)) {
                    getmNativeVideoActionListener().onVideoSourceFailed("video url is null");
                    return;
                }
                HashMap<File, Boolean> videoFiles = null;
                // The cache key is the hash of searchId followed by videoUrl, so the same URL
                // under two search ids gets two cache entries.
                String videoPath =
                        getSearchId() + videoUrl;
                // The map goes from cache file to whether that file is already fully present. A
                // null map, a null key set or anything other than exactly one entry is reported as
                // a failure.
                videoFiles = VideoCache.getVideoFiles(mContext, HashUtil.hash(videoPath));
                LogUtil.d("get VideoFile");
                if (videoFiles == null) {
                    getmNativeVideoActionListener().onVideoSourceFailed("video file error!!!");
                    return;
                }
                Set<File> fileSet = videoFiles.keySet();
                if (fileSet == null) {
                    getmNativeVideoActionListener().onVideoSourceFailed("video file error!!!");
                    return;
                }

                if (fileSet.size() != 1) {
                    getmNativeVideoActionListener().onVideoSourceFailed("video file error!!!");
                    return;
                }
                // After the size check this loop body runs exactly once.
                for (File videoFile : fileSet) {
                    // A cached file only sets the path and reports success; prepareVideoViewPlay
                    // is called only on the freshly downloaded branch below.
                    if (videoFiles.get(videoFile)) {
                        // 已经下载过视频文件
                        setVideoFilePath(videoFile.getAbsolutePath());
                        getmNativeVideoActionListener().onVideoSourceSuccess();
                    } else {
                        // Downloads into the cache file's own directory under its own name, so the
                        // next call finds it in the cache.
                        if (AdUtils.downloadFile(videoUrl,
                                videoFile.getParentFile().getAbsolutePath(), videoFile.getName())
                        ) {
                            setVideoFilePath(videoFile.getAbsolutePath());
                            if (mNativeVideoView != null) {
                                mNativeVideoView.prepareVideoViewPlay();
                            }
                            getmNativeVideoActionListener().onVideoSourceSuccess();
                        } else {
                            getmNativeVideoActionListener().onVideoSourceFailed("video download failed");
                        }
                    }
                }
            }
        });
    }

    public void bindNativeVideoView(CNativeVideoView mNativeVideoView) {
        this.mNativeVideoView = mNativeVideoView;
    }

    public void setNativeListener(NativeListener listener) {
        this.nativeListener = listener;
    }

    /**
     * Expands macros in each play-complete URL and sends the non-empty results. An exception is
     * logged and stops the URLs that remain.
     */
    public void sendPlayCompleteMonitors() {
        try {
            if (null != playCompleteMonitors && playCompleteMonitors.size() > 0) {
                for (int i = 0; i < playCompleteMonitors.size(); i++) {
                    String playCompleteUrl = playCompleteMonitors.get(i);
                    String url = AdUtils.replaceMacros(mContext,
                            playCompleteUrl);
                    if (AdUtils.isNotEmpty(url)) {
                        AdUtils.sendRequest(mContext, url, false);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Same flow as sendPlayCompleteMonitors, but over the start-play URLs.
     */
    public void sendStartPlayMonitors() {
        try {
            if (null != startPlayMonitors && startPlayMonitors.size() > 0) {
                for (int i = 0; i < startPlayMonitors.size(); i++) {
                    String startPlayUrl = startPlayMonitors.get(i);
                    String url = AdUtils.replaceMacros(mContext, startPlayUrl);
                    if (AdUtils.isNotEmpty(url)) {
                        AdUtils.sendRequest(mContext, url, false);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Builds one monitor request per URL from the ad's duration and layout type plus the caller's
     * values. complete maps to 1 when true and 2 when false. A null list sends nothing, and an
     * exception is logged and ends the loop.
     */
    public void sendVideoPlayEndMonitors(int playDuration, boolean complete, int posDurantion, int request) {
        try {
            List<String> videoPlays = getVideoMonitorUrl();
            if (videoPlays != null) {
                for (int index = 0; index < videoPlays.size(); index++) {
                    String url = videoPlays.get(index);
                    String tplUrl = AdUtils.buildVideoMonitorUrl(url,
                            getVideoDuration(), getLayoutType(), playDuration, complete ? 1 : 2, posDurantion, request);
                    LogUtil.d("NativeVideo HttpGet VideoMonitor：" + tplUrl);
                    AdUtils.sendRequest(mContext, tplUrl, false);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 竞价成功
     */
    public void setAdImpression(View nativeAdView, Context activity) {

        // With a null view the tracker and touch setup are skipped, but the win notice and
        // onAdImpression below still run.
        if (nativeAdView != null) {
            // The tracker is given mContext, not the activity argument.
            setVisibility(mContext, nativeAdView);
            this.impressionView = nativeAdView;

            showSuccessTime = System.currentTimeMillis();
            // Installs handleTouch, which replaces any touch listener already on this view and
            // consumes every event it receives.
            nativeAdView.setOnTouchListener((view, motionEvent) -> handleTouch(activity, view, motionEvent));
            // The dialog is created only for an Activity context. Otherwise showDownloadDialog
            // creates one lazily from mContext.
            if (activity != null && activity instanceof Activity) {
                if (null == adDialog) {
                    adDialog = new DownloadDialog(activity);
                }
            }
        }
        LogUtil.i("竞价成功 url = " + getBidData().getWinNoticeUrl() + "\n" + getBidData().getBidNotice());
        // The win notice is sent only when its URL is non-empty. Its ClickInfo holds zeros because
        // no touch has taken place.
        if (!TextUtils.isEmpty(getBidData().getWinNoticeUrl())) {
            ClickInfo clickData = new ClickInfo(getBidId(),
                    0, 0, 0, 0, 0, 0, 0, 0);
            List<String> urls = new ArrayList<>();
            urls.add(getBidData().getWinNoticeUrl());
            AdUtils.reportUrls(activity, urls, String.valueOf(getPrice()), clickData);
        }
        // Called with no null check, so adsResponseHelper must be set before this method runs.
        getAdsResponseHelper().onAdImpression(this.mContext);
    }


    /**
     * Returning true on ACTION_DOWN is what keeps the later ACTION_UP arriving here. Every action
     * returns true.
     */
    private boolean handleTouch(Context activity, View nativeAdView2, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down_x = motionEvent.getX();
                down_y = motionEvent.getY();
                down_time = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_UP:
                up_x = motionEvent.getX();
                up_y = motionEvent.getY();
                up_time = System.currentTimeMillis();
                // Each completed press counts as a click, whatever the distance or time between
                // down and up.
                setAdClick(activity);
                break;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return true;
    }

    /**
     * Holds a tracker only from setVisibility until the first visible report or
     * releaseVisibilityTracker.
     */
    public VisibilityTracker visibilityTracker;

    /**
     * Starts watching the ad view for its first visible moment, then reports the impression once.
     * Any Throwable is printed and swallowed.
     */
    public void setVisibility(Context activity, final View nativeAdView) {
        try {
            if (adShown.get()) {
                return;
            }
            releaseVisibilityTracker();
            // Built from the application context.
            visibilityTracker = new VisibilityTracker(activity.getApplicationContext());
            visibilityTracker.addView(nativeAdView, 0, null);
            visibilityTracker.setVisibilityListener(new VisibilityTracker.VisibilityListener() {

                @Override
                public void onVisibilityChanged(List<View> visibleView, List<View> invisibleViews) {
                    if (visibleView != null) {
                        try {
                            for (int i = 0; i < visibleView.size(); i++) {
                                // Compares by identity, so only this exact view instance triggers
                                // the impression.
                                if (visibleView.get(i) == nativeAdView) {
                                    if (null != visibilityTracker) {
                                        // The view is removed and adShown set before reporting, so
                                        // further visibility callbacks in the same pass do not
                                        // report again.
                                        visibilityTracker.removeView(nativeAdView);
                                        adShown.set(true);
                                        if (null != nativeListener) {
                                            nativeListener.onAdShow();
                                        }

                                        // Impression URLs are those of tracking type 10, sent with
                                        // the bid id, the price and the view's current size.
                                        List<String> urls = getTrackingList(10);
                                        AdUtils.reportImpression(mContext,
                                                urls, bidId, getPrice() + "", nativeAdView.getWidth(), nativeAdView.getHeight());
                                        releaseVisibilityTracker();
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the tracker and clears the field; a second call does nothing.
     */
    public final void releaseVisibilityTracker() {
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }

    /**
     * Source of tracking entries, images, cover, landing URL, interaction type and win notice. It
     * stays null with the single-argument constructor until something assigns it.
     */
    public BidResponse.Bid bidData;

    public BidResponse.Bid getBidData() {
        return bidData;
    }

    public CNativeVideoResponse(Context context) {
        this.mContext = context;
    }

    public List<String> getStartPlayMonitors() {
        return startPlayMonitors;
    }

    public void setStartPlayMonitors(List<String> startPlayMonitors) {
        this.startPlayMonitors = startPlayMonitors;
    }

    public List<String> getPlayCompleteMonitors() {
        return playCompleteMonitors;
    }

    public void setPlayCompleteMonitors(List<String> playCompleteMonitors) {
        this.playCompleteMonitors = playCompleteMonitors;
    }

    /**
     * Copies display, video and app-info fields from the bid. It also sets autoPlay on, sound off,
     * and stamps the creation time used by click timing.
     */
    public CNativeVideoResponse(Context context, BidResponse.Bid bidResp, Bitmap frameBitmap, String videoFile) {
        this.mContext = context;
        this.videoFilePath = videoFile;
        this.desc = bidResp.getDesc();
        this.price = bidResp.getPrice();
        this.title = bidResp.getTitle();

        imageUrls = bidResp.getImageUrls();
        this.img_url = "";
        // img_url takes the first image URL only when the video cover URL is empty and the bid has
        // images; otherwise it stays empty.
        if (bidResp.getVideo().getCoverUrl().isEmpty() && !bidResp.getImages().isEmpty()) {
            this.img_url = bidResp.getImageUrls().get(0);
        }
        this.serverBackTime = System.currentTimeMillis();
        this.frameBitmap = frameBitmap;
        this.autoPlay = true;
        this.videoVoiceOn = false;
        this.videoUrl = bidResp.getVideo().getVideoUrl();
        this.bidData = bidResp;
        appDetailName = bidResp.getAppInfo().getName();
        appDetailVersion = bidResp.getAppInfo().getVersion();
        appIconUrl = bidResp.getAppInfo().getIconUrl();
        appDownLoadUrl = bidResp.getAppInfo().getDownloadUrl();
        privacyLink = bidResp.getAppInfo().getPrivacyUrl();
        appPermission = bidResp.getAppInfo().getPermission();
        appDetailDev = bidResp.getAppInfo().getDeveloper();
        appIntroLink = bidResp.getAppInfo().getIntroUrl();

    }

    /**
     * Returns the URL from AdUtils.handleClick for non-download ads. It returns an empty string
     * when there is no click JSON, for download ads, which get the dialog, and when an exception
     * is logged.
     */
    public String setAdClick(Context context) {
        try {
            JSONObject jsonObject = getAdsResponseHelper().getClickJson();
            // Without click JSON the method does nothing: no onAdClick, no reporting.
            if (jsonObject != null) {
                if (null != nativeListener) {
                    nativeListener.onAdClick();
                }

                // Uses whatever touch values were last recorded. A click that arrives through a
                // layout button without a prior touch on the impression view sends zeros or stale
                // values.
                ClickInfo clickData =
                        new ClickInfo(getBidId(),
                                (int) down_x, (int) down_y,
                                (int) up_x, (int) up_y,
                                null != impressionView ?
                                        impressionView.getWidth() : 0,
                                null != impressionView ?
                                        impressionView.getHeight() : 0,
                                up_time - down_time,
                                (showSuccessTime - serverBackTime));

                //点击上报
                List<String> clickUrls = new ArrayList<>();
                List<BidResponse.Tracking> trackingUrlsList = this.bidData.getTrackings();

                // Unlike getTrackingList, every matching entry is collected. URLs from entries of
                // type 11 are used as they are, and each URL from type 104 gets "&ishc=1"
                // appended.
                for (BidResponse.Tracking clickTrackingUrls : trackingUrlsList
                ) {
                    int d = clickTrackingUrls.getType();
                    if (d == 11) {
                        clickUrls.addAll(clickTrackingUrls.getUrls());
                    } else if (d == 104) {
                        for (String url : clickTrackingUrls.getUrls()) {
                            clickUrls.add(url + "&ishc=1");
                        }
                    }
                }
                AdUtils.reportUrls(context, clickUrls, price + "", clickData);

                // Reads the interactionType field, which only setDialogInformation changes, while
                // bindDownButton reads the bid's own interaction type.
                if (interactionType != 1) {
                    String url = AdUtils.handleClick(context,
                            jsonObject, price + "", clickData);
                    return url;
                } else {
                    showDownloadDialog(jsonObject, clickData);
                }

            }
        } catch (Exception e) {
            LogUtil.e(e);
        }


        return "";
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public final String getSearchId() {
        return searchId;
    }

    /**
     * 下载弹窗
     */
    public DownloadDialog adDialog;

    /**
     * Reuses the dialog made in setAdImpression when there is one, otherwise creates it from
     * mContext. It then fills in the app details and the click data.
     */
    public final void showDownloadDialog(JSONObject jsonObject, ClickInfo info) {
        if (null == adDialog) {
            adDialog = new DownloadDialog(mContext);
        }
        adDialog.setAppInfo(appDetailName, appDetailVersion, appDetailDev, privacyFile,
                appIconUrl,
                appPermission)
                .setClickData(jsonObject, info)
                .setListener((CAdViewListener) null).show();

    }

    /**
     * Overwrites the interaction type and the dialog fields. This is the only place in the class
     * that changes interactionType or privacyFile.
     */
    public void setDialogInformation(int interactionType, String appDetailName, String appDetailVersion, String appDetailDev,
                                     String privacyFile,
                                     String appIconUrl,
                                     String appPermission) {
        this.interactionType = interactionType;
        this.appDetailName = appDetailName;
        this.appDetailVersion = appDetailVersion;
        this.appDetailDev = appDetailDev;
        this.privacyFile = privacyFile;
        this.appIconUrl = appIconUrl;
        this.appPermission = appPermission;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getAppDetailDev() {
        return appDetailDev;
    }

    public String getAppDetailVersion() {
        return appDetailVersion;
    }

    public String getAppDetailName() {
        return appDetailName;
    }

    public String getPrivacyFile() {
        return privacyFile;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public View getNativeAdView() {
        return nativeAdView;
    }

    /**
     * When no listener is set, returns a new listener that ignores every call, so
     * prepareVideoSource can call it without null checks.
     */
    public CNativeVideoActionListener getmNativeVideoActionListener() {
        if (nativeVideoActionListener == null) {
            return new CNativeVideoActionListener() {
                @Override
                public void onVideoSourceSuccess() {
                }

                @Override
                public void onVideoSourceFailed(String errorMsg) {
                }

                @Override
                public void onVideoError(String errorMsg) {
                }

                @Override
                public void onVideoReadyPlay() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick(String url) {
                }

                @Override
                public void onVideoStartPlay() {
                }

                @Override
                public void onVideoPlayPause() {
                }

                @Override
                public void onVideoResumePlay() {
                }

                @Override
                public void onVideoPlayComplete() {
                }
            };
        }
        return nativeVideoActionListener;
    }

    /**
     * Opens CWebViewActivity with the URL in the "WEB_URL_KEY" extra. No click reporting happens
     * on this path.
     */
    public void skipWebpage(Context mContext, String url) {
        Intent intent = new Intent(mContext, CWebViewActivity.class);
        intent.putExtra("WEB_URL_KEY", url);
        mContext.startActivity(intent);
    }

    /**
     * create 视频流广告视图
     */
    public final View createVideoView(final int width, final int height) {
        // Takes the static counter before it is incremented, so successive video views get 0, 1, 2
        // and so on across all instances.
        int tag = number;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.c_native_video_ad, null);

        /**
         * 视频区
         */
        NativeVideoLayout rootView = (NativeVideoLayout) root.findViewById(R.id.native_video_root_view);
        rootView.setNumber(tag);
        rootView.setVideoResponse(this);
        rootView.setVideoUrl(videoUrl);

        TextView titleView = (TextView) root.findViewById(R.id.native_video_title);
        TextView messageView = (TextView) root.findViewById(R.id.native_video_desc);

        titleView.setText(title);
        messageView.setText(desc);

        ImageView coverImage = (ImageView) root.findViewById(R.id.native_video_cover);
        // The cover comes from the bid video's cover URL, not from img_url.
        Glide.with(mContext).load(bidData.getVideo().getCoverUrl()).into(coverImage);
        coverImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        coverImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;


        TextView downButton = (TextView) root.findViewById(R.id.native_video_down_btn);
        bindDownButton(root, downButton);

        number++;
        /**
         * 布局设置
         */
        if (height <= 0) {
            // Without a height, only the video area is sized: full width and 180 dp. With a
            // height, the whole root gets full width and that height in pixels.
            rootView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.getLayoutParams().height = AdUtils.dpToPx(mContext, 180);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            root.setLayoutParams(layoutParams);
        }
        return root;
    }


    /**
     * Wires the close button to onAdClose. Download ads, meaning the bid's interaction type is 1,
     * show version, developer and the intro, privacy and permission links, and their button runs
     * setAdClick. Other ads hide that block, and their button opens the landing page.
     */
    public final void bindDownButton(View root, TextView downButton) {
        final View downLayout = root.findViewById(R.id.c_native_down_layout);
        root.findViewById(R.id.c_native_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeListener != null) {
                    nativeListener.onAdClose();
                }
            }
        });
        if (bidData.getInteractionType() == 1) {
            // 下载类广告
            downLayout.setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.native_down_version)).setText("版本：" + appDetailVersion);
            ((TextView) root.findViewById(R.id.native_down_developer)).setText(appDetailDev);
            // Method references bound to this instance, so each link opens the matching field of
            // this ad.
            root.findViewById(R.id.native_down_intro).setOnClickListener(CNativeVideoResponse.this::onIntroClick);
            root.findViewById(R.id.native_down_privacy).setOnClickListener(CNativeVideoResponse.this::onPrivacyClick);
            root.findViewById(R.id.native_down_permission).setOnClickListener(CNativeVideoResponse.this::onPermissionClick);

            downButton.setText("立即下载");
            downButton.setOnClickListener(CNativeVideoResponse.this::onDownloadClick);
        } else {
            downLayout.setVisibility(View.GONE);
            downButton.setText("查看详情");
            downButton.setOnClickListener(CNativeVideoResponse.this::onDetailClick);
        }
    }

    /**
     * Goes through setAdClick, so the click is reported and, for a download ad, the dialog is
     * shown.
     */
    private void onDownloadClick(View view) {
        setAdClick(mContext);
    }

    private void onIntroClick(View view) {
        skipWebpage(mContext, appIntroLink);
    }

    private void onPrivacyClick(View view) {
        skipWebpage(mContext, privacyLink);
    }

    private void onPermissionClick(View view) {
        skipWebpage(mContext, appPermission);
    }

    /**
     * Opens the bid's landing page directly, without going through setAdClick.
     */
    private void onDetailClick(View view) {
        skipWebpage(mContext, bidData.getLandingUrl());
    }

    /**
     * Builds the text layout with the description capped at four lines. The width and height
     * arguments are not used here.
     */
    public final View createTextAdView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.c_native_text_ad, null);
        TextView titleView = (TextView) root.findViewById(R.id.native_text_title);
        TextView messageView = (TextView) root.findViewById(R.id.native_text_desc);

        titleView.setText(title);
        messageView.setMaxLines(4);
        messageView.setText(desc);
        TextView downButton = (TextView) root.findViewById(R.id.native_text_down_btn);
        bindDownButton(root, downButton);
        return root;
    }

    /**
     * Uses the first bid image, so the bid must contain at least one image or get(0) throws.
     */
    public final View createSmallImageView(final int width, final int height) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.c_native_small_img_ad, null);
        TextView titleView = (TextView) root.findViewById(R.id.native_small_img_title);
        TextView messageView = (TextView) root.findViewById(R.id.native_small_img_desc);

        titleView.setText(title);
        messageView.setText(desc);
        ImageView picture = (ImageView) root.findViewById(R.id.native_small_img_pic);
        BidResponse.Image img_pic = bidData.getImages().get(0);

        Glide.with(mContext).load(img_pic.getUrl()).into(picture);

        TextView downButton = (TextView) root.findViewById(R.id.native_small_img_down_btn);
        bindDownButton(root, downButton);
        return root;
    }

    /**
     * Fills three image slots from up to three bid images. When the bid has none, the whole image
     * row is hidden.
     */
    public final View createTriImageView(final int width, final int height) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.c_native_tri_img_ad, null);
        TextView titleView = (TextView) root.findViewById(R.id.native_tri_img_title);
        TextView messageView = (TextView) root.findViewById(R.id.native_tri_img_desc);
        titleView.setText(title);
        messageView.setText(desc);

        ImageView pic_1 = (ImageView) root.findViewById(R.id.native_tri_img_pic_1);
        ImageView pic_2 = (ImageView) root.findViewById(R.id.native_tri_img_pic_2);
        ImageView pic_3 = (ImageView) root.findViewById(R.id.native_tri_img_pic_3);
        LinearLayout img_layout = (LinearLayout) root.findViewById(R.id.native_tri_img_pic_layout);

        TextView downButton = (TextView) root.findViewById(R.id.native_tri_img_down_btn);
        bindDownButton(root, downButton);

        if (bidData.getImages().isEmpty()) {
            img_layout.setVisibility(View.GONE);
        } else {
            // Without a height, the image row is fixed at 120 dp. With a height, the whole root
            // gets full width and that height.
            if (height <= 0) {
                int maxHeight = 0;
                for (int i = 0; i < Math.min(3, bidData.getImages().size()); i++) {
                    maxHeight = Math.max(maxHeight, bidData.getImage(i).getHeight());
                }
                img_layout.getLayoutParams().height = AdUtils.dpToPx(mContext, 120);
            } else {
                root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            // One image fills all three slots; two images fill slots as first, second, first;
            // three or more use the first three in order.
            switch (bidData.getImages().size()) {
                case 1:
                    Glide.with(mContext).load(bidData.getImages().get(0).getUrl()).into(pic_1);
                    Glide.with(mContext).load(bidData.getImages().get(0).getUrl()).into(pic_2);
                    Glide.with(mContext).load(bidData.getImages().get(0).getUrl()).into(pic_3);
                    break;
                case 2:
                    Glide.with(mContext).load(bidData.getImages().get(0).getUrl()).into(pic_1);
                    Glide.with(mContext).load(bidData.getImages().get(1).getUrl()).into(pic_2);
                    Glide.with(mContext).load(bidData.getImages().get(0).getUrl()).into(pic_3);
                    break;
                default:
                    Glide.with(mContext).load(bidData.getImages().get(0).getUrl()).into(pic_1);
                    Glide.with(mContext).load(bidData.getImages().get(1).getUrl()).into(pic_2);
                    Glide.with(mContext).load(bidData.getImages().get(2).getUrl()).into(pic_3);
                    break;

            }

        }

        return root;
    }

    /**
     * Shows the first bid image, so at least one image is required. Without a height, the image
     * frame is full width and 170 dp tall; with a height, the whole root takes it.
     */
    public final View createBigImageView(final int width, final int height) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.c_native_big_img_ad, null);
        TextView titleView = (TextView) root.findViewById(R.id.native_big_img_title);
        TextView messageView = (TextView) root.findViewById(R.id.native_big_img_desc);

        titleView.setText(title);
        messageView.setText(desc);

        ImageView picture = (ImageView) root.findViewById(R.id.native_big_img_pic);
        BidResponse.Image img_pic = bidData.getImages().get(0);

        Glide.with(mContext).load(img_pic.getUrl()).into(picture);

        TextView downButton = (TextView) root.findViewById(R.id.native_big_img_down_btn);
        bindDownButton(root, downButton);

        if (height <= 0) {
            FrameLayout img_layout =
                    (FrameLayout) root.findViewById(R.id.native_big_img_pic_layout);
            img_layout.getLayoutParams().height = AdUtils.dpToPx(mContext, 170);
            img_layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            root.setLayoutParams(layoutParams);
        }
        return root;
    }

    /**
     * Static counter shared by every instance and read and incremented only in createVideoView.
     */
    public static int number = 0;

    /**
     * Must be set before setAdImpression, which calls it with no null check. setAdClick calls it
     * inside its try block, so a null there is only logged.
     */
    public final AdsResponseHelper getAdsResponseHelper() {
        return adsResponseHelper;
    }

    public void setAdsResponseHelper(AdsResponseHelper adsResponseHelper) {
        this.adsResponseHelper = adsResponseHelper;
    }

    public String getBidId() {
        return bidId;
    }


}
