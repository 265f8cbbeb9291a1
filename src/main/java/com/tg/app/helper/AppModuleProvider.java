/*
 * Serves as the app's side of several module interfaces, shared through the single INSTANCE. Other
 * modules pass devices and messages as plain Object values. Methods cast them to DeviceItem or
 * message beans and hand off to DeviceHelper, DeviceNavigator, CloudServiceNavigator, CameraHub,
 * ObjectBox stores or an activity start. The service-opening methods share one routing order: a
 * non-empty foreignServiceHook on the device goes to ServiceLauncher first, then a purchase URL
 * from GlobalConfigHelper's config opens a web page, and otherwise CloudServiceActivity opens with
 * a numeric service type. Feature flags for each device uuid are read and written through the
 * DeviceFeature ObjectBox box.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.R;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.initialization.SdkInitializer;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tencent.bugly.crashreport.CrashReport;
import com.tg.app.LoginNavigator;
import com.tg.app.TgSdk;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.add.SelectDeviceActivity;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.camera.Camera;
import com.tg.app.push.BrirolinMessageReceiver;
import com.tg.app.service.SpeechInit;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ServiceLauncher;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.CarModule;
import com.tg.car.activity.DriveMapActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.map.view.TGMapView;
import com.tg.message.msg.MessagePlayActivity;
import com.umeng.commonsdk.UMConfigure;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppModuleProvider
        implements AppModuleServices.NotificationConfig, AppModuleServices.AppModuleBridge, AppModuleServices.AppModuleCallback, CarModule {
    /**
     * Shared instance; the class has no instance fields, so every caller gets the same behavior.
     */
    public static final AppModuleProvider INSTANCE = new AppModuleProvider();
    private static final String TAG = "AppModuleImpl";
    /**
     * Intent extra key for MessagePlayActivity; openMessageDetail stores true only when a device
     * was given and DeviceItem.isShare() holds.
     */
    public static final String SHARE_ITEM_EXTRA = "is_share_item";

    /**
     * Starts CloudServiceActivity for one service type, sending only the device's id and uuid
     * inside a fresh DeviceSettingsInfo. A non-empty foreignServiceHook wins and is launched
     * instead. This class passes type 1 from the storage paths, 2 and 4 from the AI paths, 5 for
     * doorbells, 6 for lock bells and 7 for bird feeders. The device is read after the hook check,
     * so callers pass a non-null device.
     */
    private void openCloudService(Context context, DeviceItem deviceItem, int cloudServiceType) {
        if (deviceItem != null && !StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
            ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
            return;
        }
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_cloud_service_type", cloudServiceType);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same route as openCloudService, but it sends service type 0 plus the url under key_weburl.
     * The url is logged even when the hook path is taken.
     */
    private void openWebService(Context context, DeviceItem deviceItem, String url) {
        AppLogger.log(TAG, "[openWebService] url = " + url);
        if (deviceItem != null && !StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
            ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
            return;
        }
        Intent intent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceItem.id;
        settingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("ext_cloud_service_type", 0);
        intent.putExtra("key_weburl", url);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any non-DeviceItem yields false; for a DeviceItem the answer is
     * DeviceHelper.isRecordingDisabled.
     */
    @Override
    public boolean isSupportedDevice(Object device) {
        if (device instanceof DeviceItem) {
            return DeviceHelper.isRecordingDisabled((DeviceItem) device);
        }
        return false;
    }

    /**
     * Casts without an instanceof check, so the object must be a DeviceItem. Push origin is fixed
     * at 3, whereas jump2DeviceSettingActivity lets the caller choose it.
     */
    @Override
    public void openDeviceSettings(Activity activity, Object nativeDeviceObj) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceSettingsActivity.class);
        intent.putExtra("ext_device_info", (DeviceItem) nativeDeviceObj);
        intent.putExtra("ext_push_origin", 3);
        activity.startActivity(intent);
    }

    /**
     * False for any non-DeviceItem, else DeviceHelper.isBatteryNonLock.
     */
    @Override
    public boolean isFeatureSupported(Object device) {
        if (device instanceof DeviceItem) {
            return DeviceHelper.isBatteryNonLock((DeviceItem) device);
        }
        return false;
    }

    /**
     * Routing order: hook, then bird feeder (type 7), then super-AI versus plain AI. Each AI
     * branch prefers its config purchase URL through openWebService and falls back to
     * CloudServiceActivity. Example: a non-feeder super-AI device with super_ai_service_buy empty
     * opens type 4; a plain device whose ai_service_buy is set opens that web page.
     */
    @Override
    public void openAiService(Context context, Object nativeDeviceObj) {
        if (!(nativeDeviceObj instanceof DeviceItem)) {
            return;
        }
        DeviceItem deviceItem = (DeviceItem) nativeDeviceObj;
        if (!StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
            ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
            return;
        }

        if (DeviceHelper.isBirdFeeder(deviceItem)) {

            openCloudService(context, deviceItem, 7);
        } else {
            if (DeviceItemHelper.isSuperAiService(deviceItem)) {


                // A null config and an empty URL are treated alike: both fall back to type 4.
                if (GlobalConfigHelper.getInstance().getConfig() != null && !TextUtils.isEmpty(GlobalConfigHelper.getInstance().getConfig().super_ai_service_buy)) {

                    openWebService(context, deviceItem, GlobalConfigHelper.getInstance().getConfig().super_ai_service_buy);
                } else {
                    openCloudService(context, deviceItem, 4);

                }

            } else {

                if (GlobalConfigHelper.getInstance().getConfig() != null && !TextUtils.isEmpty(GlobalConfigHelper.getInstance().getConfig().ai_service_buy)) {
                    openWebService(context, deviceItem, GlobalConfigHelper.getInstance().getConfig().ai_service_buy);
                } else {
                    openCloudService(context, deviceItem, 2);

                }
            }

        }
    }

    /**
     * Nothing starts unless messageItem is a MessageDataBean.ItemsBean; the device is optional.
     * When both are present, the device's category is copied onto the message before it is sent.
     * The page is opened for result with request code 2, so the calling activity receives its
     * result.
     */
    @Override
    public void openMessageDetail(Activity activity, Object messageItem, Object nativeDeviceObj, String deviceDDKey) {
        Intent intent = new Intent();
        DeviceItem deviceItem = null;
        if (nativeDeviceObj instanceof DeviceItem) {
            deviceItem = (DeviceItem) nativeDeviceObj;
        }
        MessageDataBean.ItemsBean itemsBean = null;
        if (messageItem instanceof MessageDataBean.ItemsBean) {
            itemsBean = (MessageDataBean.ItemsBean) messageItem;
        }
        if (deviceItem != null && itemsBean != null) {
            itemsBean.setCategory(deviceItem.getCategory());
        }
        if (itemsBean == null) {
            return;
        }
        intent.putExtra("ext_event_message", itemsBean);
        intent.setClass(activity, MessagePlayActivity.class);
        intent.putExtra(SHARE_ITEM_EXTRA, deviceItem != null && deviceItem.isShare());

        intent.putExtra("ext_device_des_key", deviceDDKey);
        intent.putExtra("EXT_DEVICE", deviceItem);

        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void openSelectDevice(Activity activity) {
        // Returns quietly for a null, finishing or destroyed activity rather than starting a page
        // from one that is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, SelectDeviceActivity.class);
        activity.startActivity(intent);

    }

    /**
     * The object must be a DeviceItem, since it is cast without a check; code is passed unchanged
     * to DeviceHelper.postPlayAction.
     */
    @Override
    public void handleDeviceAction(Context context, int code, Object nativeDeviceObj) {
        DeviceHelper.postPlayAction(context, code, (DeviceItem) nativeDeviceObj);
    }

    /**
     * After the hook check this always opens type 4, with no config URL lookup; openSuperAiService
     * falls back here.
     */
    @Override
    public void openDefaultCloudService(Context context, Object nativeDeviceObj) {
        if (!(nativeDeviceObj instanceof DeviceItem)) {
            return;
        }
        DeviceItem deviceItem = (DeviceItem) nativeDeviceObj;
        if (!StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
            ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
            return;
        }
        Intent intent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceItem.id;
        settingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("ext_cloud_service_type", 4);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps the device's stored temperature and humidity flags to feature codes: both give [19, 20,
     * 21, 22], temperature only gives [19, 20], humidity only gives [21, 22]. No box, no record
     * for the uuid, or neither flag gives an empty list. Each call returns a new mutable list.
     */
    @Override
    public List<Integer> getFeatureCodes(String uuid) {
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        List<Integer> features = new ArrayList<>();
        if (deviceFeatureBox != null) {
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(uuid);
            if (deviceFeature != null && (deviceFeature.supportHumidity || deviceFeature.supportTemper)) {
                if (deviceFeature.supportHumidity && deviceFeature.supportTemper) {
                    features.addAll(
                            Arrays.asList(
                                    19,
                                    20,
                                    21,
                                    22
                            )
                    );
                } else if (deviceFeature.supportTemper) {
                    features.addAll(
                            Arrays.asList(
                                    19,
                                    20
                            )
                    );
                } else {
                    // Reached only with supportHumidity set, because the outer test needs one flag
                    // and both temperature cases are handled above.
                    features.addAll(
                            Arrays.asList(
                                    21,
                                    22
                            )
                    );
                }
            }
        }
        return features;
    }

    /**
     * Unlike openAiService, this skips the bird-feeder case and the config purchase URLs. After
     * the hook check it always opens CloudServiceActivity, with type 4 for super-AI devices and 2
     * otherwise.
     */
    @Override
    public void openAiServiceBuy(Context context, Object nativeDeviceObj) {
        if (!(nativeDeviceObj instanceof DeviceItem)) {
            return;
        }
        DeviceItem deviceItem = (DeviceItem) nativeDeviceObj;
        if (!StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
            ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
            return;
        }

        if (DeviceItemHelper.isSuperAiService(deviceItem)) {


            openCloudService(context, deviceItem, 4);
        } else {


            openCloudService(context, deviceItem, 2);
        }
    }

    /**
     * Checks run in order and the first match wins: hook, bird feeder (delegated to
     * openAiService), doorbell type 5, lock bell type 6, then storage. A device that is both
     * doorbell and lock bell opens type 5. Non-DeviceItem objects do nothing.
     */
    @Override
    public void openServiceByType(Context context, Object nativeDeviceObj) {
        if (nativeDeviceObj instanceof DeviceItem) {

            DeviceItem deviceItem = (DeviceItem) nativeDeviceObj;
            if (!StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
                ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
                return;
            }

            if (DeviceHelper.isBirdFeeder(deviceItem)) {
                openAiService(context, nativeDeviceObj);
                return;
            }
            if (DeviceHelper.isDoorBell(deviceItem)) {
                openCloudService(context, deviceItem, 5);
                return;
            }
            if (DeviceHelper.isLockBell(deviceItem)) {
                openCloudService(context, deviceItem, 6);
                return;
            }

            // storage_service_buy gates the whole web branch, even for cars and 4G devices, which
            // then use car_service_buy or sim_service_buy instead. Example: a car with
            // storage_service_buy set but car_service_buy empty reaches the type 1 fallback at the
            // url check below.
            if (GlobalConfigHelper.getInstance().getConfig() != null && !TextUtils.isEmpty(GlobalConfigHelper.getInstance().getConfig().storage_service_buy)) {


                String url;

                if (deviceItem.isCar()) {

                    url = GlobalConfigHelper.getInstance().getConfig().car_service_buy;
                } else {

                    if (deviceItem.is4GDevice()) {


                        url = GlobalConfigHelper.getInstance().getConfig().sim_service_buy;
                    } else {
                        url = GlobalConfigHelper.getInstance().getConfig().storage_service_buy;


                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    openWebService(context, deviceItem, url);
                } else {
                    openCloudService(context, deviceItem, 1);

                }

            } else {
                openCloudService(context, deviceItem, 1);
            }


        }
    }

    /**
     * False for any non-DeviceItem, else DeviceHelper.isLampDevice.
     */
    @Override
    public boolean isSpecialDevice(Object device) {
        if (device instanceof DeviceItem) {

            return DeviceHelper.isLampDevice((DeviceItem) device);
        }
        return false;
    }

    /**
     * False for any non-DeviceItem, else DeviceHelper.isLockBell, the same test that sends
     * openServiceByType to type 6.
     */
    @Override
    public boolean isSpecialServiceDevice(Object nativeDeviceObj) {
        if (nativeDeviceObj instanceof DeviceItem) {

            return DeviceHelper.isLockBell((DeviceItem) nativeDeviceObj);
        }
        return false;
    }

    /**
     * Same liveness guard as openSelectDevice, then DeviceNavigator.openAddChoose.
     */
    @Override
    public void openSettingsPage(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DeviceNavigator.openAddChoose(activity);

    }

    /**
     * Goes straight to type 1 without the config URLs that openServiceByType consults;
     * openCloudService still honors the hook. Non-DeviceItem objects are ignored.
     */
    @Override
    public void openStorageSettings(Context context, Object nativeDeviceObj) {
        if (nativeDeviceObj instanceof DeviceItem) {

            openCloudService(context, (DeviceItem) nativeDeviceObj, 1);
        }
    }

    /**
     * Casts both objects without checks. With createShare, the message item is not read and
     * DeviceHelper.openDeviceByType gets 1. Otherwise the camera view opens from the message with
     * a flag worked out by device kind.
     */
    @Override
    public void showBuyDialog(Activity activity, boolean createShare, Object nativeDeviceObj, Object messageItem) {


        DeviceItem deviceItem = (DeviceItem) nativeDeviceObj;
        if (createShare) {


            DeviceHelper.openDeviceByType(activity, deviceItem, 1);
        } else {


            MessageDataBean.ItemsBean itemsBean = (MessageDataBean.ItemsBean) messageItem;


            boolean isShareOrSharedDevice = false;
            // Cars use only two conditions, DeviceItemHelper.isStandard and is_pay == 1; the 4G
            // and hasServe checks below do not apply to them.
            if (DeviceTypeHelper.isCar(deviceItem.device_type)) {


                isShareOrSharedDevice = DeviceItemHelper.isStandard(deviceItem) && itemsBean.getIs_pay() == 1;
                DeviceNavigator.openCameraViewFromMessage(activity, itemsBean, deviceItem, isShareOrSharedDevice);
                return;
            }

            // A 4G device without cloud never counts as paid
            isShareOrSharedDevice = !(DeviceItemHelper.is4GDevice(deviceItem) && !DeviceItemHelper.is4GHasCloud(deviceItem))
                    && itemsBean.getIs_pay() == 1 && DeviceItemHelper.hasServe(deviceItem);
            // Example: a 4G device with cloud, is_pay 1 and hasServe true gives true; the same
            // device with hasServe false gives false. Lamp devices are then set true whatever the
            // message holds.
            if (DeviceHelper.isLampDevice(deviceItem)) {

                isShareOrSharedDevice = true;
            }

            DeviceNavigator.openCameraViewFromMessage(activity, itemsBean, deviceItem, isShareOrSharedDevice);
        }
    }




    /**
     * Sends only the device id, with no uuid, plus service type 1 and the car settings title. The
     * page is opened through CloudServiceNavigator.openCarDetailWithIntent rather than started
     * here.
     */
    @Override
    public void openCarService(Activity activity, long deviceID) {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceID;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_cloud_service_type", 1);
        intent.setClass(activity, CloudServiceActivity.class);
        CloudServiceNavigator.openCarDetailWithIntent(activity, intent, ResourceUtils.getString(R.string.settings_device_car));
    }

    /** The car's map: the device's position and its drive records. */
    @Override
    public IMapView createMapView(Context context, String from) {
        return new TGMapView(context);
    }

    /** The car's drive-track page (DriveMapActivity): its position, and its drive records. */
    @Override
    public void openTrackDetail(Context context, Object device) {
        // device must be a DeviceItem or null, since it is cast before being put as
        // ext_device_info.
        context.startActivity(new Intent(context, DriveMapActivity.class).putExtra("ext_device_info", (DeviceItem) device));
    }

    @Override
    public void openDevTools(Context context) {
        context.startActivity(
                new Intent(context, DevToolsActivity.class)
        );
    }

    /**
     * Starts SDKs in this order: speech, crash reporting, UMeng analytics with no app key or
     * channel, then SdkInitializer. SdkInitializer receives the Application from AppGlobals rather
     * than the given context.
     */
    @Override
    public void initSdks(Context context) {
        SpeechInit.initSpeech(context, "YOUR_SPEECH_APP_ID");
        CrashReport.initCrashReport(context.getApplicationContext());
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        SdkInitializer.INSTANCE.initializeAfterProtocolAgreed(AppGlobals.getApplication());
    }


    /**
     * msg must be JSON for PushEventBean; a parse error is only logged, and then no page opens.
     * device is cast to DeviceItem and passed to BrirolinMessageReceiver.openMessagePage.
     */
    @Override
    public void onNotificationOpened(Context context, int code, Object device, String msg) {
        PushEventBean pushEventBean = null;
        try {
            pushEventBean = JSON.parseObject(msg, PushEventBean.class);
        } catch (Throwable throwable) {
            AppLogger.log(TAG, "[onNotificationMessageOpened] error while parse json = " + throwable);
        }
        if (pushEventBean != null) {
            BrirolinMessageReceiver.openMessagePage(context, pushEventBean, (DeviceItem) device);
        }
    }

    /**
     * Hook first, then the config's super_ai_service_buy web page. Otherwise it calls
     * openDefaultCloudService, which repeats the hook check and opens type 4, the same fallback
     * openAiService uses for super-AI devices.
     */
    @Override
    public void openSuperAiService(Context context, Object nativeDeviceObj) {
        if (!(nativeDeviceObj instanceof DeviceItem)) {
            return;
        }
        DeviceItem deviceItem = (DeviceItem) nativeDeviceObj;
        if (!StringUtil.isEmpty(deviceItem.foreignServiceHook)) {
            ServiceLauncher.launch(context, deviceItem.foreignServiceHook);
            return;
        }


        if (GlobalConfigHelper.getInstance().getConfig() != null && !TextUtils.isEmpty(GlobalConfigHelper.getInstance().getConfig().super_ai_service_buy)) {

            openWebService(context, deviceItem, GlobalConfigHelper.getInstance().getConfig().super_ai_service_buy);
        } else {

            openDefaultCloudService(context, nativeDeviceObj);
        }


    }

    /**
     * CameraHub creates the camera from the basic device made by DeviceItem.createBasicDevice; any
     * other object gives null.
     */
    @Override
    public Camera createCamera(Object device) {
        if (device instanceof DeviceItem) {

            return CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice((DeviceItem) device));
        } else {
            return null;
        }
    }

    /**
     * Reports true whenever TgSdk already holds an app id.
     */
    @Override
    public boolean isLoggedIn() {
        return TgSdk.getInstance().hasAppId();
    }

    @Override
    public void openHelpPage(Context context) {
        DeviceNavigator.openLocalDeviceList(context);
    }

    @Override
    public void releaseCamera() {
        CameraHub.getInstance().disconnectAll();
    }

    /**
     * Returns the device-settings-info ObjectBox box from ObjectBoxUtil, typed as Object, so
     * callers must cast it back.
     */
    @Override
    public Object getUserAccount() {
        return ObjectBoxUtil.getDeviceSettingsInfoBox();
    }

    @Override
    public void openDeviceSettingsWithInfo(Activity activity, Object nativeDeviceObj, Object settingsInfo) {
        DeviceNavigator.openNotificationSettings(
                activity,
                (DeviceItem) nativeDeviceObj,
                (DeviceSettingsInfo) settingsInfo
        );
    }

    @Override
    public void startFromBundle(Context context, Bundle bundle) {
        DeviceNavigator.openDeviceListWithExtras(context, bundle);
    }

    /**
     * Direct cast, so the object must be a DeviceItem; answers DeviceHelper.isBirdFeederWithAi.
     */
    @Override
    public boolean isPushCapable(Object device) {
        return DeviceHelper.isBirdFeederWithAi((DeviceItem) device);
    }

    @Override
    public void openCloudPage(Context context, int type) {
        DeviceNavigator.openPrivacyOrAgreement(context, type);
    }

    /**
     * Uses the round launcher icon from com.tg.app's R, not the com.welveto.custom R imported
     * above.
     */
    @Override
    public int getNotificationIcon() {
        return com.tg.app.R.mipmap.ic_launcher_round;
    }

    /**
     * True while AppGlobals holds an activity registered under CameraViewActivity's simple class
     * name.
     */
    @Override
    public boolean isCameraViewOpen() {
        return AppGlobals.getInstance().getActivityByName(CameraViewActivity.class.getSimpleName()) != null;
    }

    @Override
    public void reportEvent(String reportKey, String action) {
        ReportUtil.onClickEvent(reportKey, action);
    }

    @Override
    public void openDeviceInfo(Activity activity, Object nativeDeviceObj, Object settingsInfo) {
        DeviceNavigator.openTemperatureHumiditySettings(
                activity,
                (DeviceItem) nativeDeviceObj,
                (DeviceSettingsInfo) settingsInfo
        );
    }

    @Override
    public void openCloudActivity(Activity activity, String url, long deviceID, int index, int flag) {
        CloudServiceNavigator.openWebWithDevice(activity, url, deviceID, index, flag);
    }

    /**
     * Forwards the action and JSON unchanged to TgSdk's callback.
     */
    @Override
    public void setUserData(int action, String jsonData) {
        TgSdk.getInstance().notifyCallback(action, jsonData);
    }

    /**
     * Same target as openMainPage: the device list.
     */
    @Override
    public void openHomeMenu(Context context) {
        DeviceNavigator.openDeviceListActivity(context);
    }


    /**
     * Returns the message-filter box from ObjectBoxUtil, typed as Object.
     */
    @Override
    public Object getUserProfile() {
        return ObjectBoxUtil.getMessageFilterBox();
    }

    /**
     * Direct cast, so the object must be a DeviceItem; answers DeviceHelper.isLampAiLevel2.
     */
    @Override
    public boolean isOwnerDevice(Object nativeDeviceObj) {
        return DeviceHelper.isLampAiLevel2((DeviceItem) nativeDeviceObj);
    }

    /**
     * Looks the uuid up in CameraHub; createCamera is the path that makes a camera from a device.
     */
    @Override
    public Camera getCameraByUuid(String uuid) {
        return CameraHub.getInstance().findCamera(uuid);
    }

    @Override
    public void openMainPage(Context context) {
        DeviceNavigator.openDeviceListActivity(context);
    }

    @Override
    public void logout(Activity activity) {
        LoginNavigator.logout(activity);
    }


    @Override
    public void startLogin(Context context) {
        LoginNavigator.openLogin(context);
    }

    /**
     * A feeder's records are its event messages: the message list of this device alone.
     */
    @Override
    public void launchFeedRecords(Context context, Object device) {
        if (device instanceof DeviceItem) {
            DeviceNavigator.openMessageActivity(context, (DeviceItem) device);
        }
    }

    /**
     * The caller picks the push origin, where openDeviceSettings fixes it at 3; the device is cast
     * without a check.
     */
    @Override
    public void jump2DeviceSettingActivity(Activity activity, Object device, int pushOrigin) {
        DeviceNavigator.openDeviceSettings(activity, (DeviceItem) device, pushOrigin);
    }

    /**
     * The lens the device's live view last showed (DeviceFeature.currentPlayer); -1 while no
     * feature record of the device is stored.
     */
    @Override
    public int getSwitchCameraParam(Object device) {
        // Non-DeviceItem inputs also give -1, since no lookup is made for them.
        DeviceFeature feature = device instanceof DeviceItem ? DeviceFeatureObjectBox.queryDeviceFeature(((DeviceItem) device).uuid) : null;
        return feature != null ? feature.currentPlayer : -1;
    }

    /**
     * Talk audio goes to every device as 8 kHz mono, the rate AudioRecorder records at.
     */
    @Override
    public int getAudioFmtSample(String uuid) {
        return 8000;
    }

    /**
     * Like the live view, a record for a uuid already stored takes the stored row's id, so the put
     * overwrites that row.
     */
    @Override
    public void saveDeviceFeature(Object feature) {
        // Nothing is saved when the box is unavailable or the object is not a DeviceFeature. A
        // record with a null uuid skips the lookup and is put as is, so it keeps whatever id it
        // carries.
        Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
        if (deviceFeatureBox != null && feature instanceof DeviceFeature) {
            DeviceFeature newFeature = (DeviceFeature) feature;
            DeviceFeature stored = newFeature.uuid != null ? DeviceFeatureObjectBox.queryDeviceFeature(newFeature.uuid) : null;
            if (stored != null) {
                newFeature.id = stored.id;
            }
            deviceFeatureBox.put(newFeature);
        }
    }

    /**
     * The battery-left page is the global config's battery usage page for the device.
     */
    @Override
    public void navBatteryLeftPage(Activity activity, Object settingsInfo) {
        // Opens the battery-usage URL from GlobalConfigHelper with 0 as the last argument;
        // settingsInfo must be a DeviceSettingsInfo.
        CloudServiceNavigator.openWebWithInfo(activity, GlobalConfigHelper.getInstance().getDeviceBatteryUsageStats(),
                (DeviceSettingsInfo) settingsInfo, 0);
    }
}
