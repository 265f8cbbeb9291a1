/*
 * Describes the OsdItem entity to ObjectBox: one Property per stored field, giving its index,
 * property id and Java type, plus the entity id, its names and the factory that builds
 * OsdItemCursor. OsdItemCursor takes its property ids from these fields, and query code can use
 * them as conditions. Static fields are initialised in the order written, which matters because
 * every Property takes __INSTANCE.
 */
package com.tg.data.http.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity OsdItem, with the ids and uids that MyObjectBox.buildEntityOsdItem gives.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class OsdItem_ implements EntityInfo<OsdItem> {

    /**
     * Assigned in the static block below, only once every Property exists, and kept in index order
     * with id first.
     */
    public static final Property<OsdItem>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final OsdItem_ __INSTANCE = new OsdItem_();

    /**
     * The arguments are the entity info, index, property id, Java type, field name, whether this
     * is the id property, and the DB name; id is the only property marked as the id.
     */
    public static final Property<OsdItem> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<OsdItem> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    /**
     * itemId, flags, x and y are shorts and alignment is a byte, as in OsdItem; a type changed
     * there must be changed here as well.
     */
    public static final Property<OsdItem> itemId = new Property<>(__INSTANCE, 2, 3, short.class, "itemId");
    public static final Property<OsdItem> flags = new Property<>(__INSTANCE, 3, 4, short.class, "flags");
    public static final Property<OsdItem> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");
    public static final Property<OsdItem> pos = new Property<>(__INSTANCE, 5, 6, int.class, "pos");
    public static final Property<OsdItem> x = new Property<>(__INSTANCE, 6, 7, short.class, "x");
    public static final Property<OsdItem> y = new Property<>(__INSTANCE, 7, 8, short.class, "y");
    public static final Property<OsdItem> alignment = new Property<>(__INSTANCE, 8, 9, byte.class, "alignment");
    public static final Property<OsdItem> len = new Property<>(__INSTANCE, 9, 10, int.class, "len");
    public static final Property<OsdItem> text = new Property<>(__INSTANCE, 10, 11, String.class, "text");
    public static final Property<OsdItem> __ID_PROPERTY = id;

    static {
        // Runs after all the Property fields above are set, since static initialisers run top to
        // bottom; placed earlier, the array would hold nulls.
        __ALL_PROPERTIES = new Property[]{id, uuid, itemId, flags, type, pos, x, y, alignment, len, text};
    }

    @Internal
    static final class OsdItemIdGetter implements IdGetter<OsdItem> {
        @Override
        public long getId(OsdItem object) {
            return object.id;
        }
    }

    @Internal
    static final OsdItem_.OsdItemIdGetter __ID_GETTER = new OsdItem_.OsdItemIdGetter();

    @Override
    public Property<OsdItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<OsdItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Returns the same value as __ENTITY_ID.
        return 3;
    }

    @Override
    public IdGetter<OsdItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OsdItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<OsdItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __DB_NAME = "OsdItem";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "OsdItem";

    public static final Class<OsdItem> __ENTITY_CLASS = OsdItem.class;

    /**
     * Created after __INSTANCE during class initialisation, but read only through
     * getCursorFactory, which runs after initialisation has finished.
     */
    public static final CursorFactory<OsdItem> __CURSOR_FACTORY = new OsdItemCursor.Factory();
}
