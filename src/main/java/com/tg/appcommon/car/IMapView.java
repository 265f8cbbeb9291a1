/*
 * Abstract RelativeLayout base for an embeddable map widget. Its lifecycle hooks carry the names
 * of Activity callbacks, so a host can forward its own lifecycle and saved-state Bundle into the
 * map. The remaining methods move the camera, toggle gestures, show a marker tip and attach a move
 * listener.
 */
package com.tg.appcommon.car;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class IMapView extends RelativeLayout
{
    public IMapView(Context context)
    {
        super(context);
    }

    public IMapView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Takes a non-null Bundle, the same bundle contract as onSaveInstanceState below.
     */
    public abstract void onCreate(@NonNull Bundle savedInstanceState);

    /**
     * Reports whether the map can be used; implementations decide what ready means.
     */
    public abstract boolean isMapReady();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onLowMemory();

    public abstract void onSaveInstanceState(@NonNull Bundle savedInstanceState);

    public abstract void setDeviceItem(Parcelable deviceItem);

    public abstract void moveCamera(double lat, double lng, float zoom);

    public abstract void setLocationSuccessPhone(boolean result);

    public abstract void setTGMapViewMoveListener(MapMoveListener listener);

    public abstract void setAllGesturesEnabled(boolean enable);

    public abstract void showMarkerTip(boolean isShow, String title);

    /**
     * Callback for camera changes: onZoomChanged receives the new zoom level, and onMoveFinished
     * returns a boolean whose meaning is left to the implementing class.
     */
    public interface MapMoveListener
    {
        void onZoomChanged(double zoom);

        boolean onMoveFinished();
    }
}
