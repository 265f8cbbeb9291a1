/*
 * Writes LocalThumbnail entities into an ObjectBox store. LocalThumbnail_ supplies the property
 * ids and the id getter, and its cursor factory builds this cursor around a transaction's native
 * cursor handle. put sends uuid and updatedAt in one native call and writes the id the store
 * assigns back onto the entity.
 */
package com.tg.app.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class LocalThumbnail.
 */
public final class LocalThumbnailCursor extends Cursor<LocalThumbnail> {
    private static final LocalThumbnail_.LocalThumbnailIdGetter ID_GETTER = LocalThumbnail_.__ID_GETTER;

    /**
     * These are read once, when the class loads. uuid resolves to 2 and updatedAt to 3, the third
     * argument of their Property constructors, which matches the ids in
     * MyObjectBox.buildEntityLocalThumbnail.
     */
    private static final int __ID_uuid = LocalThumbnail_.uuid.id;
    private static final int __ID_updatedAt = LocalThumbnail_.updatedAt.id;

    @Override
    public final long getId(LocalThumbnail entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(LocalThumbnail entity) {
        String uuid = entity.uuid;
        // A null uuid is sent with property id 0, the same id every unused slot of the call
        // carries, so no uuid value is written.
        int __id_uuid = uuid != null ? __ID_uuid : 0;
        // updatedAt is a primitive long, so it always goes out under its real id, even when its
        // value is 0. The remaining zero pairs fill the slots this entity does not use.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_uuid, uuid,
                0, null,
                0, null,
                0, null,
                __ID_updatedAt, entity.updatedAt,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // The store's id is written back onto the entity, so a later put of the same object
        // carries that id instead of 0.
        entity.id = __assignedId;
        return __assignedId;
    }

    public LocalThumbnailCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalThumbnail_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<LocalThumbnail> {
        @Override
        public Cursor<LocalThumbnail> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalThumbnailCursor(tx, cursor, boxStore);
        }
    }
}
