/*
 * Writes GetOsdRespBean objects into an ObjectBox store. put passes property ids from
 * GetOsdRespBean_ and the entity's values to the native cursor in two calls, then stores the
 * returned id back on the entity. Factory creates one cursor for a given transaction and is
 * reached through GetOsdRespBean_.__CURSOR_FACTORY.
 */
package com.tg.data.http.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class GetOsdRespBean.
 */
public final class GetOsdRespBeanCursor extends Cursor<GetOsdRespBean> {
    private static final GetOsdRespBean_.GetOsdRespBeanIdGetter ID_GETTER = GetOsdRespBean_.__ID_GETTER;

    private static final int __ID_uuid = GetOsdRespBean_.uuid.id;
    private static final int __ID_fSupportedTypes = GetOsdRespBean_.fSupportedTypes.id;
    private static final int __ID_eCharEncoding = GetOsdRespBean_.eCharEncoding.id;
    private static final int __ID_nMaxTextLength = GetOsdRespBean_.nMaxTextLength.id;
    private static final int __ID_nMaxOsdItems = GetOsdRespBean_.nMaxOsdItems.id;
    private static final int __ID_nItems = GetOsdRespBean_.nItems.id;
    private static final int __ID_open = GetOsdRespBean_.open.id;
    private static final int __ID_txtIndex = GetOsdRespBean_.txtIndex.id;
    private static final int __ID_text = GetOsdRespBean_.text.id;

    @Override
    public final long getId(GetOsdRespBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GetOsdRespBean entity) {
        String uuid = entity.getUuid();
        // A property id of 0 makes the collect call skip that slot, so a null uuid or text is
        // simply not written.
        int __id1 = uuid != null ? __ID_uuid : 0;
        String text = entity.text;
        int __id10 = text != null ? __ID_text : 0;

        // The first call, with flag 1, opens the put and passes the two strings and six int
        // properties; unused slots are zeroed.
        collect313311(cursor, 0, 1,
                __id1, uuid, __id10, text,
                0, null, 0, null,
                __ID_fSupportedTypes, entity.fSupportedTypes,
                __ID_eCharEncoding, entity.eCharEncoding, __ID_nMaxTextLength, entity.nMaxTextLength, __ID_nMaxOsdItems, entity.nMaxOsdItems,
                __ID_nItems, entity.nItems, __ID_open, entity.open,
                0, 0, 0, 0);

        // The second call, with flag 2, completes the put with txtIndex and the current id. An id
        // of 0 makes the store assign a new one, which is returned.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_txtIndex, entity.txtIndex,
                0, 0, 0, 0,
                0, 0);

        // Writes the assigned id back, so a later put updates this record instead of inserting
        // another.
        entity.id = __assignedId;

        return __assignedId;
    }

    public GetOsdRespBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GetOsdRespBean_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<GetOsdRespBean> {
        @Override
        public Cursor<GetOsdRespBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GetOsdRespBeanCursor(tx, cursor, boxStore);
        }
    }
}
