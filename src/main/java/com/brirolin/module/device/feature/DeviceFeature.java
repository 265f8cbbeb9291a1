/*
 * Turns a device's capability map into a DeviceFeature through a switch over known keys, with
 * every other "Yes" key and each name in the list-type keys resolved to a boolean field by
 * reflection in setFlag. The helpers read the stored text back: resolutions as a list and a
 * quality code, zoom text as a ZoomFeature per lens, and rotation straight from the abilities
 * JSON. ObjectBox persists the fields not marked @Transient, while the Parcelable methods copy
 * every instance field, transient ones included, through reflection.
 */
package com.brirolin.module.device.feature;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.DeviceFeatureSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * What one device can do, built from its capability map (the 32805 reply or the server's
 * abilities) and kept in the "app_device_feature" store, one row per uuid.
 * <p>
 * Map entries: a key whose value is "Yes" turns on the flag of the same name ("SupportPTZ",
 * "WatchPos"), with "support" or "is" put in front where the field has it ("Microphone",
 * "BatteryCam"); "ExtInstructions" and "MD-Capabilities" list more such names, comma-separated;
 * "Cap-Zoom", "Cap-Zoom2", "Cap-AI", "Cap-Defence", "Resolutions", "RotateVideo" and
 * "MicrophoneInfo" keep their text; "G-Sensor" marks a drive recorder.
 */
@Entity
public class DeviceFeature implements Parcelable {
    /**
     * Zero until ObjectBox first stores the row and assigns an id.
     */
    @Id
    public long id;
    public String uuid;
    public boolean autoTracking;
    public boolean supportPTZ;
    public boolean watchPos;
    public boolean dayNight;
    public boolean doubleLight;
    public boolean doubleLightDim;
    public boolean doubleLightTimer;
    public boolean supportMicrophone;
    public boolean supportBuzzer;
    public boolean supportMotionDetect;
    public boolean supportCapDefence;
    public boolean supportZoom;
    public boolean support2Lenses;
    public String zoomMode;
    public boolean supportCloseDevice;
    public boolean supportAlarmBell;
    public boolean supportPbrate;
    public boolean supportAlarmTone;
    public boolean supportDetectZone;
    public boolean supportDetectZoneVisible;
    public boolean supportMultiChannels;
    public boolean isDriveRec;
    public boolean isSupportCarParkingMonitor;
    public boolean isSupportSettingCarParkingMonitor;
    public boolean recordConf;
    public boolean supportTimeLapse;
    public boolean supportSpeaker;
    public boolean supportSpeakerTune;
    public boolean supportMicrophoneTune;
    public boolean supportAlarmLight;
    public boolean supportPIR;
    public boolean supportStatusLed;
    public boolean supportFHD;
    public String supportResolutionsData;
    public boolean supportAiSwitch;
    public boolean supportDormant;
    public boolean isBatteryCam;
    public boolean supportMicrophoneMuteable;
    public boolean supportIpConfig;
    public boolean supportTemper;
    public boolean supportHumidity;
    public boolean supportPTZ2;
    public float zoomPos;
    public int currentPlayer;
    public String capDefence;
    public boolean dayNightAuto;
    public String capAI;
    public boolean presetPos;
    public boolean presetPos2;
    public boolean ptzReset;
    public boolean noShortcut;
    public boolean cruise;
    public boolean mfocus;
    public String zoomMode2;
    public float zoomPos2;
    public String microphoneInfo;
    public boolean horZOnly;
    public boolean vertOnly;
    public int lightId;
    public int lightFMask;
    public boolean lightOn;
    public boolean lightMode;
    public boolean lightDelayShutdown;
    public byte lightIntensity;
    public String rotateVideo;
    public boolean noMedia;
    public boolean isAec;
    public byte recordFun;
    public boolean supportDeviceBroadcast;
    public boolean supportLocInPic;
    public boolean supportLocInPic2;

    @Transient
    public boolean alltiMeWork;
    @Transient
    public int recordForm;
    @Transient
    public int recordUntil;
    @Transient
    public int mimicTerocular = -1;

    public static DeviceFeature newDeviceFeature(DeviceFeatureSettings.DeviceFeatureSettingsResp resp) {
        // Returns null rather than an empty feature when there is no reply or no map.
        if (resp == null || resp.feature == null) {
            return null;
        }
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = resp.uuid;
        for (Map.Entry<String, String> entry : resp.feature.entrySet()) {
            // Keys and values are trimmed and nulls become "", but matching a key in the switch
            // stays case-sensitive.
            String key = entry.getKey() == null ? "" : entry.getKey().trim();
            String value = entry.getValue() == null ? "" : entry.getValue().trim();
            switch (key) {
                case "Cap-Zoom":
                    feature.zoomMode = value;
                    // "No" in any case and an empty value both leave zoom off; "2Lenses,analog"
                    // turns on both supportZoom and support2Lenses.
                    feature.supportZoom = !value.isEmpty() && !"No".equalsIgnoreCase(value);
                    feature.support2Lenses = value.contains("2Lenses");
                    break;
                case "Cap-Zoom2":
                    feature.zoomMode2 = value;
                    break;
                case "Cap-AI":
                    feature.capAI = value;
                    break;
                case "Cap-Defence":
                    feature.capDefence = value;
                    feature.supportCapDefence = !value.isEmpty();
                    break;
                case "Resolutions":
                    feature.supportResolutionsData = value;
                    break;
                case "RotateVideo":
                    feature.rotateVideo = value;
                    break;
                case "MicrophoneInfo":
                    feature.microphoneInfo = value;
                    break;
                case "G-Sensor":
                    // Set to false for any value other than "Yes" in any case.
                    feature.isDriveRec = "Yes".equalsIgnoreCase(value);
                    break;
                case "DoubleLight":
                    // Same on/off rule as Cap-Zoom; "Dim,Timer" turns on all three light flags,
                    // but contains is case-sensitive, so "dim" turns on only doubleLight.
                    feature.doubleLight = !value.isEmpty() && !"No".equalsIgnoreCase(value);
                    feature.doubleLightDim = value.contains("Dim");
                    feature.doubleLightTimer = value.contains("Timer");
                    break;
                case "ExtInstructions":
                case "MD-Capabilities":
                    // For example "PIR, Speaker" sets supportPIR and supportSpeaker; names that
                    // match no boolean field are dropped.
                    for (String name : value.split(",")) {
                        feature.setFlag(name.trim());
                    }
                    break;
                default:
                    // Only "Yes" in any case sets a flag here; "No" or any other text leaves the
                    // field false.
                    if ("Yes".equalsIgnoreCase(value)) {
                        feature.setFlag(key);
                    }
            }
        }
        return feature;
    }

    /**
     * Tries the name itself, then with "support" in front, then with "is" in front, each compared
     * case-insensitively against the public boolean fields; the first match is set and the rest
     * are skipped. Hyphens are removed first, so "Alarm-Bell" reaches supportAlarmBell and
     * "BatteryCam" reaches isBatteryCam.
     */
    private void setFlag(String name) {
        String plain = name.replace("-", "");
        for (String candidate : new String[]{plain, "support" + plain, "is" + plain}) {
            for (Field field : DeviceFeature.class.getFields()) {
                if (field.getType() == boolean.class && field.getName().equalsIgnoreCase(candidate)) {
                    try {
                        field.setBoolean(this, true);
                    } catch (IllegalAccessException e) {
                        // A refused write is rethrown as an unchecked exception.
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    /** Rotation in degrees from the server's abilities JSON ("RotateVideo"), 0 when absent. */
    public static int getRotation(String abilities) {
        // Parse errors, a null input, a missing value or a non-numeric value all end in the catch
        // and give 0; the key matches in any case, so {"rotatevideo":" 90 "} gives 90.
        try {
            JSONObject object = JSON.parseObject(abilities);
            for (String key : object.keySet()) {
                if ("RotateVideo".equalsIgnoreCase(key)) {
                    return Integer.parseInt(object.getString(key).trim());
                }
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }

    /** The resolutions the device offers, best first; null when it names none. */
    public List<String> getSupportResolutions() {
        // Blank text gives null rather than an empty list, so callers must check for null.
        if (supportResolutionsData == null || supportResolutionsData.trim().isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // Entries are trimmed and empty ones dropped, so "1080P, ,720P" gives [1080P, 720P]; each
        // call builds a new list.
        for (String s : Arrays.asList(supportResolutionsData.split(","))) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** Quality type sent to the device for the n-th offered resolution (0 = best). */
    public int getQualityTypeIndex(int position) {
        // With no resolutions or a negative position the code is 0; with four entries, positions 0
        // to 3 map to 1, 2, 3 and 5, with three entries to 1, 3 and 5, with two to 1 and 5, and
        // any position past the end gives 5.
        List<String> list = getSupportResolutions();
        if (list == null || position < 0) {
            return 0;
        }
        // the codes ResolutionHelper reads back: 1 the first, 5 the last, 2 and 3 between
        return position == 0 ? 1 : position >= list.size() - 1 ? 5 : list.size() > 3 ? position + 1 : 3;
    }

    public boolean is2LensesCapZoom() {
        return support2Lenses && supportZoom;
    }

    public byte getRecordFun() {
        return recordFun;
    }

    /** Zoom description of lens index (0 or 1), null when that lens has no zoom. */
    public ZoomFeature getZoomFeature(int index) {
        // Lens 1 falls back to the first lens's text when Cap-Zoom2 was never given.
        String mode = index == 0 ? zoomMode : zoomMode2 != null ? zoomMode2 : zoomMode;
        // Empty or "No" text means no zoom for that lens, the same test that sets supportZoom.
        if (mode == null || mode.isEmpty() || "No".equalsIgnoreCase(mode)) {
            return null;
        }
        return new ZoomFeature(mode, index);
    }

    /**
     * A lens's zoom, from text like "2Lenses,analog,max=4,start=2,divider=3,multiple=4,autostart":
     * analog (optical) or digital, the largest factor, the factor the second lens starts at, the
     * zoom position where the lenses swap (0 for one lens) and how many steps the analog range has.
     */
    public static class ZoomFeature {
        public int index;
        public boolean analog;
        public boolean startAnalogZoom;
        /**
         * Factors default to 1 and zoomDivider to 0, so text without a divider describes a single
         * lens.
         */
        public float maxFactor = 1.0f;
        public float startFactor = 1.0f;
        public float zoomDivider;
        public float analogMultiple = 1.0f;

        public ZoomFeature(String mode, int index) {
            this.index = index;
            // Parts without "=" take value 0 and unknown keys such as "2Lenses" are ignored, while
            // "max=4" sets maxFactor to 4; a non-numeric value such as "max=x" makes parseFloat
            // throw NumberFormatException out of the constructor.
            for (String part : mode.split(",")) {
                String[] kv = part.trim().split("=");
                String key = kv[0].trim().toLowerCase();
                float value = kv.length > 1 ? Float.parseFloat(kv[1].trim()) : 0;
                switch (key) {
                    case "analog": analog = true; break;
                    case "autostart": startAnalogZoom = true; break;
                    case "max": maxFactor = value; break;
                    case "start": startFactor = value; break;
                    case "divider": zoomDivider = value; break;
                    case "multiple": analogMultiple = value; break;
                    default: break;
                }
            }
        }

        public boolean isAnalogZoom(float zoom) {
            // Analog covers 0 up to the larger of multiple and divider: with divider=3 and
            // multiple=4, zoom 3.5 is analog and 5 is not, and a negative zoom never is.
            return analog && zoom >= 0 && zoom <= Math.max(analogMultiple, zoomDivider);
        }

        public boolean isSingleZoom() {
            return zoomDivider <= 0;
        }

        /** In the part of the range where the second lens takes over. */
        public boolean isInEndArea(float zoom) {
            // With divider=3, zoom 3 is already in the end area; a divider of 0 never has one.
            return zoomDivider > 0 && zoom >= zoomDivider;
        }
    }

    // Parcelable: every instance field (booleans, numbers, strings) in declaration order, so the
    // feature can travel in a fragment's arguments.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Every non-static field is written, the @Transient ones included, boxed by
            // writeValue; createFromParcel reads the same list in the same order, so the two loops
            // must change together.
            for (Field field : DeviceFeature.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    dest.writeValue(field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<DeviceFeature> CREATOR = new Creator<DeviceFeature>() {
        @Override
        public DeviceFeature createFromParcel(Parcel source) {
            DeviceFeature feature = new DeviceFeature();
            try {
                for (Field field : DeviceFeature.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        // readValue returns the boxed value that was written, and field.set
                        // unboxes it into primitive fields such as the booleans and
                        // lightIntensity.
                        field.set(feature, source.readValue(DeviceFeature.class.getClassLoader()));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return feature;
        }

        @Override
        public DeviceFeature[] newArray(int size) {
            return new DeviceFeature[size];
        }
    };
}
