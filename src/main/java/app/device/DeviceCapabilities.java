/*
 * Capability strings kept exactly as spelled, with capitals and hyphens as in Cap-Zoom and
 * MD-Capabilities. String comparison with equals is case-sensitive, so "cap-zoom" would not match
 * CAP_ZOOM.
 */
package app.device;

public class DeviceCapabilities {
    public static final String MULTI_CHANNELS = "MultiChannels";
    public static final String CAP_ZOOM = "Cap-Zoom";
    public static final String MUTEABLE = "Muteable";
    public static final String SPEAKER = "Speaker";
    public static final String ALARM_LIGHT = "AlarmLight";
    public static final String MD_CAPABILITIES = "MD-Capabilities";
    /**
     * YES, NO and AUTO hold the capitalised words Yes, No and Auto, so "yes" or "YES" compare
     * unequal to them.
     */
    public static final String YES = "Yes";
    public static final String PIR = "PIR";
    public static final String EXT_INSTRUCTIONS = "ExtInstructions";
    public static final String DEVICE_TYPE = "DeviceType";
    public static final String AUTO_TRACKING = "AutoTracking";
    public static final String CAP_DEFENCE = "Cap-Defence";
    public static final String DOUBLE_LIGHT = "DoubleLight";
    public static final String NO = "No";
    public static final String RESOLUTIONS = "Resolutions";
    public static final String BATTERY_CAM = "BatteryCam";
    public static final String TUNE_VOL = "TuneVol";
    public static final String ALERT_SOUND = "AlertSound";
    public static final String MICROPHONE = "Microphone";
    public static final String CAP_AI = "Cap-AI";
    public static final String WATCH_POS = "WatchPos";
    public static final String DAY_NIGHT = "DayNight";
    public static final String SUPPORT_PTZ = "SupportPTZ";
    public static final String AUTO = "Auto";
    /**
     * G-Sensor here differs in case from DeviceNoticeTypes.G_SENSOR ("g-sensor"), so the two
     * strings are not equal and cannot stand in for each other.
     */
    public static final String G_SENSOR_CAP = "G-Sensor";
}
