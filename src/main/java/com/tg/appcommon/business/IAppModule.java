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

    void navBatteryLeftPage(Activity activity, Object deviceSettingsInfo);
}
