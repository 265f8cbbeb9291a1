/*
 * Electric fence screen that joins an AMap MapView, an ElectricFenceView overlay and a location
 * source. The host must forward lifecycle calls: onCreate creates the map and binds the overlay
 * with deviceItem2, and methods that touch aMap need it to have run first. Because this view is
 * set as the map's location source, the map calls activate and deactivate. activate builds one
 * location client, and each successful fix starts a fence locate and is passed back to the map.
 * The toolbar buttons switch the overlay's mode, save the fence, center on the device or on the
 * phone, and the warning icon opens a confirm dialog that saves the notify settings.
 */
package com.tg.map.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiSearch;
import com.welveto.custom.base.DrivePostion;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.gdmap.R;

import java.lang.ref.WeakReference;

/**
 * 电子围栏地图
 */
public class TGMapElectricFenceView extends MapViewData implements LocationSource, AMapLocationListener {
    private static final String TAG = TGMapElectricFenceView.class.getSimpleName();

    /**
     * Rewritten on every accepted location callback, so isMapReady reflects only the latest fix.
     */
    private boolean locationSuccess = false;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private OnLocationChangedListener locationListener;
    private AMapLocationClientOption locationOption;

    private ImageView editToolbar, warnImageView, deviceImageView, distanceView;
    private ShowServeMapView serveMapView;
    private MapView mapView;
    private ElectricFenceView electricFenceView;
    private WeakReference<Activity> activityRef;

    /**
     * Kept apart from the inherited deviceItem: the DeviceItem overload fills this field, while
     * the Parcelable override fills the parent's.
     */
    private DeviceItem deviceItem2;

    public TGMapElectricFenceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 通用带AttributeSet的构造器
     */
    public TGMapElectricFenceView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Style attributes are read before the views are built. The code-only constructor skips
        // this step, so its mode and mapStyle stay 0.
        loadStyleAttributes(context, attrs);
        initViews(context);
    }

    /**
     * 在代码中创建控件时使用
     */
    public TGMapElectricFenceView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 显示电子围栏弹框
     */
    private void showElectricFenceDialog(View v) {
        // Confirm runs onSaveClick; cancel has no action.
        PermissionGuide.showConfirmDialog(getContext(),
                ResourceUtils.getString(R.string.electric_fence_message),
                null,
                ResourceUtils.getString(R.string.dialog_confirm),
                ResourceUtils.getString(R.string.dialog_cancel),
                this::onSaveClick,
                null, 0);
    }

    private void initViews(final Context context) {
        // Privacy consent flags are set before the layout is inflated and before any search object
        // is built.
        initServiceSettings(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.map_electricfence_layout_content, this, true);
        mapView = rootView.findViewById(R.id.map);
        electricFenceView = rootView.findViewById(R.id.rel_electric_fence_layout);
        electricFenceView.setVisibility(View.VISIBLE);

        serveMapView = rootView.findViewById(R.id.electric_rl_bkg);

        editToolbar = rootView.findViewById(R.id.edit_toolbar);
        editToolbar.setOnClickListener(this::onEditToolbarClick);

        warnImageView = rootView.findViewById(R.id.edit_warn);
        electricFenceView.setWarningImageView(warnImageView);
        warnImageView.setOnClickListener(this::showElectricFenceDialog);

        deviceImageView = rootView.findViewById(R.id.image_device);
        distanceView = rootView.findViewById(R.id.image_distance);


        deviceImageView.setOnClickListener(this::onDeviceImageClick);
        distanceView.setOnClickListener(this::onDistanceClick);

    }

    private void initServiceSettings(Context context) {
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        PoiSearch.Query query;
        try {
            // keyWord表示搜索字符串，第二个参数表示POI搜索类型
            query = new PoiSearch.Query("", "");
            new PoiSearch(context, query);
        } catch (AMapException ignored) {
        }

    }

    private void onMapTouch(MotionEvent event) {
        AppLogger.d("onTouch");
        // Only ACTION_DOWN marks the overlay as touched; move and up events leave the flag alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            electricFenceView.setTouched(true);
        }

    }

    private void onDeviceImageClick(View view) {
        electricFenceView.setMode(2);
        electricFenceView.centerOnDevice();
    }

    /**
     * Runs once, when onCreate first obtains the map. Registering this view as the location source
     * makes the map call activate and deactivate. Any non-zero mapStyle selects the night map.
     */
    private void setupMap() {
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.getMyLocationStyle().showMyLocation(false);
        aMap.getMyLocationStyle().myLocationType(4);
        aMap.setMyLocationType(4);
        if (mapStyle != 0) {
            aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        }
    }

    /**
     * 点击编辑按钮，如果并非编辑状态，就进入编辑状态；如果已处于编辑状态，就退出编辑状态。
     */
    private void onEditToolbarClick(View view) {
        // The fence is saved before the edit state flips. The icon then shows the new state:
        // map_save while editing, map_edit otherwise.
        electricFenceView.saveFence();
        electricFenceView.toggleEditMode();
        electricFenceView.setMode(3);
        editToolbar.setImageResource(electricFenceView.isEditMode() ? R.mipmap.map_save : R.mipmap.map_edit);
        electricFenceView.refreshLocation();
    }


    /**
     * Called on every onCreate, so the camera and touch listeners are replaced, not stacked.
     */
    private void setupMapListeners() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (electricFenceView != null) {
                    electricFenceView.onCameraChange();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (electricFenceView != null) {
                    electricFenceView.onCameraChangeFinish();
                }
            }
        });
        aMap.setOnMapTouchListener(this::onMapTouch);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is always replaced, but a client is built only when none exists, which is
        // once per deactivate cycle. Exceptions during setup are logged.
        this.locationListener = onLocationChangedListener;
        if (locationClient == null) {
            try {
                //初始化定位
                locationClient = new AMapLocationClient(getContext());
                //初始化定位参数
                locationOption = new AMapLocationClientOption();
                //设置定位回调监听
                locationClient.setLocationListener(this);
                //设置为高精度定位模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
                // The overlay receives the client only when it exists; a failed setup leaves
                // locationClient null, so the next activate tries again.
                if (electricFenceView != null) {
                    electricFenceView.setLocationClient(locationClient);
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "定位初始化失败: " + e);
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Cleared first so any late callback is dropped by the null check in onLocationChanged.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Reset so the next activate builds a new client.
        locationClient = null;
    }


    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 counts as success. For example, a fix with code 12 sets locationSuccess
        // false, is logged with its info, and is not sent to the map.
        if (locationListener != null && aMapLocation != null) {
            locationSuccess = aMapLocation.getErrorCode() == 0;
            if (electricFenceView != null && locationSuccess) {
                // The overlay's one-time locate starts before the fix is passed to the map.
                electricFenceView.startLocateOnce();
            }
            if (locationSuccess) {
                AppLogger.i(TAG, "定位成功:" + aMapLocation.toString());
                locationListener.onLocationChanged(aMapLocation);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                AppLogger.e(TAG, errText);
            }

        }
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem2 = deviceItem;
        // Shared devices hide the warning icon. A later non-shared device does not make it visible
        // again.
        if (DeviceItemHelper.isShare(deviceItem)) {
            warnImageView.setVisibility(View.GONE);
        }
        if (electricFenceView != null) {
            electricFenceView.setDeviceItem(deviceItem);
        }
    }

    public boolean isFenceEditing() {
        // False when the overlay is missing.
        return electricFenceView != null && electricFenceView.isEditMode();
    }


    @Override
    public void onDestroy() {
        // The client is destroyed here without stopLocation, unlike deactivate.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    public void showServe(Activity activity) {
        // Needs aMap, so onCreate must have run. It also reads deviceItem2.id, so setDeviceItem
        // must come first; it then hides the location and edit controls.
        setAllGesturesEnabled(false);
        if (serveMapView != null) {
            serveMapView.setVisibility(View.VISIBLE);
            serveMapView.showOpenServe(activity, deviceItem2.id);
        }
        if (electricFenceView != null) {
            electricFenceView.setElectricFenceEnabled(false);
        }

        findViewById(R.id.ll_location).setVisibility(View.GONE);
        findViewById(R.id.layout_edit).setVisibility(View.GONE);

    }

    public void setActivity(Activity activity) {
        // Held weakly so the view does not keep the activity alive; it also asks the overlay to
        // load the fence.
        activityRef = new WeakReference<>(activity);
        if (electricFenceView != null) {
            electricFenceView.getCarFence();
        }
    }

    public void moveToMyLocation() {
        electricFenceView.setMode(1);
        electricFenceView.locate(1, true);
        // Falls back to the app's root activity when none was set or the reference was cleared.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            activity = AppGlobals.getInstance().getRootActivity();
        }
        electricFenceView.checkLocationPermission(activity, true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public boolean isMapReady() {
        return locationSuccess;
    }

    @Override
    public void onCreate(@NonNull Bundle args) {
        // The first call creates the map and binds the overlay with whatever deviceItem2 holds
        // then. Later calls only reset the zoom to 3 and the listeners.
        if (aMap == null) {
            mapView.onCreate(args);
            aMap = mapView.getMap();
            electricFenceView.bind(aMap, deviceItem2);
            setupMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(3));
        aMap.getUiSettings().setZoomControlsEnabled(false);

        if (electricFenceView != null) {
            aMap.getUiSettings().setGestureScaleByMapCenter(true);
        }

        setupMapListeners();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    /**
     * 拦截地图的手势
     */
    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        // Needs aMap, which exists only after onCreate.
        aMap.getUiSettings().setAllGesturesEnabled(enabled);
    }

    @Override
    public void setLocationSuccessPhone(boolean success) {

    }

    @Override
    public void onDrivePostionReceived(DrivePostion result, boolean location) {

    }

    @Override
    public void moveCamera(double latitude, double longitude, float zoom) {

    }

    @Override
    public void onDriveMoveFailed(boolean location) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    private void onDistanceClick(View view) {
        // The distance button does the same as moveToMyLocation: phone mode, locate, then a
        // permission check.
        moveToMyLocation();
    }

    private void onSaveClick(View v) {
        // Runs only from the confirm button of the warning dialog.
        electricFenceView.saveNotifyConfig();
    }
}
