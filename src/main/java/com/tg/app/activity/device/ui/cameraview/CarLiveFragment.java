/*
 * Car-camera live view: inflates a layout with an embedded map from the car module plus portrait
 * and landscape talk buttons, and fills in the base class's shared view fields. It passes fragment
 * lifecycle calls on to the map view, when there is one, and switches between the map card and the
 * landscape speaking layout by orientation. Talk controls are enabled unless the device is offline
 * and the activity cannot start playback.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;

public class CarLiveFragment extends CameraLiveViewFragment {

    private static final String CAR_TAG = "CarLiveFragment";

    private View landSpeakingLayout;
    private View mapCardView;
    /**
     * Can be null when the car module returns no map view. Every use here checks for null first.
     */
    private IMapView mapView;

    private void initMap(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(savedInstanceState);
            // When a map move finishes, the default permissions are requested and that call's
            // result is returned. Zoom changes are ignored.
            mapView.setTGMapViewMoveListener(new IMapView.MapMoveListener() {
                @Override
                public boolean onMoveFinished() {
                    return new PermissionUtil(CarLiveFragment.this.getActivity()).requestDefaultPermissions(CarLiveFragment.this.getActivity());
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onZoomChanged(double zoom) {

                }
            });
        }
    }

    /**
     * Uses the base createArguments so that the base onCreate can read back the feature and the
     * device item.
     */
    public static CarLiveFragment newInstance(DeviceFeature feature, DeviceItem item) {
        CarLiveFragment fragment = new CarLiveFragment();
        fragment.setArguments(CameraLiveViewFragment.createArguments(feature, item));
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mapView != null) {
            // By this point the base onCreate has filled deviceItem from the arguments.
            mapView.setDeviceItem(deviceItem);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_live, container, false);

        // Reference common views from base class
        cameraView = view.findViewById(R.id.cameraview);
        FrameLayout mapContainer = view.findViewById(R.id.fl_map_container);
        // Without a map view the map container is hidden instead.
        mapView = ModuleRouter.getCarModule().createMapView(getContext(),"map_from_car");
        if(mapView != null) {
            mapContainer.addView(mapView);
        } else {
            mapContainer.setVisibility(View.GONE);
        }

        // Must run after mapView is assigned, because initMap does nothing on null.
        this.initMap(savedInstanceState);
        microphoneLayout = view.findViewById(R.id.rel_camera_live_micphone);
        // Initialize microphone button listener
        recordAudioView = view.findViewById(R.id.btn_camera_live_speaking);
        // Must come after recordAudioView is assigned; otherwise setupRecordTouchListener returns
        // early.
        setupRecordTouchListener();
        recordViewIcon = view.findViewById(R.id.record_view_icon_inside);
        shadowLayout = view.findViewById(R.id.yc_shadow_layout);
        recordAudioView.setRecordAudioListener(this);
        recordAudioViewLand = view.findViewById(R.id.btn_camera_live_speaking_land);
        recordAudioViewLand.setRecordAudioListener(this);
        breathingLightView = view.findViewById(R.id.camera_live_light_view);
        breathingLightView.setStyle(Paint.Style.FILL);
        breathingLightView.setColor(getContext().getResources().getColor(R.color.breathing_light_color));
        // Set parent view for breathing light
        breathingLightView.setParentView(recordAudioView);
        mapCardView = view.findViewById(R.id.rel_map_cardView);
        landSpeakingLayout = view.findViewById(R.id.camera_live_speaking_land_layout);
        landResolutionLayout = view.findViewById(R.id.camera_live_player_resolution_land_layout);

        // The override below ignores its argument, so this call can still enable the controls.
        setControlsEnabled(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0: a denial opens the location settings dialog, while a grant goes to the
        // map, handled differently depending on whether it is ready.
        if (requestCode == 0) {
            if (!PermissionUtil.allGranted(grantResults)) {
                new PermissionUtil(getContext()).showPermissionDialog(getResources().getString(R.string.permission_settings_title),
                        getResources().getString(R.string.permission_settings_location));
            } else if (mapView != null) {
                if (mapView.isMapReady()) {
                    mapView.onDestroy();
                } else {
                    mapView.setLocationSuccessPhone(true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.setAllGesturesEnabled(true);
            AppLogger.i(CAR_TAG, "onResume ");
            // Assumes deviceItem is set whenever a map view exists.
            mapView.showMarkerTip(false,deviceItem.uuid);
        }

        // Can hide the mic layout when the feature set has no speaker.
        updateMicrophoneLayout();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onCreate(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        // Offline with an activity that cannot start playback gives disabled. Online, a null
        // activity, or an activity that can start playback gives enabled.
        if(!DeviceHelper.isOnline(deviceItem) && activity != null && !activity.canStartPlayback()){
            super.setControlsEnabled(false);
        } else{
            super.setControlsEnabled(true);
        }
    }

    @Override
    protected void applyOrientation(int orientation) {
        // The base onResume calls this, so onCreateView must already have set mapCardView,
        // recordAudioView and landSpeakingLayout.
        super.applyOrientation(orientation);

        // Landscape hides the map card and the portrait talk button and shows the landscape
        // speaking layout; portrait reverses this.
        if(isLandscape){
            mapCardView.setVisibility(View.GONE);
            recordAudioView.setVisibility(View.GONE);
            landSpeakingLayout.setVisibility(View.VISIBLE);
        } else {
            mapCardView.setVisibility(View.VISIBLE);
            recordAudioView.setVisibility(View.VISIBLE);
            landSpeakingLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPlaybackStateChanged(boolean state) {

    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        // Applies the gray icon and neutral shadow after the base stop handling.
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }

        if(shadowLayout != null){
            shadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getPlayerType() {
        // Fixed player type code for this fragment.
        return 8;
    }

}
