/*
 * Abstract map view base that holds the device, the marker drawables and the mode flags read from
 * XML attributes, and runs a main-thread repeating timer that asks for the device's drive
 * position. showMarkerTip sends the request through DriveApi and passes the result to
 * onDrivePostionReceived or onDriveMoveFailed, which are empty hooks for subclasses to fill.
 * loadStyleAttributes sets mode, and the timer checks mode on every tick. startCarServerTimer
 * starts ticking only for devices with a car server, and stopTimer ends it.
 */
package com.tg.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.welveto.custom.base.DrivePostion;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.RepeatingTask;
import com.tg.appcommon.car.IMapView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.map.R;
import com.tg.mapex.helper.DriveApi;

/**
 * 父类
 */
public abstract class MapViewData extends IMapView {
    protected static final String TAG = MapViewData.class.getSimpleName();
    protected DeviceItem deviceItem;
    protected MapGPSWarningView gpsWarningView;
    protected int mapStyle = 0;
    protected int mode = 0;
    protected boolean showGpsWarningView = true;
    protected boolean showDeviceLocation = true;
    /**
     * Base refresh period; the real period is this times refreshMultiplier, so a multiplier of 3
     * gives 15000 ms.
     */
    private static final int REFRESH_BASE_MILLIS = 5000;
    protected int refreshMultiplier = 1;
    protected Drawable deviceOnlineMaker, deviceOfflineMaker, locationMaker;
    protected DrivePostion drivePostion;
    protected IMapView.MapMoveListener moveListener;
    protected boolean flagA = false, flagB = false, flagC = false;

    @Override
    public void setDeviceItem(Parcelable deviceItem) {
        // Arguments that are not a DeviceItem, null included, are ignored and the previous device
        // stays.
        if (deviceItem instanceof DeviceItem) {
            this.deviceItem = (DeviceItem) deviceItem;
        }
    }

    public void startCarServerTimer() {
        if (DeviceItemHelper.hasCarServer(deviceItem)) {
            // The cast to long before multiplying keeps a large multiplier from overflowing int
            // arithmetic.
            carServerTimer.start(REFRESH_BASE_MILLIS * (long) refreshMultiplier, false);
        }
    }

    /**
     * Bound to the main looper and handed to the task, so its ticks are posted to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final RepeatingTask carServerTimer = new RepeatingTask(handler) {
        @Override
        public void doWork() {
            // Modes 2 and 100 skip the periodic request. Other modes ask with location false and
            // need deviceItem set beforehand.
            if (mode != 2 && mode != 100) {
                showMarkerTip(false, deviceItem.uuid);
            }
        }
    };

    /**
     * Missing attributes fall back to 0 for the ints and true for the booleans. The TypedArray is
     * recycled only after every value has been copied out.
     */
    public void loadStyleAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TGMapView);
        deviceOnlineMaker = typedArray.getDrawable(R.styleable.TGMapView_deviceOnlineMaker);
        deviceOfflineMaker = typedArray.getDrawable(R.styleable.TGMapView_deviceOfflineMaker);
        locationMaker = typedArray.getDrawable(R.styleable.TGMapView_locationMaker);
        mode = typedArray.getInt(R.styleable.TGMapView_modeFunc, 0);
        mapStyle = typedArray.getInt(R.styleable.TGMapView_mapStyle, 0);
        showGpsWarningView = typedArray.getBoolean(R.styleable.TGMapView_showGPSWarningView, true);
        showDeviceLocation = typedArray.getBoolean(R.styleable.TGMapView_showDeviceLocation, true);
        AppLogger.i(TAG, "func = " + this.mode);
        typedArray.recycle();
    }

    /**
     * Sets only flagA and flagB; flagC keeps its value.
     */
    public void setFlags(boolean a, boolean b) {
        this.flagA = a;
        this.flagB = b;
    }

    public MapViewData(Context context) {
        super(context);
    }

    public MapViewData(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapViewData(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTGMapViewMoveListener(IMapView.MapMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public void showMarkerTip(final boolean location, String uuid) {
        AppLogger.d("getDriveMoveInfo location = " + location);
        AppLogger.logCaller();
        // The location flag is captured and handed unchanged to whichever callback fires.
        DriveApi.getDrivePosition(uuid, new DriveApi.Callback<DrivePostion>() {

            @Override
            public void onError(int errCode, String error) {
                onDriveMoveFailed(location);
            }

            @Override
            public void onSuccess(DrivePostion drivePostion) {
                onDrivePostionReceived(drivePostion, location);
            }
        });
    }

    /**
     * Hook for a successful position reply; empty here, so subclasses decide what to do.
     */
    public void onDrivePostionReceived(DrivePostion result, boolean location) {

    }

    public void onDriveMoveFailed(boolean location) {

    }

    public void stopTimer() {
        carServerTimer.stop();
    }

}
