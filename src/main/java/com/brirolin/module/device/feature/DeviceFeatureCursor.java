/*
 * Writes a DeviceFeature entity into an ObjectBox database by turning each field into a pair of
 * property id and value, then passing those pairs to the cursor in a fixed series of batched
 * collect calls. The property ids come once from the DeviceFeature_ metadata and are kept in
 * static constants. Strings go in groups of four, and numbers and booleans go into long, int and
 * float slots. The calls must run in order: the first opens the put, the middle ones add values,
 * and the last passes the entity's current ID and returns the stored ID, which is written back
 * into the entity. The nested Factory builds one cursor per transaction and cursor handle.
 */
package com.brirolin.module.device.feature;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for the entity "DeviceFeature". Writes the property values of an entity to the database
 * through the typed `collect___` methods.
 */
public final
class DeviceFeatureCursor extends Cursor<DeviceFeature> {

    /**
     * Reads the id field of a DeviceFeature for getId, so the cursor never touches the field
     * itself.
     */
    private static final DeviceFeature_.DeviceFeatureIdGetter ID_GETTER = DeviceFeature_.__ID_GETTER;

    /**
     * Property ids are copied from the DeviceFeature_ metadata once, when the class loads, so each
     * put uses plain ints; every constant must name a property declared there, or put would write
     * a value under the wrong id.
     */
    private final static int __ID_uuid = DeviceFeature_.uuid.id;
    private final static int __ID_autoTracking = DeviceFeature_.autoTracking.id;
    private final static int __ID_supportPTZ = DeviceFeature_.supportPTZ.id;
    private final static int __ID_watchPos = DeviceFeature_.watchPos.id;
    private final static int __ID_dayNight = DeviceFeature_.dayNight.id;
    private final static int __ID_doubleLight = DeviceFeature_.doubleLight.id;
    private final static int __ID_doubleLightDim = DeviceFeature_.doubleLightDim.id;
    private final static int __ID_doubleLightTimer = DeviceFeature_.doubleLightTimer.id;
    private final static int __ID_supportMicrophone = DeviceFeature_.supportMicrophone.id;
    private final static int __ID_supportBuzzer = DeviceFeature_.supportBuzzer.id;
    private final static int __ID_supportMotionDetect = DeviceFeature_.supportMotionDetect.id;
    private final static int __ID_supportCapDefence = DeviceFeature_.supportCapDefence.id;
    private final static int __ID_supportZoom = DeviceFeature_.supportZoom.id;
    private final static int __ID_support2Lenses = DeviceFeature_.support2Lenses.id;
    private final static int __ID_zoomMode = DeviceFeature_.zoomMode.id;
    private final static int __ID_supportCloseDevice = DeviceFeature_.supportCloseDevice.id;
    private final static int __ID_supportAlarmBell = DeviceFeature_.supportAlarmBell.id;
    private final static int __ID_supportPbrate = DeviceFeature_.supportPbrate.id;
    private final static int __ID_supportAlarmTone = DeviceFeature_.supportAlarmTone.id;
    private final static int __ID_supportDetectZone = DeviceFeature_.supportDetectZone.id;
    private final static int __ID_supportDetectZoneVisible = DeviceFeature_.supportDetectZoneVisible.id;
    private final static int __ID_supportMultiChannels = DeviceFeature_.supportMultiChannels.id;
    private final static int __ID_isDriveRec = DeviceFeature_.isDriveRec.id;
    private final static int __ID_isSupportCarParkingMonitor = DeviceFeature_.isSupportCarParkingMonitor.id;
    private final static int __ID_isSupportSettingCarParkingMonitor = DeviceFeature_.isSupportSettingCarParkingMonitor.id;
    private final static int __ID_recordConf = DeviceFeature_.recordConf.id;
    private final static int __ID_supportTimeLapse = DeviceFeature_.supportTimeLapse.id;
    private final static int __ID_supportSpeaker = DeviceFeature_.supportSpeaker.id;
    private final static int __ID_supportSpeakerTune = DeviceFeature_.supportSpeakerTune.id;
    private final static int __ID_supportMicrophoneTune = DeviceFeature_.supportMicrophoneTune.id;
    private final static int __ID_supportAlarmLight = DeviceFeature_.supportAlarmLight.id;
    private final static int __ID_supportPIR = DeviceFeature_.supportPIR.id;
    private final static int __ID_supportStatusLed = DeviceFeature_.supportStatusLed.id;
    private final static int __ID_supportFHD = DeviceFeature_.supportFHD.id;
    private final static int __ID_supportResolutionsData = DeviceFeature_.supportResolutionsData.id;
    private final static int __ID_supportAiSwitch = DeviceFeature_.supportAiSwitch.id;
    private final static int __ID_supportDormant = DeviceFeature_.supportDormant.id;
    private final static int __ID_isBatteryCam = DeviceFeature_.isBatteryCam.id;
    private final static int __ID_supportMicrophoneMuteable = DeviceFeature_.supportMicrophoneMuteable.id;
    private final static int __ID_supportIpConfig = DeviceFeature_.supportIpConfig.id;
    private final static int __ID_supportTemper = DeviceFeature_.supportTemper.id;
    private final static int __ID_supportHumidity = DeviceFeature_.supportHumidity.id;
    private final static int __ID_supportPTZ2 = DeviceFeature_.supportPTZ2.id;
    private final static int __ID_zoomPos = DeviceFeature_.zoomPos.id;
    private final static int __ID_currentPlayer = DeviceFeature_.currentPlayer.id;
    private final static int __ID_capDefence = DeviceFeature_.capDefence.id;
    private final static int __ID_dayNightAuto = DeviceFeature_.dayNightAuto.id;
    private final static int __ID_capAI = DeviceFeature_.capAI.id;
    private final static int __ID_presetPos = DeviceFeature_.presetPos.id;
    private final static int __ID_presetPos2 = DeviceFeature_.presetPos2.id;
    private final static int __ID_ptzReset = DeviceFeature_.ptzReset.id;
    private final static int __ID_noShortcut = DeviceFeature_.noShortcut.id;
    private final static int __ID_cruise = DeviceFeature_.cruise.id;
    private final static int __ID_mfocus = DeviceFeature_.mfocus.id;
    private final static int __ID_zoomMode2 = DeviceFeature_.zoomMode2.id;
    private final static int __ID_zoomPos2 = DeviceFeature_.zoomPos2.id;
    private final static int __ID_microphoneInfo = DeviceFeature_.microphoneInfo.id;
    private final static int __ID_horZOnly = DeviceFeature_.horZOnly.id;
    private final static int __ID_vertOnly = DeviceFeature_.vertOnly.id;
    private final static int __ID_lightId = DeviceFeature_.lightId.id;
    private final static int __ID_lightFMask = DeviceFeature_.lightFMask.id;
    private final static int __ID_lightOn = DeviceFeature_.lightOn.id;
    private final static int __ID_lightMode = DeviceFeature_.lightMode.id;
    private final static int __ID_lightDelayShutdown = DeviceFeature_.lightDelayShutdown.id;
    private final static int __ID_lightIntensity = DeviceFeature_.lightIntensity.id;
    private final static int __ID_rotateVideo = DeviceFeature_.rotateVideo.id;
    private final static int __ID_noMedia = DeviceFeature_.noMedia.id;
    private final static int __ID_isAec = DeviceFeature_.isAec.id;
    private final static int __ID_recordFun = DeviceFeature_.recordFun.id;
    private final static int __ID_supportDeviceBroadcast = DeviceFeature_.supportDeviceBroadcast.id;
    private final static int __ID_supportLocInPic = DeviceFeature_.supportLocInPic.id;
    private final static int __ID_supportLocInPic2 = DeviceFeature_.supportLocInPic2.id;

    /**
     * Returns whatever ID the entity holds at the moment, which is 0 until a put has written back
     * an assigned ID.
     */
    @Override
    public final long getId(DeviceFeature entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database and sets its ID.
     *
     * @return The ID of the object within its box
     */
    @Override
    public final long put(DeviceFeature entity) {
        String uuid = entity.uuid;
        // A null string gets property id 0, which leaves its slot empty so the property is not
        // written; for example, a null uuid gives __id1 = 0 and only the value with a non-zero id
        // is stored.
        int __id1 = uuid != null ? __ID_uuid : 0;
        String zoomMode = entity.zoomMode;
        // The same null check as uuid: a null zoomMode gives id 0 and is not written.
        int __id19 = zoomMode != null ? __ID_zoomMode : 0;
        String supportResolutionsData = entity.supportResolutionsData;
        int __id47 = supportResolutionsData != null ? __ID_supportResolutionsData : 0;
        String capDefence = entity.capDefence;
        int __id52 = capDefence != null ? __ID_capDefence : 0;
        // flag 1: first call of this put
        collect400000(cursor, 0, 1,
                __id1, uuid, __id19, zoomMode, __id47, supportResolutionsData, __id52, capDefence);
        // The second group of four strings, with the same null-to-zero id rule, because one
        // collect400000 call holds at most four strings.
        String capAI = entity.capAI;
        int __id56 = capAI != null ? __ID_capAI : 0;
        String zoomMode2 = entity.zoomMode2;
        int __id60 = zoomMode2 != null ? __ID_zoomMode2 : 0;
        String microphoneInfo = entity.microphoneInfo;
        int __id76 = microphoneInfo != null ? __ID_microphoneInfo : 0;
        String rotateVideo = entity.rotateVideo;
        int __id98 = rotateVideo != null ? __ID_rotateVideo : 0;
        // Flag 0 marks a middle call that only adds values; it neither starts nor ends the put.
        collect400000(cursor, 0, 0, __id56, capAI, __id60, zoomMode2, __id76,
                microphoneInfo, __id98, rotateVideo);
        // Each collect313311 call leaves its three string slots and its byte array slot empty with
        // (0, null). It then fills three long slots, three int slots, a float slot and a double
        // slot in that order. Here currentPlayer, lightId and lightFMask go in as longs,
        // lightIntensity, recordFun and autoTracking as ints, and zoomPos as the float. The double
        // slot is left as (0, 0).
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_currentPlayer, entity.currentPlayer, __ID_lightId, entity.lightId, __ID_lightFMask,
                entity.lightFMask, __ID_lightIntensity, entity.lightIntensity, __ID_recordFun, entity.recordFun,
                __ID_autoTracking, entity.autoTracking ? 1 : 0, __ID_zoomPos, entity.zoomPos, 0, 0);
        // Booleans are stored as integers, true as 1 and false as 0. Here supportPTZ, watchPos and
        // dayNight fill the long slots, the three doubleLight flags fill the int slots, and
        // zoomPos2 takes the float slot.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportPTZ, entity.supportPTZ ? 1 : 0, __ID_watchPos, entity.watchPos ? 1 : 0, __ID_dayNight,
                entity.dayNight ? 1 : 0, __ID_doubleLight, entity.doubleLight ? 1 : 0, __ID_doubleLightDim,
                entity.doubleLightDim ? 1 : 0, __ID_doubleLightTimer, entity.doubleLightTimer ? 1 : 0,
                __ID_zoomPos2, entity.zoomPos2, 0, 0);
        // Only six booleans go in here, so the float and double slots get id 0 and value 0 and are
        // not written.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportMicrophone, entity.supportMicrophone ? 1 : 0, __ID_supportBuzzer,
                entity.supportBuzzer ? 1 : 0, __ID_supportMotionDetect, entity.supportMotionDetect ? 1 : 0,
                __ID_supportCapDefence, entity.supportCapDefence ? 1 : 0, __ID_supportZoom,
                entity.supportZoom ? 1 : 0, __ID_support2Lenses, entity.support2Lenses ? 1 : 0, 0, 0, 0, 0);
        // Six more booleans, again with the float and double slots left empty.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportCloseDevice, entity.supportCloseDevice ? 1 : 0, __ID_supportAlarmBell,
                entity.supportAlarmBell ? 1 : 0, __ID_supportPbrate, entity.supportPbrate ? 1 : 0,
                __ID_supportAlarmTone, entity.supportAlarmTone ? 1 : 0, __ID_supportDetectZone,
                entity.supportDetectZone ? 1 : 0, __ID_supportDetectZoneVisible,
                entity.supportDetectZoneVisible ? 1 : 0, 0, 0, 0, 0);
        // Each of these calls holds exactly six booleans, so the 46 boolean properties need many
        // such calls, plus the two collect004000 calls at the end.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportMultiChannels, entity.supportMultiChannels ? 1 : 0, __ID_isDriveRec,
                entity.isDriveRec ? 1 : 0, __ID_isSupportCarParkingMonitor, entity.isSupportCarParkingMonitor ? 1 : 0,
                __ID_isSupportSettingCarParkingMonitor, entity.isSupportSettingCarParkingMonitor ? 1 : 0,
                __ID_recordConf, entity.recordConf ? 1 : 0, __ID_supportTimeLapse, entity.supportTimeLapse ? 1 : 0,
                0, 0, 0, 0);
        // Six booleans, stored as 1 or 0, with empty float and double slots.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportSpeaker, entity.supportSpeaker ? 1 : 0, __ID_supportSpeakerTune,
                entity.supportSpeakerTune ? 1 : 0, __ID_supportMicrophoneTune, entity.supportMicrophoneTune ? 1 : 0,
                __ID_supportAlarmLight, entity.supportAlarmLight ? 1 : 0, __ID_supportPIR, entity.supportPIR ? 1 : 0,
                __ID_supportStatusLed, entity.supportStatusLed ? 1 : 0, 0, 0, 0, 0);
        // Six booleans, stored as 1 or 0, with empty float and double slots.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportFHD, entity.supportFHD ? 1 : 0, __ID_supportAiSwitch, entity.supportAiSwitch ? 1 : 0,
                __ID_supportDormant, entity.supportDormant ? 1 : 0, __ID_isBatteryCam,
                entity.isBatteryCam ? 1 : 0, __ID_supportMicrophoneMuteable, entity.supportMicrophoneMuteable ? 1 : 0,
                __ID_supportIpConfig, entity.supportIpConfig ? 1 : 0, 0, 0, 0, 0);
        // Six booleans, stored as 1 or 0, with empty float and double slots.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_supportTemper, entity.supportTemper ? 1 : 0, __ID_supportHumidity,
                entity.supportHumidity ? 1 : 0, __ID_supportPTZ2, entity.supportPTZ2 ? 1 : 0, __ID_dayNightAuto,
                entity.dayNightAuto ? 1 : 0, __ID_presetPos, entity.presetPos ? 1 : 0, __ID_presetPos2,
                entity.presetPos2 ? 1 : 0, 0, 0, 0, 0);
        // The last collect313311 batch, holding the remaining pointer-control flags as 1 or 0.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_ptzReset, entity.ptzReset ? 1 : 0, __ID_noShortcut, entity.noShortcut ? 1 : 0, __ID_cruise,
                entity.cruise ? 1 : 0, __ID_mfocus, entity.mfocus ? 1 : 0, __ID_horZOnly, entity.horZOnly ? 1 : 0,
                __ID_vertOnly, entity.vertOnly ? 1 : 0, 0, 0, 0, 0);
        // collect004000 takes only four int pairs, which fits the last eight booleans split over
        // two calls; this first one is still a middle call with flag 0.
        collect004000(cursor, 0, 0, __ID_lightOn, entity.lightOn ? 1 : 0, __ID_lightMode,
                entity.lightMode ? 1 : 0, __ID_lightDelayShutdown, entity.lightDelayShutdown ? 1 : 0,
                __ID_noMedia, entity.noMedia ? 1 : 0);
        // flag 2: last call, completes the put and returns the ID
        long __assignedId = collect004000(cursor, entity.id, 2,
                __ID_isAec, entity.isAec ? 1 : 0, __ID_supportDeviceBroadcast, entity.supportDeviceBroadcast ? 1 : 0,
                __ID_supportLocInPic, entity.supportLocInPic ? 1 : 0, __ID_supportLocInPic2,
                entity.supportLocInPic2 ? 1 : 0);
        // Writing the returned ID back means the same object is updated, not inserted again, on a
        // later put. In ObjectBox, an entity put with id 0 receives a new ID at this point.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Binds the cursor to the transaction and native handle it is given. DeviceFeature_.__INSTANCE
     * supplies the entity metadata that the property ids above refer to.
     */
    public DeviceFeatureCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
        super(tx, cursorHandle, DeviceFeature_.__INSTANCE, boxStoreForEntities);
    }

    /**
     * Lets the library create a DeviceFeatureCursor whenever a transaction needs one for this
     * entity; each call returns a new instance.
     */
    @Internal
    static final class Factory implements CursorFactory<DeviceFeature> {
        @Override
        public Cursor<DeviceFeature> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DeviceFeatureCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
