/*
 * ObjectBox cursor that writes OsdItem rows. put packs the entity's fields into two native collect
 * calls keyed by the property ids cached from OsdItem_, then stores the database-assigned id back
 * on the entity. The Factory is what OsdItem_ hands to ObjectBox so that a cursor of this type can
 * be made for each transaction. The property ids are read once into static constants, so put never
 * looks them up.
 */
package com.tg.data.http.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class OsdItem.
 */
public final class OsdItemCursor extends Cursor<OsdItem> {
    private static final OsdItem_.OsdItemIdGetter ID_GETTER = OsdItem_.__ID_GETTER;

    private static final int __ID_uuid = OsdItem_.uuid.id;
    private static final int __ID_itemId = OsdItem_.itemId.id;
    private static final int __ID_flags = OsdItem_.flags.id;
    private static final int __ID_type = OsdItem_.type.id;
    private static final int __ID_pos = OsdItem_.pos.id;
    private static final int __ID_x = OsdItem_.x.id;
    private static final int __ID_y = OsdItem_.y.id;
    private static final int __ID_alignment = OsdItem_.alignment.id;
    private static final int __ID_len = OsdItem_.len.id;
    private static final int __ID_text = OsdItem_.text.id;

    @Override
    public final long getId(OsdItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(OsdItem entity) {
        // A null string is passed with property id 0, which makes ObjectBox skip it.
        String uuid = entity.uuid;
        int __id1 = uuid != null ? __ID_uuid : 0;
        String text = entity.text;
        int __id10 = text != null ? __ID_text : 0;

        // The first call, flagged PUT_FLAG_FIRST, carries both strings and six of the numbers;
        // unused slots pass id 0. reserved and data are transient, so they are never written.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id1, uuid, __id10, text,
                0, null, 0, null,
                __ID_type, entity.type,
                __ID_pos, entity.pos, __ID_len, entity.len, __ID_itemId, entity.itemId,
                __ID_flags, entity.flags, __ID_x, entity.x,
                0, 0, 0, 0);

        // The second call, flagged PUT_FLAG_COMPLETE, adds y and alignment and ends the row. An
        // entity id of 0 makes ObjectBox assign a new id; any other id replaces the row with that
        // id.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_y, entity.y, __ID_alignment, entity.alignment,
                0, 0, 0, 0);

        // Writing the id back lets a later put of the same object update its row instead of
        // inserting another.
        entity.id = __assignedId;

        return __assignedId;
    }

    public OsdItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OsdItem_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<OsdItem> {
        @Override
        public Cursor<OsdItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OsdItemCursor(tx, cursor, boxStore);
        }
    }
}
