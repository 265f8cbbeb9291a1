/*
 * Shows two camera video surfaces in one player view, either stacked top and bottom in portrait or
 * as one full-size picture with a small corner inset. The main texture (channel 0) is fed from
 * onAudioFrame through mediaSync, and the mini texture (channel 1) from onVideoFrame through
 * miniDecoder; those callbacks post their visibility changes to the main thread. switchPlayer and
 * togglePlayer change currentPlayer, then redo the layout, notify the listeners and restack the
 * zoom controls. In portrait with overlap off, a global layout listener re-applies the stacked
 * layout after layout passes, and stays registered while a live-to-playback change is pending.
 * Per-device flags in shared preferences record when playback PiP has started, and these flags
 * choose how playback frames are shown.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.app.widget.ZoomView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;

import zoom.CameraZoomListener;
import zoom.ZoomViewListener;

/**
 * Keeps two parallel view sets, main and mini, each with a container, a background image, a
 * texture, a zoom control, a zoom label and a fore-sight view. Most layout methods pick one set or
 * the other from isDefaultPlayer().
 */
public class CameraPlayerPiPVerticalView extends CameraPlayerPiPView {

    private static final String TAG = "CameraPlayerPiPVerticalView";

    /**
     * notifySwitchPlayer calls this with the value of currentPlayer at that moment. The flag is
     * true from switchPlayer and is passed through from updateCurrentPlayer otherwise.
     */
    public interface SwitchPlayerListener {
        void onSwitchPlayer(int player, boolean animation);
    }

    /**
     * Device image shown behind the main texture. Its layout params are set to match the texture's
     * in setLayout and layoutLivePortrait, so it fills the same box.
     */
    private ImageView mainBgView;
    private ImageView miniBgView;
    private TextView zoomText1;
    private TextView zoomText2;
    private ZoomView zoomView1;
    private ZoomView zoomView2;
    private RelativeLayout mainContainer;
    private RelativeLayout miniContainer;
    private ConstraintLayout playerLayout;
    /**
     * Border inset of 2 dp, set in init after super.init. updatePipSelection uses it to frame the
     * selected container.
     */
    private int borderPadding;
    private CameraPlayerPiPVerticalView.SwitchPlayerListener switchPlayerListener;
    /**
     * -1 means nothing has been saved. setMediaType stores currentPlayer here while in live mode,
     * and refreshLiveLayoutListener restores it when the live view is shown again.
     */
    private int savedCurrentPlayer = -1;
    protected ForeSightView foreSightView2;
    protected boolean foreSightEnabled2;
    protected DisplayMetrics displayMetrics;
    /**
     * Set when the media type changes while in live mode. While it is true the global layout
     * listener stays registered and re-runs the portrait layout on every pass.
     */
    private boolean live2PlaybackPending = false;
    /**
     * Set only by showZoomFeature. These flags decide whether the zoom view for channel 0 (or
     * channel 1) may be shown, slid or disabled.
     */
    private boolean showZoom1 = false;
    private boolean showZoom2 = false;
    /**
     * With overlap off in portrait, re-stacks the two players each time the tree is laid out. It
     * removes itself on the first pass after live2PlaybackPending is false, so a pending mode
     * change keeps it running for several passes.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            AppLogger.d(TAG, "onGlobalLayout live2Playback");
            if (isOverlapDisabled() &&
                    !isLandscape()) {
                layoutLivePortrait();
            }
            if (!live2PlaybackPending) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };


    public CameraPlayerPiPVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerPiPVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Width and height of 0 with all four edges tied to the parent make this a match-constraints
     * box that fills the parent. The MATCH_PARENT values given to the constructor are overwritten.
     */
    private ConstraintLayout.LayoutParams getFullConstraintLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.width = 0;
        params.height = 0;
        return params;
    }


    /**
     * The dimension in pixels, with the fraction cut off.
     */
    private int getPlayerHeight() {
        return (int) getResources().getDimension(R.dimen.player_height);
    }


    /**
     * Returns true only when the stacked live layout is off, the PiP is not shown, and the texture
     * asked about is not the one the current-player check points to. Example: onVideoFrame passes
     * false, so while isDefaultPlayer() is true, not stacked and no PiP, mini frames are dropped
     * and the mini texture is hidden.
     */
    private boolean shouldDeferFrame(boolean mainView) {
        if (isLiveShowing()) {
            return false;
        }
        if (isDefaultPlayer() == mainView) {
            return false;
        }
        return !getPipShowStatus();
    }

    private void hideMiniTexture() {
        miniTextureView.setVisibility(GONE);
    }

    private boolean isMiniTextureVisible() {
        return miniTextureView.getVisibility() == VISIBLE;
    }

    private void hideMainTexture() {
        textureView.setVisibility(GONE);
    }

    private void onAnchorClick(View view) {
        togglePlayer();
    }

    /**
     * ZoomView is passed here as a LinearLayout. The label is hidden together with the control.
     */
    private void hideZoomControls(LinearLayout zoomView, TextView zoomTextView) {
        AppLogger.d("ZoomView", "zoomView" + zoomView + ", zoomTextView = " + zoomTextView);
        zoomView.setVisibility(GONE);
        zoomTextView.setVisibility(GONE);
    }

    /**
     * Centered and filling the parent. Callers overwrite width and, in portrait, height.
     */
    private RelativeLayout.LayoutParams createFullScreenParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        return params;
    }

    /**
     * Screen width times the aspect ratio, capped at heightPixels. Example: width 1080 with ratio
     * 1.6 gives 1728, which stays 1728 if heightPixels is 2340, or becomes 1600 if heightPixels is
     * 1600.
     */
    private int getLandscapeWidth() {
        int landscapeWidth = (int) (displayMetrics.widthPixels * getAspectRatio());
        if (landscapeWidth >= displayMetrics.heightPixels) {
            landscapeWidth = displayMetrics.heightPixels;
        }
        return landscapeWidth;
    }

    /**
     * Half the current view height as a float. It is 0 before the first layout.
     */
    protected float getHalfHeight() {
        return (getHeight() * 1.0f) / 2;
    }

    /**
     * Global slot 7 must hold Boolean true, and the view must be in landscape, for this to return
     * false. A null or non-Boolean value, or portrait, counts as zoom disabled.
     */
    private boolean isZoomDisabled() {
        Object obj = AppGlobals.getInstance().getGlobalObject(7);
        if (obj instanceof Boolean) {
            return !isLandscape() || !(boolean) obj;
        }
        return true;
    }

    /**
     * Gives the current player's background and texture the full-size params and shows its
     * background. Unless pipShown is set, the other texture is hidden.
     */
    private void setLayout(RelativeLayout.LayoutParams params) {
        if (isDefaultPlayer()) {
            mainBgView.setLayoutParams(params);
            mainBgView.setVisibility(VISIBLE);
            textureView.setLayoutParams(params);
            AppLogger.d(TAG, "textureView w:" + params.width + " H: " + params.height);
            if (!pipShown) {
                miniTextureView.setVisibility(GONE);
            }
        } else {
            miniBgView.setLayoutParams(params);
            miniBgView.setVisibility(VISIBLE);
            AppLogger.d(TAG, "textureViewMini w:" + params.width + " H: " + params.height);
            miniTextureView.setLayoutParams(params);
            if (!pipShown) {
                textureView.setVisibility(GONE);
            }
        }
    }

    /**
     * startRecording calls this with false and stopRecording with true. Only the zoom view
     * opposite the current-player check is changed, and only if its showZoom flag is set.
     */
    private void setSeekBarEnabled(boolean enabled) {
        if (isDefaultPlayer()) {
            if (showZoom2) {
                zoomView2.setSeekBarEnabled(enabled);
            }
        } else {
            if (showZoom1) {
                zoomView1.setSeekBarEnabled(enabled);
            }
        }
    }

    /**
     * With animation false, both textures return to translation 0. With animation true, the new
     * full texture is reset to 0 and the inset texture takes that texture's old offset. A dragged
     * inset position therefore carries over to whichever texture becomes the inset.
     */
    private void setTextureViewTranslationX(boolean animation) {
        float x = 0;
        float y = 0;
        float tx = 0;
        float ty = 0;

        if (animation) {
            if (isDefaultPlayer()) {
                tx = this.textureView.getTranslationX();
                ty = this.textureView.getTranslationY();
            } else {
                x = this.miniTextureView.getTranslationX();
                y = this.miniTextureView.getTranslationY();
            }
        }
        textureView.setTranslationX(x);
        textureView.setTranslationY(y);
        miniTextureView.setTranslationX(tx);
        miniTextureView.setTranslationY(ty);
    }

    /**
     * Portrait uses a 15 dp switch-button margin and re-arms the stacked layout. With overlap off
     * it hides the PiP button and shows the second fore-sight view. Landscape always shows the
     * button, uses a 30 dp margin and the landscape-size inset, and hides the second fore-sight
     * view. The params are changed in place and then set again so the change is laid out.
     */
    private void adjustLayoutForOrientation(int orientation) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pipSwitchView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.leftMargin = DensityUtils.dpToPx(hostContext, 15);
            refreshLiveLayoutListener();
            if (isOverlapDisabled()) {
                setPipBtnVisibilityAnimation(GONE);
                if (foreSightEnabled2) {
                    this.foreSightView2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setPipBtnVisibilityAnimation(VISIBLE);
            params.leftMargin = DensityUtils.dpToPx(hostContext, 30);
            applyMiniLayout(true, false);
            foreSightView2.setVisibility(View.GONE);
        }
        pipSwitchView.setLayoutParams(params);
    }

    /**
     * With overlap off, registers the stacked-layout listener, restores the saved player if the
     * live view is shown, and refreshes selection without animation. With overlap enabled, it
     * drops the listener and applies the portrait-size inset layout.
     */
    private void refreshLiveLayoutListener() {
        if (isOverlapDisabled()) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            if (isOverlapDisabled()) {
                if (liveViewShow && savedCurrentPlayer != -1) {
                    currentPlayer = savedCurrentPlayer;
                }
                updateCurrentPlayer(false);
            }
        } else {
            AppLogger.d(TAG, "setLiveViewShow onGlobalLayout2 " + JSON.toJSONString(overlapEnabled));
            if (overlapEnabled) {
                if (globalLayoutListener != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
                applyMiniLayout(false, false);
            }
        }
    }

    /**
     * The non-current texture gets the given size and sits at the bottom right inside a full-size
     * container. Its background is hidden, and the container is brought to the front so the inset
     * draws over the full-size player.
     */
    private void setMiniLayout(int width, int height, int rightMargin, int bottomMargin) {
        ConstraintLayout.LayoutParams containerParam = getFullConstraintLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        if (isDefaultPlayer()) {
            miniBgView.setVisibility(GONE);
            miniContainer.setLayoutParams(containerParam);
            miniTextureView.setLayoutParams(params);
            miniContainer.bringToFront();
            AppLogger.d(TAG, "textureViewMini1 " + " w:" + params.width + " H: " + params.height);
        } else {
            mainBgView.setVisibility(GONE);
            mainContainer.setLayoutParams(containerParam);
            textureView.setLayoutParams(params);
            mainContainer.bringToFront();
            AppLogger.d(TAG, "textureView1 " + " w:" + params.width + " H: " + params.height);
        }
    }

    /**
     * Clears selection backgrounds and padding from both containers and stretches both to the
     * parent, then sizes the current player. In landscape it uses getLandscapeWidth at full
     * height; in portrait it uses screen width by player_height.
     */
    private void applyFullScreenLayout() {
        miniContainer.setBackgroundColor(0);
        mainContainer.setBackgroundColor(0);
        RelativeLayout.LayoutParams mainParams = createFullScreenParams();
        if (isLandscape()) {
            mainParams.width = getLandscapeWidth();
            AppLogger.d(TAG, "displayMetrics 2 width :" + displayMetrics.widthPixels + " dis: " + getLandscapeWidth());
        } else {
            mainParams.width = displayMetrics.widthPixels;
            mainParams.height = getPlayerHeight();
        }
        AppLogger.d(TAG, "displayMetrics width :" + displayMetrics.widthPixels + " dis: " + displayMetrics.heightPixels + " video height: " + mainParams.height);
        ConstraintLayout.LayoutParams containerParam = getFullConstraintLayoutParams();
        mainContainer.setLayoutParams(containerParam);
        miniContainer.setLayoutParams(getFullConstraintLayoutParams());
        miniContainer.setPadding(0, 0, 0, 0);
        mainContainer.setPadding(0, 0, 0, 0);
        setLayout(mainParams);
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation(newConfig.orientation);
    }

    /**
     * The PiP switch button toggles between the two players.
     */
    @Override
    public void setAnchorView(View anchor) {
        super.setAnchorView(anchor);
        pipSwitchView.setOnClickListener(this::onAnchorClick);
    }

    @Override
    protected void setBackgroundViewDrawable(Drawable drawable) {
        mainBgView.setBackground(drawable);
        miniBgView.setBackground(drawable);
    }

    /**
     * Both background images show the device picture. The two PiP flags are read back under keys
     * built from the device uuid; onVideoFrame writes them.
     */
    @Override
    public void setDevice(@NonNull DeviceItem item) {
        super.setDevice(item);
        ImageLoader.displayImage(hostContext, mainBgView, item.image_path, false);
        ImageLoader.displayImage(hostContext, miniBgView, item.image_path, false);
        pipOpened = SharedPrefsUtils.getBooleanOrFalse(hostContext, cloudPipKey());
        pipPending = SharedPrefsUtils.getBooleanOrFalse(hostContext, sdcardPipKey());
    }

    /**
     * Stores the flag and then re-runs setupForeSight, so the mini texture's zoom lock and
     * callback follow the new value.
     */
    public void setForeSightSubEnable(boolean enabled) {
        foreSightEnabled2 = enabled;
        setupForeSight();
    }

    /**
     * When the second fore-sight view is in use, it starts hidden, the mini texture is locked to
     * 1x zoom, and its taps are reported as channel 1 through notifyForeSightChanged.
     */
    @Override
    protected void setupForeSight() {
        super.setupForeSight();
        if (foreSightEnabled2 && foreSightView2 != null) {
            foreSightView2.setVisibility(GONE);
            miniTextureView.setZoomLimits(1f, 1f);
            foreSightView2.setListener((x, y) -> {
                notifyForeSightChanged(x, y);
            });
        }
    }

    /**
     * A repeat of the current value clears the pending flag, so the layout listener removes itself
     * on its next pass. In landscape the new value is not passed on to the base class at all.
     */
    @Override
    public void setLiveViewShow(boolean liveViewShow) {
        AppLogger.i(TAG, "setLiveViewShow " + (liveViewShow ? "true" : "false"));
        if (liveViewShow == this.liveViewShow) {
            live2PlaybackPending = false;
        }
        if (!isLandscape()) {
            super.setLiveViewShow(liveViewShow);
            refreshLiveLayoutListener();
        }
    }

    /**
     * The live-mode check runs before super changes the mode, so it sees the old mode. There it
     * saves the current player and marks a pending change when the type differs. After the change,
     * with overlap off, the mini container is shown (and selection redrawn) in live mode or
     * non-PiP playback; during playback overlay the mini container is hidden and the main border
     * is cleared.
     */
    @Override
    public void setMediaType(int playType) {
        AppLogger.i(TAG, "setMediaType " + playType);
        if (isLiveMode()) {
            savedCurrentPlayer = currentPlayer;
            if (playType != mediaType) {
                live2PlaybackPending = true;
                AppLogger.d(TAG, "live2Playback");
            } else {
                live2PlaybackPending = false;
            }
        }
        super.setMediaType(playType);
        if (isOverlapDisabled()) {
            if (isLiveMode() || !(isCloudPlayback() || isSdcardPlayback())) {
                if (miniContainer.getVisibility() == View.GONE) {
                    miniContainer.setVisibility(View.VISIBLE);
                    updatePipSelection();
                }
            } else {
                miniContainer.setVisibility(View.GONE);
                mainContainer.setPadding(0, 0, 0, 0);
                mainContainer.setBackgroundColor(0);
            }
        }
    }

    /**
     * Multi-channel devices only. Index 0 slides the allowed zoom views back to translation 0 over
     * 240 ms; any other index slides visible ones out by 80 dp, negated for right-to-left, and
     * hides them when the slide ends.
     */
    public void setZoomView(int index) {
        if (!DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
            return;
        }

        int layoutDirection = getLayoutDirection();
        if (index == 0) {
            if (showZoom1) {
                zoomView1.setVisibility(VISIBLE);
                // Clearing the listener stops an earlier slide-out listener from hiding the view
                // when this slide-in ends.
                zoomView1.animate()
                        .translationX(0)
                        .setDuration(240)
                        .setListener(null)
                        .start();
            }
            if (showZoom2) {
                zoomView2.setVisibility(VISIBLE);
                zoomView2.animate()
                        .translationX(0)
                        .setDuration(240)
                        .setListener(null)
                        .start();
            }
            bringZoomToFront(0);
            bringZoomToFront(1);

            // In landscape only the current player's zoom control stays visible.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isDefaultPlayer()) {
                    hideZoomControls(zoomView2, zoomText2);
                } else {
                    hideZoomControls(zoomView1, zoomText1);
                }
            }
        } else {
            if (zoomView1.getVisibility() == VISIBLE) {
                int maxTranslationX = DensityUtils.dpToPx(hostContext, 80);
                if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                    maxTranslationX = -maxTranslationX;
                }
                zoomView1.animate()
                        .translationX(maxTranslationX)
                        .setDuration(240)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                hideZoomControls(zoomView1, zoomText1);
                            }
                        })
                        .start();
            }

            if (zoomView2.getVisibility() == VISIBLE) {
                int maxTranslationX = DensityUtils.dpToPx(hostContext, 80);
                if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                    maxTranslationX = -maxTranslationX;
                }
                zoomView2.animate()
                        .translationX(maxTranslationX)
                        .setDuration(240)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                hideZoomControls(zoomView2, zoomText2);
                            }
                        })
                        .start();
            }
        }
    }

    /** After the current player changed: the per-mode visibility again, and a new layout pass. */
    private void refreshPlayerViews() {
        refreshPlayType();
        requestLayout();
    }

    /**
     * Outside live mode the second fore-sight overlay is always hidden.
     */
    @Override
    protected void refreshPlayType() {
        super.refreshPlayType();
        if (!isLiveMode() && foreSightEnabled2) {
            foreSightView2.setVisibility(View.GONE);
        }
    }

    public void hideZoomText(int index) {
        if (index == 0) {
            zoomText1.setVisibility(GONE);
        } else {
            zoomText2.setVisibility(GONE);
        }
    }

    /**
     * Ignored until updateViewSizeEnabled is set, which switchPlayer does. The texture is matched
     * by identity, so a texture that is neither of the two is skipped.
     */
    @Override
    protected void updatePlayerViewSize(ZoomPanTextureView textureView, int width, int height) {
        AppLogger.d(TAG, "isUpdateViewSizeEnable " + JSON.toJSONString(updateViewSizeEnabled));
        if (!updateViewSizeEnabled) {
            return;
        }

        if (this.textureView == textureView) {
            AppLogger.d(TAG, "updatePlayerViewSize textureView: " + width + " height: " + height);
            this.textureView.setVideoSize(width, height);
        } else if (miniTextureView == textureView) {
            AppLogger.d(TAG, "updatePlayerViewSize textureViewMini: " + width + " height: " + height);
            miniTextureView.setVideoSize(width, height);
        }
    }

    /**
     * Both textures lose drag and are pinned to 1x zoom, and each gets a listener whose zoom
     * gestures are routed by mode.
     */
    @Override
    public void updateLiveLayout() {
        super.updateLiveLayout();
        textureView.setDrag(false);
        miniTextureView.setDrag(false);
        textureView.setZoomLimits(1f, 1);
        miniTextureView.setZoomLimits(1, 1);
        textureView.setOnZoomViewListener(new ZoomViewListener() {
            @Override
            public void onZoomToolbar(boolean isZoomIn) {
                AppLogger.d("ZoomView", "textureView showZoom1 = " + showZoom1 + ", showZoom2 = " + showZoom2);

                // In the stacked live layout, a zoom gesture on the main texture while the mini
                // player is current first makes player 0 current, unless recording, which shows a
                // toast. It then forwards the gesture as a zoom-in.
                if (isLiveShowing()) {
                    if (!isDefaultPlayer()) {
                        if (recording) {
                            ToastUtils.showToastById(getContext(), R.string.camera_player_screencap);
                            return;
                        }
                        currentPlayer = 0;
                        updateCurrentPlayer(true);
                        isZoomIn = true;
                    }
                    if (zoomListener == null) {
                        return;
                    }
                    zoomListener.onZoomToolbar(isZoomIn);
                    return;
                } else if (isDefaultPlayer()) {
                    if (zoomListener == null) {
                        return;
                    }
                    zoomListener.onZoomToolbar(isZoomIn);
                } else if (isZoomDisabled()) {
                    switchPlayer(0);
                }
            }

            @Override
            public void onZoomScale(float zoom) {
                if (zoomListener != null) {
                    zoomListener.onZoomScale(zoom);
                }
            }
        });

        miniTextureView.setOnZoomViewListener(new ZoomViewListener() {
            @Override
            public void onZoomToolbar(boolean isZoomIn) {
                AppLogger.d("ZoomView", "textureViewMini showZoom1 = " + showZoom1 + ", showZoom2 = " + showZoom2);

                // Mirror of the main listener for player 1. During playback overlay, gestures on
                // the mini texture are ignored in the stacked layout.
                if (isLiveShowing()) {
                    if (isPlaybackOverlay()) {
                        return;
                    }
                    if (isDefaultPlayer()) {
                        if (recording) {
                            ToastUtils.showToastById(getContext(), R.string.camera_player_screencap);
                            return;
                        }
                        currentPlayer = 1;
                        updateCurrentPlayer(true);
                        isZoomIn = true;
                    }
                    if (zoomListener == null) {
                        return;
                    }
                    zoomListener.onZoomToolbar(isZoomIn);
                } else {
                    if (!isDefaultPlayer()) {
                        if (zoomListener == null) {
                            return;
                        }
                        zoomListener.onZoomToolbar(isZoomIn);
                    } else if (isZoomDisabled()) {
                        switchPlayer(1);
                    }
                }
            }

            @Override
            public void onZoomScale(float zoom) {
                if (zoomListener != null) {
                    zoomListener.onZoomScale(zoom);
                }
            }
        });
    }

    /**
     * Multi-channel only. For index 0, when showZoom1 is set, it shows zoomView1 and raises the
     * mini texture and its fore-sight view; index 1 does the same with zoomView2 and the main
     * texture. The other index's zoom controls are hidden if allowed.
     */
    public void bringPlayerToFront(int index) {
        if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
            if (index == 0) {
                if (showZoom1) {
                    zoomView1.setVisibility(VISIBLE);
                    miniTextureView.setVisibility(VISIBLE);
                    miniTextureView.bringToFront();
                    if (foreSightEnabled2) {
                        foreSightView2.bringToFront();
                    }
                }
                if (showZoom2) {
                    hideZoomControls(zoomView2, zoomText2);
                }
            } else {
                if (showZoom2) {
                    zoomView2.setVisibility(VISIBLE);
                    textureView.setVisibility(VISIBLE);
                    textureView.bringToFront();
                    if (foreSightEnabled && foreSightView != null) {
                        foreSightView.bringToFront();
                    }
                }
                if (showZoom1) {
                    hideZoomControls(zoomView1, zoomText1);
                }
            }
            // The other index is raised first, so the requested index ends up on top.
            bringZoomToFront(1 - index);
            bringZoomToFront(index);
        }
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
        // The mini decoder is paused along with the base playback.
        miniDecoder.pause();
    }

    public void setCameraZoomListener(CameraZoomListener cameraZoomListener, int index) {
        if (index == 0) {
            zoomView1.setOnCameraZoomListener(cameraZoomListener);
        } else {
            zoomView2.setOnCameraZoomListener(cameraZoomListener);
        }
    }

    /**
     * Splits the view into two stacked containers of screen width. If the view height is under 1.2
     * times player_height, the main container gets 90% of player_height and the mini container
     * gets the rest. Example: height 700 with player height 600 gives 540 and 2×350−540 = 160.
     * Otherwise each gets half, e.g. 800 and 800 for height 1600.
     */
    public void layoutLivePortrait() {
        AppLogger.d(TAG, "setLivePortraitLayout");
        resetPlayerMargins();
        int halfHeight = (int) getHalfHeight();
        int playerHeight = getPlayerHeight();
        int videoWidth = getVideoWidth();
        // For height 1600 with no overlap, and an aspect ratio of 1.6, the width is min(800×1.6,
        // 1080) = 1080, so the video height is 1080/1.6 = 675.
        int videoHeight = (int) (videoWidth / getAspectRatio());
        boolean adjustAspectRatio = getHeight() < playerHeight * 1.2f;

        AppLogger.d(TAG, "setLivePortraitLayout height: " + halfHeight + " " + getAspectRatio());
        AppLogger.d(TAG, "setLivePortraitLayout " + videoWidth);
        AppLogger.d(TAG, "setLivePortraitLayout height: " + videoHeight);

        ConstraintLayout.LayoutParams containerParams = getMainLayoutParams();

        if (adjustAspectRatio) {
            containerParams.height = playerHeight * 9 / 10;
            videoWidth = displayMetrics.widthPixels;
        } else {
            containerParams.height = halfHeight;
            containerParams.verticalWeight = 1;
        }
        containerParams.width = displayMetrics.widthPixels;
        mainContainer.setLayoutParams(containerParams);

        ConstraintLayout.LayoutParams miniContainerParams = getMiniLayoutParams();
        if (adjustAspectRatio) {
            miniContainerParams.height = 2 * halfHeight - containerParams.height;
        } else {
            miniContainerParams.height = halfHeight;
            miniContainerParams.verticalWeight = 1;
        }
        miniContainerParams.width = displayMetrics.widthPixels;
        miniContainer.setLayoutParams(miniContainerParams);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);

        // In the short-screen case the texture fills its container's height, so the aspect-derived
        // height is not used.
        if (adjustAspectRatio) {
            params.height = containerParams.height;
        } else {
            params.height = videoHeight;
        }

        mainBgView.setLayoutParams(params);
        textureView.setLayoutParams(params);
        if (foreSightEnabled) {
            if (foreSightView != null) {
                foreSightView.setLayoutParams(params);
            }
        }
        mainBgView.setVisibility(VISIBLE);
        AppLogger.d(TAG, "setLivePortraitLayout m width：" + videoWidth + " height :" + params.height);

        // A new params object, because layout params must not be shared between the two textures.
        params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        if (adjustAspectRatio) {
            AppLogger.d(TAG, "===>>>>>  :");
            params.height = miniContainerParams.height;
        } else {
            params.height = videoHeight;
            AppLogger.d(TAG, "===>>>>> dddddddddddddddddddddd :");
        }
        miniBgView.setLayoutParams(params);
        miniBgView.setVisibility(VISIBLE);
        miniTextureView.setLayoutParams(params);
        if (foreSightEnabled2) {
            if (foreSightView2 != null) {
                foreSightView2.setLayoutParams(params);
            }
        }
        AppLogger.d(TAG, "setLivePortraitLayout s width：" + videoWidth + " height :" + params.height);

        int padding = DensityUtils.dpToPx(hostContext, 2);

        textureView.setTranslationX(0);
        textureView.setTranslationY(0);

        miniTextureView.setTranslationX(0);
        miniTextureView.setTranslationY(0);

        // With fore-sight on, the texture is locked at 1x so the overlay stays aligned. Otherwise
        // pinch zoom goes from 1x to 4x.
        if (foreSightEnabled) {
            textureView.setZoomLimits(1, 1);
            if (liveViewShow) {
                foreSightView.bringToFront();
            }
        } else {
            textureView.setZoomLimits(1, 4);
        }
        textureView.setDrag(false);
        if (foreSightEnabled2) {
            miniTextureView.setZoomLimits(1, 1);
            if (liveViewShow) {
                foreSightView2.bringToFront();
            }
        } else {
            miniTextureView.setZoomLimits(1, 4);
        }
        miniTextureView.setDrag(false);

        // The 2 dp padding marks which half is current.
        if (isDefaultPlayer()) {
            mainContainer.setPadding(padding, padding, padding, padding);
        } else {
            miniContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Clears any pending live-to-playback state and re-applies the layout for the current
     * orientation.
     */
    @Override
    public void onDeviceChanged() {
        AppLogger.d(TAG, "updateView live2Playback  " + (liveViewShow ? " true" : " false"));
        live2PlaybackPending = false;
        adjustLayoutForOrientation(this.getResources().getConfiguration().orientation);
    }

    /**
     * The main container's bottom is tied to the mini container's top, and the mini container's
     * top to the main container's bottom, so the two form a vertical chain across the parent.
     */
    public ConstraintLayout.LayoutParams getMainLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToTop = R.id.player_view_pip_vertical_mini;
        return params;
    }

    public ConstraintLayout.LayoutParams getMiniLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToBottom = R.id.player_view_pip_vertical_main;
        return params;
    }

    /**
     * Assumes playerLayout sits in a FrameLayout; the cast throws otherwise. Only the vertical
     * margins are zeroed.
     */
    protected void resetPlayerMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        playerLayout.setLayoutParams(params);
    }

    /**
     * displayMetrics is assigned before super.init, but borderPadding only after it, so it reads 0
     * during super.init.
     */
    @Override
    protected void init(Context context) {
        initDisplayMetrics();
        super.init(context);
        borderPadding = DensityUtils.dpToPx(context, 2);
    }

    private void initDisplayMetrics() {
        displayMetrics = getResources().getDisplayMetrics();
    }

    public void setZoomFactor(float zoomFactor, int index) {
        AppLogger.d("ZoomView", "CameraPlayerPiPVerticalView = " + zoomFactor + ", channel = " + index);
        if (index == 0) {
            zoomView1.setZoomFactor(zoomFactor);
        } else {
            zoomView2.setZoomFactor(zoomFactor);
        }
    }

    /**
     * Routed by the feature's own index. A null feature is ignored.
     */
    public void applyZoomFeature(DeviceFeature.ZoomFeature feature) {
        if (feature != null) {
            if (feature.index == 0) {
                zoomView1.updateZoomFeature(feature);
            } else {
                zoomView2.updateZoomFeature(feature);
            }
        }
    }

    @Override
    protected int getPiPType() {
        return 1;
    }

    /**
     * Buffers are cleared, then each texture is removed and added back with its own params while
     * hidden. addView appends it as the last child of its container.
     */
    @Override
    public void rebuildTextureView() {
        AppLogger.d("playerHide");
        clearBuffers();

        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        mainContainer.removeView(textureView);
        textureView.setVisibility(View.GONE);
        mainContainer.addView(textureView, params);

        params = miniTextureView.getLayoutParams();
        miniTextureView.setVisibility(View.GONE);
        miniContainer.removeView(miniTextureView);
        miniContainer.addView(miniTextureView, params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_camera_player_pip_vertical;
    }

    @Override
    public void onVideoFrame(@NonNull AVFrames avFrames) {
        // The codec value serves as the session id, and 0 means the frame is dropped.
        int sessionId = avFrames.getMediaCodec();

        if (sessionId == 0) {
            return;
        }

        createMediaSync(sessionId);
        this.sessionId = sessionId;

        // The first playback frame flips the pending flag and persists it, and from then on
        // isCloudPlayback or isSdcardPlayback is false. Each branch therefore runs once per
        // playback, and the UI refresh is posted to the main thread.
        if (avFrames.isPlayback()) {
            if (isCloudPlayback()) {
                // sdcard play
                pipPending = true;
                if (device != null) {
                    SharedPrefsUtils.putBooleanAsync(hostContext, sdcardPipKey(), pipPending);
                }
                ThreadPool.runOnMainThread(this::refreshPlaybackState);
            } else if (isSdcardPlayback()) {
                // cloud play
                pipOpened = true;
                if (device != null) {
                    SharedPrefsUtils.putBooleanAsync(hostContext, cloudPipKey(), pipOpened);
                }
                ThreadPool.runOnMainThread(this::refreshPlaybackState);
            }
        }

        // A deferred frame is dropped and the mini texture is hidden. Otherwise the frame goes to
        // miniDecoder, and the texture is shown on the main thread if it is not visible.
        if (shouldDeferFrame(false)) {
            ThreadPool.runOnMainThread(this::hideMiniTexture);
        } else {
            miniDecoder.addVideo(avFrames);
            if (!isMiniTextureVisible()) {
                AppLogger.d(TAG, "textureViewMini.getVisibility() " + miniTextureView.getVisibility());
                ThreadPool.runOnMainThread(() -> showMiniTexture(avFrames));
            }
        }
    }

    /**
     * Shows the PiP button if the floating view is visible. With overlap off and outside live
     * mode, it reveals the mini container and redraws the selection.
     */
    private void refreshPlaybackState() {
        if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
            setPipBtnVisibilityAnimation(VISIBLE);
        }
        if (isOverlapDisabled()) {
            if (!isLiveMode()) {
                miniContainer.setVisibility(View.VISIBLE);

                updatePipSelection();
            }
        }
    }

    @Override
    protected void initLayout(View view) {
        mainContainer = view.findViewById(R.id.player_view_pip_vertical_main);
        miniContainer = view.findViewById(R.id.player_view_pip_vertical_mini);
        mainBgView = view.findViewById(R.id.camera_player_pip_view_vertical_bg_main);
        miniBgView = view.findViewById(R.id.camera_player_pip_view_vertical_bg_mini);
        playerLayout = view.findViewById(R.id.camera_player_view_layout);
        zoomView1 = view.findViewById(R.id.camera_player1_zoomview);
        zoomView2 = view.findViewById(R.id.camera_player2_zoomview);
        zoomText1 = view.findViewById(R.id.tv_zoom1);
        zoomText2 = view.findViewById(R.id.tv_zoom2);
        foreSightView = view.findViewById(R.id.camera_player1_fore_sight_view);
        foreSightView2 = view.findViewById(R.id.camera_player2_fore_sight_view);
    }

    /**
     * Before the first frame, only the "zoom_init" type (case-insensitive, null-safe) is applied.
     * Channel 0 zooms the main texture and any other channel the mini texture.
     */
    @Override
    public void updateZoomState(float analogZoomScale, boolean animation, int time, int channel, String zoomType) {
        if (!frameReady && !StringUtil.equalsIgnoreCaseNullSafe(zoomType, "zoom_init")) {
            AppLogger.d(TAG, "analogZoom analogZoomScale " + analogZoomScale);
            return;
        }
        AppLogger.d(TAG, "analogZoom ==> " + analogZoomScale);
        if (channel == 0) {
            textureView.zoomTo(analogZoomScale, time, animation);
        } else {
            miniTextureView.zoomTo(analogZoomScale, time, animation);
        }
    }

    /**
     * Same session handling as onVideoFrame, but for the main texture. Frames go to mediaSync
     * unless shouldDeferFrame(true) holds.
     */
    @Override
    public void onAudioFrame(@NonNull AVFrames avFrames) {
        int sessionId = avFrames.getMediaCodec();
        if (sessionId == 0) {
            return;
        }
        createMediaSync(sessionId);
        this.sessionId = sessionId;
        if (shouldDeferFrame(true)) {
            ThreadPool.runOnMainThread(this::hideMainTexture);
        } else {
            mediaSync.addVideo(avFrames);
            if (textureView.getVisibility() != VISIBLE) {
                ThreadPool.runOnMainThread(this::showMainTexture);
            }
        }
    }

    /**
     * Unless a playback PiP flag is active, both textures and the PiP button are hidden until
     * frames show them again. With overlap on, player 0 is made current.
     */
    @Override
    public void onVideoStart() {
        super.onVideoStart();
        if (isSdcardPipEnabled()) {
            return;
        }
        if (isCloudPipEnabled()) {
            return;
        }

        setPipBtnVisibility(GONE);
        AppLogger.d(TAG, "textureViewMini.setVisibility 00 >> " + currentPlayer);
        miniTextureView.setVisibility(GONE);
        textureView.setVisibility(GONE);
        AppLogger.d(TAG, "viewWidth " + getWidth() + " videoWidth: " + textureView.getWidth());

        if (!isDefaultPlayer() && !isOverlapDisabled()) {
            switchPlayer(0);
        }
    }

    /**
     * In sync mode exactly one of this and isCloudPlayback is true, split by pipPending.
     */
    private boolean isSdcardPipEnabled() {
        return isSyncMode() && pipPending;
    }

    private boolean isCloudPipEnabled() {
        return isPlaybackMode() && pipOpened;
    }

    /**
     * A non-null feature is routed by its own index and enables that channel's zoom. With null,
     * the index argument chooses which zoom view to turn off and hide.
     */
    public void showZoomFeature(DeviceFeature.ZoomFeature feature, int index) {
        AppLogger.d("ZoomView", "mShowZoom1 = " + showZoom1 + ", mShowZoom2 = " + showZoom2 + ", index = " + index + ", zoomFeature = " + feature);
        if (feature != null) {
            if (feature.index == 0) {
                showZoom1 = true;
                zoomView1.applyZoomFeature(feature);
            } else {
                showZoom2 = true;
                zoomView2.applyZoomFeature(feature);
            }
        } else {
            if (index == 0) {
                showZoom1 = false;
                zoomView1.setVisibility(GONE);
            } else {
                showZoom2 = false;
                zoomView2.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing before the first frame. It animates the chosen channel's texture to the first
     * argument over a fixed 2000 ms.
     */
    @Override
    public void onPtzMove(float onPtzMove, float analogZoomScale, int moveDuration, int channel) {
        if (!frameReady) {
            return;
        }
        if (channel == 0) {
            textureView.zoomTo(onPtzMove, 2000, true);
        } else {
            miniTextureView.zoomTo(onPtzMove, 2000, true);
        }
    }

    public void bringZoomToFront(int index) {
        if (index == 0) {
            zoomView1.bringToFront();
            zoomText1.bringToFront();
        } else {
            zoomView2.bringToFront();
            zoomText2.bringToFront();
        }
    }

    public void setZoomText(String text, int index) {
        if (index == 0) {
            zoomText1.setVisibility(VISIBLE);
            zoomText1.setText(text);
        } else {
            zoomText2.setVisibility(VISIBLE);
            zoomText2.setText(text);
        }
    }

    /**
     * Skipped during playback overlay. Otherwise the current container gets the border padding and
     * selected drawable and is raised; the other container's border is cleared.
     */
    void updatePipSelection() {
        if (isCloudPlayback() || isSdcardPlayback()) {
            return;
        }

        if (isDefaultPlayer()) {
            mainContainer.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
            mainContainer.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            miniContainer.setBackgroundColor(0);
            mainContainer.bringToFront();
            miniContainer.setPadding(0, 0, 0, 0);
        } else {
            mainContainer.setBackgroundColor(0);
            miniContainer.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            miniContainer.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
            miniContainer.bringToFront();
            mainContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void initClickListener() {
        super.initClickListener();
        // Taps on either background image go to the shared click listener.
        mainBgView.setOnClickListener(clickListener);
        miniBgView.setOnClickListener(clickListener);
    }

    /**
     * Does nothing if the player is already current. While recording it only shows a toast.
     */
    public void switchPlayer(int playerId) {
        if (currentPlayer == playerId) {
            return;
        }

        if (recording) {
            ToastUtils.showToastById(getContext(), R.string.camera_player_screencap);
            return;
        }

        updateViewSizeEnabled = true;
        AppLogger.d(TAG, "switchPlayer currentPlayer2 : " + currentPlayer + " viewId: " + playerId);
        // Assigned before the listener event and the layout calls, so those run with the new
        // player.
        currentPlayer = playerId;

        if (cameraPlayerListener != null) {
            cameraPlayerListener.onPlayerEvent(playerId);
        }

        // The overlap inset layout is used only in portrait. Otherwise the inset is sized for the
        // orientation and the dragged offset is carried over.
        if (isOverlapActive() && !isLandscape()) {
            layoutOverlapPortrait();
        } else {
            applyMiniLayout(isLandscape(), true);
        }

        // The listeners are notified first, then visibility is refreshed and a layout requested,
        // and finally the chosen player and its zoom controls are raised.
        notifySwitchPlayer(true);
        refreshPlayerViews();
        bringPlayerToFront(playerId);
    }

    /**
     * The inset's bottom margin is half the gap between camera_view_player_height and
     * player_height, less 25 dp when overlap is active. Example: 800 and 600 at density 3 give 100
     * − 75 = 25.
     */
    private void layoutOverlapPortrait() {
        AppLogger.d(TAG, "setLivePortraitOverlapLayout");
        int miniWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width);
        int miniHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height);
        resetPlayerMargins();
        applyFullScreenLayout();
        setTextureViewTranslationX(false);
        int rightMargin = 0;
        int bottomMargin = (int) ((getResources().getDimension(R.dimen.camera_view_player_height) - getPlayerHeight()) / 2.0f);
        if (isOverlapActive()) {
            bottomMargin -= DensityUtils.dpToPx(hostContext, 25);
        }
        setMiniLayout(miniWidth, miniHeight, rightMargin, bottomMargin);
        updateDragState();
    }

    public void togglePlayer() {
        AppLogger.d(TAG, "switchPlayer currentPlayer " + currentPlayer);
        if (isDefaultPlayer()) {
            switchPlayer(1);
        } else {
            switchPlayer(0);
        }
    }

    /**
     * True in sync mode until a playback frame sets pipPending.
     */
    private boolean isCloudPlayback() {
        return isSyncMode() && !pipPending;
    }

    @Override
    public void startRecording() {
        super.startRecording();
        setSeekBarEnabled(false);
    }

    /**
     * The landscape size moves the inset left by half the unused height, so it sits at the edge of
     * the centered video. Example: heightPixels 2340 with a landscape width of 1920 gives 210.
     * Both fore-sight views are hidden afterwards.
     */
    private void applyMiniLayout(boolean changeSize, boolean animate) {
        int miniWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width);
        int miniHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height);

        int rightMargin = 0;
        if (changeSize) {
            miniWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width_land);
            miniHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height_land);
            rightMargin = (displayMetrics.heightPixels - getLandscapeWidth()) / 2;
        }
        resetPlayerMargins();
        applyFullScreenLayout();
        setTextureViewTranslationX(animate);
        setMiniLayout(miniWidth, miniHeight, rightMargin, 0);
        updateDragState();
        foreSightView2.setVisibility(View.GONE);
        foreSightView.setVisibility(View.GONE);
    }

    /**
     * True in playback mode until a playback frame sets pipOpened.
     */
    private boolean isSdcardPlayback() {
        return isPlaybackMode() && !pipOpened;
    }

    /**
     * Needs device to be set. onVideoFrame checks it before writing, and setDevice calls
     * super.setDevice first.
     */
    private String cloudPipKey() {
        return String.format("%s_cloud_pip", device.uuid);
    }

    private String sdcardPipKey() {
        return String.format("%s_sdcard_pip", device.uuid);
    }

    /**
     * The stacked live layout: overlap off and not landscape.
     */
    boolean isLiveShowing() {
        return isOverlapDisabled() && !isLandscape();
    }

    public void setOnSwitchPlayerListener(SwitchPlayerListener listener) {
        switchPlayerListener = listener;
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        miniDecoder.resume();
    }

    @Override
    public void stopRecording() {
        super.stopRecording();
        setSeekBarEnabled(true);
    }

    /**
     * Notifies with the given animation flag, then refreshes visibility and the selection border.
     */
    void updateCurrentPlayer(boolean switchPlayer) {
        notifySwitchPlayer(switchPlayer);
        refreshPlayerViews();
        updatePipSelection();
    }

    @Override
    public void setOpenOverlap(boolean open) {
        super.setOpenOverlap(open);
    }

    /**
     * The height is returned unchanged.
     */
    @Override
    protected int calcDefaultHeight(int height) {
        return height;
    }

    /**
     * True while in either playback mode whose PiP flag has not yet been set by a frame.
     */
    public boolean isPlaybackOverlay() {
        return isCloudPlayback() || isSdcardPlayback();
    }

    private void notifySwitchPlayer(boolean switchAnimation) {
        if (switchPlayerListener != null) {
            switchPlayerListener.onSwitchPlayer(currentPlayer, switchAnimation);
        }
    }

    /**
     * Called on the main thread from onVideoFrame when the mini texture first gets a frame.
     */
    private void showMiniTexture(AVFrames frames) {
        AppLogger.d(TAG, "textureViewMini.setVisibility 1: " + JSON.toJSONString(frames.isPlayback()));
        miniTextureView.setVisibility(VISIBLE);
        hideControls();
    }

    private void showMainTexture() {
        textureView.setVisibility(VISIBLE);
        hideControls();
    }

    /**
     * Full screen width when overlap is active or only the PiP is shown. Otherwise it is the width
     * that fits half the height at the aspect ratio, capped at the view width.
     */
    private int getVideoWidth() {
        if (isOverlapActive() || shouldShowPipOnly()) {
            return displayMetrics.widthPixels;
        }
        return Math.min((int) (getHalfHeight() * getAspectRatio()), getWidth());
    }

    /**
     * The full-size player zooms from 1x to 4x and cannot be dragged. The inset stays at 1x and
     * can be dragged.
     */
    private void updateDragState() {
        if (isDefaultPlayer()) {
            textureView.setZoomLimits(1, 4);
            textureView.setDrag(false);
            miniTextureView.setZoomLimits(1, 1);
            miniTextureView.setDrag(true);
        } else {
            miniTextureView.setZoomLimits(1, 4);
            miniTextureView.setDrag(false);
            textureView.setZoomLimits(1, 1);
            textureView.setDrag(true);
        }
    }

    /**
     * Fore-sight changes from the second view are always reported as channel 1.
     */
    private void notifyForeSightChanged(float x, float y) {
        if (foreSightListener != null) {
            foreSightListener.onForeSightChanged(1, x, y);
        }
    }
}
