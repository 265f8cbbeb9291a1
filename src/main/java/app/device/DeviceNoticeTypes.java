/*
 * String values for notice types. All of them are distinct, so each can label its own case in a
 * string switch. Separators vary between hyphens, underscores and none, and some values are short
 * forms, so a value cannot be rebuilt from its constant name and must be matched as written.
 */
package app.device;

public class DeviceNoticeTypes {
    public static final String POWER_OFF = "power-off";
    public static final String SPEED_UP = "speed-up";
    public static final String PASSBY = "passby";
    public static final String CONTRACT_SERVICE_EXPIRING = "contract-service-expiring";
    public static final String LIVESTOCK = "livestock";
    public static final String SET_OFF = "set-off";
    /**
     * The lock values use underscores, as do trip_start, trip_end and new_sharing_applied, while
     * most others use hyphens.
     */
    public static final String LOCK_ABNORMAL = "lock_abnormal";
    public static final String DOORBELL = "doorbell";
    /**
     * lowbattery has no separator, unlike the hyphenated power-on and power-off.
     */
    public static final String LOW_BATTERY = "lowbattery";
    public static final String SHARE = "share";
    public static final String STAY = "stay";
    public static final String POWER_ON = "power-on";
    public static final String TRIP_START = "trip_start";
    public static final String ALL = "all";
    /**
     * This value is lowercase, while DeviceCapabilities.PIR is "PIR", so the two never compare
     * equal.
     */
    public static final String PIR = "pir";
    public static final String BODY = "body";
    public static final String EFENCE_IN = "efence-in"; // 电子围栏驶入
    public static final String PET = "pet";
    public static final String ANSWERED = "answered";

    public static final String MISSED = "missed";

    public static final String FREE_SERVICE_EXPIRING = "free-service-expiring";
    public static final String TUMBLE = "tumble";
    public static final String SERVICE_EXPIRING = "service-expiring";
    public static final String INVALID_ACC = "invalid-acc";
    /**
     * humidL, humidH, tempL and tempH are case-sensitive, so "humidl" matches none of them.
     */
    public static final String HUMID_LOW = "humidL";
    public static final String SHORT_LINGER = "short-linger";
    public static final String TEMP_LOW = "tempL";

    public static final String EMPTY = "empty";

    public static final String TEMP_HIGH = "tempH";

    public static final String FREE_SERVICE_EFFECTING = "free-service-effecting";
    public static final String G_SENSOR = "g-sensor";
    public static final String NOTICE = "notice";
    public static final String SPEED_DOWN = "speed-down";
    public static final String FREE_SERVICE_EXPIRED = "free-service-expired";
    public static final String EFENCE_OUT = "efence-out"; // 驶出电子围栏
    public static final String MOTION = "motion";
    public static final String SOUND = "sound";
    public static final String INTRUDE = "intrude";
    public static final String CONTRACT_SERVICE_EFFECTING = "contract-service-effecting";
    public static final String LOCK_ALARM = "lock_alarm";
    public static final String NEW_SHARING_APPLIED = "new_sharing_applied";
    public static final String CAR = "car";


    /**
     * 使用中云服务
     */
    public static final String SERVICE_EFFECTING = "service-effecting";

    /**
     * 行程结束
     */
    public static final String TRIP_END = "trip_end";

    /**
     * 湿度高
     */
    public static final String HUMID_HIGH = "humidH";
}
