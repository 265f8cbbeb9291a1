/*
 * Wraps an AMap MapView in a custom view that, depending on mode, shows a tracked device as a
 * rotated car marker, the phone's own location, an electric-fence editor, or a recorded drive as a
 * polyline. Device positions arrive through onDrivePostionReceived, moveCamera or the
 * onDriveMoveFailed fallback, are converted with RouteUtils, and redraw the single device marker.
 * The camera then follows the device, frames device and phone together, or stays put, depending on
 * the superclass flags that the buttons and pan gestures set. The phone's fix comes from an
 * AMapLocationClient that AMap starts through activate once this view is its location source. The
 * host must call onSaveInstanceState before any method that uses aMap, since that call creates and
 * configures the map.
 */
package com.tg.map.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.ServiceSettings;
import com.welveto.custom.base.DrivePostion;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DriveRecord;
import com.tg.data.http.entity.DriveRecordItem;
import com.tg.gdmap.R;

import java.util.ArrayList;
import java.util.List;

import app.map.route.RippleCircles;
import app.map.route.RouteUtils;

/**
 * Modes 1 and 2 have constants, while 0 (plain map with the select-location row) and 100 (record
 * map) are tested as literals; mode, the show flags, the marker drawables, drivePostion and
 * deviceItem are inherited from MapViewData.
 */
public class TGMapView extends MapViewData implements LocationSource, AMapLocationListener {

    private static final String TAG = TGMapView.class.getSimpleName();
    /**
     * Null until onSaveInstanceState runs; setUpMap, the camera helpers, the marker code and the
     * gesture listener all dereference it.
     */
    private AMap aMap;
    private MapView mapView;
    /**
     * Refers to image_device in device and trail modes but to device_location_btn in modes 0 and
     * 100; setCarImage swaps its icon.
     */
    private ImageView deviceImageView;
    /**
     * Present only in layouts that contain the fence view, so it can be null; it is shown only in
     * device mode, where it also gets the location client and the device item.
     */
    private ElectricFenceView fenceView;

    private static final int MODE_TRAIL = 1;
    private static final int MODE_DEVICE = 2;

    private ImageView editToolbar;
    /**
     * Stays null in modes 0 and 100, whose branch never looks it up; setCarImage touches it only
     * in trail mode.
     */
    private ImageView distanceImageView;
    /**
     * At most one device marker exists, because every redraw destroys the previous marker before
     * adding a new one.
     */
    private Marker deviceMarker;
    /**
     * Makes the zoom to level 15 on the first received device position happen only once per view.
     */
    private boolean cameraZoomed = false;
    private final RippleCircles rippleCircles = new RippleCircles();
    /**
     * Whether the latest phone fix had error code 0; isMapReady reports this value.
     */
    private boolean locationSuccess = false;
    /**
     * A pending request to frame device and phone on the next successful phone fix. It is set from
     * outside through setLocationSuccessPhone, and cleared when consumed, when a location button
     * is tapped, or when the map is panned.
     */
    private boolean locationSuccessPhone = false;
    /**
     * Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    public TGMapView(Context context) {
        super(context);
        // No attributes are read on this path, so initView sees the superclass's defaults for mode
        // and the show flags; the car and phone markers are the ones a layout's attributes give.
        deviceOnlineMaker = context.getDrawable(R.mipmap.map_online_car);
        deviceOfflineMaker = context.getDrawable(R.mipmap.map_offline_car);
        locationMaker = context.getDrawable(R.mipmap.map_phone_maker);
        initView(context);
    }


    public TGMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TGMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadStyleAttributes(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout for the current mode into this view and decides which location controls
     * show. Example: in mode 0 the ll_location row is hidden, the select-location row is shown,
     * and device_location_btn becomes deviceImageView, so distanceImageView stays null.
     */
    private void initView(Context context) {
        initPrivacy(context);
        View view = null;
        if (mode == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.map_layout_content, this, true);
        } else if (mode == MODE_DEVICE) {
            view = LayoutInflater.from(context).inflate(R.layout.map_electricfence_layout_content, this, true);
        } else if (mode == TGMapView.MODE_TRAIL) {
            view = LayoutInflater.from(context).inflate(R.layout.map_trail_layout_content, this, true);
        } else if (mode == 100) {
            view = LayoutInflater.from(context).inflate(R.layout.map_layout_content_record, this, true);
        }
        // The map, edit_toolbar and the location views used by each branch are looked up without
        // null checks, so each layout must contain them; only the fence view, the select-location
        // row and the GPS warning are treated as optional.
        mapView = view.findViewById(R.id.map);

        fenceView = view.findViewById(R.id.rel_electric_fence_layout);

        // 避免出现电子界面NullPointer
        if (fenceView != null) {
            fenceView.setVisibility(mode == MODE_DEVICE ? VISIBLE : GONE);
        }
        // 电子围栏编辑开关
        editToolbar = view.findViewById(R.id.edit_toolbar);
        gpsWarningView = view.findViewById(R.id.warning_gps);
        editToolbar.setOnClickListener(this::onToolbarClick);
        View selectLocationLayout = view.findViewById(R.id.ll_select_location);
        // Device and trail modes both use the ll_location row with separate device and phone
        // buttons; trail mode also hides device_location_btn.
        if (mode == MODE_DEVICE) {
            editToolbar.setVisibility(View.VISIBLE);
            if (selectLocationLayout != null) {
                selectLocationLayout.setVisibility(View.GONE);
            }
            view.findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
            deviceImageView = view.findViewById(R.id.image_device);
            distanceImageView = view.findViewById(R.id.image_distance);
        } else {
            editToolbar.setVisibility(View.GONE);
            if (mode == MODE_TRAIL) {
                if (selectLocationLayout != null) {
                    selectLocationLayout.setVisibility(View.GONE);
                }
                view.findViewById(R.id.device_location_btn).setVisibility(View.GONE);
                view.findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                deviceImageView = view.findViewById(R.id.image_device);
                distanceImageView = view.findViewById(R.id.image_distance);
            } else {
                view.findViewById(R.id.ll_location).setVisibility(View.GONE);
                if (selectLocationLayout != null) {
                    selectLocationLayout.setVisibility(View.VISIBLE);
                }
                deviceImageView = view.findViewById(R.id.device_location_btn);
                deviceImageView.setVisibility(VISIBLE);
            }
        }
        // Wired after all branches so it applies to whichever view deviceImageView ended up as.
        deviceImageView.setOnClickListener(this::onDeviceLocationClick);
        if (distanceImageView != null) {
            distanceImageView.setOnClickListener(this::onPhoneLocationClick);
        }
        if (gpsWarningView != null) {
            gpsWarningView.setVisibility(showGpsWarningView ? VISIBLE : GONE);
        }
        // Runs last, so showDeviceLocation overrides the VISIBLE set on device_location_btn in
        // modes 0 and 100.
        deviceImageView.setVisibility(showDeviceLocation ? VISIBLE : GONE);
    }

    /**
     * 中心点回到手机定位
     */
    private void onPhoneLocationClick(View view) {
        // Cleared first so a phone fix arriving later does not reframe again. onDestroy here is
        // this class's recentring routine, not a teardown: it frames device and phone at once.
        locationSuccessPhone = false;
        onDestroy();
        if (moveListener != null) {
            moveListener.onMoveFinished();
        }
    }


    /**
     * 初始化AMap对象
     */
    private void setUpMap() {
        // Called once, from onSaveInstanceState when aMap is created. Registering this as location
        // source and enabling the location layer makes AMap call activate, which starts the
        // location client. The transparent stroke and fill hide the accuracy circle so only the
        // locationMaker icon shows. Record mode (100) gets location type 1 and the other modes
        // type 5.
        AppLogger.debug("setUpMap");
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(ImageLoader.loadBitmap(locationMaker)));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        if (mode == 100) {
            aMap.setMyLocationType(1);
        } else {
            aMap.setMyLocationType(5);
        }
        myLocationStyle.showMyLocation(true);
    }

    /**
     * Fits the camera to both the device and the phone. The device point comes from drivePostion
     * through RouteUtils.convertCoordinate, and the phone point comes from the map's own location
     * layer.
     */
    private void moveCameraToDeviceAndPhone() {
        AppLogger.debug("moveCameraToDeviceAndPhone");
        aMap.setMyLocationEnabled(true);
        LatLng deviceLatLng = drivePostion == null ? null : RouteUtils
                .convertCoordinate(AppGlobals.getApplication().getApplicationContext(),
                        new LatLng(drivePostion.getLatitude(), drivePostion.getLongitude()));
        LatLng myLatLng = null;
        // With no phone fix yet, the device point stands in for the phone, so the bounds below
        // shrink to that single point.
        if (aMap.getMyLocation() != null) {
            myLatLng = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
        } else if (deviceLatLng != null) {
            AppLogger.log(TAG, "mAMap.getMyLocation() == null");
            myLatLng = new LatLng(deviceLatLng.latitude, deviceLatLng.longitude);
        }
        if (deviceLatLng == null && myLatLng == null)
            return;
        // Reached only when there is a phone fix but no device position; the camera then centres
        // on the phone at zoom 15.
        if (deviceLatLng == null) {
            AppLogger.debug("moveCamera addPolyclinics4 = 15.0f");
            AppLogger.trace("moveCamera");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15.0f));
            return;
        }
        // The extra corner and centre points each take their latitude and longitude from the two
        // real points, so they lie inside the box those points span. Example: device (30.0, 120.0)
        // and phone (30.1, 120.2) give bounds of 30.0–30.1 latitude and 120.0–120.2 longitude.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng southwest = new LatLng(Math.min(deviceLatLng.latitude, myLatLng.latitude), Math.min(deviceLatLng.longitude, myLatLng.longitude));
        LatLng northeast = new LatLng(Math.max(deviceLatLng.latitude, myLatLng.latitude), Math.min(deviceLatLng.longitude, myLatLng.longitude));
        LatLng southeast = new LatLng(Math.min(deviceLatLng.latitude, myLatLng.latitude), Math.max(deviceLatLng.longitude, myLatLng.longitude));
        LatLng northwest = new LatLng(Math.max(deviceLatLng.latitude, myLatLng.latitude), Math.max(deviceLatLng.longitude, myLatLng.longitude));
        LatLng latLngCenter = new LatLng((deviceLatLng.latitude + myLatLng.latitude) / 2, (deviceLatLng.longitude + myLatLng.longitude) / 2);
        builder.include(deviceLatLng);
        builder.include(myLatLng);
        builder.include(southwest);
        builder.include(northeast);
        builder.include(southeast);
        builder.include(northwest);
        builder.include(latLngCenter);
        AppLogger.debug("moveCamera addPolyclinics4 = 16.0f");
        // The bounds are fitted with 200 px of padding on each side.
        aMap.moveCamera(CameraUpdateFactory
                .newLatLngBounds(builder.build(), 200));
    }

    /**
     * 根据状态配置图标
     */
    private void setCarImage(boolean deviceFlag, boolean phoneFlag) {
        // Each flag chooses between two icons. In trail mode the phone button's icon is set too;
        // other modes change only the device button.
        if (mode == MODE_TRAIL) {
            deviceImageView.setImageResource(deviceFlag ? R.mipmap.map_record_car : R.mipmap.map_record_car1);
            distanceImageView.setImageResource(phoneFlag ? R.mipmap.map_device_location : R.mipmap.map_device_location1);
        } else {
            deviceImageView.setImageResource(deviceFlag ? R.mipmap.map_car : R.mipmap.map_car1);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // AMap calls this when the location layer is enabled in setUpMap. The listener is stored
        // so that onLocationChanged can pass fixes on to draw the location dot.
        AppLogger.debug("activate======");
        locationListener = listener;
        if (locationClient == null) {
            try {
                // Created only once, and later activate calls reuse the running client. If the
                // constructor throws, the field stays null and the next activate tries again.
                locationClient = new AMapLocationClient(getContext());
                locationOption = new AMapLocationClientOption();
                // 设置定位监听
                locationClient.setLocationListener(this);
                // 设置为高精度定位模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置定位参数
                locationClient.setLocationOption(locationOption);
                // 启动定位
                locationClient.startLocation();
                // The fence view gets the same client, so it can use the phone location for the
                // fence.
                if (fenceView != null) {
                    fenceView.setLocationClient(locationClient);
                }
            } catch (Exception exception) {
                AppLogger.e(TAG, "定位初始化失败: " + exception);
            }
        }
    }

    @Override
    public void deactivate() {
        // Destroying and nulling the client lets a later activate build a fresh one; the null
        // listener makes any fix still in flight be ignored.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            // Error code 0 means the fix succeeded; a failed fix also resets locationSuccess, so
            // isMapReady can go back to false.
            locationSuccess = amapLocation.getErrorCode() == 0;
            if (locationSuccess) {
                AppLogger.log(TAG,
                        "定位成功:" + amapLocation.toString() + ", mIsLocationSuccessPhone = " + locationSuccessPhone);
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // In device mode each good fix makes the fence view locate with state 1 and centre
                // on the point. Other modes reframe only when an outside request is pending.
                if (mode == MODE_DEVICE) {
                    if (fenceView != null) {
                        //设置定位状态1和点击设置点到中心
                        fenceView.locate(1, true);
                    }
                } else if (locationSuccessPhone) {
                    // The request is consumed before reframing, so it fires only on the first good
                    // fix after setLocationSuccessPhone(true).
                    locationSuccessPhone = false;
                    onDestroy();
                }
            } else {
                String errorText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                AppLogger.log(TAG, errorText);
            }
        }
    }

    @Override
    public void setDeviceItem(Parcelable deviceItem) {
        // The fence view gets the item only in device mode, because only that mode shows it.
        super.setDeviceItem(deviceItem);
        if (mode == MODE_DEVICE && fenceView != null) {
            fenceView.setDeviceItem(super.deviceItem);
        }
    }

    public void setLocationVisibility(boolean visiable) {
        // Trail mode toggles the ll_location row. Other modes toggle the select-location row,
        // which some layouts lack, hence the null check.
        if (mode == MODE_TRAIL) {
            findViewById(R.id.ll_location).setVisibility(visiable ? VISIBLE : GONE);
        } else {
            View selectLayout = findViewById(R.id.ll_select_location);
            if (selectLayout != null) {
                selectLayout.setVisibility(visiable ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public void onDrivePostionReceived(DrivePostion drivePosition, boolean notifyService) {
        // The position is stored before the null check, so a null call clears the stored position
        // and skips all drawing.
        this.drivePostion = drivePosition;
        if (this.drivePostion == null) {
            return;
        }
        // A received position resets the multiplier to 1; each onDriveMoveFailed increments it
        // instead.
        super.refreshMultiplier = 1;
        if (!cameraZoomed) {
            AppLogger.debug("moveCamera addPolyclinics2 = 15.0f111");
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            cameraZoomed = true;
        }
        if (moveListener != null) {
            // The device speed is passed to the listener on every update.
            moveListener.onZoomChanged(drivePosition.getSpeed());
        }
        super.startCarServerTimer();
        AppLogger.log(TAG, "mLat = " + this.drivePostion.getLatitude() + ", mLng = " + this.drivePostion.getLongitude()
                + ", direction = " + this.drivePostion.getDirection() + ", speed = " + this.drivePostion.getSpeed());
        String gpsStatus = this.drivePostion.getGps_signal();
        // The warning shows whenever the position carries any non-empty gps_signal text, and only
        // if the layout has the view and showGpsWarningView is set.
        if (showGpsWarningView && gpsWarningView != null) {
            if (!StringUtil.isEmpty(gpsStatus)) {
                gpsWarningView.setVisibility(VISIBLE);
            } else {
                gpsWarningView.setVisibility(GONE);
            }
        }
        // notifyService is passed as updateCamera, so true recentres the camera on the device at
        // zoom 15.
        updateDeviceMarker(notifyService);
        // While flagB is set, each new position reframes device and phone together rather than
        // following the device alone.
        if (super.flagB) {
            moveCameraToDeviceAndPhone();
            setCarImage(false, true);
        }

    }

    @Override
    public void moveCamera(double latitude, double longitude, float direction) {
        // Rejects points that RouteUtils.isValidLatLng refuses after conversion, leaving the
        // stored position and the marker unchanged.
        LatLng locaiton = RouteUtils.convertCoordinate(AppGlobals.getAppContext(), new LatLng(latitude, longitude));
        if (!RouteUtils.isValidLatLng(locaiton)) {
            return;
        }
        // Stores the unconverted coordinates, since every reader of drivePostion converts them
        // again. The new position has no speed or direction.
        DrivePostion drive = new DrivePostion();
        drive.setLatitude(latitude);
        drive.setLongitude(longitude);
        drivePostion = drive;
        if (deviceMarker != null) {
            deviceMarker.destroy();
        }

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(locaiton);
        markerOption.anchor(0.5f, 0.5f);
        // Always uses the online icon, unlike updateDeviceMarker, which checks the device item.
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(ImageLoader.loadBitmap(deviceOnlineMaker)));
        deviceMarker = aMap.addMarker(markerOption);
        AppLogger.debug(" moveCamera === latLng === " + locaiton);
        // changeLatLng recentres without changing the zoom level. The marker is then rotated by
        // the given direction relative to the camera bearing.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(locaiton));
        RouteUtils.rotateMarkerByBearing(deviceMarker, direction, aMap.getCameraPosition().bearing);
    }

    /**
     * 服务器获取位置失败（也就是服务器超时未得到位置更新）时，
     * 显示设备的最后一次经纬度
     */
    @Override
    public void onDriveMoveFailed(boolean notifyService) {
        // Counts consecutive failures. The fallback to the device item's stored coordinates runs
        // only when both latitude and longitude are non-zero, treating (0, 0) as no position;
        // otherwise nothing is redrawn and the timer is not restarted here.
        super.refreshMultiplier++;
        if (deviceItem != null && deviceItem.lat != 0d && deviceItem.lng != 0d) {
            drivePostion = new DrivePostion();
            drivePostion.setLatitude(deviceItem.lat);
            drivePostion.setLongitude(deviceItem.lng);
            drivePostion.setSpeed(deviceItem.speed);
            updateDeviceMarker(notifyService);
            super.startCarServerTimer();
        }
    }

    @Override
    public void onPause() {
        // Removes the marker, stops the superclass timer, destroys the MapView and destroys the
        // location client without nulling the field.
        if (deviceMarker != null) {
            deviceMarker.destroy();
        }
        super.stopTimer();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onStop() {
        // Only pauses the MapView and stops the timer; the location client keeps running.
        mapView.onPause();
        super.stopTimer();
    }

    @Override
    public void onDestroy() {
        // Sets the superclass flags with (false, true), frames device and phone, and picks the
        // (false, true) car icons. It is the shared handler for the phone button and for a pending
        // phone reframe.
        AppLogger.debug("moveCamera onClickPhoneLocation");
        setFlags(false, true);
        moveCameraToDeviceAndPhone();
        setCarImage(false, true);
    }

    /**
     * 获取到设备位置时调用，重新绘制设备图标。
     *
     * @param updateCamera true：跳转到以设备为中心
     *                     false：未处于移动状态时直接移动到设备位置
     */
    private void updateDeviceMarker(boolean updateCamera) {
        // Needs a non-null drivePostion; both callers set one first.
        if (deviceMarker != null) {
            deviceMarker.destroy();
        }
        LatLng location = RouteUtils.convertCoordinate(AppGlobals.getApplication().getApplicationContext(),
                new LatLng(drivePostion.getLatitude(), drivePostion.getLongitude()));
        // An invalid converted point leaves the map with no device marker, because the old one is
        // already destroyed.
        if (RouteUtils.isValidLatLng(location)) {
            if (updateCamera) {
                // With updateCamera true, moveToDeviceLocation(false) always clears the flags and
                // centres the camera on the device at zoom 15.
                moveToDeviceLocation(false);
            } else {
                AppLogger.debug("moveCamera === mModeFunc === " + mode);
                // Without a recentre request, the camera follows the device only when neither flag
                // is set and the view is not the record map.
                if (!super.flagA && !super.flagB && mode != 100) {
                    AppLogger.debug("moveCamera === mShowDistanceMode === " + location.latitude + ", ddd =" + location.longitude);
                    AppLogger.logStackTrace();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
                }
            }
            AppLogger.debug(" == latLng.latitude = " + location.latitude + ", latLng.longitude = " + location.longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(location);
            // The icon reflects whether DeviceItemHelper reports the current device item as
            // online.
            if (DeviceItemHelper.isOnline(super.deviceItem)) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(ImageLoader.loadBitmap(deviceOnlineMaker)));
            } else {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(ImageLoader.loadBitmap(deviceOfflineMaker)));
            }
            markerOption.anchor(0.5f, 0.5f);
            deviceMarker = aMap.addMarker(markerOption);
            // The rotation uses the device direction relative to the camera bearing, so the car
            // keeps pointing the right way on a rotated map.
            RouteUtils.rotateMarkerByBearing(deviceMarker,
                    drivePostion == null ? 0 : drivePostion.getDirection(),
                    aMap.getCameraPosition().bearing);
        }
    }

    private void setMoveInfo() {
        // Runs on every fling or scroll. It stops the camera from following the device, cancels
        // any pending phone reframe, and switches both button icons to their off state.
        AppLogger.debug("setMoveInfo");
        setFlags(true, false);
        locationSuccessPhone = false;
        setCarImage(false, false);
    }


    /**
     * @param updateCamera true：未处于移动状态时，在设备位置显示波纹
     *                     false：跳转到以设备为中心，15级展示
     */
    private void moveToDeviceLocation(boolean updateCamera) {
        // Jumps to the device when any flag is set or when updateCamera is false. Example: after
        // the user pans, setMoveInfo has set the flags, so tapping the device button recentres the
        // camera. With both flags already clear, the tap only plays a ripple at the device and the
        // camera stays put.
        if (flagA || flagB || !updateCamera) {
            setFlags(false, false);
            moveCameraToDrivePosition();
            setCarImage(true, false);
        } else {
            if (drivePostion != null) {
                // No ripple is played when there is no device position.
                rippleCircles.startRipple(RouteUtils.convertCoordinate(AppGlobals.getApplication().getApplicationContext(),
                        new LatLng(drivePostion.getLatitude(), drivePostion.getLongitude())), aMap);
            }
        }
    }

    private void onToolbarClick(View view) {
        // Each tap saves the fence first, in either direction, and then toggles the mode; the icon
        // then shows save while editing and edit otherwise.
        if (fenceView != null) {
            fenceView.saveFence();
            fenceView.toggleEditMode();
            editToolbar.setImageResource(fenceView.isEditMode() ? R.mipmap.map_save : R.mipmap.map_edit);
        }
    }

    private void initPrivacy(Context context) {
        // Runs at the start of initView, so the privacy notice is marked shown and agreed before
        // the MapView is inflated.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
    }

    /**
     * 左下角按钮，点击设备位置
     */
    private void onDeviceLocationClick(View view) {
        // Clears the pending phone reframe so it cannot pull the camera away after the jump to the
        // device.
        locationSuccessPhone = false;
        moveToDeviceLocation(true);
    }

    @Override
    public void setAllGesturesEnabled(boolean result) {
        aMap.getUiSettings().setAllGesturesEnabled(result);
    }

    @Override
    public void setLocationSuccessPhone(boolean result) {
        this.locationSuccessPhone = result;
    }

    /** Removes the drawn markers and tracks (leaving the record tab's map empty). */
    public void clearMap() {
        aMap.clear();
    }

    public void releaseMapMemory() {
        // Passes low-memory handling to the MapView; the onLowMemory override below does nothing.
        mapView.onLowMemory();
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onStart() {
        // The host's onStart resumes the MapView.
        mapView.onResume();
    }


    @Override
    public void onResume() {
        // Only stops the superclass timer; the MapView is resumed from onStart.
        super.stopTimer();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        // Passes the bundle to the MapView's onSaveInstanceState.
        mapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The map is built only on the first call: mapView.onCreate runs with the bundle, the
        // fence view is bound in device mode, setUpMap registers the location source, and a
        // non-zero mapStyle selects the night map type. Later calls only reapply the zoom, the
        // controls and the gesture listener.
        if (aMap == null) {
            mapView.onCreate(outState);
            aMap = mapView.getMap();
            if (mode == MODE_DEVICE && fenceView != null) {
                fenceView.bind(aMap, super.deviceItem);
            }
            setUpMap();
            if (mapStyle != 0) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        }
        AppLogger.debug("moveCamera addPolyclinics = 15.0f");
        // The record map keeps its own framing, which drawRecordTrack sets later.
        if (mode != 100) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Set again on each call; the map keeps only the latest listener.
        setGestureListener();
    }

    /**
     * 未增加小车图标
     */
    public void moveCameraToDrivePosition() {
        // A null drivePostion is passed as (0, 0), and the camera moves only if
        // RouteUtils.isValidLatLng accepts the converted point.
        LatLng location = RouteUtils.convertCoordinate(AppGlobals.getApplication().getApplicationContext(),
                new LatLng(drivePostion == null ? 0 : drivePostion.getLatitude(),
                        drivePostion == null ? 0 : drivePostion.getLongitude()));
        if (RouteUtils.isValidLatLng(location)) {
            AppLogger.debug("moveCamera addPolyclinics1 = 15.0f11111");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
        }
    }

    @RequiresApi(api = 26)
    public void drawRecordTrack(DriveRecord driveRecord) {

        // Adds to whatever is already on the map; clearMap is needed first to avoid stacking
        // tracks. An empty or missing point list draws nothing.
        List<DriveRecordItem> driveRecordItems = driveRecord.getGps_set();
        if (driveRecordItems == null || driveRecordItems.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<LatLng> latLngList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        // One converter is reused for every point: each coord call replaces its input and the
        // following convert turns that GPS point into AMap map coordinates.
        CoordinateConverter coordinateConverter = new CoordinateConverter(getContext());
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        for (int i = 0; i < driveRecordItems.size(); i++) {
            coordinateConverter.coord(new LatLng(
                    driveRecordItems.get(i).getLatitude(),
                    driveRecordItems.get(i).getLongitude()
            ));
            LatLng desLatLng = coordinateConverter.convert();
            latLngList.add(desLatLng);
            builder.include(desLatLng);

            AppLogger.log(TAG, "speed = " + driveRecordItems.get(i).getSpeed() + ", desLatLng.latitude  = " + desLatLng.latitude + ", desLatLng.longitude = " + desLatLng.longitude);
        }
        // Every point gets the same colour, so the gradient polyline is drawn as a single solid
        // colour.
        for (int i = 0; i < driveRecordItems.size(); i++) {
            colorList.add(getResources().getColor(R.color.map_record_speed));
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngList);
        polylineOptions.width(21);
        polylineOptions.colorValues(colorList);
        polylineOptions.useGradient(true);
        aMap.addPolyline(polylineOptions);

        // The first and last points are converted again to place the start and end markers; with
        // one point, both markers land on it.
        coordinateConverter.coord(new LatLng(
                driveRecordItems.get(0).getLatitude(),
                driveRecordItems.get(0).getLongitude()
        ));
        LatLng desLatLngStart = coordinateConverter.convert();
        MarkerOptions startMarkerOption = new MarkerOptions();
        startMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.map_start)));
        startMarkerOption.position(desLatLngStart);
        startMarkerOption.anchor(0.5f, 0.8f);
        aMap.addMarker(startMarkerOption);

        coordinateConverter.coord(new LatLng(
                driveRecordItems.get(driveRecordItems.size() - 1).getLatitude(),
                driveRecordItems.get(driveRecordItems.size() - 1).getLongitude()
        ));
        LatLng desLatLngEnd = coordinateConverter.convert();
        MarkerOptions endMarkerOption = new MarkerOptions();
        endMarkerOption.position(desLatLngEnd);

        // A record id of -1 gets a car at the end, rotated from the last record item against the
        // camera bearing; any other id gets an end flag.
        if (driveRecord.getId() == -1) {
            endMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.map_online_car)));
        } else {
            endMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.map_end)));
        }

        endMarkerOption.anchor(0.5f, 0.8f);
        Marker markerEnd = aMap.addMarker(endMarkerOption);

        if (driveRecord.getId() == -1) {
            RouteUtils.rotateMarkerByRecord(markerEnd, driveRecordItems.get(driveRecordItems.size() - 1),
                    aMap.getCameraPosition().bearing);
        }
        AppLogger.debug("moveCamera addPolyclinics = 12.0f");
        // Animates to fit all converted points with 180 px of padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 180));
    }

    @Override
    public boolean isMapReady() {
        // Reports whether the latest phone fix succeeded, not whether the map object exists.
        return locationSuccess;
    }

    /**
     * 手势监听
     */
    private void setGestureListener() {
        // Only fling and scroll change state; the other callbacks just log.
        aMap.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDown(float v, float v1) {
                AppLogger.log(TAG, "onDown");
            }

            @Override
            public void onUp(float v, float v1) {
                AppLogger.log(TAG, "onUp");
            }

            @Override
            public void onSingleTap(float v, float v1) {
                AppLogger.log(TAG, "onSingleTap");
            }

            @Override
            public void onDoubleTap(float v, float v1) {
                AppLogger.log(TAG, "onDoubleTap");
            }

            @Override
            public void onLongPress(float v, float v1) {
                AppLogger.log(TAG, "onLongPress");
            }

            @Override
            public void onFling(float v, float v1) {
                AppLogger.log(TAG, "onFling");
                setMoveInfo();
            }

            @Override
            public void onScroll(float v, float v1) {
                AppLogger.log(TAG, "onScroll");
                setMoveInfo();
                // The car is rotated again during scrolling, which keeps its heading relative to
                // the camera bearing.
                RouteUtils.rotateMarkerByBearing(deviceMarker,
                        drivePostion == null ? 0 : drivePostion.getDirection(),
                        aMap.getCameraPosition().bearing);
            }

            @Override
            public void onMapStable() {
                AppLogger.log(TAG, "onMapStable");
            }

        });
    }
}
