// Stand-in for the AMap location SDK (com.amap.api:location, not served): one fix, or why none.
package com.amap.api.location;

import android.location.Location;

/**
 * Carries either a position with error code 0, or an error code and message, leaving latitude and
 * longitude at Location's default of zero.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(double latitude, double longitude) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        errorCode = 0;
        errorInfo = "success";
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
