/*
 * A FrameLayout that shows a message's event cover image and plays the matching cloud video, sized
 * to the screen width. refresh(item) stores the item, builds the media source, parser and player
 * on its first call, then shows the cover. For paid messages it submits cloud file timestamps one
 * by one, and the source's error listener drives the next submit until six have gone. Cover and
 * video size reports resize the play layout through posted tasks, and the first cover size locks
 * out later video sizes. The host must forward back, pause, resume and destroy calls.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.ui2.ScreenUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.module.media.play.combine.MediaPlayCombination;
import com.brirolin.module.media.play.decoration.CloudFileParser;
import com.brirolin.module.media.play.decoration.CoverDisplay;
import com.brirolin.module.media.play.render.RenderListener;
import com.brirolin.module.media.source.impl.CloudMediaSource;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

import java.io.File;

public class MessagePlayerView extends FrameLayout {
    private static final String TAG = "MessagePlayerView";
    private View playLayout;
    private View titleView;
    private View backButton;
    private ImageView coverView;
    private FrameLayout playerContainer;
    private ImageView loadingView;
    private View replayBgView;
    private View replayView;
    private ImageButton screenButton;
    private OnVideoReadyListener onVideoReadyListener;
    private MessageDataHolder playItem;
    private CoverDisplay coverRenderer;
    private MediaPlayCombination player;
    private CloudMediaSource mediaSource;
    private CloudFileParser decorator;
    /**
     * Screenshots and saved clips go here, named by the current time in milliseconds.
     */
    private String saveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
    private boolean landscape = false;

    /**
     * Set once the cover reports its bitmap size; after that onRenderSize returns early, so the
     * cover's size wins over the decoded video size.
     */
    private boolean sizeLocked = false;

    /**
     * Last content size given by the cover or the video, used to size the portrait layout again.
     */
    private int contentWidth = 16;
    /**
     * With the width above, this gives a 16:9 shape until a cover or video size arrives.
     */
    private int contentHeight = 9;

    /**
     * Event start minus 3 s, in milliseconds; 0 means no paid polling was set up, and
     * requestNextCloudFile then does nothing.
     */
    private long baseTime = 0;
    /**
     * Number of timestamps already submitted: with 6 requests 5 s apart, an event starting at
     * 12:00:00 is requested at 11:59:57, 12:00:02 and so on up to 12:00:22.
     */
    private int requestCount = 0;
    private static final int MAX_REQUEST_COUNT = 6;
    private static final int REQUEST_INTERVAL_MS = 5 * 1000;

    public MessagePlayerView(Context context) {
        this(context, null);
    }

    public MessagePlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The source, parser and player are built only while mediaSource is null, so later refresh
     * calls keep the objects made from the first item; the paid-message block below runs on every
     * call.
     */
    private void setupPlayer() {
        if (mediaSource == null) {
            mediaSource = new CloudMediaSource(getContext(), playItem.getDesKey(), playItem.getDeviceItem().id, playItem.getEventMessage().getOssid());
            // Completion hides the replay overlay and the loading spinner; errors go to
            // onPlayStatus, which may submit the next timestamp.
            mediaSource.setCompleteListener(this::onFirstFrameReceive);
            mediaSource.setCacheEnabled(true);
            mediaSource.setErrorListener(this::onPlayStatus);
            decorator = new CloudFileParser(getContext(), playItem.getDesKey());

            player = new MediaPlayCombination(getContext(), DeviceItem.createBasicDevice(playItem.getDeviceItem()), mediaSource);
            player.setDisplayMode(2);
            player.setRenderListener(new RenderListener() {
                @Override
                public void onRenderSize(int videoWidth, int videoHeight, boolean reverse) {
                    AppLogger.log(TAG, "[onVideoSizeDecoded] " + videoWidth + "x" + videoHeight + " , reverse = " + reverse);
                    if (sizeLocked) {
                        AppLogger.log(TAG, "[onVideoSizeChanged] resize before, ignore");
                        return;
                    }
                    // A reversed frame has its sides swapped: 1920x1080 with reverse true is
                    // stored as 1080x1920, which resizeRootView treats as vertical.
                    contentWidth = reverse ? videoHeight : videoWidth;
                    contentHeight = reverse ? videoWidth : videoHeight;
                    if (reverse) {
                        scheduleResize(videoHeight, videoWidth);
                    } else {
                        scheduleResize(videoWidth, videoHeight);
                    }
                }

                @Override
                public void onRenderReady() {
                    AppLogger.log(TAG, "[onFirstFrame-Render] create -> render total time = " + (System.currentTimeMillis() - MessagePlayActivity.startTime) + " ms");
                    // The cover is removed 100 ms after the first rendered frame, not when data
                    // first arrives.
                    hideCoverDelayed();
                }

                @Override
                public void onRenderVisibility(boolean visible) {
                    AppLogger.log(TAG, "[onVideoPlayStateChanged] isStart = " + visible);
                    // The replay overlay appears whenever rendering stops being visible.
                    if (!visible) {
                        showReplay();
                    }
                }
            });
            player.attachMainVideoToView(playerContainer,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            player.create();
        }

        if (playItem.isPaidMessage()) {
            // Start time is parsed as "yyyy-MM-dd HH:mm:ss"; the count is reset so each refresh
            // begins a new six-step window, with the spinner showing until a frame arrives or the
            // window runs out.
            baseTime = DateUtils.parseWithPatternToMillis(playItem.getEventMessage().getStart_time(), "yyyy-MM-dd HH:mm:ss") - 3 * 1000;
            requestCount = 0;
            showLoading();
            requestNextCloudFile();
        }
    }

    /**
     * The layout is inflated into this view before any findViewById; the margin and the 16x9
     * resize give the box a height before content is known, e.g. screen width 1080 gives 1080 * 9
     * / 16 = 607.
     */
    private void initView(Context context) {
        AppLogger.log(TAG, "[initView] start: ");
        LayoutInflater.from(context).inflate(R.layout.layout_message_player, this);
        playLayout = findViewById(R.id.message_play_layout_inside);
        titleView = findViewById(R.id.player_title_view);
        backButton = findViewById(R.id.back_player);
        backButton.setOnClickListener(this::onBackClick);

        coverView = findViewById(R.id.cover);
        playerContainer = findViewById(R.id.player_container);
        loadingView = findViewById(R.id.loading);

        replayBgView = findViewById(R.id.replay_bg);
        replayView = findViewById(R.id.replay);
        replayView.setOnClickListener(this::onReplayClick);

        screenButton = findViewById(R.id.btn_camera_player_screen);
        screenButton.setOnClickListener(this::toggleOrientation);

        adjustTopMargin();
        scheduleResize(16, 9);
        AppLogger.log(TAG, "[initView] done: ");
    }

    private void onReplayClick(View view) {
        retryPlay();
    }

    /**
     * Needs mediaSource, which only setupPlayer creates; cover, spinner and overlay are cleared
     * before the source replays.
     */
    private void retryPlay() {
        hideCoverDelayed();
        scheduleHideLoading(false);
        hideReplay();
        mediaSource.replay();
    }

    public interface OnVideoReadyListener {
        void onVideoReady();
    }

    private void showCover() {
        AppLogger.log(TAG, "[showCover]");
        // With no item, event message or image path, no renderer is made, and coverRenderer keeps
        // whatever value it had.
        if (playItem == null || playItem.getEventMessage() == null || playItem.getEventMessage().getImage_path() == null) {
            AppLogger.log(TAG, "[showCover] empty cover!");
            return;
        }
        coverRenderer = new CoverDisplay((Activity) getContext(), coverView, DeviceItem.createBasicDevice(playItem.getDeviceItem()), playItem.getEventMessage().getImage_path());
        coverRenderer.setCallback(new CoverDisplay.CoverCallback() {
            @Override
            public void onCoverReady(Bitmap bitmap, boolean reverse) {
                AppLogger.log(TAG, "[showCover][onSuccess] " + bitmap.getWidth() + "x" + bitmap.getHeight() + " , reverse = " + reverse);
                contentWidth = reverse ? bitmap.getHeight() : bitmap.getWidth();
                contentHeight = reverse ? bitmap.getWidth() : bitmap.getHeight();
                if (reverse) {
                    scheduleResize(bitmap.getHeight(), bitmap.getWidth());
                } else {
                    scheduleResize(bitmap.getWidth(), bitmap.getHeight());
                }
                // Locked after the resize is scheduled, so any later onRenderSize call is ignored.
                sizeLocked = true;
            }

            @Override
            public void onEmptyUrl() {
                coverView.setVisibility(View.GONE);
            }
        });
        coverRenderer.loadCover();
        coverView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call submits one timestamp; after six, the spinner is hidden after 2 s and any cached
     * data is handed to the parser.
     */
    private void requestNextCloudFile() {
        if (baseTime == 0) {
            return;
        }
        if (requestCount < MAX_REQUEST_COUNT) {
            // e.g. requestCount 2 gives baseTime + 10000 ms.
            long next = baseTime + requestCount * REQUEST_INTERVAL_MS;
            AppLogger.log(TAG, "[requestNextCloudFile] next = " + next);
            mediaSource.submit(next);
            requestCount++;
        } else {
            AppLogger.log(TAG, "[requestNextCloudFile] reach max count.");
            scheduleHideLoading(true);
            // The ready listener only fires via the parser's finish callback, and only when the
            // source holds cached data and a listener is set.
            if (mediaSource.hasCache() && onVideoReadyListener != null) {
                decorator.setFinishListener(new CloudFileParser.FinishListener() {
                    @Override
                    public void onFinish() {
                        onVideoReadyListener.onVideoReady();
                    }
                });
                decorator.submitData(mediaSource.getCache());
            }
        }
    }

    /**
     * The width always equals the screen width; vertical or square content gets a square box,
     * wider content keeps its ratio, e.g. 1280x720 on a 1080 px screen gives 1080 * 720 / 1280 =
     * 607. The cover and the player then lay out again to match.
     */
    private void resizeRootView(int videoWidth, int videoHeight) {
        // if height >= width, treat it as a vertical video.
        final boolean vertical = videoWidth <= videoHeight;
        final int finalWidth;
        final int finalHeight;
        int maxSize = ScreenUtil.getScreenWidthPx(getContext());
        if (vertical) {
            finalWidth = maxSize;
            finalHeight = maxSize;
        } else {
            finalWidth = maxSize;
            finalHeight = (int) (1.0d * finalWidth * videoHeight / videoWidth * 1.0d);
        }
        AppLogger.log(TAG, "[resizeRootView] final width = " + finalWidth);
        AppLogger.log(TAG, "[resizeRootView] final height = " + finalHeight);
        ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
        playLayout.setLayoutParams(layoutParams);

        if (coverRenderer != null) {
            coverRenderer.refreshLayout();
        }
        if (player != null) {
            player.resizeVideoViews();
        }
    }

    /**
     * Passing true waits 2000 ms; false still posts, so the spinner hides on a later turn of the
     * message loop.
     */
    public void scheduleHideLoading(boolean delayedOnce) {
        loadingView.postDelayed(this::hideLoading, delayedOnce ? 2000 : 0);
    }

    private void onFirstFrameReceive() {
        AppLogger.log(TAG, "[onFirstFrame-Receive] create -> receive total time = " + (System.currentTimeMillis() - MessagePlayActivity.startTime) + " ms");
        hideReplay();
        scheduleHideLoading(false);
    }

    /**
     * Nothing is posted when the cover is already hidden.
     */
    private void hideCoverDelayed() {
        if (coverView.getVisibility() == VISIBLE) {
            coverView.postDelayed(this::hideCover, 100);
        }
    }

    /**
     * The platform status_bar_height is used when it resolves (id above 0), else the app's own
     * dimen. Portrait places the box below the status bar; landscape uses 0 because the window is
     * fullscreen. The cast requires playLayout to sit in a RelativeLayout.
     */
    private void adjustTopMargin() {
        int defaultStatusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int statusBarHeight = defaultStatusBarHeight;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLayout.getLayoutParams();
        if (landscape) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = statusBarHeight;
        }
        playLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The landscape flag is only changed here; toggleOrientation, handleBack and
        // adjustTopMargin read it.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = ((Activity) getContext());
        if (landscape) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            screenButton.setVisibility(GONE);
            // Screen width and height are passed as the content size, so when width exceeds height
            // the box becomes screen width by screen height.
            scheduleResize(ScreenUtil.getScreenWidthPx(getContext()), ScreenUtil.getScreenHeightPx(getContext()));
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            screenButton.setVisibility(VISIBLE);
            // Portrait returns to the last cover or video size.
            scheduleResize(contentWidth, contentHeight);
        }
        // Runs after the flag update so the margin matches the new orientation.
        adjustTopMargin();
    }

    private void onPlayStatus(int status) {
        AppLogger.log(TAG, "[onStatus] status = " + status);
        // Only these two statuses move on to the next timestamp; any other status is only logged.
        if (status == 2002 || status == 2004) {
            requestNextCloudFile();
        }
    }

    /**
     * Only requests the opposite orientation; the landscape flag changes when
     * onConfigurationChanged follows.
     */
    private void toggleOrientation(View view) {
        Activity activity = (Activity) getContext();
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void scheduleResize(int videoWidth, int videoHeight) {
        AppLogger.log(TAG, "[resizeRootView] isLand = " + landscape);
        // Posting delays the resize to a later turn of the message loop, so the screen width is
        // read when the task runs.
        playLayout.post(() -> resizeRootView(videoWidth, videoHeight));
    }

    public void destroy() {
        AppLogger.log(TAG, "[destroy]");
        if (player != null) {
            // Only the player is released here; the source and the parser are left as they are.
            player.destroy();
        }
    }

    /**
     * The loading drawable must be an AnimationDrawable, or the cast throws.
     */
    private void hideLoading() {
        loadingView.setVisibility(GONE);
        ((AnimationDrawable) loadingView.getDrawable()).stop();
    }

    private void onBackClick(View view) {
        handleBack();
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        ((AnimationDrawable) loadingView.getDrawable()).start();
    }

    private void hideCover() {
        coverView.setVisibility(GONE);
    }

    public void resume() {
        AppLogger.log(TAG, "resume: ");
        if (player != null) {
            player.resume();
        }
        // Cached data means a clip was already fetched, so the replay overlay is offered.
        if (mediaSource != null && mediaSource.hasCache()) {
            showReplay();
        }
    }

    private void showReplay() {
        AppLogger.log(TAG, "[showReplay] ");
        // Posted with zero delay, so the overlay shows on a later turn of the message loop.
        replayBgView.postDelayed(this::showReplayBg, 0);
    }

    private void showReplayBg() {
        replayBgView.setVisibility(VISIBLE);
    }

    public void pause() {
        AppLogger.log(TAG, "[pause]");
        if (player != null) {
            player.pause();
        }
    }

    private void hideReplay() {
        AppLogger.log(TAG, "[hideReplay] ");
        // Nothing is posted when the overlay is already hidden.
        if (replayBgView.getVisibility() == View.VISIBLE) {
            replayBgView.post(this::hideReplayBg);
        }
    }

    private void hideReplayBg() {
        replayBgView.setVisibility(View.GONE);
    }

    public void setOnVideoReadyListener(OnVideoReadyListener onVideoReadyListener) {
        this.onVideoReadyListener = onVideoReadyListener;
    }

    /**
     * In landscape, back returns to portrait instead of closing; in portrait it finishes the
     * activity when the context is one.
     */
    public void handleBack() {
        if (landscape) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Returns false without a player or a cover bitmap; otherwise the cover renderer's bitmap is
     * saved as <millis>.jpg and its result returned.
     */
    public boolean takeScreenshot() {
        if (player == null) {
            return false;
        }
        if (coverRenderer != null && coverRenderer.hasBitmap()) {
            File file = new File(saveDir, System.currentTimeMillis() + ".jpg");
            return coverRenderer.saveScreenshot(file.getAbsolutePath());
        } else {
            return false;
        }
    }

    /**
     * Returns false without a player or while the parser's recorder is not recording; otherwise
     * the recording is saved as <millis>.mp4.
     */
    public boolean saveVideo() {
        if (player == null) {
            return false;
        }
        if (decorator.getRecorder().isRecording()) {
            File file = new File(saveDir, System.currentTimeMillis() + ".mp4");
            return decorator.getRecorder().saveToSdCard(file.getAbsolutePath());
        } else {
            return false;
        }
    }

    public void refresh(MessageDataHolder item) {
        AppLogger.log(TAG, "[refresh] ... ");
        // The item is stored first because setupPlayer and showCover both read it.
        this.playItem = item;
        setupPlayer();
        showCover();
    }
}
