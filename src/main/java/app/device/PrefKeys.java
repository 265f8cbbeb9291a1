/*
 * String keys with a few int and long constants mixed in. The keys mix lowercase pre_ names with
 * upper-case and SETTINGS_, ACTION_ or EXT_ forms. Anything looked up by a key is found only under
 * exactly the same text, so each value must keep its current spelling and case.
 */
package app.device;

public class PrefKeys {
    /**
     * Lookups go by the string value, not the constant name, so renaming a constant is harmless,
     * while changing even one letter of its text makes it a different key.
     */
    public static final String PRE_LENSES_CAP_ZOOM_NEAR = "pre_lenses_cap_zoon_near";
    /**
     * Because the value starts with an underscore, it joins to the text placed before it with the
     * separator already there: "x" + PRE_MUTE_ON_SUFFIX gives x_mute_on.
     */
    public static final String PRE_MUTE_ON_SUFFIX = "_mute_on";
    public static final String PRE_PLAYBACK_TYPE_FIRST = "pre_playback_type_first";
    public static final String PRE_AUTO_LOGIN = "pre_auto_login";
    public static final String ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE = "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE";
    /**
     * PRE_INT_0, PRE_INT_0_B and PRE_INT_0_C all equal 0, and PRE_INT_1 through PRE_INT_1_D all
     * equal 1, so names within one family are interchangeable in comparisons.
     */
    public static final int PRE_INT_0 = 0;
    /**
     * This value and the other _PREFIX values end in an underscore, which keeps a separator before
     * appended text: this prefix plus "abc" gives pre_settings_battery_uuid_abc.
     */
    public static final String PRE_SETTINGS_BATTERY_UUID_PREFIX = "pre_settings_battery_uuid_";
    public static final String THIRD_PARTY = "third_party";
    public static final String EXT_DEVICE_INFO = "ext_device_info";
    public static final String SETTINGS_NOTIFICATION_MISSED_UPDATED_AT = "SETTINGS_notification_missed_updated_at";
    public static final String PRE_SIM_SERVICE_NONE_PROMPT = "pre_sim_service_none_prompt";
    public static final String PRE_LENSES_CAP_ZOOM_FAR = "pre_lenses_cap_zoon_far";
    public static final int PRE_INT_2 = 2;
    public static final String ACTION_INTENT_USER_OFFLINE = "ACTION_intent_user_offline";
    public static final String LOGIN_CHANNEL_WECHAT = "LOGIN_CHANNEL_WECHAT";
    public static final String SETTINGS_NOTIFICATION_BANNER = "SETTINGS_notification_banner";
    public static final String LAST_LOGIN_CHANNEL = "LAST_LOGIN_CHANNEL";
    public static final String PRE_DEVICE_LOCAL_NUM = "pre_device_local_num";
    /**
     * This is ICAM365_PREFIX's text followed by '#', but the two are separate literals, so editing
     * one leaves the other unchanged.
     */
    public static final String ICAM365_HASH_SUFFIX = "iCam365#";
    public static final String PRE_AUTO_LOGIN_TYPE = "pre_auto_login_type";
    public static final String SETTINGS_NOTIFICATION_LOCK_SCREEN = "SETTINGS_notification_lock_screen";
    public static final String SETTINGS_AI_SOUND = "SETTINGS_ai_sound";
    public static final String EXT_PUSH_ORIGIN = "ext_push_origin";
    public static final String PRE_USER_LOGIN_UPDATED_AT = "pre_user_login_updated_at";
    public static final String ICAM365_PREFIX = "iCam365";
    public static final String PRE_PLAYBACK_TYPE_PREFIX = "pre_playback_type_";
    public static final String PRE_USER_NICK_NAME = "pre_user_nick_name";
    public static final String LOGIN_CHANNEL_FACEBOOK = "LOGIN_CHANNEL_FACEBOOK";
    public static final String PRE_APP_UPDATED_AT = "pre_app_updated_at";
    public static final String PRE_SETTINGS_PICTURE_UUID_PREFIX = "pre_settings_picture_uuid_";
    public static final String PRE_PLACKBACK_ZOOM_GUIDE = "pre_plackback_zoom_guide";
    public static final String PRE_PROTOCOL = "pre_protocol";
    public static final int PRE_INT_1 = 1;
    public static final String PRE_PLAYER_VIDEO_MINI_OPEN = "pre_player_video_mini_open";
    public static final String PRE_PROTOCOL_AGREE = "pre_protocol_agree";
    public static final String PRE_SETTINGS_VIDEO_UUID_PREFIX = "pre_settings_video_uuid_";
    public static final String PRE_SETTINGS_FRAME_RATE_UUID_PREFIX = "pre_settings_frame_rate_uuid_";
    public static final String LOGIN_CHANNEL_GOOGLE = "LOGIN_CHANNEL_GOOGLE";
    public static final String LOGIN_CHANNEL_BRIROLIN = "LOGIN_CHANNEL_BRIROLIN";
    /**
     * The L suffix makes the product a long: 5 * 60 * 1000 gives 300000 milliseconds.
     */
    public static final long LOGIN_TIMEOUT_MS = 5 * 60 * 1000L; //5分钟
    public static final String DEVICE_BATTERY_UUID_PREFIX = "device_battery_uuid_";
    public static final String PRE_DEVICE_NUM = "pre_device_num";
    public static final String PRE_SETTINGS_SIGNAL_UUID_PREFIX = "pre_settings_signal_uuid_";
    public static final String LAST_SELECTED_COUNTRY_PHONE_CODE = "LAST_SELECTED_COUNTRY_PHONE_CODE";
    public static final String DEVICE_FEATURE = "device_feature";
    public static final int PRE_INT_1_B = 1;
    public static final String PRE_USER_ID = "pre_user_id";
    public static final int PRE_INT_0_B = 0;
    public static final String EXT_EVENT_MESSAGE = "ext_event_message";
    public static final String THIRD_LOGIN_LINE_ID_TOKEN = "THIRD_LOGIN_LINE_ID_TOKEN";
    public static final String EXT_DEVICE_ID = "ext_device_id";
    public static final int PRE_INT_1_C = 1;
    public static final String PRE_COUNTRY_REGION_CODE = "pre_country_region_code";
    public static final String PRE_USER_PASSWORD = "pre_user_password";
    public static final String PRE_USERNAME = "pre_username";
    public static final String PRE_SETTINGS_BITRATE_UUID_PREFIX = "pre_settings_bitrate_uuid_";
    public static final int PRE_INT_0_C = 0;
    public static final String LOGIN_CHANNEL_LINE = "LOGIN_CHANNEL_LINE";
    /**
     * The double underscore is part of the key text and must be kept as it stands.
     */
    public static final String PRE__LOGIN_PERMISSION = "pre__login_permission";
    public static final int PRE_INT_1_D = 1;
    public static final String PRE_DEVICE_LIST_SHOW = "pre_device_list_show";
    public static final String EXT_JUMP_EVENT_TIME = "ext_jump_event_time";
    public static final String PRE_DEBUG_ENABLE = "pre_debug_enable";
    public static final String PRE_TOKEN = "pre_token";
    public static final String PRE_WIFI_SETTINGS_TIPS_OFF = "pre_wifi_settings_tips_off";
}
