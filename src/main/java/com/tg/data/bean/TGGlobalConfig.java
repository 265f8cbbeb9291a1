/*
 * Holds app-wide configuration read from JSON with Gson, mostly link or detail strings plus a few
 * flags and integers. Most JSON keys match field names exactly. The two @SerializedName fields map
 * the keys "wifi_ipc_default_quality" and "developer" onto camelCase fields. Public fields can be
 * read directly, while private ones are exposed through getters. Only wifiQuality, wifimi,
 * sim_check, timezone and addDeviceByScanAp have setters, so those are the only private values
 * that can change after parsing.
 */
package com.tg.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills fields by name on an instance made through the implicit no-arg constructor. A key
 * missing from the JSON leaves its field at the Java default: null for strings, false for
 * booleans, 0 for ints.
 */
public class TGGlobalConfig {
    public static final String KEY_DEVELOPER_SERVICE_URL = "key_developer_service_yurl";
    public static final String KEY_ERROR_HELP = "key_error_help";
    public static final String KEY_WIFI_DEFAULT_QUALITY = "key_wifi_ipc_default_quality";
    public static final String V_0 = "v0";
    public static final String V_1 = "v1";
    public String birdfeeder_service_detail;
    public String about_us_link;
    public String storage_service_detail_doorbell;
    private boolean addDeviceByScanAp;
    private String ai_service_detail;
    public String car_service_buy;
    private String settings_account;
    public String super_ai_service_buy;
    public String storage_service_buy;
    public String ai_service_buy;
    public String sim_service_buy;
    private String share;

    /**
     * The JSON key is fixed by the annotation, so the field can be renamed freely, but changing
     * the annotation string stops this value being parsed. It then stays 0.
     */
    @SerializedName("wifi_ipc_default_quality")
    private int wifiQuality;
    private int wifimi;
    private String sim_check;
    private String bad_network;
    private String timezone;
    private String wifi_disconnected;
    private String sim_disconnected;
    private String lockbell_operation_log;
    private String sim_service_detail;
    private String storage_service_detail;
    private String super_ai_service;
    private String thailand_service_price_list;
    private String learning_assistance;
    private String learning_assistance_service;

    /**
     * Both show flags are false unless the JSON sets them true. They are read directly or through
     * isShow_about_us and isShow_contact_us.
     */
    public boolean show_about_us;

    public boolean show_contact_us;

    /**
     * Filled from the JSON key "developer", not from a key named after the field.
     */
    @SerializedName("developer")
    private String developerServiceUrl;

    public String work_order_link;

    /**
     * Returns super_ai_service, which is a separate value from the public super_ai_service_buy.
     */
    public String getSuperAiService() {
        return super_ai_service;
    }
    public String device_battery_usage_stats;

    public String getDeveloperServiceUrl() {
        return developerServiceUrl;
    }



    /**
     * Overwrites the parsed value; getWifiQuality then returns whatever was set last.
     */
    public void setWifiQuality(int wifiQuality) {
        this.wifiQuality = wifiQuality;
    }

    public String getSettingsAccount() {
        return settings_account;
    }

    public int getWifiQuality() {
        return wifiQuality;
    }

    public int getWifimi() {
        return wifimi;
    }

    /**
     * Replaces the parsed wifimi value in memory only; nothing here writes it back to JSON.
     */
    public void setWifimi(int wifimi) {
        this.wifimi = wifimi;
    }

    public String getAiServiceDetail() {
        return ai_service_detail;
    }

    public String getSimServiceDetail() {
        return sim_service_detail;
    }

    public String getWifi_disconnected() {
        return wifi_disconnected;
    }

    public String getBad_network() {
        return bad_network;
    }

    public String getLockBellOperationLog() {
        return lockbell_operation_log;
    }

    public String getStorageServiceDetail() {
        return storage_service_detail;
    }

    public String getSim_disconnected() {
        return sim_disconnected;
    }

    public String getSim_check() {
        return sim_check;
    }

    public void setSim_check(String sim_check) {
        this.sim_check = sim_check;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getShare() {
        return share;
    }

    /**
     * This is false when the JSON omits the key, since it is a primitive boolean.
     */
    public boolean isAddDeviceByScanAp() {
        return addDeviceByScanAp;
    }

    public void setAddDeviceByScanAp(boolean addDeviceByScanAp) {
        this.addDeviceByScanAp = addDeviceByScanAp;
    }


    public String getBirdfeederServiceDetail() {
        return birdfeeder_service_detail;
    }

    public String getStorageServiceDetailDoorbell() {
        return storage_service_detail_doorbell;
    }

    /**
     * Returns a public field declared just below. Declaration order has no effect on Gson or on
     * this getter.
     */
    public String getLockbellServiceDetail() {
        return lockbell_service_detail;
    }

    public String lockbell_service_detail;

    public String getThaiLandServicePriceList() {
        return thailand_service_price_list;
    }

    public String getLearning_assistance() {
        return learning_assistance;
    }

    public String getLearning_assistance_service() {
        return learning_assistance_service;
    }
  
    public String how_to_reset_device;

    public boolean isShow_about_us() {
        return show_about_us;
    }

    public String getAbout_us_link() {
        return about_us_link;
    }

    public boolean isShow_contact_us() {
        return show_contact_us;
    }

    /**
     * Returns contact_us_link, declared below. It is null unless the JSON provides it.
     */
    public String getContact_us_link() {
        return contact_us_link;
    }

    public String contact_us_link;

    public String getDevice_battery_usage_stats() {
        return device_battery_usage_stats;
    }

    public String getHowToResetDevice() {
        return how_to_reset_device;
    }


    /**
     * Returns guideline_while_adding_device, declared just below; it is null when absent from the
     * JSON.
     */
    public String getGuidelineWhileAddingDevice() {
        return guideline_while_adding_device;
    }


    //add device guideline
    public String guideline_while_adding_device;

    public String getWork_order_link() {
        return work_order_link;
    }

    /**
     * Prints only a subset of the fields. For example, the about-us and contact-us links and
     * flags, how_to_reset_device, guideline_while_adding_device and the bird feeder, doorbell,
     * lockbell and battery entries are left out. A field added later must be appended here by hand
     * to appear in the output. Null strings print as 'null'.
     */
    @Override
    public String toString() {
        return "TGGlobalConfig{" +
                ", developerServiceUrl='" + developerServiceUrl + '\'' +
                ", wifiQuality=" + wifiQuality +
                ", wifimi=" + wifimi +
                ", sim_check='" + sim_check + '\'' +
                ", bad_network='" + bad_network + '\'' +
                ", wifi_disconnected='" + wifi_disconnected + '\'' +
                ", sim_disconnected='" + sim_disconnected + '\'' +
                ", lockbell_operation_log='" + lockbell_operation_log + '\'' +
                ", sim_service_detail='" + sim_service_detail + '\'' +
                ", ai_service_detail='" + ai_service_detail + '\'' +
                ", storage_service_detail='" + storage_service_detail + '\'' +
                ", super_ai_service='" + super_ai_service + '\'' +
                ", timezone='" + timezone + '\'' +
                ", thailand_service_price_list='" + thailand_service_price_list + '\'' +
                ", learning_assistance='" + learning_assistance + '\'' +
                ", learning_assistance_service='" + learning_assistance_service + '\'' +
                ", settings_account='" + settings_account + '\'' +
                ", super_ai_service_buy='" + super_ai_service_buy + '\'' +
                ", storage_service_buy='" + storage_service_buy + '\'' +
                ", ai_service_buy='" + ai_service_buy + '\'' +
                ", car_service_buy='" + car_service_buy + '\'' +
                ", sim_service_buy='" + sim_service_buy + '\'' +
                ", share='" + share + '\'' +
                ", addDeviceByScanAp=" + addDeviceByScanAp +
                ", work_order_link=" + work_order_link +
                '}';
    }
}
