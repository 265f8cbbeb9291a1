/*
 * Writes DeviceReboot objects into an ObjectBox store. Their one string and one long fit the slots
 * of a single collect313311 call, so put opens and completes the record at once and returns the
 * id.
 */
package com.tg.app.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class DeviceReboot.
 */
public final class DeviceRebootCursor extends Cursor<DeviceReboot> {
    private static final DeviceReboot_.DeviceRebootIdGetter ID_GETTER = DeviceReboot_.__ID_GETTER;

    private static final int __ID_uuid = DeviceReboot_.uuid.id;
    private static final int __ID_createdAt = DeviceReboot_.createdAt.id;

    @Override
    public final long getId(DeviceReboot entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DeviceReboot entity) {
        String uuid = entity.uuid;
        // A null uuid is sent with id 0 and so is left out of the record.
        int __id_uuid = uuid != null ? __ID_uuid : 0;
        // An entity.id of 0 asks the store for a new id; any other value overwrites the stored
        // object with that id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_uuid, uuid,
                0, null,
                0, null,
                0, null,
                __ID_createdAt, entity.createdAt,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Written back so that putting the same object again updates its record.
        entity.id = __assignedId;
        return __assignedId;
    }

    public DeviceRebootCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeviceReboot_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<DeviceReboot> {
        @Override
        public Cursor<DeviceReboot> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeviceRebootCursor(tx, cursor, boxStore);
        }
    }
}
