/*
 * Keeps one process-wide record of device and user data for ad requests. init creates the single
 * instance, initData fills in the screen size, user agent and hardware code, and the host sets
 * user, session and area through setters. The Android ID is read in initData only if the privacy
 * config of OblatixAdDataInstance allows it. Location is checked against that config on every
 * call.
 */
package com.oblatix.adsdk.data.model;

import android.app.Application;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.oblatix.adsdk.app.OblatixAdDataInstance;

/**
 * What the SDK knows about this device and user for its requests: screen size, user agent, a
 * hardware code, the user, session and area the host gave, and the location where the privacy
 * config hands one in.
 */
public class LocalInfo {
    private static LocalInfo instance;

    private final Application application;
    private String userID;
    private String sessionId;
    private String areaID;
    private int screenWidth;
    private int screenHeight;
    private String userAgent = "";
    private String hardwareCode = "";

    private LocalInfo(Application application) {
        this.application = application;
    }

    /**
     * The method is synchronized and guarded by a null check, so later calls keep the first
     * Application, and getInstance returns null until init has run.
     */
    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new LocalInfo(application);
        }
    }

    public static LocalInfo getInstance() {
        return instance;
    }

    /**
     * Call this after init. Until it runs the screen sizes stay 0 and the strings stay empty;
     * calling it again refreshes them.
     */
    public void initData() {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            userAgent = WebSettings.getDefaultUserAgent(application);
        } catch (Exception e) {
            // If WebView cannot supply its user agent, the JVM's http.agent property is used, or
            // an empty string if that is missing too.
            userAgent = System.getProperty("http.agent", "");
        }
        String androidId = OblatixAdDataInstance.INSTANCE.getPrivacyConfig().isCanUseAndroidId()
                ? Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        // Manufacturer M, model X and a permitted Android ID A give M_X_A; without that permission
        // the code is M_X.
        hardwareCode = Build.MANUFACTURER + "_" + Build.MODEL + (androidId != null ? "_" + androidId : "");
    }

    public Location getLocation() {
        return OblatixAdDataInstance.INSTANCE.getPrivacyConfig().isCanUseLocation()
                ? OblatixAdDataInstance.INSTANCE.getPrivacyConfig().getLocation() : null;
    }

    /**
     * With no permitted location, latitude, longitude and radius all read 0, which is also a valid
     * coordinate.
     */
    public double getLatitude() {
        Location location = getLocation();
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        Location location = getLocation();
        return location != null ? location.getLongitude() : 0;
    }

    public float getRadius() {
        Location location = getLocation();
        return location != null ? location.getAccuracy() : 0;
    }

    public String getUserID() { return userID; }

    public void setUserID(String userID) { this.userID = userID; }

    public String getSessionId() { return sessionId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public String getAreaID() { return areaID; }

    public void setAreaID(String areaID) { this.areaID = areaID; }

    public int getScreenWidth() { return screenWidth; }

    public int getScreenHeight() { return screenHeight; }

    public String getUserAgent() { return userAgent; }

    public String getHardwareCode() { return hardwareCode; }
}
