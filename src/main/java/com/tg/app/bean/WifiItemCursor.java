/*
 * Writes WifiItem entities into an ObjectBox store, using the property ids and the id getter from
 * WifiItem_. WifiItem_'s cursor factory creates it around a transaction's native cursor handle.
 * put sends both string fields in a single native call and stores the assigned id back on the
 * entity.
 */
package com.tg.app.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class WifiItem.
 */
public final class WifiItemCursor extends Cursor<WifiItem> {
    private static final WifiItem_.WifiItemIdGetter ID_GETTER = WifiItem_.__ID_GETTER;

    /**
     * These resolve to 2 and 3 from WifiItem_'s Property definitions, the ids
     * MyObjectBox.buildEntityWifiItem gives uuid and password.
     */
    private static final int __ID_uuid = WifiItem_.uuid.id;
    private static final int __ID_password = WifiItem_.password.id;

    @Override
    public final long getId(WifiItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(WifiItem entity) {
        String uuid = entity.uuid;
        // Each string is checked separately, and a null one goes out with property id 0 like the
        // unused slots. A WifiItem with a uuid but no password, for example, writes only the uuid.
        int __id_uuid = uuid != null ? __ID_uuid : 0;
        String password = entity.password;
        int __id_password = password != null ? __ID_password : 0;
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_uuid, uuid,
                __id_password, password,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the assigned id back means a later put of the same object passes that id rather
        // than 0.
        entity.id = __assignedId;
        return __assignedId;
    }

    public WifiItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WifiItem_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<WifiItem> {
        @Override
        public Cursor<WifiItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WifiItemCursor(tx, cursor, boxStore);
        }
    }
}
