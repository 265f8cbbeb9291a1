/*
 * Stand-in for the AMap location SDK (com.amap.api:location, not served; it locates the phone
 * through its own service): the phone's position is the setting `location.fix` (system property,
 * "latitude,longitude"); startLocation reports it, or error 12 (no fix) without the setting, to
 * the listener on the main thread. Only the members the app calls.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** No position could be had. */
    private static final int ERROR_NO_FIX = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (!started || listener == null) {
                return;
            }
            String[] fix = System.getProperty("location.fix", "").split(",");
            if (fix.length == 2) {
                listener.onLocationChanged(new AMapLocation(Double.parseDouble(fix[0].trim()), Double.parseDouble(fix[1].trim())));
            } else {
                listener.onLocationChanged(new AMapLocation(ERROR_NO_FIX, "no position: the setting location.fix is not set"));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
