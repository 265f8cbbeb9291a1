/*
 * Holds one process-wide TGGlobalConfig. It starts as an empty object and is replaced by the
 * server response in fetchConfig. Most getters read straight from the current config, so before a
 * fetch succeeds they return whatever a fresh TGGlobalConfig holds. The developer service URL is
 * mirrored into shared preferences so it can still be returned when the config lacks it. The Wi-Fi
 * default quality is saved on each successful fetch and read back by isDefaultQualityHigh. The
 * dirty flag is only stored and returned here.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.TGGlobalConfig;

import java.util.HashMap;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GlobalConfigHelper {
    private static final String TAG = "TGGlobalConfigHelper";

    private GlobalConfigHelper() {
    }

    public static GlobalConfigHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static GlobalConfigHelper instance = new GlobalConfigHelper();
    }

    /**
     * Replaced as a whole, not merged, when a fetch succeeds.
     */
    private TGGlobalConfig config = new TGGlobalConfig();

    private static final String KEY_DEVELOPER_SERVICE_URL = "key_developer_service_yurl";

    /**
     * Only setDirty changes it; nothing in this class acts on it.
     */
    private boolean dirty = false;

    /**
     * Sends an empty parameter map. The request runs on the io scheduler and the result is
     * observed on the main thread, so config is reassigned there. The callback is invoked only
     * from onSuccess.
     */
    public void fetchConfig(SuccessCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        BizApiProvider.getBizApi().getGlobalConfig(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<TGGlobalConfig>() {
                    @Override
                    protected void onSuccess(TGGlobalConfig data) {
                        AppLogger.info(TAG, "[onSuccess] " + data);
                        config = data;
                        // Runs after the assignment, so it saves the quality from the newly
                        // received config.
                        saveWifiIpcDefaultQuality(config.getWifiQuality());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    public String getDeveloperServiceUrl() {
        // Falls back to the stored preference when there is no config or it has no URL; this is
        // null if nothing was ever saved.
        if (config == null || TextUtils.isEmpty(config.getDeveloperServiceUrl())) {
            return SharedPrefsUtils.getStringOrNull(AppGlobals.getAppContext(), KEY_DEVELOPER_SERVICE_URL);
        }

        String yurl = config.getDeveloperServiceUrl();
        // Writes the current URL back on a worker thread, so a later fallback returns the latest
        // value seen.
        ThreadPool.executeTask(() -> saveDeveloperServiceUrl(yurl));
        return yurl;
    }

    /**
     * Behaves like getDeveloperServiceUrl. The literal key equals KEY_DEVELOPER_SERVICE_URL, so
     * both methods read and write the same preference entry.
     */
    public String getDeveloperServiceUrlSaved() {
        if (config == null || TextUtils.isEmpty(config.getDeveloperServiceUrl())) {
            return SharedPrefsUtils.getStringOrNull(AppGlobals.getAppContext(), "key_developer_service_yurl");
        }
        String yurl = config.getDeveloperServiceUrl();
        ThreadPool.executeTask(() -> saveDeveloperServiceUrlToPrefs(yurl));

        return yurl;
    }

    public String getNetworkDisconnectedMessage(DeviceItem device, boolean isOfflineBecauseOf4g) {
        // The 4G-offline flag takes priority over device type. For example, a Wi-Fi device with
        // the flag set gets the bad-network text, not the Wi-Fi-disconnected text.
        if (isOfflineBecauseOf4g) {
            return config.getBad_network();
        }

        if (DeviceHelper.is4GDevice(device)) {
            return config.getSim_disconnected();
        } else {
            return config.getWifi_disconnected();
        }
    }

    private static void saveDeveloperServiceUrl(String yurl) {
        SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), KEY_DEVELOPER_SERVICE_URL, yurl);
    }

    /**
     * Uses the same key that isDefaultQualityHigh reads.
     */
    private void saveWifiIpcDefaultQuality(int quality) {
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), "key_wifi_ipc_default_quality", quality);
    }

    private static void saveDeveloperServiceUrlToPrefs(String yurl) {
        SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "key_developer_service_yurl", yurl);
    }

    public String getDeviceBatteryUsageStats() {
        return config.getDevice_battery_usage_stats();
    }

    public String getBirdfeederServiceDetail() {
        return config.getBirdfeederServiceDetail();
    }

    public String getLockbellServiceDetail() {
        return config.getLockbellServiceDetail();
    }

    public String getTimezone() {
        return config.getTimezone();
    }

    public String getLearningAssistanceService() {
        return config.getLearning_assistance_service();
    }

    public String getStorageServiceDetail() {
        return config.getStorageServiceDetail();
    }

    public String getSettingsAccount() {
        return config.getSettingsAccount();
    }

    public String getGuidelineWhileAddingDevice() {
        return config.getGuidelineWhileAddingDevice();
    }

    public String getAiServiceDetail() {
        return config.getAiServiceDetail();
    }

    public String getThaiLandServicePriceList() {
        return config.getThaiLandServicePriceList();
    }

    public String getShare() {
        return config.getShare();
    }

    public String getSimServiceDetail() {
        return config.getSimServiceDetail();
    }

    public boolean isAddDeviceByScanAp() {
        return config.isAddDeviceByScanAp();
    }

    public boolean isShowContactUs() {
        return config.isShow_contact_us();
    }

    public String getLockBellOperationLog() {
        return config.getLockBellOperationLog();
    }

    public boolean isDirty() {
        return dirty;
    }

    public String getAboutUsLink() {
        return config.getAbout_us_link();
    }

    public boolean isShowAboutUs() {
        return config.isShow_about_us();
    }

    /**
     * Returns the held reference itself, so callers see the object most recently stored by
     * fetchConfig.
     */
    public TGGlobalConfig getConfig() {
        return config;
    }

    public String getStorageServiceDetailDoorbell() {
        return config.getStorageServiceDetailDoorbell();
    }

    public String getContactUsLink() {
        return config.getContact_us_link();
    }

    public String getHowToResetDevice() {
        return config.getHowToResetDevice();
    }

    public String getWorkOrderLink() {
        return config.getWork_order_link();
    }

    public String getSimCheck() {
        return config.getSim_check();
    }

    public String getSuperAiService() {
        return config.getSuperAiService();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getLearningAssistance() {
        return config.getLearning_assistance();
    }

    public boolean isDefaultQualityHigh() {
        // Defaults to 0 when nothing has been saved, so only a stored value of exactly 1 counts as
        // high.
        int defaultQuality = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), "key_wifi_ipc_default_quality", 0);
        return defaultQuality == 1;
    }

    public interface SuccessCallback {
        void onSuccess();
    }
}
