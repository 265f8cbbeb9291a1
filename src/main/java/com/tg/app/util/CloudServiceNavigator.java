/*
 * Builds cloud-service web URLs and opens CloudServiceActivity for a result. The intent extras
 * carry a page URL, a service type and, where given, device settings. The car helpers pass a fixed
 * in-page route and delegate to launchWeb, which fills the shared extras and starts the activity
 * with request code 0.
 */
package com.tg.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import app.api.ApiUrls;

public class CloudServiceNavigator {

    /**
     * Returns an empty string for a null device. Otherwise it refreshes the static base URLs
     * first, because ApiUrls.secondaryUrlThree is read right after, then builds the page URL; e.g.
     * base B, version 1.2, token t and uuid u give
     * B/car_route/current_position.html?platform=android&version=1.2&token=t&uuid=u, and a missing
     * token is formatted as the text null.
     */
    public static String buildCarRouteUrl(Context context, DeviceItem deviceItem) {
        String carRouteUrl = "";
        if (null != deviceItem) {
            EnvironmentConfig.configureStaticUrl();
            String token = SharedPrefsUtils.getStringOrNull(context, "pre_token");
            carRouteUrl = String.format("%s%s?%s&uuid=%s", ApiUrls.secondaryUrlThree, "/car_route/current_position.html",
                    String.format("platform=android&version=%s&token=%s", AppInstallUtil.getVersionName(context), token), deviceItem.uuid);
        }
        return carRouteUrl;
    }


    /**
     * Wraps only the device id in a fresh DeviceSettingsInfo; the caller's requestCode is what
     * identifies this result in onActivityResult.
     */
    public static void openWebWithDevice(Activity activity, String url, long deviceId, int kind, int requestCode) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceId;
        intent.putExtra("key_weburl", url);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("ext_cloud_service_type", kind);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Writes URL, title and type into the caller's intent and retargets it at
     * CloudServiceActivity, so extras already on the intent are kept; the result always comes back
     * with request code 0.
     */
    public static void launchWeb(Activity activity, Intent intent, String url, String title, int kind) {
        intent.putExtra("key_weburl", url);
        intent.putExtra("key_title", title);
        intent.putExtra("ext_cloud_service_type", kind);
        intent.setClass(activity, CloudServiceActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public static void openWebWithInfo(Activity activity, String url, DeviceSettingsInfo settingsInfo, int kind) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        intent.putExtra("key_weburl", url);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("ext_cloud_service_type", kind);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Builds a new intent holding only the device id and opens the car detail route through
     * launchWeb with type 0.
     */
    public static void openCarDetail(Activity activity, String title, long deviceId) {
        Intent intent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceId;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.setClass(activity.getBaseContext(), CloudServiceActivity.class);
        launchWeb(activity, intent, "#/pages/car/detail", title, 0);
    }

    /**
     * Same route as openCarDetail, but keeps whatever device extras the caller already put on the
     * intent.
     */
    public static void openCarDetailWithIntent(Activity activity, Intent intent, String title) {
        launchWeb(activity, intent, "#/pages/car/detail", title, 0);
    }
}
