/*
 * Describes the DeviceFeature entity to ObjectBox: one shared instance gives the store name,
 * entity id 1, the entity class, a cursor factory, an id reader and one Property per stored field.
 * Query code builds conditions from the static Property fields, and the EntityInfo getters hand
 * the same static values to ObjectBox. All state is static and set while the class initializes, so
 * declaration order matters. The instance must exist before the properties that reference it, and
 * the property array and id property must come after the fields they collect.
 */
package com.brirolin.module.device.feature;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * <p>
 * ObjectBox 的实体类描述存根。用于在查询构建时引用实体属性。
 *
 */
public final class DeviceFeature_ implements EntityInfo<DeviceFeature> {

    /**
     * Store name of the entity; getDbName returns the same text as a separate literal, so a rename
     * has to change both places.
     */
    public static final String __DB_NAME = "DeviceFeature";

    /**
     * Entity id within the model; getEntityId returns the literal 1 rather than reading this
     * field, so the two values must be kept equal by hand.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DeviceFeature";

    public static final Class<DeviceFeature> __ENTITY_CLASS = DeviceFeature.class;

    /**
     * Built once during class initialization and handed out unchanged by getCursorFactory on every
     * call.
     */
    public static final CursorFactory<DeviceFeature> __CURSOR_FACTORY = new DeviceFeatureCursor.Factory();

    /**
     * Package-private, shared reader of the primary key, returned by getIdGetter.
     */
    @Internal
    static final DeviceFeatureIdGetter __ID_GETTER = new DeviceFeatureIdGetter();

    /**
     * Must be declared before every Property field: Java runs static initializers in textual
     * order, so if this line moved below them each Property would receive null as its owning
     * entity.
     */
    public static final DeviceFeature_ __INSTANCE = new DeviceFeature_();

    /**
     * Primary-key property: the second argument is its ordinal, the third its property id, and the
     * true flag with the trailing "id" marks it as the id column with that database name.
     */
    public final static Property<DeviceFeature> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinals (second argument) run 0 to 72 in declaration order, one per field; the property ids
     * (third argument) are a separate numbering that does not follow them.
     */
    public final static Property<DeviceFeature> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

    public final static Property<DeviceFeature> autoTracking = new Property<>(__INSTANCE, 2, 3, boolean.class, "autoTracking");

    public final static Property<DeviceFeature> supportPTZ = new Property<>(__INSTANCE, 3, 4, boolean.class, "supportPTZ");

    public final static Property<DeviceFeature> watchPos = new Property<>(__INSTANCE, 4, 5, boolean.class, "watchPos");

    public final static Property<DeviceFeature> dayNight = new Property<>(__INSTANCE, 5, 6, boolean.class, "dayNight");

    public final static Property<DeviceFeature> doubleLight = new Property<>(__INSTANCE, 6, 7, boolean.class, "doubleLight");

    /**
     * Shows the two numberings diverging: ordinal 7 sits beside id 72, and the next line pairs
     * ordinal 8 with id 73. Ordinals must match array position, while ids only have to be unique
     * among this entity's properties.
     */
    public final static Property<DeviceFeature> doubleLightDim = new Property<>(__INSTANCE, 7, 72, boolean.class, "doubleLightDim");

    public final static Property<DeviceFeature> doubleLightTimer = new Property<>(__INSTANCE, 8, 73, boolean.class, "doubleLightTimer");

    /**
     * Ids return to the lower sequence here, continuing from 7 with 8.
     */
    public final static Property<DeviceFeature> supportMicrophone = new Property<>(__INSTANCE, 9, 8, boolean.class, "supportMicrophone");

    public final static Property<DeviceFeature> supportBuzzer = new Property<>(__INSTANCE, 10, 9, boolean.class, "supportBuzzer");

    public final static Property<DeviceFeature> supportMotionDetect = new Property<>(__INSTANCE, 11, 10, boolean.class, "supportMotionDetect");

    public final static Property<DeviceFeature> supportCapDefence = new Property<>(__INSTANCE, 12, 11, boolean.class, "supportCapDefence");

    public final static Property<DeviceFeature> supportZoom = new Property<>(__INSTANCE, 13, 12, boolean.class, "supportZoom");

    public final static Property<DeviceFeature> support2Lenses = new Property<>(__INSTANCE, 14, 13, boolean.class, "support2Lenses");

    public final static Property<DeviceFeature> zoomMode = new Property<>(__INSTANCE, 15, 14, String.class, "zoomMode");

    public final static Property<DeviceFeature> supportCloseDevice = new Property<>(__INSTANCE, 16, 15, boolean.class, "supportCloseDevice");

    public final static Property<DeviceFeature> supportAlarmBell = new Property<>(__INSTANCE, 17, 16, boolean.class, "supportAlarmBell");

    public final static Property<DeviceFeature> supportPbrate = new Property<>(__INSTANCE, 18, 17, boolean.class, "supportPbrate");

    public final static Property<DeviceFeature> supportAlarmTone = new Property<>(__INSTANCE, 19, 18, boolean.class, "supportAlarmTone");

    public final static Property<DeviceFeature> supportDetectZone = new Property<>(__INSTANCE, 20, 19, boolean.class, "supportDetectZone");

    public final static Property<DeviceFeature> supportDetectZoneVisible = new Property<>(__INSTANCE, 21, 20, boolean.class, "supportDetectZoneVisible");

    public final static Property<DeviceFeature> supportMultiChannels = new Property<>(__INSTANCE, 22, 21, boolean.class, "supportMultiChannels");

    public final static Property<DeviceFeature> isDriveRec = new Property<>(__INSTANCE, 23, 22, boolean.class, "isDriveRec");

    public final static Property<DeviceFeature> isSupportCarParkingMonitor = new Property<>(__INSTANCE, 24, 23, boolean.class, "isSupportCarParkingMonitor");

    /**
     * Another out-of-sequence id: ordinal 25 carries id 70, and the next property resumes at id
     * 24.
     */
    public final static Property<DeviceFeature> isSupportSettingCarParkingMonitor = new Property<>(__INSTANCE, 25, 70, boolean.class, "isSupportSettingCarParkingMonitor");

    public final static Property<DeviceFeature> recordConf = new Property<>(__INSTANCE, 26, 24, boolean.class, "recordConf");

    public final static Property<DeviceFeature> supportTimeLapse = new Property<>(__INSTANCE, 27, 25, boolean.class, "supportTimeLapse");

    public final static Property<DeviceFeature> supportSpeaker = new Property<>(__INSTANCE, 28, 26, boolean.class, "supportSpeaker");

    public final static Property<DeviceFeature> supportSpeakerTune = new Property<>(__INSTANCE, 29, 27, boolean.class, "supportSpeakerTune");

    public final static Property<DeviceFeature> supportMicrophoneTune = new Property<>(__INSTANCE, 30, 28, boolean.class, "supportMicrophoneTune");

    public final static Property<DeviceFeature> supportAlarmLight = new Property<>(__INSTANCE, 31, 29, boolean.class, "supportAlarmLight");

    public final static Property<DeviceFeature> supportPIR = new Property<>(__INSTANCE, 32, 30, boolean.class, "supportPIR");

    public final static Property<DeviceFeature> supportStatusLed = new Property<>(__INSTANCE, 33, 31, boolean.class, "supportStatusLed");

    public final static Property<DeviceFeature> supportFHD = new Property<>(__INSTANCE, 34, 32, boolean.class, "supportFHD");

    /**
     * One of the String-typed properties; most others in this class are boolean flags.
     */
    public final static Property<DeviceFeature> supportResolutionsData = new Property<>(__INSTANCE, 35, 33, String.class, "supportResolutionsData");

    public final static Property<DeviceFeature> supportAiSwitch = new Property<>(__INSTANCE, 36, 34, boolean.class, "supportAiSwitch");

    public final static Property<DeviceFeature> supportDormant = new Property<>(__INSTANCE, 37, 35, boolean.class, "supportDormant");

    public final static Property<DeviceFeature> isBatteryCam = new Property<>(__INSTANCE, 38, 36, boolean.class, "isBatteryCam");

    public final static Property<DeviceFeature> supportMicrophoneMuteable = new Property<>(__INSTANCE, 39, 37, boolean.class, "supportMicrophoneMuteable");

    public final static Property<DeviceFeature> supportIpConfig = new Property<>(__INSTANCE, 40, 38, boolean.class, "supportIpConfig");

    public final static Property<DeviceFeature> supportTemper = new Property<>(__INSTANCE, 41, 39, boolean.class, "supportTemper");

    public final static Property<DeviceFeature> supportHumidity = new Property<>(__INSTANCE, 42, 40, boolean.class, "supportHumidity");

    public final static Property<DeviceFeature> supportPTZ2 = new Property<>(__INSTANCE, 43, 41, boolean.class, "supportPTZ2");

    /**
     * Stored as a float, so queries compare it as a floating-point value; zoomPos2 at ordinal 56
     * has the same type.
     */
    public final static Property<DeviceFeature> zoomPos = new Property<>(__INSTANCE, 44, 42, float.class, "zoomPos");

    /**
     * Stored as int, as are lightId and lightFMask further down.
     */
    public final static Property<DeviceFeature> currentPlayer = new Property<>(__INSTANCE, 45, 43, int.class, "currentPlayer");

    public final static Property<DeviceFeature> capDefence = new Property<>(__INSTANCE, 46, 44, String.class, "capDefence");

    public final static Property<DeviceFeature> dayNightAuto = new Property<>(__INSTANCE, 47, 45, boolean.class, "dayNightAuto");

    public final static Property<DeviceFeature> capAI = new Property<>(__INSTANCE, 48, 46, String.class, "capAI");

    public final static Property<DeviceFeature> presetPos = new Property<>(__INSTANCE, 49, 47, boolean.class, "presetPos");

    public final static Property<DeviceFeature> presetPos2 = new Property<>(__INSTANCE, 50, 48, boolean.class, "presetPos2");

    public final static Property<DeviceFeature> ptzReset = new Property<>(__INSTANCE, 51, 49, boolean.class, "ptzReset");

    public final static Property<DeviceFeature> noShortcut = new Property<>(__INSTANCE, 52, 50, boolean.class, "noShortcut");

    public final static Property<DeviceFeature> cruise = new Property<>(__INSTANCE, 53, 51, boolean.class, "cruise");

    /**
     * Ordinal 54 with id 71, again outside the surrounding id run of 51 to 52.
     */
    public final static Property<DeviceFeature> mfocus = new Property<>(__INSTANCE, 54, 71, boolean.class, "mfocus");

    public final static Property<DeviceFeature> zoomMode2 = new Property<>(__INSTANCE, 55, 52, String.class, "zoomMode2");

    public final static Property<DeviceFeature> zoomPos2 = new Property<>(__INSTANCE, 56, 53, float.class, "zoomPos2");

    public final static Property<DeviceFeature> microphoneInfo = new Property<>(__INSTANCE, 57, 54, String.class, "microphoneInfo");

    public final static Property<DeviceFeature> horZOnly = new Property<>(__INSTANCE, 58, 55, boolean.class, "horZOnly");

    public final static Property<DeviceFeature> vertOnly = new Property<>(__INSTANCE, 59, 56, boolean.class, "vertOnly");

    public final static Property<DeviceFeature> lightId = new Property<>(__INSTANCE, 60, 57, int.class, "lightId");

    public final static Property<DeviceFeature> lightFMask = new Property<>(__INSTANCE, 61, 58, int.class, "lightFMask");

    public final static Property<DeviceFeature> lightOn = new Property<>(__INSTANCE, 62, 59, boolean.class, "lightOn");

    public final static Property<DeviceFeature> lightMode = new Property<>(__INSTANCE, 63, 60, boolean.class, "lightMode");

    public final static Property<DeviceFeature> lightDelayShutdown = new Property<>(__INSTANCE, 64, 61, boolean.class, "lightDelayShutdown");

    /**
     * Byte-typed, so the stored value is limited to the Java byte range of -128 to 127.
     */
    public final static Property<DeviceFeature> lightIntensity = new Property<>(__INSTANCE, 65, 62, byte.class, "lightIntensity");

    public final static Property<DeviceFeature> rotateVideo = new Property<>(__INSTANCE, 66, 63, String.class, "rotateVideo");

    public final static Property<DeviceFeature> noMedia = new Property<>(__INSTANCE, 67, 64, boolean.class, "noMedia");

    public final static Property<DeviceFeature> isAec = new Property<>(__INSTANCE, 68, 65, boolean.class, "isAec");

    /**
     * Also byte-typed, with the same -128 to 127 range as lightIntensity.
     */
    public final static Property<DeviceFeature> recordFun = new Property<>(__INSTANCE, 69, 66, byte.class, "recordFun");

    public final static Property<DeviceFeature> supportDeviceBroadcast = new Property<>(__INSTANCE, 70, 67, boolean.class, "supportDeviceBroadcast");

    public final static Property<DeviceFeature> supportLocInPic = new Property<>(__INSTANCE, 71, 68, boolean.class, "supportLocInPic");

    /**
     * Last property, with ordinal 72, which makes 73 properties in total.
     */
    public final static Property<DeviceFeature> supportLocInPic2 = new Property<>(__INSTANCE, 72, 69, boolean.class, "supportLocInPic2");

    /**
     * Must follow every property field, because its initializer reads them and any field not yet
     * assigned would go in as null. Entry i is the property with ordinal i, which holds for all 73
     * entries. Java cannot create a generic array, so a raw Property array is assigned to the
     * typed field and the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeviceFeature>[] __ALL_PROPERTIES = new Property[]{
        id,
        uuid,
        autoTracking,
        supportPTZ,
        watchPos,
        dayNight,
        doubleLight,
        doubleLightDim,
        doubleLightTimer,
        supportMicrophone,
        supportBuzzer,
        supportMotionDetect,
        supportCapDefence,
        supportZoom,
        support2Lenses,
        zoomMode,
        supportCloseDevice,
        supportAlarmBell,
        supportPbrate,
        supportAlarmTone,
        supportDetectZone,
        supportDetectZoneVisible,
        supportMultiChannels,
        isDriveRec,
        isSupportCarParkingMonitor,
        isSupportSettingCarParkingMonitor,
        recordConf,
        supportTimeLapse,
        supportSpeaker,
        supportSpeakerTune,
        supportMicrophoneTune,
        supportAlarmLight,
        supportPIR,
        supportStatusLed,
        supportFHD,
        supportResolutionsData,
        supportAiSwitch,
        supportDormant,
        isBatteryCam,
        supportMicrophoneMuteable,
        supportIpConfig,
        supportTemper,
        supportHumidity,
        supportPTZ2,
        zoomPos,
        currentPlayer,
        capDefence,
        dayNightAuto,
        capAI,
        presetPos,
        presetPos2,
        ptzReset,
        noShortcut,
        cruise,
        mfocus,
        zoomMode2,
        zoomPos2,
        microphoneInfo,
        horZOnly,
        vertOnly,
        lightId,
        lightFMask,
        lightOn,
        lightMode,
        lightDelayShutdown,
        lightIntensity,
        rotateVideo,
        noMedia,
        isAec,
        recordFun,
        supportDeviceBroadcast,
        supportLocInPic,
        supportLocInPic2
    };

    /**
     * Refers to the same object as id, so comparisons by reference between the two succeed.
     */
    public final static Property<DeviceFeature> __ID_PROPERTY = id;

    @Override
    public Property<DeviceFeature>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<DeviceFeature> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Same text as __DB_NAME, written again as a literal.
        return "DeviceFeature";
    }

    @Override
    public Class<DeviceFeature> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Literal kept equal to __ENTITY_ID.
        return 1;
    }

    @Override
    public String getEntityName() {
        // Entity name; for this entity it is the same string as the store name.
        return "DeviceFeature";
    }

    @Override
    public IdGetter<DeviceFeature> getIdGetter() {
        // Hands back the same IdGetter instance on every call.
        return __ID_GETTER;
    }

    @Override
    public Property<DeviceFeature> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    static final class DeviceFeatureIdGetter implements IdGetter<DeviceFeature> {
        @Override
        public long getId(DeviceFeature object) {
            return object.id;
        }
    }

}
