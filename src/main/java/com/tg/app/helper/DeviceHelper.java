/*
 * Static helpers around a DeviceItem: predicates that classify a device (car, 4G, lamp, bird
 * feeder, lock bell, door bell, battery, SIM state, service state), navigation that builds Intents
 * for live view, settings, cloud-service and web pages, and access to the shared Camera kept in
 * the CameraHub singleton. A typical path starts at a card tap or a fetched device. onCardClick or
 * openDeviceByType chooses a page from the device kind and an integer type or origin.
 * openDeviceByType then calls obtainCamera to find or refresh the Camera before it starts the
 * activity. fetchDeviceDetail loads one device by uuid from the server, reports to the callback
 * and then opens live view (through postPlayAction, on the main thread) or the message page. The
 * class keeps no state of its own; it reads and writes CameraHub, shared preferences and the
 * global config.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.AiSeviceInfo;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;
import com.zaldefen.view.DeviceCardInfoView;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceBasicResp;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.add.match.MatchQuery;
import com.brirolin.module.log.collection.AppLogManager;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.LockBellViewActivity;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.activity.device.settings.WechatNotifyActivity;
import com.tg.app.activity.device.settings.StatisticsBirdActivity;
import com.tg.app.activity.device.settings.WechatNotifyActivity;
import com.tg.app.camera.Camera;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ServiceLauncher;
import com.tg.data.bean.DeviceCapAIs;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceMatchBean;
import com.tg.data.http.entity.UserDeviceListBean;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import api.BizApiProvider;
import image.ImageCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import stats.FirstFrameStats;
import app.status.SignalIconHelper;
import analytics.DeviceAddEvent;
import analytics.EventTracker;

public class DeviceHelper {

    private static final String TAG = "DeviceHelperTAG";

    /**
     * Returns the camera for the device, creating it if needed; connects it when forced and not yet connected.
     */
    public static Camera obtainCamera(DeviceItem item, boolean isForce) {
        if (item == null) {
            return null;
        }
        AppLogger.d(TAG,"force = "+isForce);
        // Cameras are looked up by uuid, so every caller that passes the same device gets the same
        // Camera object.
        Camera camera = CameraHub.getInstance().findCamera(item.uuid);
        if (camera == null) {
            // Both branches pass DeviceItem.createBasicDevice(item), so an existing camera is
            // refreshed with the current device fields rather than replaced.
            camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(item));
        } else {
            CameraHub.getInstance().updateCamera(DeviceItem.createBasicDevice(item));
        }
        // createCamera's result is checked, so a failed creation returns null instead of a Camera.
        if (camera == null) {
            return null;
        }
        // A camera that is already connected or connecting is never connected again here; only a
        // pre-connected battery device gets the low-power pre-connect flag set.
        if (!camera.isNotConnected()) {
            AppLogger.d(TAG,"connected\uff1a"+camera.deviceName);
            if (camera.isPreConnect() && DeviceTypeHelper.isBatteryDevice(item.device_type)) {
                camera.setLowPowDevicePreconnect();
            }
        } else {
            // A connect starts only when the caller forces it and the item allows it;
            // openDeviceByType passes false, so from there a disconnected camera comes back still
            // disconnected.
            if (isForce && item.canConnect()){
                camera.connect();
            }
        }
        return camera;
    }

    public static void openDeviceService(Context context, DeviceItem item) {
        // The integer is the cloud-service page type handed to DeviceNavigator: 4 for a super-AI
        // service, 2 otherwise; all three AI-tag handlers in bindCardView end here.
        if (DeviceItemHelper.isSuperAiService(item)) {
            DeviceNavigator.openCloudServiceWithType(context, item, 4);
        } else {
            DeviceNavigator.openCloudServiceWithType(context, item, 2);
        }
    }

    public static boolean isSolarOrDsjDevice(DeviceItem deviceItem, DeviceSettingsInfo deviceSettings) {
        // Solar is checked first because it needs only the item; the dsj test also needs the
        // settings.
        if (isSolarDevice(deviceItem)) {
            return true;
        }
        return isDsjDevice(deviceItem, deviceSettings);
    }

    public static int getRotation(DeviceItem device) {
        // Stays 0 when the device is null or has no abilities; otherwise DeviceFeature reads the
        // rotation out of the abilities string.
        int rotation = 0;
        if (device != null && !StringUtil.isEmpty(device.abilities)) {
            rotation = DeviceFeature.getRotation(device.abilities);
        }
        return rotation;
    }


    /**
     * Sets up the service tags of a device card. The first tag shows the device's main paid
     * service, with a normal or an expired icon and colour. The second, AI tag is shown only in
     * the last branch. Branches are tested in order: car, 4G, lamp, bell or feeder, then cloud
     * video. A device that matches several kinds gets the label of the first one that matches.
     */
    public static void bindCardView(Context context, DeviceItem deviceItem, DeviceCardInfoView deviceCardInfoView) {

        // Defaults: only the first tag shows unless the cloud-video branch turns the second one
        // on.
        deviceCardInfoView.shouldShowFirstTag(true);
        deviceCardInfoView.shouldShowSecondTag(false);

        // One listener, capturing this item and context, is shared by every part of the card, so
        // any tap goes to onCardClick.
        View.OnClickListener onClickListener = tag -> onCardClick(deviceItem, context, tag);

        deviceCardInfoView.getFirstTag().setOnClickListener(onClickListener);
        deviceCardInfoView.getSecondTag().setOnClickListener(onClickListener);
        deviceCardInfoView.getTvFirst().setOnClickListener(onClickListener);
        deviceCardInfoView.getIvFirst().setOnClickListener(onClickListener);
        deviceCardInfoView.getLinearLayout().setOnClickListener(onClickListener);

        if (DeviceHelper.isCar(deviceItem)) {
            deviceCardInfoView.setFirstText(R.string.settings_device_car);
            if (DeviceHelper.isCarWithoutServer(deviceItem)) {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_car_expired_list);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.lock_door_status_close_color));
            } else {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_car_list);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.message_body_textcolor));
            }
        } else if (DeviceHelper.is4GDevice(deviceItem)) {
            // With checkAll true the connect way is ignored: any non-car 4G device without SIM
            // server data shows as expired.
            if (DeviceHelper.isSimNotBound(deviceItem, true)) {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_4g_expired_list);
                deviceCardInfoView.setFirstText(R.string.service_expired);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.sim_expired_color));
            } else {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_4g_tryout_list);
                deviceCardInfoView.setFirstText(R.string.device_function_4g);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.message_body_textcolor));
            }
        } else if (DeviceHelper.isLampDevice(deviceItem)) {
            deviceCardInfoView.setFirstText(R.string.txt_study_assistant_service);
            if (DeviceHelper.hasLampAiServer(deviceItem)) {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_learning_list);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.message_body_textcolor));
            } else {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_learning_expired_list);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.lock_door_status_close_color));
            }
        } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            deviceCardInfoView.setFirstText(R.string.txt_vip);
            // For bells and feeders the premium service counts as active when a bird feeder has AI
            // data or when any ServiceInfo is present.
            if (DeviceHelper.isBirdFeederWithAi(deviceItem) || DeviceHelper.getServiceInfo(deviceItem) != null) {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_premium_list);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.message_body_textcolor));
            } else {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_premium_expired_list);
                deviceCardInfoView.setTextColor(ResourceUtils.getResources().getColor(R.color.lock_door_status_close_color));
            }
        } else {
            // Cloud-video branch: the first tag's state comes from isCloudServiceVisible, the same
            // rule used elsewhere for the cloud entry.
            deviceCardInfoView.shouldShowFirstTag(true);
            deviceCardInfoView.setFirstText( R.string.device_card_label_cloud_video);
            if (DeviceHelper.isCloudServiceVisible(deviceItem)) {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_cloud_list);
                deviceCardInfoView.setFirstTextColor(ResourceUtils.getResources().getColor(R.color.message_body_textcolor));
            } else {
                deviceCardInfoView.setFirstImageIcon(R.drawable.ic_brirolin_global_icon_cloud_expired_list);
                deviceCardInfoView.setFirstTextColor(ResourceUtils.getResources().getColor(R.color.lock_door_status_close_color));
            }
            // The AI label comes from a string resource in Chinese and is the literal "AI" in
            // every other language.
            if (LanguageUtils.isChinese(context)) {
                deviceCardInfoView.setSecondText( R.string.device_server_ai);
            } else {
                deviceCardInfoView.setSecondText( "AI");
            }

            // Battery devices that are not lock bells hide the AI tag; the click handlers below
            // are set only when the tag is shown.
            if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isBatteryNonLock(deviceItem)) {
                deviceCardInfoView.shouldShowSecondTag( false);
            } else {
                deviceCardInfoView.shouldShowSecondTag( true);
                // Any ai_server_data, whatever its level, gives the AI tag the tryout icon and the
                // normal colour.
                if (DeviceHelper.hasAiServerData(deviceItem)) {
                    deviceCardInfoView.setSecondImageIcon(R.drawable.ic_brirolin_global_icon_service_ai_tryout_list);
                    deviceCardInfoView.setSecondTextColor(ResourceUtils.getResources().getColor(R.color.message_body_textcolor));
                } else {
                    deviceCardInfoView.setSecondImageIcon(R.drawable.ic_brirolin_global_icon_service_ai_expired_list);
                    deviceCardInfoView.setSecondTextColor(ResourceUtils.getResources().getColor(R.color.lock_door_status_close_color));
                }
                // These listeners replace the shared card listener on secondTag, so the AI area opens
                // the device service instead of onCardClick.
                deviceCardInfoView.getSecondTag().setOnClickListener(tag -> onSecondTextClick(context, deviceItem, tag));
                // The AI tag's image and its text get their own handlers too; all three call
                // openDeviceService, so the AI area never reaches onCardClick.
                deviceCardInfoView.getIvSecond().setOnClickListener(tag -> onAiClick(context, deviceItem, tag));
                deviceCardInfoView.getTvSecond().setOnClickListener(tag -> onTertiaryClick(context, deviceItem, tag));
            }
        }
    }

    public static void openAddPicBird(DeviceItem item, Activity activity) {
        // Starts WechatNotifyActivity with the full item and a DeviceSettingsInfo holding only the
        // id and uuid; openWechatNotify sends the same extras.
        Intent settingsIntent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        settingsIntent.putExtra("settings_ext_device_info", settingsInfo);
        settingsIntent.putExtra("ext_device_info", item);
        settingsIntent
                .setClass(activity, WechatNotifyActivity.class);
        activity.startActivity(settingsIntent);
    }

    private static HashMap<String, String> buildUserDeviceParams(String uuid) {
        // Query for the user device list: page 1 with limit 1, so the reply holds at most the one
        // device matching uuid. appid is the "third_party" preference and is null when it is not
        // stored.
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", SharedPrefsUtils.getStringOrNull(AppGlobals.getAppContext(), "third_party"));
        map.put("uuid", uuid);
        map.put("page", "1");
        map.put("limit", "1");
        return map;
    }

    public static boolean isIpcCategory(String ext) {
        // Empty ext counts as not IPC. Malformed JSON makes JSON.parseObject throw, and nothing
        // here catches it.
        if (StringUtil.isEmpty(ext))
            return false;
        JSONObject jsonObject = JSON.parseObject(ext);
        if (jsonObject != null) {
            String category = jsonObject.getString("category");
            // Case-insensitive substring test: a category of "Outdoor-IPC" is lowered to
            // "outdoor-ipc" and returns true.
            if (!StringUtil.isEmpty(category) && category.toLowerCase().contains("ipc")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDsjDevice(DeviceItem deviceItem, DeviceSettingsInfo deviceSettings) {
        // All four values must be present. The settings mode must contain "dsj" and the firmware
        // id must contain a fixed vendor substring; both tests are done in lower case.
        return deviceItem != null && deviceSettings != null && !StringUtil.isEmpty(deviceSettings.mode) && !StringUtil.isEmpty(deviceItem.firmware_id) && deviceSettings.mode.toLowerCase().contains("dsj") && deviceItem.firmware_id.toLowerCase().contains("Cenlux/Whycci".toLowerCase());
    }

    public static void fetchDeviceDetail(Context context, String uuid, boolean forceOpen, DeviceManager.DeviceCallback callback) {
        // The request runs on the io scheduler and its results come back on the main thread, so
        // navigation below runs on the UI thread.
        HashMap<String, String> map = buildUserDeviceParams(uuid);
        BizApiProvider.getBizApi().getUserDeviceList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<UserDeviceListBean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    // Transport errors use code -999; the message comes from the Throwable and may
                    // be null.
                    callback.onResult(false, -999, e.getMessage());
                }
            }

            @Override
            protected void onSuccess(UserDeviceListBean bean) {
                AppLogger.i(TAG, "[getUserDeviceListDetail] onSuccess  + " + JSON.toJSONString(bean));
                List<DeviceItem> items = bean.getItems();
                if (items != null && items.size() > 0) {
                    AppLogger.d(TAG, JSON.toJSONString(bean));
                    DeviceItem item = items.get(0);
                    // The callback is told of success before navigation, and navigation happens
                    // only when a callback was given. forceOpen opens live view through
                    // postPlayAction with action 1 (type 6 for a car); otherwise the message page
                    // opens.
                    if (item != null && callback != null) {
                        callback.onResult(true, 0, "");
                        if (forceOpen)
                            DeviceHelper.postPlayAction(context, 1, item);
                        else {
                            DeviceNavigator.openMessageActivity(context, item);
                        }
                    }
                } else {
                    if (callback != null) {
                        // A null or empty list gives code 3, even though the request itself
                        // succeeded.
                        callback.onResult(false, 3, "no find device");
                    }
                }
            }

            @Override
            protected void onServerError(int errCode, String errMsg) {
                super.onServerError(errCode, errMsg);
                if (callback != null) {
                    // Server-side failures pass the server's own code and message through
                    // unchanged.
                    callback.onResult(false, errCode, errMsg);
                }
            }

            @Override
            protected void logError(String errMsg) {
                super.logError(errMsg);
                if (callback != null) {
                    // Logged errors are reported with the same -999 code as transport errors.
                    callback.onResult(false, -999, errMsg);
                }
            }
        });
    }

    public static void showSimServiceNonePrompt(Context context, DeviceItem deviceItem) {
        // The dialog says the device has no SIM service and offers to recharge it now or later.
        new CommonDialogBuilder(context).withCustomLayout()
                .setMessage(ResourceUtils.getString(R.string.sim_service_none))
                .setPositiveButton(R.string.sim_service_recharge, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An external service hook, when set, takes over the recharge; otherwise
                        // the cloud-service page opens with type 3, the same type onCardClick uses
                        // for 4G devices.
                        if (deviceItem != null && !StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
                            ServiceLauncher.launchServiceUrl(context, deviceItem.foreignServiceHook);
                        } else {

                            Intent intent = new Intent();
                            DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
                            deviceSettingsInfo.deviceID = deviceItem.id;
                            deviceSettingsInfo.uuid = deviceItem.uuid;
                            intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
                            intent.putExtra("ext_cloud_service_type", 3);
                            intent.setClass(context, CloudServiceActivity.class);
                            // Starting an activity from a non-Activity context needs
                            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.getString(R.string.sim_service_open_later), new View.OnClickListener() {
                    // The "later" button does nothing beyond what the dialog itself does when a
                    // button is pressed.
                    @Override
                    public void onClick(View view) {
                    }
                }).showWithBlackTitle();
    }

    private static void onCardClick(DeviceItem item, Context context, View tag) {
        // A foreign service hook overrides the device kind for every card tap.
        if (item != null && !StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launchServiceUrl(context, item.foreignServiceHook);
        } else {
            // Kinds are tested in the same order as in bindCardView. Car and lamp get dedicated
            // pages. The others open the cloud-service page with a type: 3 for 4G, 6 for a lock
            // bell, 5 for a door bell, 7 for a bird feeder, 1 otherwise. These are service types,
            // not the origin codes of openDeviceByType, even where the numbers match.
            if (DeviceHelper.isCar(item)) {
                DeviceNavigator.openCarDetail(context, item);
            } else if (DeviceHelper.isLampDevice(item)) {
                DeviceNavigator.openAiLearningAssistant(context, item);
            } else if (DeviceHelper.is4GDevice(item)) {
                DeviceNavigator.openCloudServiceWithType(context, item, 3);
            } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item)) {
                DeviceNavigator.openCloudServiceWithType(context, item, DeviceHelper.isLockBell(item) ? 6 : 5);
            } else if (DeviceHelper.isBirdFeeder(item)) {
                DeviceNavigator.openCloudServiceWithType(context, item, 7);
            } else {
                DeviceNavigator.openCloudServiceWithType(context, item, 1);
            }
        }
    }

    public static void openStatistics(DeviceItem item, Activity activity) {
        // Opens the bird statistics page with the same two extras as the other settings-style
        // pages: the full item and an id and uuid holder.
        Intent settingsIntent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        settingsIntent.putExtra("ext_device_info", item);
        settingsIntent.putExtra("settings_ext_device_info", settingsInfo);
        settingsIntent
                .setClass(activity, StatisticsBirdActivity.class);
        activity.startActivity(settingsIntent);
    }

    public static String withAppPrefix(@NonNull String name) {
        // If the prefix is "P", "abc" becomes "P_abc" and "P_abc" is returned unchanged. The test
        // lacks the underscore, so "Pabc" is also returned unchanged, and an empty name gives
        // "P_".
        if (!TextUtils.isEmpty(name) && name.startsWith(ApNamePrefix.INSTANCE.getPrefix())) {
            return name;
        }
        return ApNamePrefix.INSTANCE.getPrefix() + "_" + name;
    }

    public static String getDeviceTypeName(@NonNull DeviceItem item) {
        // The order matters: the three bird-feeder types come first, then lock bell, door bell,
        // lamp, car and 4G. Only after those do the plain battery Wi-Fi and Wi-Fi types apply,
        // with "camera" as the last fallback.
        if (DeviceHelper.isLpWifiBirdFeeder(item)) {
            return ResourceUtils.getString(R.string.device_type_lpwifibirdfeeder);
        } else if (DeviceHelper.isWifiBirdFeeder(item)) {
            return ResourceUtils.getString(R.string.device_type_wifibirdfeeder);
        } else if (DeviceHelper.isSimBirdFeeder(item)) {
            return ResourceUtils.getString(R.string.device_type_simbirdfeeder);
        } else if (DeviceHelper.isLockBell(item)) {
            return ResourceUtils.getString(R.string.wifi_door_lock);
        } else if (DeviceHelper.isDoorBell(item)) {
            return ResourceUtils.getString(R.string.txt_wifi_doorbell);
        } else if (DeviceHelper.isLampDevice(item)) {
            return ResourceUtils.getString(R.string.txt_wifi_lamp);
        } else if (DeviceHelper.isCar(item)) {
            // A car is labelled battery or standard 4G by its device type, before the general 4G
            // branch could claim it.
            if (DeviceTypeHelper.isBatteryDevice(item.device_type)) {
                return ResourceUtils.getString(R.string.device_battery_car_4g);
            }
            return ResourceUtils.getString(R.string.device_car_4g);
        } else if (DeviceHelper.is4GDevice(item)) {
            // A battery 4G device shows the solar label when its attrs mark it solar, and the 4G
            // battery label otherwise.
            if (DeviceTypeHelper.isBattery4GDevice(item.device_type)) {
                if (DeviceTypeHelper.isSolar(item.attrs)) {
                    return ResourceUtils.getString(R.string.device_solar);
                } else {
                    return ResourceUtils.getString(R.string.device_4g_battery);
                }
            } else {
                return ResourceUtils.getString(R.string.device_4g);
            }
        } else if (DeviceTypeHelper.isBatteryWifiDevice(item.device_type)) {
            return ResourceUtils.getString(R.string.wifi_device_battery);
        } else if (DeviceTypeHelper.isWifiDevice(item.device_type)) {
            return ResourceUtils.getString(R.string.device_wifi);
        }
        return ResourceUtils.getString(R.string.camera);
    }

    public static TimeZone getDeviceTimeZone(DeviceItem item) {
        TimeZone timeZone;
        // The timezone field is read as comma-separated text whose second part is a zone ID. A
        // null item, an empty value or a value without a comma falls back to the phone's default
        // zone.
        if (item == null || TextUtils.isEmpty(item.timezone) || !item.timezone.contains(",")) {
            timeZone = TimeZone.getDefault();
        } else {
            // For example "x,Europe/Berlin" gives Europe/Berlin. "x," splits into a single part
            // because trailing empty strings are dropped, so it falls back to the default. An
            // unknown ID gives GMT, as TimeZone.getTimeZone does.
            String[] str = item.timezone.split(",");
            if (str.length > 1) {
                timeZone = TimeZone.getTimeZone(str[1]);
            } else {
                timeZone = TimeZone.getDefault();
            }
        }
        return timeZone;
    }


    public static String getUserFilePath(String cachePath, String fileName) {
        // The user id comes from the app's private preferences and is -1 when no user is stored,
        // so those files land under "-1".
        int userId = AppGlobals.getAppContext().getSharedPreferences("iCam365", Context.MODE_PRIVATE).getInt("pre_user_id", -1);
        return ImageCache.getFilePath(cachePath, fileName, String.valueOf(userId));
    }

    public static void openLampService(DeviceItem item, Activity activity) {

        // An external hook wins; otherwise the learning-assistance web address from the global
        // config opens with only the id and uuid attached.
        if (item != null && !StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launchServiceUrl(activity, item.foreignServiceHook);
        } else {

            Intent intent = new Intent();
            DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
            deviceSettingsInfo.deviceID = item.id;
            deviceSettingsInfo.uuid = item.uuid;
            intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
            String baseUrl = GlobalConfigHelper.getInstance().getLearningAssistanceService();
            CloudServiceNavigator.launchWeb(activity, intent, baseUrl, "", 0);
        }
    }

    public static void disconnectBatteryCamera(Camera camera, DeviceItem item) {
        // Only battery devices are dropped; item must be non-null because its type is read first.
        // A connected camera first gets the leave-setup command, so it is sent before the session
        // closes.
        if (DeviceTypeHelper.isBatteryDevice(item.device_type) && camera != null) {
            if (camera.isConnected()) {
                camera.setLeaveSetupCMD();
            }
            camera.disconnect();
            camera.unregisterCameraAVListener(null);
        }
    }

    public static boolean isCloudServiceVisible(DeviceItem deviceItem) {
        // Each kind has its own test. A lamp needs AI level "2", a bird feeder needs AI data and a
        // bell needs service info. A Wi-Fi device needs service info and a car needs car data.
        if (DeviceHelper.isLampDevice(deviceItem)) {
            return DeviceHelper.isLampAiLevel2(deviceItem);
        } else if (DeviceHelper.isBirdFeeder(deviceItem)) {
            return DeviceHelper.isBirdFeederWithAi(deviceItem);
        } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
            return DeviceHelper.getServiceInfo(deviceItem) != null;
        } else if (DeviceHelper.isWifiDevice(deviceItem) && DeviceHelper.getServiceInfo(deviceItem) != null) {
            return true;
        } else if (DeviceHelper.isCar(deviceItem) && DeviceHelper.getCarServerData(deviceItem) != null) {
            return true;
        } else return DeviceHelper.is4GDevice(deviceItem) && !DeviceHelper.isSimNotConnected(deviceItem) && !DeviceHelper.isCar(deviceItem);
    }

    public static boolean isSimNotBound(DeviceItem deviceItem, boolean checkAll) {
        // checkAll true counts any non-car 4G device without SIM data; false also requires the
        // connect way to be "sim". Cars never count as unbound.
        if (checkAll) {
            return DeviceHelper.is4GDevice(deviceItem) && DeviceHelper.getSimServerData(deviceItem) == null && !DeviceHelper.isCar(deviceItem);
        } else {
            return DeviceHelper.is4GDevice(deviceItem) && DeviceHelper.getSimServerData(deviceItem) == null && TextUtils.equals(deviceItem.getConnectWay(), "sim") && !DeviceHelper.isCar(deviceItem);
        }

    }

    /** The player's local video recording is on unless the device declares it has no media. */
    public static boolean isRecordingEnabledByDefault(DeviceItem deviceItem, DeviceSettingsInfo settingsInfo) {
        return !isRecordingDisabled(deviceItem);
    }

    public static boolean isRecordingDisabled(DeviceItem deviceItem) {
        if (deviceItem == null || StringUtil.isEmpty(deviceItem.abilities)) {
            return false;
        }
        // The whole abilities text is lower-cased before parsing, so keys and values match
        // regardless of case; "RecordConf":"No-Media" gives true.
        JSONObject object = JSON.parseObject(deviceItem.abilities.toLowerCase());
        if (object != null) {
            String recordconf = object.getString("recordconf");
            return StringUtil.equalsIgnoreCaseNullSafe("no-media", recordconf);
        }
        return false;
    }

    public static int getSaveDays(DeviceItem deviceItem) {
        // Retention days come from whichever service record fits the device kind, with car tested
        // first; a missing record or any other kind gives 0.
        if (DeviceHelper.isCar(deviceItem)) {
            CarServerData data = DeviceHelper.getCarServerData(deviceItem);
            return data != null ? data.save_days : 0;
        } else if (DeviceHelper.isWifiDevice(deviceItem)) {
            ServiceInfo info = DeviceHelper.getServiceInfo(deviceItem);
            return info != null ? info.save_days : 0;
        } else if (DeviceHelper.is4GDevice(deviceItem)) {
            AiSeviceInfo info = DeviceHelper.getSimServerData(deviceItem);
            return info != null ? info.save_days : 0;
        }

        return 0;
    }

    public static void openQrCodeAdd4g(Context context, String uuid) {
        // Marks the ongoing add-device event as a 4G QR-code add; when there is no current event,
        // nothing is tracked.
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.title = "4g_qrcode";
            EventTracker.getInstance().setEvent(event);
        }

        Intent mainIntent = new Intent(context, AddFragmentTabActivity.class);
        // Add type 5 with the scanned uuid opens the add flow directly at that device.
        mainIntent.putExtra("ext_add_device_type", 5);
        mainIntent.putExtra("ext_add_device_uuid", uuid);
        if (!(context instanceof Activity)) {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(mainIntent);
    }


    /**
     * Opens the device; for a car the default play action (1) is opened as type 6.
     */
    private static void dispatchPlayAction(int action, DeviceItem deviceItem, Context context) {
        // Any other action value is passed straight through as the origin code.
        if (action == 1 && DeviceHelper.isCar(deviceItem)) {
            DeviceHelper.openDeviceByType(context, deviceItem, 6);
        } else {
            DeviceHelper.openDeviceByType(context, deviceItem, action);
        }
    }

    public static boolean supportsTumble(DeviceItem deviceItem) {
        boolean isSupportTumble = false;
        // AI abilities come from the device's basic response; a missing response or empty text
        // means no tumble support.
        if (deviceItem != null && deviceItem.deviceBasicResp != null && !StringUtil.isEmpty(deviceItem.deviceBasicResp.getAiAbilities())) {
            isSupportTumble = new DeviceCapAIs(deviceItem.deviceBasicResp.getAiAbilities()).isSupportTumble();
        }
        return isSupportTumble;
    }

    /**
     * True when the "service" field is missing or equals "live-av".
     */
    public static boolean isLiveAvService(String ext) {
        // Live AV is the default: empty ext, a missing service field or text that does not parse
        // to an object all give true. "{"service":"audio-pic"}" gives false.
        if (StringUtil.isEmpty(ext)) {
            return true;
        }
        JSONObject jsonObject = JSON.parseObject(ext);
        if (jsonObject != null) {
            String service = jsonObject.getString("service");
            if (StringUtil.isEmpty(service)) {
                return true;
            }
            return StringUtil.equalsIgnoreCaseNullSafe(service, "live-av");
        }
        return true;
    }

    public static void openCloudService(DeviceItem item, Activity activity) {
        Intent settingsIntent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        settingsIntent.putExtra("settings_ext_device_info", settingsInfo);
        // Service type 5 is the type onCardClick uses for door bells.
        settingsIntent.putExtra("ext_cloud_service_type", 5);
        settingsIntent
                .setClass(activity, CloudServiceActivity.class);
        activity.startActivity(settingsIntent);
    }

    public static void openCustomerService(DeviceItem item, Activity activity) {
        Intent settingsIntent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        // The order id goes in the settings holder and the order's own URL is opened; opening the
        // entry also uploads the app log in the background under that entry's tag.
        settingsInfo.orderId = item.orderId;
        settingsIntent.putExtra("settings_ext_device_info", settingsInfo);
        CloudServiceNavigator.launchWeb(activity, settingsIntent, item.orderUrl, "", 0);
        AppLogManager.getInstance().uploadInBackground("other-customer-service-entry");
    }

    /**
     * Opens the live view (types 1, 6, 7, 11) or the settings page (type 3) of a device.
     */
    public static void openDeviceByType(final Context context, final DeviceItem item, final int orgin) {

        // Origin 7 first needs Wi-Fi to be ready; if it isn't, nothing opens.
        if (orgin == 7) {
            if (!WifiConnectHelper.ensureWifiReady(context)) {
                return;
            }
        }

        Intent intent = new Intent();
        // Origins 1, 6, 7 and 11 lead to live view; 3 leads to settings.
        if (orgin == 1 || orgin == 7 || orgin == 6 || orgin == 11) {
            // The SIM prompt applies only when both the connect way and the device type are "sim".
            if (TextUtils.equals("sim", item.connect_way) && TextUtils.equals("sim", item.device_type)) {
                if (item.getSimServerData() == null) {
                    // The prompt shows once per device id. On the first tap without SIM data the
                    // flag is false, so it is set, the dialog shows and live view is skipped. On
                    // the next tap the flag is true and live view opens.
                    boolean isShow = SharedPrefsUtils.getBooleanOrFalse(context, "pre_sim_service_none_prompt" + item.id);
                    if (!isShow) {
                        SharedPrefsUtils.putBooleanAsync(context, "pre_sim_service_none_prompt" + item.id, true);
                        DeviceHelper.showSimServiceNonePrompt(context, item);
                        return;
                    }
                } else {
                    // Once SIM data exists the flag is cleared, so losing the service later shows
                    // the prompt again.
                    SharedPrefsUtils.putBooleanAsync(context, "pre_sim_service_none_prompt" + item.id, false);
                }
            }
            // Origin 7 with a uuid starts joining the device's own access point (prefix_uuid) in
            // the background. Every other live origin, including 6, 11 and 7 without a uuid, is
            // recorded as 1.
            if(orgin==7 && !TextUtils.isEmpty(item.uuid)){
                String name = DeviceHelper.withAppPrefix(item.uuid);
                AccessPointScannerHolder.getScanner().connectWifiAsync(name,AppGlobals.getAppContext());
                intent.putExtra("ext_push_origin", 7);
            }else {
                intent.putExtra("ext_push_origin", 1);
            }

            // Starts the timer used to measure the time to the first live frame.
            FirstFrameStats.markRealTimeStart();

            if (DeviceTypeHelper.isLockBell(item.device_type)) {
                intent.setClass(context, LockBellViewActivity.class);
            } else {

                intent.setClass(context, CameraViewActivity.class);
            }
            // The tumble flag is set only for origin 11.
            intent.putExtra("PARAM_DEVICE_ITEM_TUMBLE", orgin == 11);
            ReportUtil.setDeviceName(context, "live_play", "LP");
        } else if (orgin == 3) {
            intent.setClass(context, DeviceSettingsActivity.class);
            intent.putExtra("ext_device_info", item);
            intent.putExtra("ext_push_origin", 3);
        }

        // A device with no p2p id, no relay and no WebRTC attr has no way to stream, so nothing
        // opens, not even the settings page.
        if (TextUtils.isEmpty(item.p2p_id) && !DeviceHelper.hasTgRelay(item) && !DeviceTypeHelper.isWebrtc(item.attrs)) {
            return;
        }

        // The camera is found or refreshed but not connected here.
        Camera camera = obtainCamera(item, false);
        if (camera == null) {
            return;
        }
        // The origin is read back from the intent, so 6, 11 and 7 without a uuid all count as 1.
        // Only origin 1 stamps the click time; 7 and 3 reset it to 0.
        int origin = intent.getIntExtra("ext_push_origin", 1);
        AppLogger.d(TAG,"orgin = "+origin);
        if (origin == 1) {
            camera.setClickTime(System.currentTimeMillis());
        } else {
            camera.setClickTime(0);
        }

        // For origin 7, for enabled LAN search or for a primary car camera, the current session is
        // dropped. LAN search is turned on for all of them except the primary car camera.
        if (orgin == 7 || CameraHub.getInstance().getLanSearchEnabled() || DeviceHelper.isCarPrimaryDevice(item)) {
            camera.disconnect();
            if(!DeviceHelper.isCarPrimaryDevice(item)) {
                camera.enableLanSearch();
            }
        }
        AppLogger.d(TAG,"connect == ");
        intent.putExtra("start_activity_from", "home_page");
        intent.putExtra("ext_device_info", item);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    public static boolean jsonFieldEquals(String json, String jsonObjectValue, String param) {
        if (StringUtil.isEmpty(json)) {
            return false;
        }
        // The field is compared case-insensitively and null-safely. For example, with
        // {"service":"Only-Pic"}, field "service" and value "only-pic" the result is true; a
        // missing field never matches a non-null value.
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            String service = jsonObject.getString(jsonObjectValue);
            return StringUtil.equalsIgnoreCaseNullSafe(service, param);
        }
        return false;
    }


    public static void openServiceBuyPage(DeviceItem item, Activity activity) {

        // Purchase routing order: external hook, lamp, car, then storage or SIM.
        if (item != null && !StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launchServiceUrl(activity, item.foreignServiceHook);
            return;
        }
        boolean isLamp = DeviceHelper.isLampDevice(item);
        if (isLamp) {
            openLampService(item, activity);
            return;
        }
        boolean isCar = DeviceHelper.isCar(item);
        if (isCar) {
            String carBuyUrl = GlobalConfigHelper.getInstance().getConfig().car_service_buy;
            // The car falls back to a built-in web route when the config has no address; a null
            // item sends id 0.
            CloudServiceNavigator.openWebWithDevice(activity, StringUtil.isEmpty(carBuyUrl) ? "#/pages/car/buy" : carBuyUrl, item != null ? item.id : 0, 0, 1);
            return;
        }

        // Non-SIM means the device is neither an unbound SIM device nor on a directional SIM. In
        // that branch a 4G device still gets the SIM purchase address, with no fallback, and every
        // other device gets the storage one.
        boolean isNonSim = !DeviceHelper.isSimNotConnected(item) && !DeviceHelper.isDirectionalSim(item);
        if (isNonSim) {
            String url = GlobalConfigHelper.getInstance().getConfig().storage_service_buy;
            CloudServiceNavigator.openWebWithDevice(activity, DeviceHelper.is4GDevice(item) ? GlobalConfigHelper.getInstance().getConfig().sim_service_buy : url, item != null ? item.id : 0, 0, 1);
        } else {
            String url = GlobalConfigHelper.getInstance().getConfig().sim_service_buy;
            // Unbound or directional SIM devices get the SIM purchase page, with a built-in route
            // when the config is empty.
            CloudServiceNavigator.openWebWithDevice(activity, StringUtil.isEmpty(url) ? "#/pages/sim/buy" : url, item != null ? item.id : 0, 0, 1);
        }
    }

    public static Bitmap loadCachedBitmap(String dirName, String uuid, int width, int height) {
        // Same per-user path scheme as getUserFilePath, with the uuid as the file name.
        int userId = AppGlobals.getAppContext().getSharedPreferences("iCam365", Context.MODE_PRIVATE).getInt("pre_user_id", -1);
        String photoPath = ImageCache.getFilePath(dirName, uuid, String.valueOf(userId));
        return ImageCache.loadBitmap(photoPath, width, height);
    }


    public static void openWechatNotify(DeviceItem item, Activity activity) {
        // Same extras as openAddPicBird, for the same activity.
        Intent settingsIntent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        settingsIntent.putExtra("settings_ext_device_info", settingsInfo);
        settingsIntent.putExtra("ext_device_info", item);
        settingsIntent
                .setClass(activity, WechatNotifyActivity.class);
        activity.startActivity(settingsIntent);
    }

    public static boolean isLampDevice(DeviceItem item) {
        return item != null && item.isLamp();
    }

    public static int getCustomerMessageCount(DeviceItem item) {
        // A null item has 0 customer messages.
        return item == null ? 0 : item.getCustomerMessageCount();
    }

    public static ServiceInfo getServiceInfo(DeviceItem item) {
        return item != null ? item.getServer() : null;
    }

    private static void onAiClick(Context context, DeviceItem deviceItem, View tag) {
        // Tapping the AI image opens the same service page as the AI tag and its text.
        DeviceHelper.openDeviceService(context, deviceItem);
    }

    public static boolean isLanDevice(DeviceItem item) {
        return item != null && DeviceTypeHelper.isLanDevice(item.device_type);
    }

    public static boolean isCarPrimaryDevice(DeviceItem item) {
        // isCar checks for null first, so isCarPrimary is never called on a null item.
        return DeviceHelper.isCar(item) && item.isCarPrimary();
    }

    public static void postPlayAction(Context context, int action, DeviceItem deviceItem) {
        // Posting to the main thread lets network callbacks trigger navigation without worrying
        // about which thread they run on.
        ThreadPool.runOnMainThread(() -> dispatchPlayAction(action, deviceItem, context));
    }

    public static boolean hasLampAiServer(DeviceItem item) {
        // A lamp counts as having AI service at any level; isLampAiLevel2 narrows it to level "2".
        return item != null && item.isLamp() && item.ai_server_data != null;
    }

    public static boolean isNotPreconnect(DeviceItem item) {
        return item != null && !item.isPreconnect();
    }

    public static boolean isBirdFeederWithAi(DeviceItem item) {
        return isBirdFeeder(item) && item.ai_server_data != null;
    }

    public static boolean isLockBellAudioPic(DeviceItem item) {
        // A lock bell whose attrs name an audio-only or picture-only service rather than live AV.
        return isLockBell(item) && DeviceHelper.hasAudioOrPicService(item.attrs);
    }

    public static boolean isShared(DeviceItem item) {
        return item != null && item.isShare();
    }

    public static boolean isProfessional(DeviceItem item) {
        // The isCar check also covers null, so item.isProfessiona() is reached only for a car.
        return isCar(item) && item.isProfessiona();
    }

    public static boolean hasGpsModel(DeviceItem item) {
        // Only a car with gps_model 1 counts as having GPS.
        return isCar(item) && item.gps_model == 1;
    }

    public static boolean isSimBirdFeeder(DeviceItem item) {
        return item != null && DeviceTypeHelper.isSimBirdFeeder(item.device_type);
    }

    public static boolean hasCustomerMessage(DeviceItem item) {
        return item != null && item.isHasCustomerMessage();
    }

    public static boolean isLpLockBell(DeviceItem item) {
        // A null item or device type counts as false before DeviceTypeHelper is asked.
        return item != null && item.device_type != null && DeviceTypeHelper.isLpLockBell(item.device_type);
    }

    public static boolean isPassiveDoorBell(DeviceItem item) {
        return item != null && item.isPassiveDoorBellDevice();
    }

    public static boolean isLockBell(DeviceItem item) {
        return item != null && item.device_type != null && DeviceTypeHelper.isLockBell(item.device_type);
    }

    public static void openDeviceCenter(Context context) {
        DeviceNavigator.openAddDevice(context);
    }

    public static void queryDeviceByUuid(Context context, String uuid, DeviceManager.DeviceCallback deviceCallback) {
        // Opens the message page after the lookup; fetchDeviceForce opens live view instead.
        DeviceHelper.fetchDeviceDetail(context, uuid, false, deviceCallback);
    }

    public static boolean isStandard(DeviceItem item) {
        return isCar(item) && item.isStandard();
    }

    public static boolean isSupportWechat(DeviceItem item) {
        return item != null && item.isSuportWechat();
    }

    public static AiSeviceInfo getSimServerData(DeviceItem item) {
        return item != null ? item.getSimServerData() : null;
    }

    public static boolean isPassiveLockBell(DeviceItem item) {
        return item != null && item.device_type != null && DeviceTypeHelper.isPassiveLockBell(item.device_type);
    }

    public static boolean hasAudioOrPicService(String ext) {
        // Either of the two non-live service values counts, compared case-insensitively.
        return jsonFieldEquals(ext, "service", "audio-pic") || jsonFieldEquals(ext, "service", "only-pic");
    }

    public static CarServerData getCarServerData(DeviceItem item) {
        return item != null ? item.getCarServerData() : null;
    }

    public static void openDeviceList(Context context) {
        // Opens the add-device screen on tab 1.
        DeviceNavigator.openAddDeviceTab(context, 1);
    }

    public static boolean isLpWifiBirdFeeder(DeviceItem item) {
        return item != null && DeviceTypeHelper.isLpWIFIBirdFeeder(item.device_type);
    }

    public static boolean hasDeviceNotice(DeviceItem item) {
        return item != null && item.device_notice != null;
    }

    /** Cloud recording of alarm events only (recording mode "event"), no continuous record. */
    public static boolean isEventCloud(DeviceItem item) {
        ServiceInfo info = getServiceInfo(item);
        return info != null && StringUtil.equalsIgnoreCaseNullSafe("event", info.recording_mode);
    }

    /** The cloud service kind is the service's type: "ud" and "v4" have their own service pages. */
    public static boolean isUdCloud(DeviceItem item) {
        ServiceInfo info = getServiceInfo(item);
        return info != null && StringUtil.equalsIgnoreCaseNullSafe("ud", info.type);
    }

    public static boolean isCloudV4(DeviceItem item) {
        ServiceInfo info = getServiceInfo(item);
        return info != null && StringUtil.equalsIgnoreCaseNullSafe("v4", info.type);
    }

    public static boolean hasUdCloudService(DeviceItem item) {
        // A ud service counts only while it has not expired.
        return isUdCloud(item) && !isServiceExpired(getServiceInfo(item));
    }

    public static boolean hasCloudV4Service(DeviceItem item) {
        return isCloudV4(item) && !isServiceExpired(getServiceInfo(item));
    }

    /** A device with a cloud service of its own is sent to that service's page to manage it. */
    public static boolean isServicePageDevice(DeviceItem item) {
        return isUdCloud(item) || isEventCloud(item);
    }

    /** A directional-SIM device buys its cloud as part of a data package. */
    public static boolean isPackagePageDevice(DeviceItem item) {
        return isDirectionalSim(item);
    }

    private static boolean isServiceExpired(ServiceInfo info) {
        // expiration_time is in seconds and compared with the current time in seconds. A value of
        // 0 or less never expires; 1000 is in the past, so it is expired. info must be non-null;
        // both callers check the type first, which already needs a non-null info.
        return info.expiration_time > 0 && info.expiration_time < System.currentTimeMillis() / 1000;
    }

    public static boolean isCarWithoutServer(DeviceItem item) {
        return isCar(item) && getCarServerData(item) == null;
    }

    public static boolean hasCarOrShareService(DeviceItem item) {
        // && binds tighter than ||, so a directional SIM alone is enough, and a car needs car
        // data.
        return DeviceHelper.isDirectionalSim(item) || DeviceHelper.isCar(item) && DeviceHelper.getCarServerData(item) != null;
    }

    public static boolean isBatteryWifi(DeviceItem item) {
        return item != null && item.isBatteryWifiDevice();
    }

    public static boolean isOnline(DeviceItem item) {
        // Only is_online equal to 1 counts as online.
        return item != null && item.is_online == 1;
    }

    public static boolean isSolarDevice(DeviceItem item) {
        return item != null && DeviceTypeHelper.isSolar(item.attrs);
    }

    public static boolean is4GDevice(DeviceItem item) {
        return item != null && item.is4GDevice();
    }

    public static boolean isWifiDevice(DeviceItem item) {
        return item != null && item.isWifiDevice();
    }

    public static boolean isWifiBirdFeeder(DeviceItem item) {
        return item != null && DeviceTypeHelper.isWIFIBirdFeeder(item.device_type);
    }

    public static boolean isSimNotConnected(DeviceItem item) {
        // The narrow form: only a non-car 4G device on a "sim" connect way without SIM data.
        return DeviceHelper.isSimNotBound(item, false);
    }

    public static boolean isOnlyWifi(DeviceItem item) {
        return item != null && DeviceTypeHelper.isOnlyWifiDevice(item.device_type);
    }

    public static boolean isBirdFeeder(DeviceItem item) {
        return item != null && DeviceTypeHelper.isBirdFeeder(item.device_type);
    }

    private static void onTertiaryClick(Context context, DeviceItem deviceItem, View tag) {
        DeviceHelper.openDeviceService(context, deviceItem);
    }

    public static boolean hasForeignIccidNotice(DeviceItem item) {
        // The notice is shown only for 4G devices or cars that carry a non-empty notice text.
        return item != null && !TextUtils.isEmpty(item.foreign_iccid_notice) && (is4GDevice(item) || isCar(item));
    }

    public static boolean isLockBellLiveAv(DeviceItem item) {
        return isLockBell(item) && isLiveAvService(item.attrs);
    }

    public static boolean hasSimCardNonCar(DeviceItem item) {
        // A SIM-card type counts only when the device is not a car.
        return item != null && item.device_type != null && DeviceTypeHelper.hasSimCard(item.device_type) && !DeviceHelper.isCar(item);
    }

    public static void bindSimTag(DeviceItem deviceItem, TextView textView, int iconRes) {
        // The icon choice depends only on whether the device is 4G.
        SignalIconHelper.setSignalIcon(DeviceHelper.is4GDevice(deviceItem), textView, iconRes);
    }

    public static boolean isDoorBell(DeviceItem item) {
        return item != null && item.device_type != null && DeviceTypeHelper.isDoorBell(item.device_type);
    }

    public static void matchDevice(String uuid, DeviceManager.DeviceCallback callback) {
        MatchQuery.getInstance().queryMatch(uuid, new MatchQuery.MatchCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onResult(false, errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(DeviceMatchBean bean) {
                // The matched uuid travels in the callback's message slot with code 0.
                String deviceUuid = bean.getUuid();
                if (callback != null) {
                    callback.onResult(true, 0, deviceUuid);
                }
            }
        });
    }

    public static boolean hasCarServerData(DeviceItem item) {
        return item != null && item.getCarServerData() != null;
    }

    public static boolean needsPassiveDoorBell(DeviceItem item) {
        return isPassiveDoorBell(item) || isPassiveLockBell(item);
    }

    public static boolean isShowUnread(DeviceItem item) {
        return item != null && item.isShowUnRead();
    }

    public static void notifySuccess(Context context, String uuid, DeviceManager.DeviceCallback callback) {
        // Success is reported with code 0 at once; no request is made.
        if (callback != null) {
            callback.onResult(true, 0, "");
        }
    }

    public static boolean isCar(DeviceItem item) {
        return item != null && item.isCar();
    }

    public static String getUuidWithPrefix(@NonNull DeviceItem item) {
        // Unlike withAppPrefix, this always adds the prefix, even if the uuid already starts with
        // it.
        return ApNamePrefix.INSTANCE.getPrefix() + "_" + item.uuid;
    }

    public static boolean hasDoorlockPwd(DeviceItem item) {
        return item != null && item.has_doorlock_pwd;
    }

    public static boolean isLampAiLevel2(DeviceItem item) {
        // hasLampAiServer first ensures ai_server_data is non-null; a null level does not match
        // "2".
        return hasLampAiServer(item) && StringUtil.equalsIgnoreCaseNullSafe("2", item.ai_server_data.level);
    }

    public static boolean isNotOpen(DeviceItem item) {
        // Any is_open value other than 1, including 0, counts as not open; a null item gives
        // false.
        return item != null && item.is_open != 1;
    }

    public static boolean hasAiServerData(DeviceItem item) {
        return item != null && item.ai_server_data != null;
    }

    public static boolean hasTgRelay(DeviceItem item) {
        // Only lock bells use a relay, and then only with a non-empty tg_relay; openDeviceByType
        // accepts the relay when there is no p2p id.
        return isLockBell(item) && !StringUtil.isEmpty(item.tg_relay);
    }

    public static void fetchDeviceForce(Context context, String uuid, DeviceManager.DeviceCallback deviceCallback) {
        // The forced lookup opens live view instead of the message page.
        DeviceHelper.fetchDeviceDetail(context, uuid, true, deviceCallback);
    }

    public static boolean isDirectionalSim(DeviceItem item) {
        // A directional SIM is recognised only on a 4G device with is_directional set.
        return item != null && is4GDevice(item) && item.is_directional;
    }

    public static boolean needsStorageService(DeviceItem item) {
        // Storage service applies when the cloud entry is visible. A directional SIM device also
        // needs its package to include cloud.
        return isCloudServiceVisible(item) && (!isDirectionalSim(item) || isDirectionalSimCloud(item));
    }

    private static void onSecondTextClick(Context context, DeviceItem deviceItem, View tag) {
        DeviceHelper.openDeviceService(context, deviceItem);
    }

    public static boolean isBatteryNonLock(DeviceItem item) {
        // The battery attr counts only for devices that are not lock bells, which keeps lock
        // bells' AI tag handled by their own branch in bindCardView.
        return item != null && !isLockBell(item) && DeviceTypeHelper.isBattery(item.attrs);
    }

    public static boolean isDirectionalSimCloud(DeviceItem item) {

        // A directional 4G device counts as having cloud when its SIM data marks a SIM cloud, or
        // when it is a car that isn't the primary camera.
        return item != null && DeviceHelper.is4GDevice(item) && DeviceHelper.isDirectionalSim(item) && (item.getSimServerData() != null && item.getSimServerData().isSimCloud() || DeviceHelper.isCar(item) && !isCarPrimaryDevice(item));
    }

    /** The kind of badge a device page shows for one of the device's service entries. */
    public enum UIServiceType {
        VIP, LEARN, CAR, UNLIMITED_VIEWING, CLOUD, AI, WXVOIP
    }

    /**
     * The badge kind of a service entry of the device, from the entry's type and the device type;
     * null when the device shows no badge for it. The first match wins.
     */
    public static UIServiceType getServiceType(DeviceItem item, String type) {
        // item must be non-null; its device type drives every branch below except WXVOIP.
        String deviceType = item.device_type;
        // A WXVOIP entry is WXVOIP for every device type.
        if ("CLOUD_SERVICE_WXVOIP".equals(type)) {
            return UIServiceType.WXVOIP;
        }
        boolean isDoorBellServer = (DeviceTypeHelper.isDoorBell(deviceType) || DeviceTypeHelper.isLockBell(deviceType))
                && "CLOUD_SERVICE_STORAGE".equals(type);
        boolean isBirdServer = DeviceTypeHelper.isBirdFeeder(deviceType) && "CLOUD_SERVICE_AI".equals(type);
        // For example, a door bell with a "CLOUD_SERVICE_STORAGE" entry gives VIP, while a bird
        // feeder gets VIP only for the AI entry.
        if (isDoorBellServer || isBirdServer) {
            return UIServiceType.VIP;
        } else if (DeviceTypeHelper.isLamp(deviceType) && "CLOUD_SERVICE_AI".equals(type)) {
            return UIServiceType.LEARN;
        } else if (DeviceTypeHelper.isCar(deviceType) && "CLOUD_SERVICE_CAR".equals(type)) {
            return UIServiceType.CAR;
        } else if (DeviceTypeHelper.is4GDevice(deviceType) && "CLOUD_SERVICE_SIM".equals(type)) {
            return UIServiceType.UNLIMITED_VIEWING;
        } else if (DeviceTypeHelper.isWifiDevice(deviceType) || DeviceTypeHelper.isBatteryWifiDevice(deviceType)) {
            if ("CLOUD_SERVICE_STORAGE".equals(type)) {
                return UIServiceType.CLOUD;
            } else if ("CLOUD_SERVICE_AI".equals(type)) {
                return UIServiceType.AI;
            }
        }
        return null;
    }

    /**
     * Opens the device's share page: the global config's share address, else the app's own share
     * web page.
     */
    public static void clickShare(androidx.fragment.app.FragmentActivity activity, DeviceItem item) {
        Intent intent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        String url = GlobalConfigHelper.getInstance().getShare();
        // The share page gets only the id and uuid; the built-in path is used when the config has
        // no share address.
        if (StringUtil.isEmpty(url)) {
            url = "/webview/share-device";
        }
        CloudServiceNavigator.launchWeb(activity, intent, url, "", 0);
    }
}
