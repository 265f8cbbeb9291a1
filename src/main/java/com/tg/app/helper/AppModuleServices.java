/*
 * Declares the app module's contracts: one interface of pages it opens, one of answers and events,
 * and NotificationConfig, which also extends the other modules' interfaces. NotificationConfig's
 * default methods map each of those other names onto one bridge or callback operation. An
 * implementation therefore supplies the two base interfaces plus the few methods without defaults,
 * and every alias follows them. Several aliases share one operation, so changing that operation
 * changes all of its aliases at once.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tg.app.camera.Camera;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.helper.LogoutFlow;

import java.util.List;

/**
 * The contracts of the app module, which AppModuleProvider fills and ModuleRouter hands to the
 * other modules. The other modules know its operations under their own names (appmodule.*,
 * module.NotificationConfig, LogoutFlow, IAppModule and the message, login and protocol
 * modules); NotificationConfig joins those names to the operations here.
 */
public class AppModuleServices {

    /** Pages of the app module that the other modules open. */
    public interface AppModuleBridge {
        void openDeviceSettings(Activity activity, Object nativeDeviceObj);

        void openAiService(Context context, Object nativeDeviceObj);

        void openMessageDetail(Activity activity, Object messageItem, Object nativeDeviceObj, String deviceDDKey);

        void openSelectDevice(Activity activity);

        void openDefaultCloudService(Context context, Object nativeDeviceObj);

        void openAiServiceBuy(Context context, Object nativeDeviceObj);

        void openServiceByType(Context context, Object nativeDeviceObj);

        void openSettingsPage(Activity activity);

        void openStorageSettings(Context context, Object nativeDeviceObj);

        /**
         * Backs playMessageVideo, which passes its live flag as createShare, and openDevice.
         */
        void showBuyDialog(Activity activity, boolean createShare, Object nativeDeviceObj, Object messageItem);

        void openCarService(Activity activity, long deviceID);

        void openDevTools(Context context);

        void openSuperAiService(Context context, Object nativeDeviceObj);

        /**
         * Backs both openNetworkSettings and showLocalAp.
         */
        void openHelpPage(Context context);

        void openDeviceSettingsWithInfo(Activity activity, Object nativeDeviceObj, Object settingsInfo);

        /**
         * Backs goToDeviceListPage with extras, handlePushIntent and handleVivoIntent; all three
         * pass their Bundle unchanged.
         */
        void startFromBundle(Context context, Bundle bundle);

        void openCloudPage(Context context, int type);

        void openDeviceInfo(Activity activity, Object nativeDeviceObj, Object settingsInfo);

        /**
         * Backs openUrl, openMessageUrl and openNoticePage, which pass every argument through as
         * given.
         */
        void openCloudActivity(Activity activity, String url, long deviceID, int index, int flag);

        void openHomeMenu(Context context);

        /**
         * Backs navigateToMain and the goToDeviceListPage overload without extras.
         */
        void openMainPage(Context context);
    }

    /** Answers and events of the app module. */
    public interface AppModuleCallback {
        boolean isSupportedDevice(Object device);

        boolean isFeatureSupported(Object device);

        void handleDeviceAction(Context context, int code, Object nativeDeviceObj);

        List<Integer> getFeatureCodes(String uuid);

        boolean isSpecialDevice(Object device);

        boolean isSpecialServiceDevice(Object nativeDeviceObj);

        /**
         * Runs from both agreeProtocol and start, so the services begin on either path.
         */
        void initSdks(Context context);

        /**
         * Backs both openMessagePlay and openCallRoute, with their extra string passed as msg.
         */
        void onNotificationOpened(Context context, int code, Object device, String msg);

        Camera createCamera(Object device);

        /**
         * Decides three defaults at once: shouldShowBackButton, isLogoutIntercepted and, through
         * them, the login page's way back.
         */
        boolean isLoggedIn();

        /**
         * The only logout cleanup: onLogout calls nothing else.
         */
        void releaseCamera();

        Object getUserAccount();

        boolean isPushCapable(Object device);

        int getNotificationIcon();

        boolean isCameraViewOpen();

        void reportEvent(String reportKey, String action);

        /**
         * Receives both recordPageExit's page name and handleLogout's message as jsonData.
         */
        void setUserData(int action, String jsonData);

        /**
         * Returned by both getMessageFilterBox and getMessageFilter.
         */
        Object getUserProfile();

        boolean isOwnerDevice(Object nativeDeviceObj);

        Camera getCameraByUuid(String uuid);
    }

    /**
     * The whole app module. The other modules' names for an operation run the operation here;
     * logout, startLogin and jump2DeviceSettingActivity are the provider's own.
     */
    public interface NotificationConfig extends AppModuleBridge, AppModuleCallback, appmodule.NotificationConfig,
            appmodule.MessageModule, appmodule.DevToolsModule, appmodule.LocalApNavigator, module.NotificationConfig,
            LogoutFlow.NotificationConfig, IAppModule {

        /** Signs out of the account and shows the login page in place of the caller. */
        void logout(Activity activity);

        // events and answers

        default void trackEvent(String reportKey, String action) {
            // trackEvent and reportEvent share one path, so overriding reportEvent covers both
            // names.
            reportEvent(reportKey, action);
        }

        default void recordPageExit(int action, String page) {
            setUserData(action, page);
        }

        /** Inside a host app the login page gets a way back to it. */
        default boolean shouldShowBackButton() {
            return isLoggedIn();
        }

        @Override
        default boolean isLogoutIntercepted() {
            // Gives the same answer as shouldShowBackButton, since both read isLoggedIn.
            return isLoggedIn();
        }

        @Override
        default void handleLogout(int action, String message) {
            setUserData(action, message);
        }

        @Override
        default void onLogout() {
            releaseCamera();
        }

        @Override
        default boolean isPushBlocked(Object device) {
            // Each push-related query below answers with one callback of its own, so a device's
            // push, sound, vibration, video and cloud answers can differ.
            return isSupportedDevice(device);
        }

        @Override
        default boolean isSoundMuted(Object device) {
            return isSpecialDevice(device);
        }

        @Override
        default boolean isVibrationOff(Object device) {
            return isSpecialServiceDevice(device);
        }

        @Override
        default boolean isFullVideoSupported(Object device) {
            return isOwnerDevice(device);
        }

        @Override
        default boolean isCloudServiceRequired(Object device) {
            return isFeatureSupported(device);
        }

        // pages

        @Override
        default void navigateToMain(Context context) {
            openMainPage(context);
        }

        @Override
        default void goToDeviceListPage(Context context) {
            openMainPage(context);
        }

        /**
         * The two overloads part ways: without extras the main page opens, with extras the Bundle
         * decides the target.
         */
        @Override
        default void goToDeviceListPage(Context context, Bundle extras) {
            startFromBundle(context, extras);
        }

        @Override
        default void handlePushIntent(Context context, Bundle extras) {
            startFromBundle(context, extras);
        }

        @Override
        default void handleVivoIntent(Context context, Bundle extras) {
            startFromBundle(context, extras);
        }

        default void openUrl(Activity activity, String url, long deviceID, int index, int flag) {
            openCloudActivity(activity, url, deviceID, index, flag);
        }

        default void openMessageUrl(Activity activity, String url, long deviceID, int index, int flag) {
            openCloudActivity(activity, url, deviceID, index, flag);
        }

        default void openNoticePage(Activity activity, String url, long deviceID, int index, int flag) {
            openCloudActivity(activity, url, deviceID, index, flag);
        }

        default void openVipPage(Activity activity, long deviceID) {
            openCarService(activity, deviceID);
        }

        default void playMessageVideo(Activity activity, boolean isLive, Object device, Object messageItem) {
            showBuyDialog(activity, isLive, device, messageItem);
        }

        @Override
        default void openDevice(Context context, Object device) {
            // The context is cast to Activity, so a non-Activity context throws
            // ClassCastException. It always passes createShare true and no message item.
            showBuyDialog((Activity) context, true, device, null);
        }

        default void openBuyPage(Context context, Object device) {
            openSuperAiService(context, device);
        }

        @Override
        default void openCloudServicePage(Context context, Object device) {
            openServiceByType(context, device);
        }

        @Override
        default void openAlertSetting(Activity activity, Object device, Object settingsInfo) {
            openDeviceSettingsWithInfo(activity, device, settingsInfo);
        }

        @Override
        default void openTempHumidAlertSetting(Activity activity, Object device, Object settingsInfo) {
            openDeviceInfo(activity, device, settingsInfo);
        }

        default void openNetworkSettings(Activity activity) {
            openHelpPage(activity);
        }

        @Override
        default void showLocalAp(Activity activity) {
            openHelpPage(activity);
        }

        @Override
        default void showDevTools(Activity activity) {
            openDevTools(activity);
        }

        @Override
        default void trackExit(Activity activity) {
            openSettingsPage(activity);
        }

        @Override
        default void trackNotFound(Activity activity) {
            openSelectDevice(activity);
        }

        @Override
        default void openMessagePlay(Context context, int code, Object device, String extra) {
            onNotificationOpened(context, code, device, extra);
        }

        @Override
        default void openCallRoute(Context context, int code, Object device, String extra) {
            onNotificationOpened(context, code, device, extra);
        }

        // the message module

        default void onMessageItemClick(Activity activity, Object messageItem, Object device, String deviceDDKey) {
            openMessageDetail(activity, messageItem, device, deviceDDKey);
        }

        /** The box of the message filters (typed by the caller). */
        @SuppressWarnings("unchecked")
        default <T> T getMessageFilterBox() {
            // The cast is unchecked, so a type mismatch surfaces as ClassCastException where the
            // caller assigns the result.
            return (T) getUserProfile();
        }

        default Object getMessageFilter() {
            return getUserProfile();
        }

        default Object getDeviceSettingsBox() {
            return getUserAccount();
        }

        // the login and protocol modules: the services start once the user agreed

        default void agreeProtocol(Activity activity) {
            initSdks(activity);
        }

        default void start(Activity activity) {
            initSdks(activity);
        }
    }
}
