package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The app module as the newer Kotlin screens reach it (TGBusiness.getAppModule()).
 */
public interface IAppModule {
    void goToDeviceListPage(Context context);

    void goToDeviceListPage(Context context, Bundle extras);

    void jump2DeviceSettingActivity(Activity activity, Object device, int pushOrigin);

    void openMessagePlay(Context context, int code, Object device, String extra);

    void openCallRoute(Context context, int code, Object device, String extra);

    /** The device's switch-camera setting (a call's PTZ speed and lens); below 0 when unknown. */
    int getSwitchCameraParam(Object device);

    /** The audio sample rate the device with this uuid talks at. */
    int getAudioFmtSample(String uuid);

    /** Stores a device's feature record (a DeviceFeature) as the app keeps them. */
    void saveDeviceFeature(Object feature);

    /** Opens the battery-left page for a device's settings info. */
    void navBatteryLeftPage(Activity activity, Object settingsInfo);

    /** Opens a feeder's feeding records. */
    void launchFeedRecords(Context context, Object device);
}
