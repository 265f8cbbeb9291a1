/*
 * ObjectBox cursor that writes TrackBean objects into the store. put passes the three strings and
 * four ints, each tagged with its property id from TrackBean_, to the native collect call. It then
 * stores the returned id back on the entity. Factory builds this cursor;
 * TrackBean_.__CURSOR_FACTORY refers to it.
 */
package com.tg.data.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class TrackBeanCursor extends Cursor<TrackBean> {
    private static final TrackBean_.TrackBeanIdGetter ID_GETTER = TrackBean_.__ID_GETTER;

    /**
     * Property ids are copied from TrackBean_ once, when the class loads, so changes to TrackBean_
     * property ids take effect here automatically.
     */
    private final static int __ID_uuid = TrackBean_.uuid.id;
    private final static int __ID_name = TrackBean_.name.id;
    private final static int __ID_prePosition = TrackBean_.prePosition.id;
    private final static int __ID_act = TrackBean_.act.id;
    private final static int __ID_track_no = TrackBean_.track_no.id;
    private final static int __ID_n_psp = TrackBean_.n_psp.id;
    private final static int __ID_track = TrackBean_.track.id;

    @Override
    public final long getId(TrackBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TrackBean entity) {
        String uuid = entity.uuid;
        // A null string gets property id 0, which makes the native side skip that slot rather than
        // store a value.
        int __id1 = uuid != null ? __ID_uuid : 0;
        String name = entity.name;
        int __id2 = name != null ? __ID_name : 0;
        String prePosition = entity.prePosition;
        int __id6 = prePosition != null ? __ID_prePosition : 0;

        // All seven stored fields are supplied. The slot pair 0, null and the trailing zero pairs
        // carry id 0 and are ignored. If entity.id is 0, ObjectBox assigns a new id; otherwise it
        // overwrites the stored object with that id.
        long id = collect313311(this.cursor, entity.id, 3, __id1, uuid,
                __id2, name, __id6, prePosition, 0, null,
                __ID_act, entity.act, __ID_track_no, entity.track_no,
                __ID_n_psp, entity.n_psp, __ID_track, entity.track,
                0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes a second put of the same object update it instead of inserting
        // a copy.
        entity.id = id;

        return id;
    }

    public TrackBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TrackBean_.__INSTANCE, boxStore);
}


    /**
     * Referenced from TrackBean_ so ObjectBox can create this cursor inside a transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<TrackBean> {
        @Override
        public Cursor<TrackBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TrackBeanCursor(tx, cursor, boxStore);
        }
    }
}
