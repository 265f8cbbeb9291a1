/*
 * Holds one device's settings, both as an ObjectBox entity and as a Parcelable that can be passed
 * between Android components. newDeviceSettingsInfo turns the device's key/value settings map into
 * a fresh instance, and updateData then fills it with identity and state from a DeviceItem and
 * carries over values from the previously stored instance. Fields that are absent from the map
 * keep the defaults set by their initializers. writeToParcel and the Parcel constructor have to
 * keep the same field order, so that a round trip puts every value back in place.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welveto.custom.base.DeviceFeatureSettings;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.AppLogger;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.Map;

@Entity
public class DeviceSettingsInfo implements Parcelable {

    @Id
    public long id;
    /**
     * Filled from the DeviceItem's id in updateData, linking this record to that device.
     */
    public long deviceID;
    public String current_version_code;
    public String firmware_id;
    public String uuid;
    public int free;
    /**
     * Stays at -999 when the settings map has no SDTotal key; an empty SDTotal value gives 0
     * instead.
     */
    public int total = -999;
    public String mode;
    public String version;
    public String vendor;
    public int envMode;
    public int quality;
    public int recordType;
    public int videoMode;
    public String timezone;
    public int nightVision;
    public int autoTracking;
    public int doubleLightMode;
    public int doubleLight;
    public int cloudResolution;
    /**
     * Defaults to on when the map has no Microphone key.
     */
    public int microphoneOn = 1;
    public int timeLapseRecordOn;
    public int buzzerOn;//蜂鸣器

    @Transient
    public boolean online; // 设备是否在线

    @Transient
    public boolean ai_service;

    @Transient
    public boolean isCar;//判断设备是否是汽车设备
    public long updated_at;

    public long sleepTime;
    public String areaAlarmPlanTime;

    @Transient
    public int deviceStatus = 1; // 设备状态
    //是有有设备更新

    @Transient
    public boolean hasDeviceUpdate;
    public int sensitivityLevel = 0;//灵敏度,默认为0
    public int carParkingMonitoringSensitivityLevel = 0;//停车监测灵敏度,默认为0
    public String device_type;
    public int batteryPower = 0;
    public byte recordStream = 0; //录像码流

    public int max_awake_time; //最长唤醒时间

    public int speakerVolume; // 普通喇叭轻重

    public int pir;

    public int alarmLightOn;

    public int ledStatusOn;

    public int aiOn;

    public float zoomPos;

    /**
     * Keeps -1 until set elsewhere; updateData copies it over from the stored record.
     */
    public int doubleLightNight = -1;

    public int sensitivity = 0; // 灵敏度

    public boolean isSupportPresetPoint; //是否支持预置点

    public boolean isDefenceAudioClosed;

    /**
     * May be null; Parcel's byte-array methods keep null as null.
     */
    public byte[] motionDetect;

    public int bodyDetectionFrame;

    public boolean supportTemper = false;
    public boolean supportHumidity = false;

    //zoom设备第2次录像的放大倍数
    public float zoomPos2;

    public int quality2;

    /**
     * Set from the RecordConf setting in newDeviceSettingsInfo.
     */
    public boolean noMedia;
    //设备可支持的预置点数
    public int maxPresetPoint = -1;
    //设备可支持的最多追踪数量
    public int maxTracks = 2;
    //设备的追踪类型
    public int tracksType = -1;

    /**
     * Starts at -1 and is parcelled but never set from the settings map.
     */
    public int orderId = -1;

    public int deviceBroadcast;

    /**
     * Keys of the device settings map read by newDeviceSettingsInfo; AlertSound and Buzzer both
     * land in buzzerOn.
     */
    public static final String SETTINGS_INFO_ALERTSOUND = "AlertSound";
    public static final String SETTINGS_INFO_BUZZER = "Buzzer";
    public static final String SETTINGS_INFO_SDCARD_FREE = "SDFree";
    public static final String SETTINGS_INFO_SDCARD_TOTAL = "SDTotal";
    public static final String SETTINGS_INFO_SDRECORD = "SDRecordMode";
    public static final String SETTINGS_INFO_RECORDCONF = "RecordConf";
    public static final String SETTINGS_INFO_RECORDCONF_VALUS = "res";
    public static final String SETTINGS_INFO_RECORDCONF_NO_MEDIA_VALUS = "no-media";
    public static final String SETTINGS_INFO_TIME_LAPSE_VALUS = "time-lapse";
    public static final String SETTINGS_INFO_TRACK = "trackMode";
    public static final String SETTINGS_INFO_MIRROR = "mirrorMode";
    public static final String SETTINGS_INFO_MULTICHANNELS = "MultiChannels";
    public static final String SETTINGS_INFO_MICROPHONE = "Microphone";
    public static final String SETTINGS_INFO_MOTION_DETECTION = "MD-Capabilities";
    public static final String SETTINGS_INFO_STREAM = "streamQuality";
    public static final String SETTINGS_INFO_FREQUNENCY = "PowerFrequency";
    public static final String SETTINGS_INFO_NIGHT_VISION = "nightVision";
    public static final String SETTINGS_INFO_DOUBLE_LIGHT = "doubleLightStatus";
    public static final String SETTINGS_INFO_DOUBLE_LIGHT_MODE = "doubleLightMode";
    public static final String SETTINGS_INFO_DEVICE_STATUS = "DeviceStatus";
    public static final String SETTINGS_INFO_CLOUD_VIDEO_QUALITY = "CVideoQuality";
    public static final String SETTINGS_INFO_VENDOR = "vendor";
    public static final String SETTINGS_INFO_VERSION = "version";
    public static final String SETTINGS_INFO_DEVICE_TYPE = "DeviceType";

    /**
     * Returns 0 for null or empty text and otherwise parses the whole string, so "15" gives 15,
     * while " 15" or "on" throws NumberFormatException, which nothing here catches.
     */
    private int getSettingInt(String setting) {
        return TextUtils.isEmpty(setting) ? 0 : Integer.parseInt(setting);
    }

    /**
     * Returns null when the response or its map is null. Otherwise it fills a new instance from
     * matching keys, ignores keys it does not know, and leaves unmatched fields at their defaults.
     */
    public static DeviceSettingsInfo newDeviceSettingsInfo(DeviceFeatureSettings.DeviceFeatureSettingsResp resp) {
        if (resp != null && resp.setting != null) {
            DeviceSettingsInfo info = new DeviceSettingsInfo();

            for (Map.Entry<String, String> entry : resp.setting.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                switch (key) {
                    case SETTINGS_INFO_BUZZER:
                    // When the map holds both keys, whichever one the map's iteration reaches last
                    // sets buzzerOn.
                    case SETTINGS_INFO_ALERTSOUND:
                        info.buzzerOn = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_DEVICE_STATUS:
                        info.deviceStatus = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_VERSION:
                        // Trimmed, so a value of " 1.2 " is stored as "1.2".
                        info.version = value.trim();
                        break;
                    case SETTINGS_INFO_VENDOR:
                        info.vendor = value.trim();
                        break;
                    case SETTINGS_INFO_CLOUD_VIDEO_QUALITY:
                        info.cloudResolution = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_STREAM:
                        info.quality = info.getSettingInt(value);
                        break;

                    case SETTINGS_INFO_SDRECORD:
                        info.recordType = info.getSettingInt(value);
                        AppLogger.debug("VideoType", "recordType1 = " + info.recordType);
                        break;
                    case SETTINGS_INFO_RECORDCONF:
                        // Compared to "no-media" without regard to case, so "NO-MEDIA" sets true
                        // and "res" sets false.
                        info.noMedia = StringUtil.equalsIgnoreCaseNullSafe(SETTINGS_INFO_RECORDCONF_NO_MEDIA_VALUS, value);
                        break;
                    case SETTINGS_INFO_FREQUNENCY:
                        info.envMode = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_MICROPHONE:
                        info.microphoneOn = info.getSettingInt(value);
                        AppLogger.debug("CameraViewActivity", "info.microphoneOn = " + info.microphoneOn);
                        break;
                    case SETTINGS_INFO_TRACK:
                        info.autoTracking = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_SDCARD_FREE:
                        info.free = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_SDCARD_TOTAL:
                        // Overwrites the -999 default; an empty value stores 0.
                        info.total = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_MIRROR:
                        info.videoMode = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_NIGHT_VISION:
                        info.nightVision = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_DOUBLE_LIGHT:
                        info.doubleLight = info.getSettingInt(value);
                        break;
                    case SETTINGS_INFO_DOUBLE_LIGHT_MODE:
                        info.doubleLightMode = info.getSettingInt(value);
                        break;
                }
            }

            // Only fields named in the switch have changed; the rest keep their initializer
            // values.
            return info;
        }

        return null;
    }

    /**
     * Fills newInfo in place from item and from the stored info, then returns it; a null newInfo
     * is returned as null with nothing read. When newInfo is non-null, both info and item are
     * dereferenced, so both must be non-null.
     */
    public static DeviceSettingsInfo updateData(DeviceSettingsInfo info, DeviceSettingsInfo newInfo, DeviceItem item) {
        if (newInfo != null) {
            newInfo.deviceID = item.id;
            newInfo.uuid = item.uuid;
            // Taking the stored row's key means a later put updates that row rather than inserting
            // a second one.
            newInfo.id = info.id;
            // online is true only when is_online equals 1; any other value counts as offline.
            newInfo.online = item.is_online == 1;
            newInfo.current_version_code = item.current_version_code;
            newInfo.firmware_id = item.firmware_id;
            newInfo.timezone = item.timezone;
            newInfo.sleepTime = info.sleepTime;
            // A non-zero stored quality takes priority over the device's report: stored 2 with
            // reported 1 gives 2, while stored 0 keeps the reported 1.
            if (info.quality != 0) {
                newInfo.quality = info.quality;
            }
            // quality2 follows the same rule as quality, comparing the stored value against what
            // the device reported.
            if (info.quality2 != 0) {
                newInfo.quality2 = info.quality2;
            }
            // Runs after quality has been settled, so stored quality 2 with both quality2 values
            // at 0 ends with quality2 = 2.
            if (newInfo.quality2 == 0) {
                newInfo.quality2 = newInfo.quality;
            }
            // These values do not come from the settings map, so they are copied from the stored
            // record unconditionally, defaults such as -1 included.
            newInfo.isCar = info.isCar;
            newInfo.maxPresetPoint = info.maxPresetPoint;
            newInfo.maxTracks = info.maxTracks;
            newInfo.tracksType = info.tracksType;
            newInfo.sensitivityLevel = info.sensitivityLevel;
            newInfo.carParkingMonitoringSensitivityLevel = info.carParkingMonitoringSensitivityLevel;
            newInfo.mode = info.mode;
            newInfo.doubleLightNight = info.doubleLightNight;
            newInfo.isSupportPresetPoint = info.isSupportPresetPoint;
        }

        return newInfo;
    }

    /**
     * Parcelable requires this field; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<DeviceSettingsInfo> CREATOR = new Creator<DeviceSettingsInfo>() {
        @Override
        public DeviceSettingsInfo createFromParcel(Parcel in) {
            return new DeviceSettingsInfo(in);
        }

        @Override
        public DeviceSettingsInfo[] newArray(int size) {
            return new DeviceSettingsInfo[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; the Parcel constructor must read the same
        // types in the same sequence, or every later value shifts.
        dest.writeLong(this.id);
        dest.writeLong(this.deviceID);
        dest.writeString(this.current_version_code);
        dest.writeString(this.firmware_id);
        dest.writeString(this.uuid);
        dest.writeInt(this.free);
        dest.writeInt(this.total);
        dest.writeString(this.mode);
        dest.writeString(this.version);
        dest.writeString(this.vendor);
        dest.writeInt(this.envMode);
        dest.writeInt(this.quality);
        dest.writeInt(this.recordType);
        dest.writeInt(this.videoMode);
        dest.writeString(this.timezone);
        dest.writeInt(this.nightVision);
        dest.writeInt(this.autoTracking);
        dest.writeInt(this.doubleLightMode);
        dest.writeInt(this.doubleLight);
        dest.writeInt(this.cloudResolution);
        dest.writeInt(this.microphoneOn);
        dest.writeInt(this.buzzerOn);
        // Booleans go out as one byte, 1 or 0, and come back as true for any non-zero byte.
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ai_service ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCar ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updated_at);
        dest.writeLong(this.sleepTime);
        dest.writeString(this.areaAlarmPlanTime);
        dest.writeInt(this.deviceStatus);
        dest.writeByte(this.hasDeviceUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sensitivityLevel);
        dest.writeInt(this.carParkingMonitoringSensitivityLevel);
        dest.writeString(this.device_type);
        dest.writeInt(this.batteryPower);
        dest.writeByte(this.recordStream);
        dest.writeInt(this.max_awake_time);
        dest.writeInt(this.speakerVolume);
        dest.writeInt(this.pir);
        dest.writeInt(this.alarmLightOn);
        dest.writeInt(this.ledStatusOn);
        dest.writeInt(this.aiOn);
        dest.writeFloat(this.zoomPos);
        dest.writeInt(this.doubleLightNight);
        dest.writeInt(this.sensitivity);
        dest.writeByte((byte) (isSupportPresetPoint ? 1 : 0));
        dest.writeByte((byte) (isDefenceAudioClosed ? 1 : 0));
        // Writes the array's length and then its bytes, null included, which createByteArray reads
        // back.
        dest.writeByteArray(motionDetect);
        dest.writeInt(bodyDetectionFrame);
        dest.writeByte((byte) (supportTemper ? 1 : 0));
        dest.writeByte((byte) (supportHumidity ? 1 : 0));
        dest.writeFloat(zoomPos2);
        dest.writeInt(quality2);
        dest.writeByte((byte) (noMedia ? 1 : 0));
        dest.writeInt(maxPresetPoint);
        dest.writeInt(maxTracks);
        dest.writeInt(tracksType);
        dest.writeInt(orderId);
        dest.writeInt(deviceBroadcast);
    }

    /**
     * Used by ObjectBox and by newDeviceSettingsInfo; field initializers provide the defaults such
     * as total = -999 and maxTracks = 2.
     */
    public DeviceSettingsInfo() {
    }

    /**
     * Field initializers run first, and then each read below replaces a value in the order
     * writeToParcel wrote it.
     */
    protected DeviceSettingsInfo(Parcel in) {
        this.id = in.readLong();
        this.deviceID = in.readLong();
        this.current_version_code = in.readString();
        this.firmware_id = in.readString();
        this.uuid = in.readString();
        this.free = in.readInt();
        this.total = in.readInt();
        this.mode = in.readString();
        this.version = in.readString();
        this.vendor = in.readString();
        this.envMode = in.readInt();
        this.quality = in.readInt();
        this.recordType = in.readInt();
        this.videoMode = in.readInt();
        this.timezone = in.readString();
        this.nightVision = in.readInt();
        this.autoTracking = in.readInt();
        this.doubleLightMode = in.readInt();
        this.doubleLight = in.readInt();
        this.cloudResolution = in.readInt();
        this.microphoneOn = in.readInt();
        this.buzzerOn = in.readInt();
        this.online = in.readByte() != 0;
        this.ai_service = in.readByte() != 0;
        this.isCar = in.readByte() != 0;
        this.updated_at = in.readLong();
        this.sleepTime = in.readLong();
        this.areaAlarmPlanTime = in.readString();
        this.deviceStatus = in.readInt();
        this.hasDeviceUpdate = in.readByte() != 0;
        this.sensitivityLevel = in.readInt();
        this.carParkingMonitoringSensitivityLevel = in.readInt();
        this.device_type = in.readString();
        this.batteryPower = in.readInt();
        this.recordStream = in.readByte();
        this.max_awake_time = in.readInt();
        this.speakerVolume = in.readInt();
        this.pir = in.readInt();
        this.alarmLightOn = in.readInt();
        this.ledStatusOn = in.readInt();
        this.aiOn = in.readInt();
        this.zoomPos = in.readFloat();
        this.doubleLightNight = in.readInt();
        this.sensitivity = in.readInt();
        this.isSupportPresetPoint = in.readByte() != 0;
        this.isDefenceAudioClosed = in.readByte() != 0;
        // Matches writeByteArray, so a null array written out comes back as null.
        this.motionDetect = in.createByteArray();
        this.bodyDetectionFrame = in.readInt();
        this.supportTemper = in.readByte() != 0;
        this.supportHumidity = in.readByte() != 0;
        this.zoomPos2 = in.readFloat();
        this.quality2 = in.readInt();
        this.noMedia = in.readByte() != 0;
        this.maxPresetPoint = in.readInt();
        this.maxTracks = in.readInt();
        this.tracksType = in.readInt();
        this.orderId = in.readInt();
        this.deviceBroadcast = in.readInt();
    }
}
