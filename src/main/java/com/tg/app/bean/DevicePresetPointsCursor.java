/*
 * Writes DevicePresetPoints objects into an ObjectBox store. put spreads one object over three
 * collect313311 calls: each call carries three strings, one byte array, three longs, three ints,
 * one float and one double, and this entity has three floats. The first call opens the record, and
 * the last completes it and returns the id.
 */
package com.tg.app.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class DevicePresetPoints.
 */
public final class DevicePresetPointsCursor extends Cursor<DevicePresetPoints> {
    private static final DevicePresetPoints_.DevicePresetPointsIdGetter ID_GETTER = DevicePresetPoints_.__ID_GETTER;

    /**
     * Property ids taken from DevicePresetPoints_, for example uuid is 2 and z is 8. A slot whose
     * id is 0 is skipped.
     */
    private static final int __ID_uuid = DevicePresetPoints_.uuid.id;
    private static final int __ID_name = DevicePresetPoints_.name.id;
    private static final int __ID_num = DevicePresetPoints_.num.id;
    private static final int __ID_flags = DevicePresetPoints_.flags.id;
    private static final int __ID_x = DevicePresetPoints_.x.id;
    private static final int __ID_y = DevicePresetPoints_.y.id;
    private static final int __ID_z = DevicePresetPoints_.z.id;

    @Override
    public final long getId(DevicePresetPoints entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DevicePresetPoints entity) {
        String uuid = entity.uuid;
        // A null string is sent with id 0, so that property is left out of the record rather than
        // written.
        int __id_uuid = uuid != null ? __ID_uuid : 0;
        String name = entity.name;
        int __id_name = name != null ? __ID_name : 0;
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id_uuid, uuid,
                __id_name, name,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                __ID_num, entity.num,
                __ID_flags, entity.flags,
                0, 0,
                __ID_x, entity.x,
                0, 0);
        // The middle call has neither the start nor the complete flag; it only adds y to the
        // record opened above.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_y, entity.y,
                0, 0);
        // For entity.id, 0 asks the store for a new id, and any other value overwrites the object
        // with that id. The returned id is written back, so a later put updates the same record.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_z, entity.z,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    public DevicePresetPointsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DevicePresetPoints_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<DevicePresetPoints> {
        @Override
        public Cursor<DevicePresetPoints> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DevicePresetPointsCursor(tx, cursor, boxStore);
        }
    }
}
