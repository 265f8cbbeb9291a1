/*
 * Writes FirmwareUpgrade objects into an ObjectBox store with one collect313311 call. Its three
 * strings, three longs and two ints all fit that call's slots, so the record is opened and
 * completed together and the store returns its id.
 */
package com.tg.app.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class FirmwareUpgrade.
 */
public final class FirmwareUpgradeCursor extends Cursor<FirmwareUpgrade> {
    private static final FirmwareUpgrade_.FirmwareUpgradeIdGetter ID_GETTER = FirmwareUpgrade_.__ID_GETTER;

    /**
     * Property ids taken from FirmwareUpgrade_, for example deviceId is 2, progress is 4 and
     * updated_at is 9.
     */
    private static final int __ID_deviceId = FirmwareUpgrade_.deviceId.id;
    private static final int __ID_deviceUuid = FirmwareUpgrade_.deviceUuid.id;
    private static final int __ID_progress = FirmwareUpgrade_.progress.id;
    private static final int __ID_status = FirmwareUpgrade_.status.id;
    private static final int __ID_realVersion_no = FirmwareUpgrade_.realVersion_no.id;
    private static final int __ID_targetVersion_no = FirmwareUpgrade_.targetVersion_no.id;
    private static final int __ID_created_at = FirmwareUpgrade_.created_at.id;
    private static final int __ID_updated_at = FirmwareUpgrade_.updated_at.id;

    @Override
    public final long getId(FirmwareUpgrade entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FirmwareUpgrade entity) {
        String deviceUuid = entity.deviceUuid;
        // Each null string is sent with id 0, so that property is left out of the record.
        int __id_deviceUuid = deviceUuid != null ? __ID_deviceUuid : 0;
        String realVersion_no = entity.realVersion_no;
        int __id_realVersion_no = realVersion_no != null ? __ID_realVersion_no : 0;
        String targetVersion_no = entity.targetVersion_no;
        int __id_targetVersion_no = targetVersion_no != null ? __ID_targetVersion_no : 0;
        // The slots come in a fixed order: strings, byte array, longs, ints, float, double. So
        // deviceId and the two timestamps take long slots, and progress and status take int slots.
        // A 0 id marks an unused slot, and an entity.id of 0 asks for a new id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_deviceUuid, deviceUuid,
                __id_realVersion_no, realVersion_no,
                __id_targetVersion_no, targetVersion_no,
                0, null,
                __ID_deviceId, entity.deviceId,
                __ID_created_at, entity.created_at,
                __ID_updated_at, entity.updated_at,
                __ID_progress, entity.progress,
                __ID_status, entity.status,
                0, 0,
                0, 0,
                0, 0);
        // Written back so the caller's object refers to its stored record and a second put updates
        // it.
        entity.id = __assignedId;
        return __assignedId;
    }

    public FirmwareUpgradeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FirmwareUpgrade_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<FirmwareUpgrade> {
        @Override
        public Cursor<FirmwareUpgrade> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FirmwareUpgradeCursor(tx, cursor, boxStore);
        }
    }
}
