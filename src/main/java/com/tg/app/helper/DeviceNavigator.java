/*
 * Builds Intents for device screens (live view, settings, cloud services, add-device steps and web
 * help pages) and starts them from the caller's Context or Activity. Many launchers share small
 * builders: buildDeviceInfoIntent wraps a device id and uuid in a DeviceSettingsInfo extra,
 * buildCloudServiceIntent adds a service type and targets CloudServiceActivity, and
 * buildDeviceListIntent gives the device list its task flags. The live-view path marks first-frame
 * timing, may start a Wi-Fi connection for car devices and resets the camera connection before
 * launching. Other helpers keep per-device UI state in shared preferences and drive a
 * CameraBaseActivity through its connection and live-start callbacks.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import api.BizApiProvider;
import app.api.ApiUrls;
import com.selvenix.DotTextView;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.data.structure.Response;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.tg.app.LoginNavigator;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.WebActivity;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.AddDeviceHelperActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.activity.device.add.AddChooseActivity;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.activity.device.add.AddLockBellActivity;
import com.tg.app.activity.device.add.ApBindHistroyDeviceListActivity;
import com.tg.app.activity.device.add.ApConnectActivityEx;
import com.tg.app.activity.device.add.ApGuideActivity;
import com.tg.app.activity.device.add.ApSearchDeviceListActivity;
import com.tg.app.activity.device.add.DisScanDeviceActivity;
import com.tg.app.activity.device.add.GlobalAddFailedActivity;
import com.tg.app.activity.device.add.ResetDeviceActivity;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.tg.app.activity.device.settings.NotificationSettingsActivity;
import com.tg.app.activity.device.settings.TemperatureHumiditySettingsActivity;
import com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.Camera;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import stats.FirstFrameStats;

/**
 * Device-specific Activity navigator.
 * Handles opening device-related Activities with business logic (device type checks, camera pre-processing, etc.).
 */
public class DeviceNavigator {
    /**
     * Name of a separate preferences file that getPlayerSingleHeight and savePlayerSingleHeight
     * key by bare uuid; it is a different store from the PLAYER_SINGLE_HEIGHT_PREFIX keys, so a
     * height saved by one pair is not read by the other.
     */
    private static final String PLAYER_HEIGHT_PREFS = "player_single_height";


    private static final String TAG = "\u1988";
    /**
     * Prefix for screen-swap keys, which have the form prefix + uuid + "_" + channel, for example
     * uuid "abc" and channel 1 give "ScreenSwapActivity_abc_1".
     */
    public static final String SCREEN_SWAP_PREFIX = "ScreenSwapActivity_";
    public static final String PLAYER_SINGLE_HEIGHT_PREFIX = "player_single_height_";

    /**
     * 10 * 60 * 1000 = 600000 ms, the idle time after which returnToDeviceListIfStale sends the
     * user back to the device list.
     */
    private static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000L;
    /**
     * Age in milliseconds above which openCameraView treats the requested time as past rather than
     * current; a 4000 ms age is current, a 10000 ms age is past.
     */
    private static final long CAMERA_OPEN_THRESHOLD_MS = 6000L;
    /**
     * Values stored under the global key "add_device_from" to record which add-device path the
     * user entered; openAddChoose stores the type-choose value.
     */
    public static final String ADD_DEVICE_FROM_TYPE_CHOOSE = "add_device_from_type_choose";
    public static final String ADD_DEVICE_FROM_SCAN_QRCODE = "add_device_from_scan_qrcode";

    /**
     * Convenience overload that copies only the item's id and uuid; no other DeviceItem field
     * reaches the Intent.
     */
    private static Intent buildDeviceInfoIntentFromItem(DeviceItem deviceItem) {
        return buildDeviceInfoIntent(deviceItem.id, deviceItem.uuid);
    }

    /**
     * Returns an Intent with no target class, so each caller must call setClass or hand it to a
     * launcher that sets one. The DeviceSettingsInfo holds only deviceID and uuid under
     * "settings_ext_device_info".
     */
    private static Intent buildDeviceInfoIntent(long id, String uuid) {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceInfo = new DeviceSettingsInfo();
        deviceInfo.deviceID = id;
        deviceInfo.uuid = uuid;
        intent.putExtra("settings_ext_device_info", deviceInfo);
        return intent;
    }

    /**
     * Opens the learning-assistant web page, using the URL from global config when it is set and
     * the built-in relative path when the config value is empty.
     */
    public static void openAiLearningAssistant(Context context, DeviceItem deviceItem) {
        Intent intent = buildDeviceInfoIntentFromItem(deviceItem);
        String url = GlobalConfigHelper.getInstance().getLearningAssistanceService();
        if (StringUtil.isEmpty(url)) {
            url = "/webview/services/ai/learning-assistant";
        }
        // The context is cast to Activity here, so callers must pass an Activity.
        CloudServiceNavigator.launchWeb((Activity) context, intent, url, "", 0);
    }

    /**
     * Fetches the policy URL from the server for the current app language, then opens it in
     * WebActivity. A type of 0 selects the privacy policy and any other value selects the user
     * agreement.
     */
    public static void openPrivacyOrAgreement(Context context, int type) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("language", LanguageUtils.getLanguage(context));
        Observable<Response<String>> call;
        String title;
        if (type == 0) {
            call = BizApiProvider.getBizApi().getPrivacyUrl(hashMap);
            title = context.getString(R.string.privacy_policy);
        } else {
            call = BizApiProvider.getBizApi().getProtocolUrl(hashMap);
            title = context.getString(R.string.user_agreement);
        }
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because starting an Activity must happen there. Only onSuccess is overridden, so a
        // failed request opens no page.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<String>() {
            @Override
            protected void onSuccess(String url) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("key_weburl", url);
                intent.putExtra("key_title", title);
                context.startActivity(intent);
            }
        });
    }

    public static void openApBindHistory(Context context) {
        context.startActivity(new Intent(context, ApBindHistroyDeviceListActivity.class));
    }

    /**
     * Chooses the cloud service type from the device kind: a doorbell gives 5, a bird feeder gives
     * 7 and anything else gives 6. The doorbell check runs first, so a device matching both gets
     * 5.
     */
    public static void openCloudServiceByState(Context context, DeviceItem cameraInfo) {
        int serviceType = 6;
        if (DeviceHelper.isDoorBell(cameraInfo)) {
            serviceType = 5;
        } else if (DeviceHelper.isBirdFeeder(cameraInfo)) {
            serviceType = 7;
        }
        Intent intent = buildCloudServiceIntent(context, cameraInfo, serviceType);
        // From an Activity the page is opened for a result with request code 1; other contexts
        // cannot receive results, so they use a plain start.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The caller's info object is modified in place: the update flag, device type and AI service
     * flag come from the item, so the caller sees these changes after the call returns.
     */
    public static void openTemperatureHumiditySettings(Activity activity, DeviceItem item, DeviceSettingsInfo info) {
        Intent intent = new Intent();
        if (item != null) {
            intent.putExtra("camera_ext_uuid", item.uuid);
            intent.putExtra("server_ai_open", item.ai_server_data != null);
        }
        // The settings info is attached only when both item and info are present; with a null item
        // the screen still opens, but only "from" and a null device extra are set.
        if (item != null && info != null) {
            info.hasDeviceUpdate = item.is_upgrade == 1;
            info.device_type = item.device_type;
            intent.putExtra("settings_ext_device_info", info);
            if (item.ai_server_data != null) {
                info.ai_service = true;
            }
        }
        // Fills the version from the item only when info has none, so a version the caller already
        // set is kept.
        if (info != null && item != null) {
            if (TextUtils.isEmpty(info.version)) {
                info.version = item.current_version;
            }
        }
        intent.setClass(activity, TemperatureHumiditySettingsActivity.class);
        intent.putExtra("ext_device_info", item);
        intent.putExtra("from", 0);
        activity.startActivity(intent);
    }

    /**
     * When LAN search is enabled the add flow opens the tab screen with add type 2; otherwise it
     * starts at the AP guide.
     */
    public static void openAddDevice(Context context) {
        Intent intent = new Intent();
        if (CameraHub.getInstance().getLanSearchEnabled()) {
            intent.setClass(context, AddFragmentTabActivity.class);
            intent.putExtra("ext_add_device_type", 2);
        } else {
            intent.setClass(context, ApGuideActivity.class);
        }
        // Starting an Activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK on
        // Android, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the settings info straight from the item, where is_upgrade == 1 means an update is
     * available, and opens the update screen for a result with request code 100.
     */
    public static void openDeviceUpdate(Activity activity, @NonNull DeviceItem item) {
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = item.id;
        settingsInfo.uuid = item.uuid;
        settingsInfo.hasDeviceUpdate = item.is_upgrade == 1;
        settingsInfo.version = item.current_version;

        Intent intent = new Intent(activity, DeviceUpdateActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Opens the car detail web route inside CloudServiceActivity with service type 0;
     * openCarDetailById does the same from a raw id and uuid.
     */
    public static void openCarDetail(Context context, DeviceItem cameraInfo) {
        Intent intent = buildDeviceInfoIntentFromItem(cameraInfo);
        intent.putExtra("key_weburl", "#/pages/car/detail");
        intent.putExtra("key_title", context.getString(R.string.settings_device_car));
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Live-view entry point. timeMillis is the age of the requested moment and decides the push
     * origin. An age up to 6000 ms gives origin 3. An older event push gives 2, and any other
     * older request gives 8, which a car device then turns into 9 after a Wi-Fi connect starts.
     */
    public static void openCameraView(Activity activity, String timeStr, long timeMillis, DeviceItem cameraInfo,
            boolean isEventPush, String from) {
        // The first-frame timer is started before any other work, so the measured time includes
        // the Intent setup and any connection reset below.
        FirstFrameStats.markRealTimeStart();
        AppLogger.d(TAG, "isCloud = " + isEventPush + ", from = " + from + ", startMS = " + timeStr + ", diffMS = " + timeMillis);
        // The log is flushed right away so that this entry is written even if the app stops during
        // the screen switch.
        AppLogger.flush();
        Intent intent = new Intent();
        intent.setClass(activity, CameraViewActivity.class);
        intent.putExtra("start_activity_from", from);
        if (timeMillis > CAMERA_OPEN_THRESHOLD_MS) {
            intent.putExtra("ext_push_origin", isEventPush ? 2 : 8);
            if (DeviceHelper.isCar(cameraInfo) && !isEventPush) {
                intent.setClass(activity, CameraViewActivity.class);
                intent.putExtra("start_activity_from", "device_scard_page");
                intent.putExtra("ext_push_origin", 9);
                // For a car device the phone joins the device's own Wi-Fi, whose SSID is the uuid
                // with the app prefix; the connection runs asynchronously while the screen opens.
                String ssid = DeviceHelper.withAppPrefix(cameraInfo.uuid);
                AccessPointScannerHolder.getScanner().connectWifiAsync(ssid, activity);
            }
        } else {
            intent.putExtra("ext_push_origin", 3);
        }
        // The screen opens only when the device has a P2P id or a relay; otherwise nothing is
        // launched, although a car Wi-Fi connect may already have started.
        if (!TextUtils.isEmpty(cameraInfo.p2p_id) || DeviceHelper.hasTgRelay(cameraInfo)) {
            // For a past, non-push request the camera's click time is stamped. A car camera then
            // has it reset to 0, is disconnected and switches to LAN search, so it reconnects over
            // the device Wi-Fi.
            if (timeMillis > CAMERA_OPEN_THRESHOLD_MS && !isEventPush) {
                Camera camera = DeviceHelper.obtainCamera(cameraInfo, !DeviceHelper.isCar(cameraInfo));
                if (camera != null) {
                    camera.setClickTime(System.currentTimeMillis());
                    resetCameraConnection(camera, DeviceHelper.isCar(cameraInfo));
                }
            }
            intent.putExtra("ext_device_info", cameraInfo);
            intent.putExtra("ext_jump_event_time", timeStr);
            // Started for a result with request code 0, the same code openDeviceSettings uses.
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Computes the message's age as now minus its start timestamp, so a message older than 6000 ms
     * follows the past-event path of openCameraView.
     */
    public static void openCameraViewFromMessage(Activity activity, @NonNull MessageDataBean.ItemsBean itemsBean,
            DeviceItem cameraInfo, boolean isEventPush) {
        long diff = System.currentTimeMillis() - itemsBean.getStart_ts();
        openCameraView(activity, itemsBean.getStart_time(), diff, cameraInfo, isEventPush, "message_detail_page");
    }

    /**
     * Runs only when isNative is true; otherwise the camera is left untouched, which also means a
     * null camera is never dereferenced when the flag is false.
     */
    private static void resetCameraConnection(Camera camera, boolean isNative) {
        if (isNative) {
            camera.setClickTime(0);
            camera.disconnect();
            camera.enableLanSearch();
        }
    }

    /**
     * Car live view opened directly from the device list. It returns early when WifiConnectHelper
     * reports Wi-Fi is not ready, and otherwise starts joining the device Wi-Fi before opening
     * CameraViewActivity.
     */
    public static void openCarDevice(Context context, DeviceItem cameraInfo) {
        FirstFrameStats.markRealTimeStart();
        if (!WifiConnectHelper.ensureWifiReady(context)) return;
        Intent intent = new Intent();
        // With an empty uuid no Wi-Fi connect starts and no push origin extra is set.
        if (!TextUtils.isEmpty(cameraInfo.uuid)) {
            String ssid = DeviceHelper.withAppPrefix(cameraInfo.uuid);
            AppLogger.d("Cs2Camera", "wifi = " + ssid);
            AccessPointScannerHolder.getScanner().connectWifiAsync(ssid, context);
            intent.putExtra("ext_push_origin", 9);
        }
        intent.setClass(context, CameraViewActivity.class);
        if (!TextUtils.isEmpty(cameraInfo.p2p_id) || DeviceHelper.hasTgRelay(cameraInfo)) {
            Camera camera = DeviceHelper.obtainCamera(cameraInfo, false);
            // Here the car flag only means a camera was obtained, so the connection reset runs
            // whenever obtainCamera returns one and is skipped for null.
            boolean isCar = (camera != null);
            resetCameraConnection(camera, isCar);
            AppLogger.d(TAG, "[openCarDevice] connect == ");
            intent.putExtra("start_activity_from", "device_scard_page");
            intent.putExtra("ext_device_info", cameraInfo);
            context.startActivity(intent);
        }
    }

    public static void openCarDetailById(Context context, long deviceId, String uuid) {
        Intent intent = buildDeviceInfoIntent(deviceId, uuid);
        intent.putExtra("key_weburl", "#/pages/car/detail");
        intent.putExtra("key_title", context.getString(R.string.settings_device_car));
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Wires both views to open customer service for the device and shows the button only when the
     * device has unread items. The count badge is shown only when the button is shown and the
     * customer message count is above 0; for example a count of 0 hides the badge even with unread
     * items. Returns whether the button is visible.
     */
    public static boolean bindTipsButton(ImageButton button, DotTextView textView, @NonNull DeviceItem cameraInfo, Activity activity) {
        button.setOnClickListener(v -> onTipsButtonClick(cameraInfo, activity, v));
        if (textView != null) {
            textView.setOnClickListener(v -> onTipsViewClick(cameraInfo, activity, v));
        }
        boolean show = DeviceHelper.isShowUnread(cameraInfo);

        button.setVisibility(show ? View.VISIBLE : View.GONE);
        int customerMessageCount = DeviceHelper.getCustomerMessageCount(cameraInfo);
        if (textView != null) {
            textView.setTipsCount(customerMessageCount);
            textView.setVisibility(show && customerMessageCount > 0 ? View.VISIBLE : View.GONE);
        }
        return show;
    }

    public static void openCloudServiceWithType(Context context, DeviceItem cameraInfo, int serviceType) {
        Intent intent = buildCloudServiceIntent(context, cameraInfo, serviceType);
        context.startActivity(intent);
    }

    /**
     * Maps the playback type to a fragment: 1 gives SD card playback, 2 gives cloud playback and
     * any other value returns null, so callers must check for null.
     */
    public static PlayBackBaseFragment createPlayBackFragment(int playBackType) {
        AppLogger.d(TAG, "type = " + playBackType);
        PlayBackBaseFragment fragment = null;
        switch (playBackType) {
            case 1:
                fragment = new SdCardPlayBackFragment();
                break;
            case 2:
                fragment = new CloudPlayBackFragment();
                break;
        }
        return fragment;
    }

    /**
     * Shared builder for cloud service screens, adding the service type to the id-and-uuid Intent
     * and targeting CloudServiceActivity.
     */
    private static Intent buildCloudServiceIntent(Context context, DeviceItem cameraInfo, int serviceType) {
        Intent intent = buildDeviceInfoIntentFromItem(cameraInfo);
        intent.putExtra("ext_cloud_service_type", serviceType);
        intent.setClass(context, CloudServiceActivity.class);
        return intent;
    }

    public static void openAddDeviceTab(Context context, int addDeviceType) {
        Intent intent = new Intent(context, AddFragmentTabActivity.class);
        intent.putExtra("ext_add_device_type", addDeviceType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * When finish is true the calling Activity is closed after the web page is started, so back
     * navigation skips it.
     */
    public static void openCloudWebPage(Activity activity, boolean finish, String url) {
        Intent intent = new Intent(activity, CloudServiceActivity.class);
        intent.putExtra("key_weburl", url);
        intent.putExtra("ext_cloud_service_type", 0);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Returns a context that can still start screens: an Activity that is not finishing is
     * returned as is, while a finishing Activity or a non-Activity context is replaced by whatever
     * AppGlobals returns for the DeviceListActivity name.
     */
    public static Context resolveActivityContext(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                context = AppGlobals.getInstance().getActivityByName(DeviceListActivity.class.getSimpleName());
            }
        } else {
            context = AppGlobals.getInstance().getActivityByName(DeviceListActivity.class.getSimpleName());
        }
        return context;
    }

    public static Intent buildDeviceListIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TOP brings an existing device list to the front and
        // finishes the screens above it in its task instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, DeviceListActivity.class);
        return intent;
    }

    /**
     * Refreshes the container only when the Activity is a CloudServiceActivity that AppInstallUtil
     * does not report as invalid; any other Activity is ignored.
     */
    public static void refreshCloudService(Activity activity, boolean hasUpdateContainer) {
        if (activity instanceof CloudServiceActivity && !AppInstallUtil.isActivityInvalid(activity)) {
            ((CloudServiceActivity) activity).refreshContainer(hasUpdateContainer);
        }
    }

    public static void openApSearchDeviceList(Context context) {
        context.startActivity(new Intent(context, ApSearchDeviceListActivity.class));
    }

    /**
     * Compares the time since the app was last active with the 10-minute limit. For example, 11
     * minutes away gives 660000 ms, which is over 600000, so the device list opens and the log
     * shows 660 seconds.
     */
    public static void returnToDeviceListIfStale(Activity activity) {
        if ((System.currentTimeMillis() - AppGlobals.getInstance().getLastActiveTime()) > REFRESH_INTERVAL_MS) {
            AppLogger.i("times = " + ((System.currentTimeMillis() - AppGlobals.getInstance().getLastActiveTime()) / 1000));
            openDeviceListActivity(activity);
        }
    }

    public static void openDeviceListActivity(Context context) {
        context.startActivity(buildDeviceListIntent(context));
    }

    /**
     * The push origin is passed through unchanged and the settings screen opens for a result with
     * request code 0.
     */
    public static void openDeviceSettings(Activity activity, DeviceItem item, int pushOrigin) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceSettingsActivity.class);
        intent.putExtra("ext_push_origin", pushOrigin);
        intent.putExtra("ext_device_info", item);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Same as openDeviceListActivity but also copies the given bundle's extras onto the Intent.
     */
    public static void openDeviceListWithExtras(Context context, Bundle bundle) {
        context.startActivity(buildDeviceListIntent(context).putExtras(bundle));
    }

    /**
     * Opens the reset-device help page, using the configured URL and falling back to the built-in
     * route when the config value is empty.
     */
    public static void openResetDeviceHelp(Activity activity, DeviceSettingsInfo settingsInfo) {
        Intent intent = new Intent();
        intent.putExtra("settings_ext_device_info", settingsInfo);

        String url = GlobalConfigHelper.getInstance().getHowToResetDevice();
        if (StringUtil.isEmpty(url)) {
            url = "#/pages/help/how-to-reset-device";
        }
        CloudServiceNavigator.launchWeb(activity, intent, url, "", 0);
    }

    /**
     * Enables LAN search before the local list opens, counts every DeviceItem stored in ObjectBox,
     * saves that count asynchronously under "pre_device_local_num" and passes the same count to
     * the screen.
     */
    public static void openLocalDeviceList(Context context) {
        ReportUtil.setDeviceName(context, "event_click", "本地直连");
        CameraHub.getInstance().setLanSearchEnabled(true);
        int deviceNum = (int) ObjectBoxUtil.getDeviceItemBox().query().build().count();
        SharedPrefsUtils.putIntAsync(context, "pre_device_local_num", deviceNum);
        Intent intent = new Intent(context, LocalDeviceListActivtiy.class);
        intent.putExtra("device_num", deviceNum);
        // NEW_TASK with MULTIPLE_TASK starts the local list in a new task even when one already
        // exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    /**
     * The device type bean is attached only when present, and the calling Activity is finished
     * after the scanner starts.
     */
    public static void openScanQrcode(Activity activity, String wifiUuid, String type, DeviceTypeBean deviceTypeBean) {
        Intent intent = new Intent(activity, ScanQrcodeActivity.class);
        intent.putExtra("wifi_uuid", wifiUuid);
        intent.putExtra("device_from_histroy", type);
        if (deviceTypeBean != null) {
            intent.putExtra("device_type_bean", deviceTypeBean);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Builds the help page URL. A value that is not an http URL is treated as a path on the
     * secondary base URL, with platform, app version and user id added as query parameters. If the
     * path already has a "?", these are appended with "&": "/help?id=1" with user id 42 becomes
     * base + "help?id=1&platform=android&version=<name>&user_id=42".
     */
    @SuppressLint("DefaultLocale")
    public static void openAddDeviceHelperWeb(Context context, String url, boolean showCloseBtn, int webHeight, int webMargin,
            String title) {
        Intent intent = new Intent(context, AddDeviceHelperActivity.class);
        // The user id defaults to 0 when none is stored, so the query then carries user_id=0.
        int userId = SharedPrefsUtils.getIntOrZero(context, "pre_user_id");
        if (!StringUtil.isHttpUrl(url)) {
            String path = url;
            String urlPrefix = ApiUrls.secondaryUrlThree;
            // Drops the path's leading slash when the base already ends with one, so the joined
            // URL does not get a double slash.
            if (urlPrefix.endsWith("/") && url.startsWith("/")) {
                path = url.substring(1);
            }
            url = url.contains("?")
                    ? String.format("%s%s&platform=android&version=%s&user_id=%d", urlPrefix, path, AppInstallUtil.getVersionName(context),
                            Integer.valueOf(userId))
                    : String.format("%s%s?platform=android&version=%s&user_id=%d", urlPrefix, path,
                            AppInstallUtil.getVersionName(context), Integer.valueOf(userId));
        }
        if (!StringUtil.isEmpty(title)) {
            intent.putExtra("key_from_device_tip", title);
        }
        intent.putExtra("key_weburl", url);
        intent.putExtra("key_show_close_btn", showCloseBtn);
        intent.putExtra("key_web_margin", webMargin);
        intent.putExtra("key_web_height", webHeight);
        // The title extra is always empty; a non-empty title argument travels only in
        // "key_from_device_tip".
        intent.putExtra("key_title", "");
        context.startActivity(intent);
    }

    /**
     * The device type is attached only when it is not empty; goStep is passed under
     * "EXT_GO_ADD_HOME_WHEN_RE_ADD".
     */
    public static void openGlobalAddFailed(Activity activity, String deviceType, String wifiUuid, boolean goStep,
            boolean isBluetoothDevice) {
        Intent intent = new Intent(activity, GlobalAddFailedActivity.class);
        intent.putExtra("wifi_uuid", wifiUuid);
        intent.putExtra("device_bluetooth", isBluetoothDevice);
        if (!StringUtil.isEmpty(deviceType)) {
            intent.putExtra("device_type", deviceType);
        }
        intent.putExtra("EXT_GO_ADD_HOME_WHEN_RE_ADD", goStep);
        activity.startActivity(intent);
    }

    public static void openGlobalAddFailedDefault(Activity activity, String deviceType, String wifiUuid,
            boolean goStep) {
        openGlobalAddFailed(activity, deviceType, wifiUuid, goStep, false);
    }

    /**
     * A disabled button is dimmed on itself to 0.4 alpha, while the parent-alpha variant below
     * dims the whole parent to 0.2 and leaves the button's own alpha unchanged.
     */
    public static void setButtonEnabledWithAlpha(@NonNull Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public static void setButtonEnabledWithParentAlpha(@NonNull Button button, boolean enabled) {
        button.setEnabled(enabled);
        // Only a View parent is faded; if the parent is not a View, just the enabled state
        // changes.
        ViewParent parent = button.getParent();
        if (parent instanceof View) {
            View v = (View) parent;
            v.setAlpha(enabled ? 1.0f : 0.2f);
        }
    }

    /**
     * Changes the close button only for an AddDeviceHelperActivity that AppInstallUtil does not
     * report as invalid; any other Activity is ignored.
     */
    public static void setAddDeviceHelperState(Activity activity, boolean state) {
        if (activity instanceof AddDeviceHelperActivity) {
            if (!AppInstallUtil.isActivityInvalid(activity)) {
                ((AddDeviceHelperActivity) activity).setCloseButtonVisible(state);
            }
        }
    }

    public static void openLoginPage(Context context) {
        LoginNavigator.openLogin(context);
    }

    public static void openMainScreen(Context context) {
        AppInstallUtil.launchApp(context);
    }

    /**
     * Sets loading state 0 with the given URL; clearPlayerView reuses this with a null URL. A null
     * player view is ignored.
     */
    public static void updatePlayerView(Activity activity, ACCameraPlayerView playerView, String url) {
        if (playerView != null) {
            playerView.setLoadingState(0, url);
        }
    }

    public static void showLoading(Activity activity, ACCameraPlayerView playerView) {
        if (playerView != null) {
            playerView.setLoadingVisibility(View.VISIBLE);
        }
    }

    /** The single player's height kept for this device; 0 when none is kept. */
    public static int getPlayerSingleHeight(Context context, String uuid) {
        return context.getSharedPreferences(PLAYER_HEIGHT_PREFS, Context.MODE_PRIVATE).getInt(uuid, 0);
    }

    /**
     * Written with apply, so the value is saved in the background and the call does not wait for
     * disk.
     */
    public static void savePlayerSingleHeight(Context context, String uuid, int height) {
        context.getSharedPreferences(PLAYER_HEIGHT_PREFS, Context.MODE_PRIVATE).edit().putInt(uuid, height).apply();
    }

    public static void clearPlayerView(Activity activity, ACCameraPlayerView playerView) {
        updatePlayerView(activity, playerView, null);
    }

    /**
     * Same preparation as openTemperatureHumiditySettings: the caller's info object is updated in
     * place from the item, attached only when both are present, and its version is filled only
     * when empty.
     */
    public static void openNotificationSettings(Activity activity, DeviceItem item, DeviceSettingsInfo info) {
        Intent intent = new Intent();
        if (item != null) {
            intent.putExtra("camera_ext_uuid", item.uuid);
            intent.putExtra("server_ai_open", item.ai_server_data != null);
        }
        if (item != null && info != null) {
            info.hasDeviceUpdate = item.is_upgrade == 1;
            info.device_type = item.device_type;
            intent.putExtra("settings_ext_device_info", info);
            if (item.ai_server_data != null) {
                info.ai_service = true;
            }
        }
        if (info != null && item != null) {
            if (TextUtils.isEmpty(info.version)) {
                info.version = item.current_version;
            }
        }
        intent.setClass(activity, NotificationSettingsActivity.class);
        intent.putExtra("ext_device_info", item);
        intent.putExtra("from", 0);
        activity.startActivity(intent);
    }

    /**
     * Opens the door-lock operation log page with only the device id and uuid, using the
     * configured URL or the built-in route when the config value is empty.
     */
    public static void openDoorLockLogs(Activity activity, @NonNull DeviceItem deviceInfo) {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceInfo.id;
        info.uuid = deviceInfo.uuid;
        Intent intent = new Intent();
        intent.putExtra("settings_ext_device_info", info);
        String url = GlobalConfigHelper.getInstance().getLockBellOperationLog();
        if (StringUtil.isEmpty(url)) {
            url = "/webview/devices/door-lock-with-camera/operation-logs";
        }
        CloudServiceNavigator.launchWeb(activity, intent, url, "", 0);
    }

    public static void openAddLockBell(Context context, String addFromDevice) {
        Intent intent = new Intent(context, AddLockBellActivity.class);
        intent.putExtra("add_from_device", addFromDevice);
        context.startActivity(intent);
    }

    public static void openAddLockBellDefault(Context context) {
        openAddLockBell(context, "");
    }

    /**
     * Returns true when the activity is null or the camera is connected. When the camera is not
     * connected, the activity is told the connection is down and the player is ready, and false is
     * returned.
     */
    public static boolean checkCameraConnected(CameraBaseActivity activity, @NonNull Camera camera) {
        if (activity != null) {
            if (!camera.isConnected()) {
                activity.onConnectionChanged(false);
                activity.onPlayerReady();
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Connection state 2 is the only state that can start live video, and only if it is not
     * already running: the player is marked stopped, the live start is reported, live starts, and
     * shouldPause pauses the player view right after. Any other state is handled like a lost
     * connection.
     */
    public static void handleCameraConnection(CameraBaseActivity activity, @NonNull Camera camera, boolean shouldPause) {
        if (activity != null) {
            if (camera.connectionState == 2) {
                boolean isRunning = camera.isRunningLiveVideo();
                if (!isRunning) {
                    activity.onPlayerStopped();
                    activity.reportLiveStart();
                    activity.startLive();
                    if (shouldPause) {
                        activity.getPlayerView().pausePlayerView();
                    }
                }
            } else {
                activity.onConnectionChanged(false);
                activity.onPlayerReady();
            }
        }
    }

    /**
     * A null intent defaults to ResetDeviceActivity. A supplied intent keeps its own target and
     * only gets the uuid extra added.
     */
    public static void openResetDevice(Context context, String uuid, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, ResetDeviceActivity.class);
        }
        intent.putExtra("wifi_uuid", uuid);
        context.startActivity(intent);
    }

    /**
     * Any Activity that is not a CameraBaseActivity is reported as not ready.
     */
    public static boolean isCameraActivityReady(Activity activity) {
        if (activity instanceof CameraBaseActivity) {
            return ((CameraBaseActivity) activity).canStartPlayback();
        }
        return false;
    }

    /**
     * Stores the height under "player_single_height_" + uuid in the shared store, for example
     * "player_single_height_abc"; getPlayerViewHeight reads the same key with a default of 0.
     */
    public static void savePlayerViewHeight(Context context, String uuid, int height) {
        SharedPrefsUtils.putIntAsync(context, PLAYER_SINGLE_HEIGHT_PREFIX + uuid, height);
    }

    public static int getPlayerViewHeight(Context context, String uuid) {
        return SharedPrefsUtils.getInt(context, PLAYER_SINGLE_HEIGHT_PREFIX + uuid, 0);
    }

    /**
     * Opens messages limited to this one device: the device is passed both as the current device
     * and as a one-element device list, with the device switch flag set to false.
     */
    public static void openMessageActivity(Context context, DeviceItem cameraInfo) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("ext_message_device", cameraInfo);
        intent.putExtra("ext_message_device_enable", false);
        ArrayList<DeviceItem> devices = new ArrayList<>();
        devices.add(cameraInfo);
        intent.putExtra("ext_event_devices", devices);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns null for unknown playback types, like createPlayBackFragment; arguments are attached
     * only to a created fragment and carry the type, the device and the animation flag.
     */
    public static PlayBackBaseFragment createPlayBackFragmentWithArgs(int playBackType, DeviceItem cameraInfo, boolean isAnimationsStart) {
        AppLogger.d(TAG, "isAnimationsStart = " + isAnimationsStart);
        PlayBackBaseFragment fragment = createPlayBackFragment(playBackType);
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ext_playback_type", playBackType);
            bundle.putParcelable("ext_device_info", cameraInfo);
            bundle.putBoolean("ext_playback_start_animations", isAnimationsStart);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static void openScanQrcodeNoType(Activity activity, String wifiUuid, String type) {
        openScanQrcode(activity, wifiUuid, type, null);
    }

    /**
     * The global add-from marker is stored before the screen starts, so it is already set when the
     * choose screen reads it.
     */
    public static void openAddChoose(Activity activity) {
        AppGlobals.getInstance().putGlobalObject("add_device_from", ADD_DEVICE_FROM_TYPE_CHOOSE);
        activity.startActivity(new Intent(activity, AddChooseActivity.class));
    }

    /**
     * Final step of the AP bind flow. A bindStartTime of 0 is replaced with the current time, and
     * the calling Activity is finished after the connect screen starts.
     */
    private static void openApConnect(Activity activity, String wifiUuid, String networkName, String networkPwd,
            String bindToken, String fromConnect, boolean playSound, long bindStartTime) {
        Intent intent = new Intent(activity, ApConnectActivityEx.class);
        intent.putExtra("wifi_uuid", wifiUuid);
        intent.putExtra("wifi_network", networkName);
        intent.putExtra("wifi_network_pwd", networkPwd);
        intent.putExtra("bind_token", bindToken);
        intent.putExtra("ext_from_connect", fromConnect);
        intent.putExtra("EXT_PLAY_SOUND", playSound);
        intent.putExtra("ext_bind_statr_times", bindStartTime == 0 ? System.currentTimeMillis() : bindStartTime);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Note the argument order: the public methods take network name, password, then uuid, while
     * openApConnect takes uuid first; the lambda below reorders them.
     */
    public static void openApConnectWithSound(Activity activity, String networkName, String networkPwd,
            String wifiUuid, String bindToken, long bindStartTime, String fromConnect) {
        openApConnectAsync(activity, networkName, networkPwd, wifiUuid, bindToken, bindStartTime, fromConnect, true);
    }

    public static void openApConnectAsync(Activity activity, String networkName, String networkPwd, String wifiUuid,
            String bindToken, long bindStartTime, String fromConnect, boolean playSound) {
        // Posts the launch to the main thread, so this may be called from a background thread; the
        // Activity starts later, not before this method returns.
        ThreadPool.runOnMainThread(
                () -> openApConnect(activity, wifiUuid, networkName, networkPwd, bindToken, fromConnect, playSound, bindStartTime));
    }

    /**
     * Opens the helper web page with the close button shown, zero height and margin, and no title.
     */
    public static void openAddDeviceWeb(Context context, String url) {
        openAddDeviceHelperWeb(context, url, true, 0, 0, null);
    }

    /**
     * A null Activity is ignored; otherwise the scan screen replaces the current one, because the
     * caller is finished.
     */
    public static void openDisScanDevice(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, DisScanDeviceActivity.class));
            activity.finish();
        }
    }

    /**
     * The button and the badge both open customer service for the device; the clicked view is not
     * used.
     */
    private static void onTipsButtonClick(DeviceItem cameraInfo, Activity activity, View view) {
        DeviceHelper.openCustomerService(cameraInfo, activity);
    }

    private static void onTipsViewClick(DeviceItem cameraInfo, Activity activity, View view) {
        DeviceHelper.openCustomerService(cameraInfo, activity);
    }

    public static void saveScreenSwapState(Context context, String uuid, int channel, boolean state) {
        SharedPrefsUtils.putBooleanAsync(context, SCREEN_SWAP_PREFIX + uuid + "_" + channel, state);
    }

    /**
     * Reads the per-device, per-channel swap flag written by saveScreenSwapState; it is false when
     * nothing was saved.
     */
    public static boolean getScreenSwapState(Context context, String uuid, int channel) {
        return SharedPrefsUtils.getBoolean(context, SCREEN_SWAP_PREFIX + uuid + "_" + channel, false);
    }

    /**
     * Runs the connection handling without pausing, so live video keeps playing when it starts.
     */
    public static void handleCameraConnectionNoPlay(CameraViewActivity activity, @NonNull Camera camera) {
        handleCameraConnection(activity, camera, false);
    }
}
