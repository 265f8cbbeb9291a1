/*
 * Describes the DeviceSettingsInfo entity to ObjectBox: its name, entity id 5, its 54 properties
 * with their ordinals and ids, the id getter and the cursor factory. The Property constants serve
 * queries, and DeviceSettingsInfoCursor reads their id values when it loads. Static fields
 * initialize top to bottom, so __ID_GETTER and __INSTANCE exist before the properties that take
 * __INSTANCE, and the properties exist before the array that lists them. The interface methods
 * return these constants or the same literals.
 */
package com.tg.data.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DeviceSettingsInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DeviceSettingsInfo_ implements EntityInfo<DeviceSettingsInfo> {

    /**
     * Database name of the entity; getDbName returns the same text as a separate literal, so a
     * change here must be repeated there.
     */
    public static final String __DB_NAME = "DeviceSettingsInfo";

    /**
     * Model id of the entity; getEntityId returns 5 as its own literal, so the two must be kept
     * equal.
     */
    public static final int __ENTITY_ID = 5;

    /**
     * Entity name; getEntityName repeats it as a literal rather than reading this field.
     */
    public static final String __ENTITY_NAME = "DeviceSettingsInfo";

    public static final Class<DeviceSettingsInfo> __ENTITY_CLASS = DeviceSettingsInfo.class;

    /**
     * The one factory instance that getCursorFactory returns; each call to createCursor yields a
     * new DeviceSettingsInfoCursor.
     */
    public static final CursorFactory<DeviceSettingsInfo> __CURSOR_FACTORY = new DeviceSettingsInfoCursor.Factory();

    /**
     * Declared ahead of __INSTANCE; DeviceSettingsInfoCursor copies it into its ID_GETTER, and
     * getIdGetter returns it.
     */
    @Internal
    static final DeviceSettingsInfoIdGetter __ID_GETTER = new DeviceSettingsInfoIdGetter();

    // Must be initialized before the properties, which reference it
    public static final DeviceSettingsInfo_ __INSTANCE = new DeviceSettingsInfo_();

    /**
     * Arguments are the owning entity info, the ordinal, the property id, the Java type and the
     * field name; for id, true marks it as the id property and the last argument is its database
     * name. Property ids run one ahead of ordinals: id has ordinal 0 and property id 1.
     */
    public static final Property<DeviceSettingsInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * deviceID is a long, so the cursor sends it through a long slot; ordinal 1, property id 2.
     */
    public static final Property<DeviceSettingsInfo> deviceID = new Property<>(__INSTANCE, 1, 2, long.class, "deviceID");
    public static final Property<DeviceSettingsInfo> current_version_code = new Property<>(__INSTANCE, 2, 3, String.class, "current_version_code");
    public static final Property<DeviceSettingsInfo> firmware_id = new Property<>(__INSTANCE, 3, 4, String.class, "firmware_id");
    public static final Property<DeviceSettingsInfo> uuid = new Property<>(__INSTANCE, 4, 5, String.class, "uuid");
    /**
     * free and total are ints; the cursor sends them through int slots of its first wide batch.
     */
    public static final Property<DeviceSettingsInfo> free = new Property<>(__INSTANCE, 5, 6, int.class, "free");
    public static final Property<DeviceSettingsInfo> total = new Property<>(__INSTANCE, 6, 7, int.class, "total");
    public static final Property<DeviceSettingsInfo> mode = new Property<>(__INSTANCE, 7, 8, String.class, "mode");
    /**
     * version, vendor and the other String properties go through string slots and are skipped on
     * put when null.
     */
    public static final Property<DeviceSettingsInfo> version = new Property<>(__INSTANCE, 8, 9, String.class, "version");
    public static final Property<DeviceSettingsInfo> vendor = new Property<>(__INSTANCE, 9, 10, String.class, "vendor");
    public static final Property<DeviceSettingsInfo> envMode = new Property<>(__INSTANCE, 10, 11, int.class, "envMode");
    public static final Property<DeviceSettingsInfo> quality = new Property<>(__INSTANCE, 11, 12, int.class, "quality");
    public static final Property<DeviceSettingsInfo> recordType = new Property<>(__INSTANCE, 12, 13, int.class, "recordType");
    public static final Property<DeviceSettingsInfo> videoMode = new Property<>(__INSTANCE, 13, 14, int.class, "videoMode");
    public static final Property<DeviceSettingsInfo> timezone = new Property<>(__INSTANCE, 14, 15, String.class, "timezone");
    public static final Property<DeviceSettingsInfo> nightVision = new Property<>(__INSTANCE, 15, 16, int.class, "nightVision");
    public static final Property<DeviceSettingsInfo> autoTracking = new Property<>(__INSTANCE, 16, 17, int.class, "autoTracking");
    public static final Property<DeviceSettingsInfo> doubleLightMode = new Property<>(__INSTANCE, 17, 18, int.class, "doubleLightMode");
    public static final Property<DeviceSettingsInfo> doubleLight = new Property<>(__INSTANCE, 18, 19, int.class, "doubleLight");
    public static final Property<DeviceSettingsInfo> cloudResolution = new Property<>(__INSTANCE, 19, 20, int.class, "cloudResolution");
    public static final Property<DeviceSettingsInfo> microphoneOn = new Property<>(__INSTANCE, 20, 21, int.class, "microphoneOn");
    public static final Property<DeviceSettingsInfo> timeLapseRecordOn = new Property<>(__INSTANCE, 21, 22, int.class, "timeLapseRecordOn");
    public static final Property<DeviceSettingsInfo> buzzerOn = new Property<>(__INSTANCE, 22, 23, int.class, "buzzerOn");
    public static final Property<DeviceSettingsInfo> updated_at = new Property<>(__INSTANCE, 23, 24, long.class, "updated_at");
    public static final Property<DeviceSettingsInfo> sleepTime = new Property<>(__INSTANCE, 24, 25, long.class, "sleepTime");
    public static final Property<DeviceSettingsInfo> areaAlarmPlanTime = new Property<>(__INSTANCE, 25, 26, String.class, "areaAlarmPlanTime");
    public static final Property<DeviceSettingsInfo> sensitivityLevel = new Property<>(__INSTANCE, 26, 27, int.class, "sensitivityLevel");
    public static final Property<DeviceSettingsInfo> carParkingMonitoringSensitivityLevel = new Property<>(__INSTANCE, 27, 28, int.class, "carParkingMonitoringSensitivityLevel");
    public static final Property<DeviceSettingsInfo> device_type = new Property<>(__INSTANCE, 28, 29, String.class, "device_type");
    public static final Property<DeviceSettingsInfo> batteryPower = new Property<>(__INSTANCE, 29, 30, int.class, "batteryPower");
    /**
     * recordStream is the only byte-typed property; the cursor widens it into an int slot.
     */
    public static final Property<DeviceSettingsInfo> recordStream = new Property<>(__INSTANCE, 30, 31, byte.class, "recordStream");
    public static final Property<DeviceSettingsInfo> max_awake_time = new Property<>(__INSTANCE, 31, 32, int.class, "max_awake_time");
    public static final Property<DeviceSettingsInfo> speakerVolume = new Property<>(__INSTANCE, 32, 33, int.class, "speakerVolume");
    public static final Property<DeviceSettingsInfo> pir = new Property<>(__INSTANCE, 33, 34, int.class, "pir");
    public static final Property<DeviceSettingsInfo> alarmLightOn = new Property<>(__INSTANCE, 34, 35, int.class, "alarmLightOn");
    public static final Property<DeviceSettingsInfo> ledStatusOn = new Property<>(__INSTANCE, 35, 36, int.class, "ledStatusOn");
    public static final Property<DeviceSettingsInfo> aiOn = new Property<>(__INSTANCE, 36, 37, int.class, "aiOn");
    /**
     * zoomPos and zoomPos2 are the only float properties, and each uses the float slot of a
     * different cursor batch.
     */
    public static final Property<DeviceSettingsInfo> zoomPos = new Property<>(__INSTANCE, 37, 38, float.class, "zoomPos");
    public static final Property<DeviceSettingsInfo> doubleLightNight = new Property<>(__INSTANCE, 38, 39, int.class, "doubleLightNight");
    public static final Property<DeviceSettingsInfo> sensitivity = new Property<>(__INSTANCE, 39, 40, int.class, "sensitivity");
    /**
     * Boolean properties such as this one are written by the cursor as 1 for true and 0 for false.
     */
    public static final Property<DeviceSettingsInfo> isSupportPresetPoint = new Property<>(__INSTANCE, 40, 41, boolean.class, "isSupportPresetPoint");
    public static final Property<DeviceSettingsInfo> isDefenceAudioClosed = new Property<>(__INSTANCE, 41, 42, boolean.class, "isDefenceAudioClosed");
    /**
     * The only byte-array property, ordinal 42 and property id 43; the cursor writes it in its
     * first batch and skips it when null.
     */
    public static final Property<DeviceSettingsInfo> motionDetect = new Property<>(__INSTANCE, 42, 43, byte[].class, "motionDetect");
    public static final Property<DeviceSettingsInfo> bodyDetectionFrame = new Property<>(__INSTANCE, 43, 44, int.class, "bodyDetectionFrame");
    public static final Property<DeviceSettingsInfo> supportTemper = new Property<>(__INSTANCE, 44, 45, boolean.class, "supportTemper");
    public static final Property<DeviceSettingsInfo> supportHumidity = new Property<>(__INSTANCE, 45, 46, boolean.class, "supportHumidity");
    public static final Property<DeviceSettingsInfo> zoomPos2 = new Property<>(__INSTANCE, 46, 47, float.class, "zoomPos2");
    public static final Property<DeviceSettingsInfo> quality2 = new Property<>(__INSTANCE, 47, 48, int.class, "quality2");
    public static final Property<DeviceSettingsInfo> noMedia = new Property<>(__INSTANCE, 48, 49, boolean.class, "noMedia");
    public static final Property<DeviceSettingsInfo> maxPresetPoint = new Property<>(__INSTANCE, 49, 50, int.class, "maxPresetPoint");
    public static final Property<DeviceSettingsInfo> maxTracks = new Property<>(__INSTANCE, 50, 51, int.class, "maxTracks");
    public static final Property<DeviceSettingsInfo> tracksType = new Property<>(__INSTANCE, 51, 52, int.class, "tracksType");
    public static final Property<DeviceSettingsInfo> orderId = new Property<>(__INSTANCE, 52, 53, int.class, "orderId");
    /**
     * Last property: ordinal 53 and property id 54, so the entity has 54 properties counting id.
     */
    public static final Property<DeviceSettingsInfo> deviceBroadcast = new Property<>(__INSTANCE, 53, 54, int.class, "deviceBroadcast");

    /**
     * Holds all 54 properties in the same order as their ordinals, e.g. index 0 is id and index 53
     * is deviceBroadcast. It is declared after every property, so none of its entries is null when
     * it is built.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DeviceSettingsInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            deviceID,
            current_version_code,
            firmware_id,
            uuid,
            free,
            total,
            mode,
            version,
            vendor,
            envMode,
            quality,
            recordType,
            videoMode,
            timezone,
            nightVision,
            autoTracking,
            doubleLightMode,
            doubleLight,
            cloudResolution,
            microphoneOn,
            timeLapseRecordOn,
            buzzerOn,
            updated_at,
            sleepTime,
            areaAlarmPlanTime,
            sensitivityLevel,
            carParkingMonitoringSensitivityLevel,
            device_type,
            batteryPower,
            recordStream,
            max_awake_time,
            speakerVolume,
            pir,
            alarmLightOn,
            ledStatusOn,
            aiOn,
            zoomPos,
            doubleLightNight,
            sensitivity,
            isSupportPresetPoint,
            isDefenceAudioClosed,
            motionDetect,
            bodyDetectionFrame,
            supportTemper,
            supportHumidity,
            zoomPos2,
            quality2,
            noMedia,
            maxPresetPoint,
            maxTracks,
            tracksType,
            orderId,
            deviceBroadcast,
    };

    /**
     * Alias of id; getIdProperty returns it.
     */
    public static final Property<DeviceSettingsInfo> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    @Override
    public Property<DeviceSettingsInfo>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so a caller that changes an element changes
        // it for every user.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeviceSettingsInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // Literal kept equal to __DB_NAME.
        return "DeviceSettingsInfo";
    }

    @Override
    public Class<DeviceSettingsInfo> getEntityClass() {
        // Same class object as __ENTITY_CLASS.
        return DeviceSettingsInfo.class;
    }

    @Override
    public String getEntityName() {
        return "DeviceSettingsInfo";
    }

    @Override
    public int getEntityId() {
        // Literal kept equal to __ENTITY_ID.
        return 5;
    }

    @Override
    public IdGetter<DeviceSettingsInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeviceSettingsInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id field directly; getIdGetter returns it, and DeviceSettingsInfoCursor.getId
     * calls it through its ID_GETTER.
     */
    @Internal
    static final class DeviceSettingsInfoIdGetter implements IdGetter<DeviceSettingsInfo> {
        @Override
        public long getId(DeviceSettingsInfo object) {
            return object.id;
        }
    }
}
