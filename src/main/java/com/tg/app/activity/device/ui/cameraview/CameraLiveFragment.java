/*
 * Shows the live camera view with a pan-tilt (PTZ) control and, depending on what the host
 * activity supports, cruise and preset pages in a ViewPager that a tab switch drives. Device
 * features decide which PTZ view variant initPtzView inflates. setPagerAdapter rebuilds the pager
 * pages each time onCreateView, setDeviceFeature or updateControlsVisibility calls it, and
 * replaces the cruise and preset view fields. The camera, IO control responses and intents are
 * forwarded to whichever cruise and preset views exist at that moment. PTZ touches are relayed to
 * ptzListener, and orientation changes swap the PTZ background and hide the tab bar in landscape.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.TGTabSwitchView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.adapter.PrePositionFragmentAdapter;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.widget.CruiseControlView;
import com.tg.app.widget.PrePositionControlView;
import com.tg.app.widget.PtzControlView;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.lamp.view.PtzDirectionView;

import java.util.ArrayList;

/**
 * The fragment is the touch listener of every ptzView it creates, so touches reach ptzListener
 * even when setPtzListener is called after the views exist.
 */
public class CameraLiveFragment extends CameraLiveViewFragment implements PtzView.OnPtzControlTouchListener {

    private static final String TAG = "CameraPlayerView";

    /**
     * Holds a PtzDirectionView from the vertical or horizontal layout, or a PtzControlView, as
     * chosen by initPtzView; setPagerAdapter always adds it as the first pager page.
     */
    protected PtzView ptzView;
    /**
     * Null until setPtzListener is called; while it is null, the PTZ callbacks below do nothing.
     */
    protected PtzView.OnPtzControlTouchListener ptzListener;

    protected View speakingLandLayout;
    private PrePositionControlView prePositionView;
    private CruiseControlView cruiseControlView;

    protected ViewPager viewPager;
    protected TGTabSwitchView tabSwitchView;
    /**
     * Selecting a tab and clicking a tab have the same effect: the microphone layout shows only
     * for page 0, the PTZ page.
     */
    protected final TGTabSwitchView.OnTabEventListener tabEventListener = new TGTabSwitchView.OnTabEventListener() {
        @Override
        public void onPageSelected(int position) {
            onTabPageSelected(position);
        }

        @Override
        public void onPageClick(final int position) {
            onTabPageClick(position);
        }
    };

    /**
     * Null until setCamera runs; while it is null, the pages that setPagerAdapter rebuilds are
     * left unbound.
     */
    protected Camera boundCamera;

    /**
     * Keeps the existing ptzView when its type and orientation already fit the feature, otherwise
     * inflates a new one. For a vertical-only device, an existing PtzDirectionView with
     * orientation 0 is replaced; for a horizontal-only device, one with orientation 1 is replaced.
     * The listener is set again on every call, even when the view is kept. A new view is inflated
     * without a parent and reaches the screen only through setPagerAdapter.
     */
    public void initPtzView(DeviceFeature deviceFeature, PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {

        if (DeviceFeatureHelper.isVerticalOnly(deviceFeature)) {
            if (ptzView == null || !(ptzView instanceof PtzDirectionView)
                    || ((PtzDirectionView) ptzView).getOrientation() == 0) {
                ptzView = (PtzDirectionView) View.inflate(getContext(), R.layout.layout_ver_ptz_view, null);
            }
        } else if (DeviceFeatureHelper.isHorizontalOnly(deviceFeature)) {
            if (ptzView == null || !(ptzView instanceof PtzDirectionView)
                    || ((PtzDirectionView) ptzView).getOrientation() == 1) {
                ptzView = (PtzDirectionView) View.inflate(getContext(), R.layout.layout_hor_ptz_view, null);
            }
        } else {
            if (ptzView == null || !(ptzView instanceof PtzControlView)) {
                ptzView = (PtzControlView) View.inflate(getContext(), R.layout.layout_ptz_view, null);
            }
        }

        ptzView.setOnPtzControlTouchListener(onPtzControlTouchListener);
    }

    public static CameraLiveFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem) {
        CameraLiveFragment fragment = new CameraLiveFragment();

        // The bundle from createArguments becomes the fragment arguments, which Android keeps when
        // it recreates the fragment.
        Bundle arguments = createArguments(deviceFeature, deviceItem);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied again here, after onCreateView has assigned viewPager, tabSwitchView and
        // microphoneLayout, because setDeviceFeature uses those views directly.
        setDeviceFeature(deviceFeature);
        AppLogger.info("CameraPlayerView", "onActivityCreated");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.info("CameraPlayerView", "Orientation");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layout variants must provide every view id that is looked up below.
        View root = inflater.inflate(LanguageUtils.isSimplifiedChinese(getContext()) ? R.layout.camera_live_fragment : R.layout.camera_live_fragment_chinese, container, false);

        cameraView = root.findViewById(R.id.cameraview);

        tabSwitchView = root.findViewById(R.id.switchTab);
        viewPager = root.findViewById(R.id.viewPager);

        // Must run before setPagerAdapter so that ptzView is non-null when it is added as the
        // first page.
        initPtzView(deviceFeature, this);

        tabSwitchView.setTabEventListener(tabEventListener);

        // ptz control
        setPagerAdapter();
        tabSwitchView.setViewPager(viewPager);

        microphoneLayout = root.findViewById(R.id.rel_camera_live_micphone);
        recordAudioView = root.findViewById(R.id.btn_camera_live_speaking);
        setupRecordTouchListener();
        recordViewIcon = root.findViewById(R.id.record_view_icon_inside);
        shadowLayout = root.findViewById(R.id.yc_shadow_layout);
        recordAudioViewLand = root.findViewById(R.id.btn_camera_live_speaking_land);
        recordAudioView.setRecordAudioListener(this);
        recordAudioViewLand.setRecordAudioListener(this);

        breathingLightView = root.findViewById(R.id.camera_live_light_view);

        speakingLandLayout = root.findViewById(R.id.camera_live_speaking_land_layout);
        landResolutionLayout = root.findViewById(R.id.camera_live_player_resolution_land_layout);

        // Controls start disabled; if a ptzView exists, this also gives it the disabled background
        // and makes it non-clickable.
        setControlsEnabled(false);

        breathingLightView.setStyle(Paint.Style.FILL);
        breathingLightView.setColor(getContext().getResources().getColor(R.color.breathing_light_color));
        breathingLightView.setParentView(recordAudioView);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppGlobals.getInstance().removeGlobalObject(PrePositionFragmentAdapter.FRAGMENT_TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host is assumed to be CameraViewActivity; onResume runs only while the fragment is
        // attached, so getActivity returns a value here.
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        boolean isSupportPresteps = activity.supportsPresetPos();
        if (isSupportPresteps && StringUtil.equalsIgnoreCaseNullSafe("default", "HSAB")) {
            if (null != prePositionView) {
                prePositionView.refresh();
                prePositionView.setSupportPTZReset(activity.supportsPtzReset());
            }
        }

        updateMicrophoneLayout();
    }

    /** The camera's answers that reach this fragment's listener go to its views. */
    @Override
    public void handleIOCtrlData(int i, byte[] bytes) {
        receiveIOCtrlData(i, bytes);
    }

    /**
     * Every response is offered to both the preset view and the cruise view; before
     * setPagerAdapter creates them, responses are dropped.
     */
    public void receiveIOCtrlData(int sessionId, @NonNull byte[] avData) {
        if (null != prePositionView) {
            prePositionView.receiveIOCtrlData(sessionId, avData);
        }
        if (null != cruiseControlView) {
            cruiseControlView.receiveIOCtrlData(sessionId, avData);
        }
    }

    @Override
    public void setDeviceFeature(DeviceFeature deviceFeature) {
        super.setDeviceFeature(deviceFeature);

        AppLogger.info("CameraPlayerView", "updateDeviceFeature " + DeviceFeatureHelper.isPtzEnabled(deviceFeature) + ", " + DeviceFeatureHelper.isMultiChannel(deviceFeature));
        AppLogger.dumpState();

        if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
            initPtzView(deviceFeature, this);
            setPtzVisibility(View.VISIBLE);

            // For multi-channel devices the PTZ view and the pager are shown and then hidden
            // straight away, so they end up GONE.
            if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
                setPtzVisibility(View.GONE);
            }
        } else {
            // This branch needs viewPager to be non-null, so it depends on onCreateView having
            // run.
            viewPager.setVisibility(View.GONE);
            if (ptzView != null) {
                ptzView.setVisibility(View.GONE);
            }
        }

        updateMicLayoutVisibility();
        // The pages are rebuilt so that the pager holds the ptzView that initPtzView may have just
        // replaced.
        setPagerAdapter();
    }

    public void onTabPageSelected(int position) {
        AppLogger.debug("TGTabSwitchView onPageSelected position = " + position);
        microphoneLayout.setVisibility(0 == position ? View.VISIBLE : View.GONE);
    }

    public void onTabPageClick(int position) {
        AppLogger.debug("TGTabSwitchView onPageClick position = " + position);
        microphoneLayout.setVisibility(0 == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // An enable request is honoured when the device is online, when no activity is attached,
        // or when the activity can start playback. Otherwise enabled is forced to false, so the
        // PTZ view is disabled too. Example: an offline device, canStartPlayback false and enabled
        // true lead to super(false) and the disabled background.
        CameraBaseActivity activity = null != getActivity() ? (CameraViewActivity) getActivity() : null;
        if (DeviceHelper.isOnline(deviceItem) || activity == null || activity.canStartPlayback()) {
            super.setControlsEnabled(enabled);
        } else {
            super.setControlsEnabled(false);
            enabled = false;
        }
        AppLogger.warn("CameraPlayerView", "enable2 = " + enabled);

        if (ptzView != null) {
            ptzView.setClickable(enabled);
            if (enabled) {
                ptzView.setImageView(R.mipmap.ptz_control_bg_new);
            } else {
                ptzView.setImageView(R.mipmap.ptz_control_bg_disable_new);
            }
        }
    }


    @Override
    protected void updateMicLayoutVisibility() {
        super.updateMicLayoutVisibility();
        // After the parent's update, the current tab index decides the microphone layout last:
        // visible on page 0, gone on any other page.
        microphoneLayout.setVisibility(tabSwitchView.getCurPageIndex() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Kept in boundCamera so that cruise and preset views created later by setPagerAdapter are bound
     * to the same camera.
     */
    public void setCamera(@NonNull Camera camera) {
        boundCamera = camera;
        if (null != prePositionView) {
            prePositionView.setCamera(camera);
        }
        if (null != cruiseControlView) {
            cruiseControlView.bindCamera(camera, getActivity());
        }
    }

    /**
     * onPtzStart, onPtzEnd and onPtzStop each pass their arguments unchanged to ptzListener when
     * it is set.
     */
    @Override
    public void onPtzStart(int direction) {
        if (ptzListener != null) {
            ptzListener.onPtzStart(direction);
        }
    }

    @Override
    public void onPtzEnd(int direction) {
        if (ptzListener != null) {
            ptzListener.onPtzEnd(direction);
        }
    }

    @Override
    public void onPtzStop() {
        if (ptzListener != null) {
            ptzListener.onPtzStop();
        }
    }

    @Override
    public void onLandscapeChanged(boolean isLandscape) {
        // This runs only when a PTZ view exists: landscape shows the PTZ view and the pager,
        // portrait hides both.
        if (ptzView != null) {
            AppLogger.debug("setPtzControlViewVisible show = " + isLandscape);
            setPtzVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateControlsVisibility(boolean isSpeakingEnabled, boolean isZoomEnabled, boolean isPtzEnabled) {

        // the parent receives the last two flags in swapped order
        super.updateControlsVisibility(isSpeakingEnabled, isPtzEnabled, isZoomEnabled);

        // Speaking also needs speaker support in the device feature; this adjusted value affects
        // only the landscape speaking layout below.
        isSpeakingEnabled = DeviceFeatureHelper.isSpeakerSupported(deviceFeature) && isSpeakingEnabled;

        // In portrait, the speaking, PTZ and resolution layouts keep whatever visibility they had
        // before.
        if (isLandscape) {
            speakingLandLayout.setVisibility(isSpeakingEnabled ? View.VISIBLE : View.GONE);
            setPtzVisibility(isZoomEnabled ? View.VISIBLE : View.GONE);
            landResolutionLayout.setVisibility(isPtzEnabled ? View.VISIBLE : View.GONE);
        }

        // Tabs are hidden in landscape; setPagerAdapter then rebuilds the pages and also hides the
        // tabs in landscape.
        tabSwitchView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        setPagerAdapter();
    }

    /**
     * The intent is dropped when no cruise page exists.
     */
    public void handleIntent(Intent intent) {
        if (null != cruiseControlView) {
            cruiseControlView.handleIntent(intent);
        }
    }

    /**
     * Rebuilds the page list from scratch: ptzView first, then the cruise and preset views when
     * the activity supports cruise, otherwise at most one preset view. Without an attached
     * activity it returns before touching the pager, so the old adapter stays. When it runs
     * through, a new TGViewPagerAdapter is installed each time.
     */
    public void setPagerAdapter() {

        AppLogger.debug("setPagerAdapter");

        ArrayList<View> views = new ArrayList<>();
        views.add(ptzView);

        CameraViewActivity activity = (CameraViewActivity) getActivity();
        if (activity == null) return;

        boolean isSupportCruise = activity.supportsCruise();

        if (isSupportCruise) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabSwitchView.getLayoutParams();
            if (layoutParams != null) {
                // When the tab bar has layout params, it is widened to 250 dp in pixels for the
                // current screen and titled for cruise and presets.
                layoutParams.width = DensityUtils.dpToPx(getContext(), 250.0F);
                tabSwitchView.setLayoutParams(layoutParams);
                tabSwitchView.setVisibility(View.VISIBLE);
                tabSwitchView.setTabTitle(getString(R.string.txt_cruise_and_presetpos), getContext());
            }
            // New cruise and preset views replace the fields on each rebuild. boundCamera is rebound
            // below, so a camera set earlier still reaches them.
            views.add(cruiseControlView = (CruiseControlView) View.inflate(getContext(), R.layout.layout_view_cruise, null));
            if (null != boundCamera) {
                cruiseControlView.bindCamera(boundCamera, getActivity());
            }
            views.add(prePositionView = (PrePositionControlView) View.inflate(getContext(), R.layout.layout_prepostion_view_cruise, null));
            if (null != boundCamera) {
                prePositionView.setCamera(boundCamera);
            }
            // Support for the watch position follows the activity's supportsAuxFunction.
            prePositionView.setSupportWatchPos(activity.supportsAuxFunction());
        } else {
            boolean isSupportPresteps = activity.supportsPresetPos();
            if (isSupportPresteps && StringUtil.equalsIgnoreCaseNullSafe("default", "HSAB") && !isLandscape) {
                AppLogger.debug("setPagerAdapter true");
                tabSwitchView.setVisibility(View.VISIBLE);
                setPtzVisibility(View.VISIBLE);
                views.add(prePositionView = (PrePositionControlView) View.inflate(getContext(), R.layout.layout_prepostion_view, null));
                if (null != boundCamera) {
                    prePositionView.setCamera(boundCamera);
                }
                prePositionView.setSupportWatchPos(activity.supportsAuxFunction());
            } else {
                tabSwitchView.setVisibility(View.GONE);
            }
        }
        // In landscape the tabs are hidden whichever branch ran above.
        if (isLandscape) {
            tabSwitchView.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new TGViewPagerAdapter(views));
    }

    public void setPtzClickable(boolean clickable) {
        if (ptzView != null) {
            ptzView.setClickable(clickable);
        }
    }

    /**
     * Restores the idle microphone icon and shadow colour after the parent's stop handling; each
     * view is null-checked first.
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if (shadowLayout != null) {
            shadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }

    /**
     * The position is dropped when no preset page exists.
     */
    public void setPrePosition(AVIOCTRLDEFs.Vector3f pos) {
        if (null != prePositionView) {
            prePositionView.setPtzPos(pos);
        }
    }

    /**
     * The PTZ view and the pager always share one visibility; viewPager must already be assigned.
     */
    protected void setPtzVisibility(int visibility) {
        if (ptzView != null) {
            ptzView.setVisibility(visibility);
        }
        viewPager.setVisibility(visibility);
    }

    public void setPtzListener(PtzView.OnPtzControlTouchListener listener) {
        this.ptzListener = listener;
    }

    /**
     * Returns the PTZ view's current visibility, or GONE when no PTZ view exists.
     */
    @Override
    public int getPlayerType() {
        if (ptzView == null) return View.GONE;
        return ptzView.getVisibility();
    }

    @Override
    public void onPlaybackStateChanged(boolean isBuffering) {
        // The buffering flag goes straight to setSendPTZCmd.
        ptzView.setSendPTZCmd(isBuffering);
    }

    /**
     * Landscape switches the PTZ view to its landscape background. For a PTZ-enabled device it
     * also forces the PTZ view and pager visible and calls updateControlsVisibility(false, true,
     * false). While isLandscape is set, that call hides the speaking layout, shows the PTZ view
     * and hides the resolution layout. Portrait restores the normal background and recomputes
     * microphone visibility from the current tab.
     */
    @Override
    protected void applyOrientation(int orientation) {
        super.applyOrientation(orientation);

        AppLogger.debug("configurationView" + DeviceFeatureHelper.isPtzEnabled(deviceFeature));
        AppLogger.dumpState();

        if (ptzView != null) {
            ptzView.setLandscape(isLandscape);
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ptzView != null) {
                ptzView.setImageView(R.mipmap.ptz_control_bg_land);
            }

            if (DeviceFeatureHelper.isPtzEnabled(deviceFeature)) {
                viewPager.setVisibility(View.VISIBLE);
                if (ptzView != null) {
                    ptzView.setVisibility(View.VISIBLE);
                }
                updateControlsVisibility(false, true, false);
            }
        } else {
            if (ptzView != null) {
                ptzView.setImageView(R.mipmap.ptz_control_bg_new);
            }
            updateMicLayoutVisibility();
        }
    }
}
