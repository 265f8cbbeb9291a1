/*
 * Writes MessageFilter entities to an ObjectBox store: the Factory builds the cursor for a
 * transaction, and put sends the filter string and deviceId in one collect call that both starts
 * and completes the write, then stores the returned id on the entity.
 */
package com.tg.data.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for MessageFilter.
 */
public final class MessageFilterCursor extends Cursor<MessageFilter> {
    @Internal
    static final class Factory implements CursorFactory<MessageFilter> {

        @Override
        public Cursor<MessageFilter> createCursor(Transaction tx, long cursor, BoxStore boxStoreDartagnan) {
            return new MessageFilterCursor(tx, cursor, boxStoreDartagnan);
        }
    }

    /**
     * Same getter as MessageFilter_.__ID_GETTER; getId reads the entity's id through it.
     */
    private static final MessageFilter_.MessageFilterIdGetter ID_GETTER = MessageFilter_.__ID_GETTER;

    private static final int __ID_deviceId = MessageFilter_.deviceId.id;
    private static final int __ID_filter = MessageFilter_.filter.id;

    @Override
    public final long getId(MessageFilter entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the entity into its database in a single batch and assigns its ID.
     *
     * @return The ID of the entity
     */
    @SuppressWarnings({"AssignmentToLocalFromParameter", "ConstantConditions", "PointlessBooleanExpression"})
    @Override
    public final long put(MessageFilter entity) {
        String filter = entity.filter;
        // A null filter sends property id 0, so its string slot is skipped rather than written.
        int __id2 = filter != null ? __ID_filter : 0;

        // Flag 3 both starts and completes the put in this one call, with entity.id as the key;
        // deviceId fills the first long slot, and every other slot is padded with id 0.
        long __assignedId = collect313311(cursor, entity.id, 3, __id2, filter, 0, null, 0, null, 0, null, __ID_deviceId, entity.deviceId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Stores the id the store used back on the entity, so a later put carries it as the key.
        entity.id = __assignedId;

        return __assignedId;
    }

    public MessageFilterCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageFilter_.__INSTANCE, boxStore);
    }

}
