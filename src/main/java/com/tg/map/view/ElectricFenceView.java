/*
 * Provides a panel over an AMap map where the user places a circular geofence for a car device,
 * sets its radius with a seek bar, switches it on or off and saves it through DriveApi. The host
 * must first call bind with the map and device, give it the warning image and location client, and
 * then pass map camera events and touch state into it. Fence data loaded by getCarFence goes
 * through applyFenceList, which sets the radius and places the flag, the device marker and the
 * circle. Every marker and the circle are placed through moveToLocation. Edits take effect only
 * after toggleEditMode has turned edit mode on, and saveFence sends the flag position and radius
 * back to the server. The warning image shows whether the notification config lacks the fence push
 * events.
 */
package com.tg.map.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.FenceBean;
import com.tg.data.http.entity.FenceList;
import com.tg.data.http.entity.NotifyConfigBean;
import com.tg.gdmap.R;
import com.tg.mapex.helper.DriveApi;

import app.map.route.RouteUtils;

public class ElectricFenceView extends RelativeLayout {
    private static final String TAG = ElectricFenceView.class.getSimpleName();
    /**
     * Marker kinds; each value is also used as the marker's z-index, so the flag (3) draws above
     * the device (2) and the phone (1).
     */
    public static final int MODE_PHONE = 1;
    public static final int MODE_DEVICE = 2;
    public static final int MODE_FLAG = 3;

    private SeekBar radiusSeekBar;
    private TextView radiusText;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch fenceSwitch;
    private ImageView warningImageView;
    private AMap aMap;
    private Circle fenceCircle;
    private Marker carMarker;
    private Marker phoneMarker;
    private Marker flagMarker;
    private NotifyConfigBean notifyConfig;
    private AMapLocationClient locationClient;
    private View settingLayout;
    /**
     * Set by the host through setTouched; while true, onCameraChangeFinish does not snap the fence
     * back to the device or phone.
     */
    private boolean touched = false;
    /**
     * Becomes true once startLocateOnce has run, and goes back to false when locate finds no phone
     * location and uses the default point.
     */
    private boolean located = false;
    /**
     * Chooses what refreshLocation and onCameraChangeFinish snap the fence to; MODE_FLAG means the
     * saved fence centre or the camera target.
     */
    private int mode = MODE_FLAG;
    private DeviceItem deviceItem;
    private LatLng deviceLocation;
    private LatLng myLocation;
    private boolean editMode = false;

    private FenceBean fenceBean;
    /**
     * Number of fence push events ("efence-in", "efence-out") in notifyConfig; 0 means the warning
     * image is shown.
     */
    private int warnCount = 0;
    /**
     * Makes sure the zoom-to-15 step runs only once, in moveToLocation or startLocationClient,
     * whichever comes first.
     */
    private boolean cameraZoomed = false;
    /**
     * Remembers the forceLocation flag of a locate call that fell back to DEFAULT_LOCATION, so
     * startLocateOnce repeats the camera move.
     */
    private boolean forceMove = false;
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Fallback point used when neither a phone fix nor a device position is available.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(39.90881451, 116.39731407);

    public ElectricFenceView(Context context) {
        super(context);
        initView(context);
    }

    public ElectricFenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ElectricFenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Loads the device's notification config; on success it recalculates warnCount and the warning
     * image, and on error it clears both, leaving the image as it was.
     */
    private void getData() {
        DriveApi.fetchNotifyConfig(deviceItem.id, new DriveApi.Callback<NotifyConfigBean>() {
            @Override
            public void onError(int code, String msg) {
                notifyConfig = null;
                warnCount = 0;
            }

            @Override
            public void onSuccess(NotifyConfigBean result) {
                if (result != null) {
                    notifyConfig = result;
                    refreshWarningState();
                }
            }
        });
    }


    private static void onPermissionResult(boolean b, boolean b1) {
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    /**
     * Converts the device's stored coordinates into map coordinates once and caches them; a
     * latitude or longitude of exactly 0 counts as no position and yields null.
     */
    private LatLng getDeviceLocation() {
        if (deviceLocation == null && deviceItem != null && deviceItem.lat != 0 && deviceItem.lng != 0) {
            deviceLocation = RouteUtils.convertCoordinate(AppGlobals.getApplication().getApplicationContext(), new LatLng(deviceItem.lat, deviceItem.lng));
        }
        if (deviceLocation != null) {
            AppLogger.log("TG#", "onDeviceLocation latitude = " + deviceLocation.latitude + ", longitude = " + deviceLocation.longitude);
        }
        return deviceLocation;
    }

    /**
     * Caches the first fix the map reports; later calls return that cached point even if the map's
     * location changes, and return null only while the map has no fix.
     */
    private LatLng getLocation() {
        if (aMap.getMyLocation() != null) {
            if (myLocation == null) {
                myLocation = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
            }
            return myLocation;
        } else {
            return null;
        }
    }

    /**
     * Creates the circle on first use with a semi-transparent fill and no stroke, then re-centres
     * it. Its radius in metres is progress × 100, for example progress 15 gives 1500 m.
     */
    private void drawFenceCircle(LatLng latLng) {
        if (fenceCircle == null) {
            fenceCircle = aMap.addCircle(new CircleOptions()
                    .fillColor(Color.parseColor("#33FB5D43"))
                    .strokeWidth(0)
            );
        }
        double radius = radiusSeekBar.getProgress() * 100;
        fenceCircle.setCenter(latLng);
        fenceCircle.setRadius(radius);
    }

    /**
     * Adds the flag marker on first use, then moves it; updateFlagMarker is the only place the
     * flag is created, so a flag exists only after a MODE_FLAG move.
     */
    private void updateFlagMarker(LatLng latLng) {
        if (flagMarker == null) {
            AppLogger.log("TG#", "mFlagMaker == null");
            MarkerOptions options = createMarkerOptions(latLng, MODE_FLAG);
            flagMarker = aMap.addMarker(options);
        } else {
            MarkerOptions opt = flagMarker .getOptions();
            AppLogger.log("TG#", "U = " + opt.getAnchorU() + ", V = " + opt.getAnchorV());
        }
        flagMarker.setPosition(latLng);
    }

    @SuppressLint("SetTextI18n")
    private void applyFenceList(FenceList fenceList) {
        int progress = 1;
        if (fenceList != null) {
            if (fenceList.getItems() != null && fenceList.getItems().size() > 0) {
                fenceBean = fenceList.getItems().get(0);
            }
        }
        if (fenceBean != null) {
            if (fenceBean.getRadius() > 100) {
                progress = fenceBean.getRadius() / 100;
            }
            // Setting progress here fires onProgressChanged, which redraws the circle only in edit
            // mode.
            radiusSeekBar.setProgress(progress);
            radiusText.setText(String.valueOf(progress * 100));
            moveToFenceCenter();
            moveToDevice(MODE_DEVICE, false);
            if (fenceBean.getSwitchOn() == 1) {
                // Checking the switch runs onSwitchChecked, which shows the settings layout and
                // may fetch the notify config.
                fenceSwitch.setChecked(true);
            } else {
                if (warningImageView != null) {
                    warningImageView.setVisibility(GONE);
                }
            }
        } else {
            // With no fence, the radius defaults to progress 20, which is 2000 m, and the flag is
            // placed on the device with a camera move.
            AppLogger.logMessage("fenceBean is null");
            radiusSeekBar.setProgress(progress * 20);
            radiusText.setText("2000");
            moveToDevice(MODE_FLAG, true);
            moveToDevice(MODE_DEVICE, false);
        }
    }

    /**
     * Fits the camera when the circle comes close to the left edge. The radius in pixels is metres
     * divided by the map's metres per pixel, for example 2000 m at 5 m/px gives 400 px. The west
     * and east points lie on the circle's horizontal diameter around the camera target.
     */
    private void adjustCameraToFence() {
        LatLng target = aMap.getCameraPosition().target;

        Point centerPoint = aMap.getProjection().toScreenLocation(target);
        int radius = radiusSeekBar.getProgress() * 100;

        Point westPoint = new Point();
        westPoint.y = centerPoint.y;
        AppLogger.logMessage("mAMap.getScalePerPixel() = " + aMap.getScalePerPixel());
        int pixelRadius = Math.round(radius / aMap.getScalePerPixel());
        westPoint.x = centerPoint.x - pixelRadius;

        Point eastPoint = new Point();
        eastPoint.y = centerPoint.y;
        eastPoint.x = centerPoint.x + pixelRadius;

        LatLng westLatLng = aMap.getProjection().fromScreenLocation(westPoint);
        // westLatLng has to be read before x is overwritten; x = 105 then tests a point 105 px
        // from the left screen edge.
        westPoint.x = 105;
        LatLng westMenuLatLng = aMap.getProjection().fromScreenLocation(westPoint);
        LatLng eastLatLng = aMap.getProjection().fromScreenLocation(eastPoint);

        // Zoom out to fit the fence once the circle reaches the left edge area of the screen
        if (fenceCircle.contains(westMenuLatLng)) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(westLatLng);
            builder.include(eastLatLng);
            AppLogger.logMessage("moveCamera contains");
            // The bounds span the full diameter, and 100 px of padding keeps the circle inside the
            // view.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    /**
     * Makes the fence follow a point only in edit mode, with a non-null point and a car server
     * device; it redraws the circle and moves the flag without creating it.
     */
    private void moveFenceTo(LatLng latLng) {
        if (editMode && latLng != null) {
            if (DeviceItemHelper.hasCarServer(deviceItem)) {
                drawFenceCircle(latLng);
                // The flag moves only once an earlier MODE_FLAG move has created it.
                if (flagMarker != null) {
                    MarkerOptions options = flagMarker.getOptions();
                    options.position(latLng);
                    options.draggable(false);
                    options.zIndex(MODE_FLAG);
                    flagMarker.setMarkerOptions(options);
                }
            }
        }
    }

    /**
     * Builds a fixed, non-draggable marker whose z-index is the mode; any mode other than device
     * or phone gets the fence flag icon.
     */
    private MarkerOptions createMarkerOptions(LatLng latLng, int markerMode) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.draggable(false);
        options.zIndex(markerMode);
        int imgResId = R.mipmap.icon_fence_marker;
        if (markerMode == MODE_DEVICE) {
            imgResId = R.mipmap.map_offline_car;
        } else if (markerMode == MODE_PHONE) {
            imgResId = R.mipmap.map_phone_maker;
        }
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), imgResId)));
        return options;
    }

    /**
     * The car and phone markers are anchored at their centre, while the flag keeps the default
     * anchor.
     */
    private void updateCarMarker(LatLng latLng) {
        if (carMarker == null) {
            MarkerOptions options = createMarkerOptions(latLng, MODE_DEVICE);
            options.anchor(0.5f, 0.5f);
            carMarker = aMap.addMarker(options);
        }
        carMarker.setPosition(latLng);
    }

    /**
     * Outside edit mode the first touch is consumed and a hint toast is posted. Otherwise the
     * event goes to the switch's own onTouchEvent, because this listener's return value decides
     * whether the switch sees it.
     */
    private boolean onSwitchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !editMode) {
            ToastUtil.postToastText(ResourceUtils.getString(R.string.open_edit_tip));
            return true;
        } else {
            return fenceSwitch.onTouchEvent(event);
        }
    }

    /**
     * Outside edit mode the press posts the hint and every later event is consumed without being
     * forwarded, so the bar cannot be dragged.
     */
    private boolean onSeekBarTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !editMode) {
            ToastUtil.postToastText(ResourceUtils.getString(R.string.open_edit_tip));
            return true;
        } else {
            if (editMode) {
                return radiusSeekBar.onTouchEvent(event);
            }
        }
        return true;
    }

    private void updatePhoneMarker(LatLng latLng) {
        if (phoneMarker == null) {
            MarkerOptions options = createMarkerOptions(latLng, MODE_PHONE);
            options.anchor(0.5f, 0.5f);
            phoneMarker = aMap.addMarker(options);
        }
        phoneMarker.setPosition(latLng);
    }

    /**
     * Shared devices never show the warning. Otherwise it uses the cached config, or fetches it
     * first, and getData's callback then sets the visibility.
     */
    private void updateWarningVisibility() {
        if (DeviceItemHelper.isShare(deviceItem)) {
            warningImageView.setVisibility(GONE);
        } else {
            if (notifyConfig != null) {
                warningImageView.setVisibility((warnCount == 0) ? VISIBLE : GONE);
            } else {
                getData();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(final Context context) {
        // Attaching with true makes this view the layout's parent, so the lookups below search its
        // children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_electric_fence_view, this, true);
        ElectricFenceView view = this;
        fenceSwitch = rootView.findViewById(R.id.sw_electric_fence);
        fenceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ElectricFenceView.this.onSwitchChecked(buttonView, isChecked));
        fenceSwitch.setOnTouchListener((v, event) -> view.onSwitchTouch(v, event));
        settingLayout = rootView.findViewById(R.id.rel_electric_fence_setting_layout);

        radiusText = rootView.findViewById(R.id.tv_range_radius);
        radiusText.setTypeface(EditTextHintUtils.getDinMediumTypeface());

        radiusSeekBar = rootView.findViewById(R.id.electric_fence_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Outside edit mode the radius label and circle stay unchanged, even when
                // applyFenceList sets the progress.
                if (editMode) {
                    if (flagMarker != null) {
                        drawFenceCircle(flagMarker.getPosition());
                        adjustCameraToFence();
                    }
                    radiusText.setText(String.valueOf(progress * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppLogger.log("TG#", "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radiusSeekBar.setOnTouchListener((v, event) -> {
            return view.onSeekBarTouch(v, event);
        });
        // The switch starts unclickable until toggleEditMode enables it.
        setElectricFenceClickable(false);
    }

    /**
     * Turning it on needs aMap to be bound and warningImageView set, and enables all map gestures
     * so the user can drag the map under the fence.
     */
    private void onSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            updateWarningVisibility();
            settingLayout.setVisibility(VISIBLE);
            aMap.getUiSettings().setAllGesturesEnabled(true);
        } else {
            settingLayout.setVisibility(GONE);
            warningImageView.setVisibility(GONE);
        }
    }

    /**
     * Ignores null or invalid points. Mode picks the marker to update, and 999 updates none. When
     * location is true the camera centres on the point, which clears forceMove except in the 999
     * fallback case.
     */
    private void moveToLocation(LatLng latLng, int mode, boolean location) {
        if (latLng != null && RouteUtils.isValidLatLng(latLng)) {
            AppLogger.log("TG#", "mode = " + mode + ",location =" + location + ",latitude = " + latLng.latitude + ", longitude = " + latLng.longitude);
            if (!cameraZoomed) {
                cameraZoomed = true;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
            if (mode == MODE_FLAG) {
                updateFlagMarker(latLng);
            } else if (mode == MODE_DEVICE) {
                updateCarMarker(latLng);
            } else if (mode == MODE_PHONE) {
                updatePhoneMarker(latLng);
            }
            if (location) {
                AppLogger.log("TG#", "moveCamera latLng = " + latLng);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                if (mode != 999) {
                    forceMove = false;
                }
            }
            if (mode == MODE_FLAG) {
                // Blocks the calling thread for 300 ms before the circle is drawn and the camera
                // fitted to it.
                SystemClock.sleep(300);
                drawFenceCircle(latLng);
                adjustCameraToFence();
            }
        }
    }

    /**
     * Counts the fence entry and exit events in the config's push parameters. For example,
     * ["efence-in","efence-out"] gives 2 and hides the warning, while no match gives 0 and shows
     * it.
     */
    private void refreshWarningState() {
        warnCount = 0;
        if (notifyConfig != null && notifyConfig.getPush_params() != null) {
            for (String param : notifyConfig.getPush_params()) {
                if ("efence-in".equals(param)) {
                    warnCount += 1;
                } else if ("efence-out".equals(param)) {
                    warnCount += 1;
                }
            }
        }
        warningImageView.setVisibility((warnCount == 0) ? VISIBLE : GONE);
    }

    /**
     * Only car server devices load fences. If the request fails, the flag is placed on the device
     * with a camera move and the car marker is placed there without one.
     */
    public void getCarFence() {
        if (DeviceItemHelper.hasCarServer(deviceItem)) {
            DriveApi.getFenceList(deviceItem.uuid, new DriveApi.Callback<FenceList>() {
                @Override
                public void onError(int code, String msg) {
                    moveToDevice(MODE_FLAG, true);
                    moveToDevice(MODE_DEVICE, false);
                }

                @Override
                public void onSuccess(FenceList result) {
                    applyFenceList(result);
                }
            });
        }
    }

    public void setElectricFenceClickable(boolean isClickable) {
        if (fenceSwitch != null) {
            fenceSwitch.setClickable(isClickable);
        }
    }

    public void setElectricFenceEnabled(boolean isEnable) {
        if (fenceSwitch != null) {
            fenceSwitch.setEnabled(isEnable);
            fenceSwitch.setClickable(isEnable);
        }
    }

    public void bind(AMap map, DeviceItem item) {
        aMap = map;
        deviceItem = item;
    }

    /**
     * Also makes the switch clickable only while editing; the seek bar checks editMode on each
     * touch instead.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        setElectricFenceClickable(editMode);
    }

    public void setWarningImageView(ImageView warningImageView) {
        this.warningImageView = warningImageView;
    }

    /**
     * Saves only in edit mode for a car device once a flag exists. The flag position is converted
     * to GPS and sent as "longitude,latitude", and fenceId stays null when no fence has been
     * loaded or saved yet.
     */
    public void saveFence() {
        if (editMode && DeviceItemHelper.isCar(deviceItem) && flagMarker != null) {
            final LatLng latLng = flagMarker.getPosition();
            final LatLonPoint latLonPoint = RouteUtils.toGpsCoordinate(latLng.latitude, latLng.longitude);
            final String location = latLonPoint.getLongitude() + "," + latLonPoint.getLatitude();
            final String fenceId;
            if (fenceBean != null) {
                fenceId = String.valueOf(fenceBean.getId());
            } else {
                fenceId = null;
            }
            DriveApi.saveFence(deviceItem.uuid, fenceSwitch.isChecked(), radiusSeekBar.getProgress() * 100, fenceId, location, new DriveApi.Callback<FenceBean>() {
                @Override
                public void onSuccess(FenceBean result) {
                    // When no fence was held, the server result becomes the local fence; its
                    // fields are then overwritten with the values just sent.
                    if (fenceBean == null) {
                        fenceBean = result;
                    }
                    if (fenceBean != null) {
                        fenceBean.setId(result.getId());
                        fenceBean.setCenter(latLonPoint.getLongitude() + "," + latLonPoint.getLatitude());
                        fenceBean.setSwitchOn(fenceSwitch.isChecked() ? 1 : 0);
                        fenceBean.setRadius(radiusSeekBar.getProgress() * 100);
                    }
                    ToastUtil.postToastText(ResourceUtils.getString(R.string.edit_save_success));
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.postToastText(msg);
                }
            });
        }
    }

    /**
     * Without a phone fix it centres on DEFAULT_LOCATION without a marker and clears located so a
     * later startLocateOnce tries again. With a fix it places the marker for the given mode and
     * hides the map's own location dot.
     */
    public void locate(int mode, boolean forceLocation) {
        LatLng location = getLocation();
        if (location == null) {
            location = DEFAULT_LOCATION;
            located = false;
            forceMove = forceLocation;
            // 999: fallback to the default location, no marker is placed
            moveToLocation(location, 999, forceLocation);
        } else {
            forceMove = false;
            moveToLocation(location, mode, forceLocation);
            aMap.getMyLocationStyle().showMyLocation(false);
        }
    }

    /**
     * Works only in edit mode and moves the flag with the camera. Phone mode uses the phone fix,
     * device mode uses the device position, and flag mode uses the saved fence centre, else the
     * camera target, else the device position.
     */
    public void refreshLocation() {
        if (editMode) {
            if (mode == MODE_PHONE) {
                locate(MODE_FLAG, true);
            } else if (mode == MODE_DEVICE) {
                moveToDevice(MODE_FLAG, true);
            } else if (!moveToFenceCenter()) {
                LatLng location;
                if (aMap.getCameraPosition() == null) {
                    location = getDeviceLocation();
                } else {
                    location = aMap.getCameraPosition().target;
                }
                moveToLocation(location, MODE_FLAG, true);
            }
        }
    }

    /**
     * When the user is not touching the map in edit mode, device and phone modes pull the fence
     * back to the device, phone or default point. After a touch, the flag is cleared here only
     * while the fence switch is on.
     */
    public void onCameraChangeFinish() {
        AppLogger.log("TG#", "onCameraChangeFinish isTouched = " + touched);
        if (touched == false) {
            if (editMode) {
                AppLogger.log("TG#", "onCameraChangeFinish mEditMode = true");
                if (mode == MODE_DEVICE) {
                    LatLng location = getDeviceLocation();
                    if (location == null) {
                        location = getLocation();
                        if (location == null) location = DEFAULT_LOCATION;
                    }
                    AppLogger.log("TG#", "onCameraChangeFinish latitude = " + location.latitude + ", longitude = " + location.longitude);
                    moveFenceTo(location);
                } else if (mode == MODE_PHONE) {
                    LatLng location = getLocation();
                    if (location == null) {
                        location = DEFAULT_LOCATION;
                    }
                    AppLogger.log("TG#", "onCameraChangeFinish latitude = " + location.latitude + ", longitude = " + location.longitude);
                    moveFenceTo(location);
                }
            }
        } else {
            if (fenceSwitch.isChecked()) {
                touched = false;
            }
        }
    }

    /**
     * Keeps the fence centred on the camera target while the map moves; moveFenceTo ignores the
     * move outside edit mode.
     */
    public void onCameraChange() {
        LatLng latLng = (aMap.getCameraPosition() == null) ?
                null : aMap.getCameraPosition().target;
        AppLogger.log("TG#", "onCameraChange");
        moveFenceTo(latLng);
    }

    /**
     * Runs at most once until a real phone fix is found, and repeats a forced camera move that
     * fell back to the default point.
     */
    public void startLocateOnce() {
        if (!located) {
            located = true;
            locate(MODE_PHONE, forceMove);
        }
    }

    /**
     * Starts locating only when the permission request call returns true and isLocate is set.
     */
    public void checkLocationPermission(Activity activity, boolean isLocate) {
        PermissionUtil permission = new PermissionUtil(activity);
        if (permission.requestPermissionsWithRationale(activity, ResourceUtils.getString(R.string.permission_title_sys_location),
                ResourceUtils.getString(R.string.permission_fence_serve_message),
                (b, b1) -> onPermissionResult(b, b1),
                LOCATION_PERMISSIONS)) {
            if (isLocate) {
                startLocationClient();
            }
        }
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    /**
     * Once located, it centres on the phone again. Otherwise it zooms once and starts the location
     * client if one was set, and does nothing if none was.
     */
    public void startLocationClient() {
        if (located) {
            locate(MODE_PHONE, true);
        } else {
            if (locationClient != null) {
                if (!cameraZoomed) {
                    cameraZoomed = true;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
                locationClient.startLocation();
            }
        }
    }

    /**
     * Falls back to the phone location, or to the default point, when the device has no usable
     * coordinates.
     */
    public void moveToDevice(int mode, boolean location) {
        LatLng deviceLoc = getDeviceLocation();
        if (deviceLoc == null) {
            locate(mode, location);
        } else {
            moveToLocation(deviceLoc, mode, location);
        }
    }

    /**
     * The stored centre is "longitude,latitude", for example "120.5,30.2" gives latitude 30.2 and
     * longitude 120.5, and is converted to map coordinates before the flag moves. It returns true
     * for any non-empty centre, even one that does not split into two parts and so causes no move.
     */
    public boolean moveToFenceCenter() {
        if (fenceBean != null && !TextUtils.isEmpty(fenceBean.getCenter())) {
            String[] values = fenceBean.getCenter().split(",");
            if (values.length == 2) {
                double lat = Double.parseDouble(values[1]);
                double lng = Double.parseDouble(values[0]);
                final LatLng latLng = RouteUtils.convertCoordinate(AppGlobals.getApplication().getApplicationContext(), new LatLng(lat, lng));
                moveToLocation(latLng, MODE_FLAG, true);
            }
            return true;
        } else {
            return false;
        }
    }

    public void centerOnDevice() {
        LatLng deviceLoc = getDeviceLocation();
        if (deviceLoc != null) {
            moveToLocation(deviceLoc, MODE_DEVICE, true);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setLocationClient(AMapLocationClient locationClient) {
        this.locationClient = locationClient;
    }

    /**
     * Sends the current config to enable change notifications. On success it stores the returned
     * push parameters and sets warnCount to 2, the count reached when both fence events are
     * present, then hides the warning.
     */
    public void saveNotifyConfig() {
        DriveApi.enableChangeNotify(deviceItem.id, notifyConfig, new DriveApi.Callback<ChangeNotifyBean>() {
            @Override
            public void onSuccess(ChangeNotifyBean result) {
                if (result != null && notifyConfig != null) {
                    notifyConfig.setPush_params(result.getPush_params());
                    warnCount = 2;
                    warningImageView.setVisibility(GONE);
                    ToastUtil.postToastText(ResourceUtils.getString(R.string.fence_warn_save_success));
                }
            }
        });
    }
}
