/*
 * Writes DeviceSettingsInfo entities into an ObjectBox store through a native cursor handle. The
 * nested Factory builds this cursor for a transaction, and the constructor ties it to
 * DeviceSettingsInfo_.__INSTANCE so the base class has the entity's metadata. The static
 * property-id fields are read from DeviceSettingsInfo_ when this class loads. put then copies
 * every entity field into a fixed series of collect calls on the inherited cursor handle, and
 * getId goes through the id getter shared with DeviceSettingsInfo_.
 */
package com.tg.data.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DeviceSettingsInfo.
 */
public final class DeviceSettingsInfoCursor extends Cursor<DeviceSettingsInfo> {
    /**
     * Lets ObjectBox build this cursor type; DeviceSettingsInfo_.__CURSOR_FACTORY holds the
     * instance that getCursorFactory hands out.
     */
    @Internal
    static final class Factory implements CursorFactory<DeviceSettingsInfo> {

        @Override
        public Cursor<DeviceSettingsInfo> createCursor(Transaction tx, long cursor, BoxStore boxStoreDartagnan) {
            return new DeviceSettingsInfoCursor(tx, cursor, boxStoreDartagnan);
        }
    }

    /**
     * Same getter object as DeviceSettingsInfo_.__ID_GETTER; it reads the entity's id field
     * directly.
     */
    private static final DeviceSettingsInfo_.DeviceSettingsInfoIdGetter ID_GETTER = DeviceSettingsInfo_.__ID_GETTER;

    /**
     * Property ids copied from DeviceSettingsInfo_ when this class loads; put passes them so the
     * store knows which field each value belongs to, e.g. deviceID is property id 2 and
     * deviceBroadcast is 54.
     */
    private static final int __ID_deviceID = DeviceSettingsInfo_.deviceID.id;
    private static final int __ID_current_version_code = DeviceSettingsInfo_.current_version_code.id;
    private static final int __ID_firmware_id = DeviceSettingsInfo_.firmware_id.id;
    private static final int __ID_uuid = DeviceSettingsInfo_.uuid.id;
    private static final int __ID_free = DeviceSettingsInfo_.free.id;
    private static final int __ID_total = DeviceSettingsInfo_.total.id;
    private static final int __ID_mode = DeviceSettingsInfo_.mode.id;
    private static final int __ID_version = DeviceSettingsInfo_.version.id;
    private static final int __ID_vendor = DeviceSettingsInfo_.vendor.id;
    private static final int __ID_envMode = DeviceSettingsInfo_.envMode.id;
    private static final int __ID_quality = DeviceSettingsInfo_.quality.id;
    private static final int __ID_recordType = DeviceSettingsInfo_.recordType.id;
    private static final int __ID_videoMode = DeviceSettingsInfo_.videoMode.id;
    private static final int __ID_timezone = DeviceSettingsInfo_.timezone.id;
    private static final int __ID_nightVision = DeviceSettingsInfo_.nightVision.id;
    private static final int __ID_autoTracking = DeviceSettingsInfo_.autoTracking.id;
    private static final int __ID_doubleLightMode = DeviceSettingsInfo_.doubleLightMode.id;
    private static final int __ID_doubleLight = DeviceSettingsInfo_.doubleLight.id;
    private static final int __ID_cloudResolution = DeviceSettingsInfo_.cloudResolution.id;
    private static final int __ID_microphoneOn = DeviceSettingsInfo_.microphoneOn.id;
    private static final int __ID_timeLapseRecordOn = DeviceSettingsInfo_.timeLapseRecordOn.id;
    private static final int __ID_buzzerOn = DeviceSettingsInfo_.buzzerOn.id;
    private static final int __ID_updated_at = DeviceSettingsInfo_.updated_at.id;
    private static final int __ID_sleepTime = DeviceSettingsInfo_.sleepTime.id;
    private static final int __ID_areaAlarmPlanTime = DeviceSettingsInfo_.areaAlarmPlanTime.id;
    private static final int __ID_sensitivityLevel = DeviceSettingsInfo_.sensitivityLevel.id;
    private static final int __ID_carParkingMonitoringSensitivityLevel = DeviceSettingsInfo_.carParkingMonitoringSensitivityLevel.id;
    private static final int __ID_device_type = DeviceSettingsInfo_.device_type.id;
    private static final int __ID_batteryPower = DeviceSettingsInfo_.batteryPower.id;
    private static final int __ID_recordStream = DeviceSettingsInfo_.recordStream.id;
    private static final int __ID_max_awake_time = DeviceSettingsInfo_.max_awake_time.id;
    private static final int __ID_speakerVolume = DeviceSettingsInfo_.speakerVolume.id;
    private static final int __ID_pir = DeviceSettingsInfo_.pir.id;
    private static final int __ID_alarmLightOn = DeviceSettingsInfo_.alarmLightOn.id;
    private static final int __ID_ledStatusOn = DeviceSettingsInfo_.ledStatusOn.id;
    private static final int __ID_aiOn = DeviceSettingsInfo_.aiOn.id;
    private static final int __ID_zoomPos = DeviceSettingsInfo_.zoomPos.id;
    private static final int __ID_doubleLightNight = DeviceSettingsInfo_.doubleLightNight.id;
    private static final int __ID_sensitivity = DeviceSettingsInfo_.sensitivity.id;
    private static final int __ID_isSupportPresetPoint = DeviceSettingsInfo_.isSupportPresetPoint.id;
    private static final int __ID_isDefenceAudioClosed = DeviceSettingsInfo_.isDefenceAudioClosed.id;
    private static final int __ID_motionDetect = DeviceSettingsInfo_.motionDetect.id;
    private static final int __ID_bodyDetectionFrame = DeviceSettingsInfo_.bodyDetectionFrame.id;
    private static final int __ID_supportTemper = DeviceSettingsInfo_.supportTemper.id;
    private static final int __ID_supportHumidity = DeviceSettingsInfo_.supportHumidity.id;
    private static final int __ID_zoomPos2 = DeviceSettingsInfo_.zoomPos2.id;
    private static final int __ID_quality2 = DeviceSettingsInfo_.quality2.id;
    private static final int __ID_noMedia = DeviceSettingsInfo_.noMedia.id;
    private static final int __ID_maxPresetPoint = DeviceSettingsInfo_.maxPresetPoint.id;
    private static final int __ID_maxTracks = DeviceSettingsInfo_.maxTracks.id;
    private static final int __ID_tracksType = DeviceSettingsInfo_.tracksType.id;
    private static final int __ID_orderId = DeviceSettingsInfo_.orderId.id;
    private static final int __ID_deviceBroadcast = DeviceSettingsInfo_.deviceBroadcast.id;

    @Override
    public final long getId(DeviceSettingsInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the entity into its database in several batches of properties; the last batch
     * completes the put and assigns the ID.
     *
     * @return The ID of the entity
     */
    @SuppressWarnings({"AssignmentToLocalFromParameter", "ConstantConditions", "PointlessBooleanExpression"})
    @Override
    public final long put(DeviceSettingsInfo entity) {
        // Each nullable field is paired with its property id, or 0 when the field is null, so the
        // collect call skips that slot; e.g. a null uuid sends id 0 with null instead of id 5 with
        // the string.
        String current_version_code = entity.current_version_code;
        int __id2 = current_version_code != null ? __ID_current_version_code : 0;
        String firmware_id = entity.firmware_id;
        int __id3 = firmware_id != null ? __ID_firmware_id : 0;
        String uuid = entity.uuid;
        int __id5 = uuid != null ? __ID_uuid : 0;
        String mode = entity.mode;
        int __id8 = mode != null ? __ID_mode : 0;
        // motionDetect is the entity's only byte-array field, so it takes the first batch's
        // byte-array slot.
        byte[] motionDetect = entity.motionDetect;
        int __id44 = motionDetect != null ? __ID_motionDetect : 0;

        // Flag 1 opens a put that spans several collect calls, and the key stays 0 because only
        // the final call supplies the entity id. The call has four string slots and three
        // byte-array slots; the last two byte-array slots are padded with id 0 and null.
        collect430000(cursor, 0, 1, __id2, current_version_code, __id3, firmware_id, __id5, uuid, __id8, mode,
                __id44, motionDetect, 0, null, 0, null);

        String version = entity.version;
        int __id9 = version != null ? __ID_version : 0;
        String vendor = entity.vendor;
        int __id10 = vendor != null ? __ID_vendor : 0;
        String timezone = entity.timezone;
        int __id15 = timezone != null ? __ID_timezone : 0;
        String areaAlarmPlanTime = entity.areaAlarmPlanTime;
        int __id26 = areaAlarmPlanTime != null ? __ID_areaAlarmPlanTime : 0;

        // Carries the remaining four strings; flag 0 continues the same put, which must come after
        // the flag-1 call and before the flag-2 call.
        collect400000(cursor, 0, 0, __id9, version, __id10, vendor, __id15, timezone, __id26, areaAlarmPlanTime);

        // device_type is the ninth string field, so it needs a string slot in the first wide
        // batch, whose other string and byte-array slots go unused.
        String device_type = entity.device_type;
        int __id29 = device_type != null ? __ID_device_type : 0;

        // Each collect313311 call carries three string slots, one byte-array slot, three long
        // slots, three int slots, one float and one double. Here deviceID, updated_at and
        // sleepTime fill the long slots, free, total and envMode the int slots, and zoomPos the
        // float slot; the double slot is sent empty as id 0.
        collect313311(cursor, 0, 0, __id29, device_type, 0, null, 0, null, 0, null, __ID_deviceID, entity.deviceID, __ID_updated_at, entity.updated_at, __ID_sleepTime, entity.sleepTime, __ID_free, entity.free, __ID_total, entity.total, __ID_envMode, entity.envMode, __ID_zoomPos, entity.zoomPos, 0, 0);
        // int fields such as quality fill the long slots here; Java widens them, so every int
        // value fits unchanged. zoomPos2 takes this batch's float slot.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_quality, entity.quality, __ID_recordType, entity.recordType, __ID_videoMode, entity.videoMode, __ID_nightVision, entity.nightVision, __ID_autoTracking, entity.autoTracking, __ID_doubleLightMode, entity.doubleLightMode, __ID_zoomPos2, entity.zoomPos2, 0, 0);
        // Unused float and double slots are sent as id 0 with value 0, so nothing is written for
        // them.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_doubleLight, entity.doubleLight, __ID_cloudResolution, entity.cloudResolution, __ID_microphoneOn, entity.microphoneOn, __ID_timeLapseRecordOn, entity.timeLapseRecordOn, __ID_buzzerOn, entity.buzzerOn, __ID_sensitivityLevel, entity.sensitivityLevel, 0, 0, 0, 0);
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_carParkingMonitoringSensitivityLevel, entity.carParkingMonitoringSensitivityLevel, __ID_batteryPower, entity.batteryPower, __ID_max_awake_time, entity.max_awake_time, __ID_speakerVolume, entity.speakerVolume, __ID_pir, entity.pir, __ID_alarmLightOn, entity.alarmLightOn, 0, 0, 0, 0);
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_ledStatusOn, entity.ledStatusOn, __ID_aiOn, entity.aiOn, __ID_doubleLightNight, entity.doubleLightNight, __ID_sensitivity, entity.sensitivity, __ID_bodyDetectionFrame, entity.bodyDetectionFrame, __ID_quality2, entity.quality2, 0, 0, 0, 0);
        // recordStream is a byte field, widened into the last int slot of this batch.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_maxPresetPoint, entity.maxPresetPoint, __ID_maxTracks, entity.maxTracks, __ID_tracksType, entity.tracksType, __ID_orderId, entity.orderId, __ID_deviceBroadcast, entity.deviceBroadcast, __ID_recordStream, entity.recordStream, 0, 0, 0, 0);
        // Final call: flag 2 completes the put and entity.id is passed as the key, and the store
        // returns the id it used. The five booleans travel as 1 or 0, three in long slots and two
        // in int slots. Fields can move between batches only if the first call keeps flag 1 and
        // the last keeps flag 2 with the id.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_isSupportPresetPoint, entity.isSupportPresetPoint ? 1 : 0, __ID_isDefenceAudioClosed, entity.isDefenceAudioClosed ? 1 : 0, __ID_supportTemper, entity.supportTemper ? 1 : 0, __ID_supportHumidity, entity.supportHumidity ? 1 : 0, __ID_noMedia, entity.noMedia ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Writes the returned id back onto the entity, so a later put of the same object carries
        // that id as its key.
        entity.id = __assignedId;

        return __assignedId;
    }

    /**
     * cursor is the native handle passed in by the Factory; DeviceSettingsInfo_.__INSTANCE gives
     * the base class the entity's properties, id getter and name.
     */
    public DeviceSettingsInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeviceSettingsInfo_.__INSTANCE, boxStore);
    }

}
