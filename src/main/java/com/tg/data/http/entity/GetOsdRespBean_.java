/*
 * Describes GetOsdRespBean to ObjectBox: one Property per stored field, the id property and
 * getter, the entity id, the names and the cursor factory. GetOsdRespBeanCursor reads each
 * Property's id when it collects values. The EntityInfo methods return the static constants
 * declared here. items has no Property because the entity marks it @Transient.
 */
package com.tg.data.http.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity GetOsdRespBean.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class GetOsdRespBean_ implements EntityInfo<GetOsdRespBean> {

    /**
     * Left unassigned here and filled in by the static block below. Every Property field above
     * that block is created first, so the array holds no nulls.
     */
    public static final Property<GetOsdRespBean>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final GetOsdRespBean_ __INSTANCE = new GetOsdRespBean_();
    /**
     * Arguments are owner, position, property id, type and name, and id is also flagged as the
     * key. Property ids need not follow positions: nMaxTextLength is at position 4 with id 10.
     */
    public static final Property<GetOsdRespBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<GetOsdRespBean> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    public static final Property<GetOsdRespBean> fSupportedTypes = new Property<>(__INSTANCE, 2, 3, int.class, "fSupportedTypes");
    public static final Property<GetOsdRespBean> eCharEncoding = new Property<>(__INSTANCE, 3, 4, int.class, "eCharEncoding");
    public static final Property<GetOsdRespBean> nMaxTextLength = new Property<>(__INSTANCE, 4, 10, int.class, "nMaxTextLength");
    public static final Property<GetOsdRespBean> nMaxOsdItems = new Property<>(__INSTANCE, 5, 5, int.class, "nMaxOsdItems");
    public static final Property<GetOsdRespBean> nItems = new Property<>(__INSTANCE, 6, 6, int.class, "nItems");
    public static final Property<GetOsdRespBean> open = new Property<>(__INSTANCE, 7, 7, int.class, "open");
    public static final Property<GetOsdRespBean> txtIndex = new Property<>(__INSTANCE, 8, 8, int.class, "txtIndex");
    public static final Property<GetOsdRespBean> text = new Property<>(__INSTANCE, 9, 9, String.class, "text");
    public static final Property<GetOsdRespBean> __ID_PROPERTY = id;

    static {
        // The order matches the positions 0 to 9 given to each Property.
        __ALL_PROPERTIES = new Property[]{
                id,
                uuid,
                fSupportedTypes,
                eCharEncoding,
                nMaxTextLength,
                nMaxOsdItems,
                nItems,
                open,
                txtIndex,
                text
        };
    }

    @Internal
    static final class GetOsdRespBeanIdGetter implements IdGetter<GetOsdRespBean> {
        @Override
        public long getId(GetOsdRespBean object) {
            // Reads the public id field directly; GetOsdRespBeanCursor.getId returns this same
            // value.
            return object.id;
        }
    }

    @Internal
    static final GetOsdRespBean_.GetOsdRespBeanIdGetter __ID_GETTER = new GetOsdRespBean_.GetOsdRespBeanIdGetter();

    @Override
    public Property<GetOsdRespBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<GetOsdRespBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // The literal 2 equals __ENTITY_ID below, and the two must stay equal.
        return 2;
    }

    @Override
    public IdGetter<GetOsdRespBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GetOsdRespBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<GetOsdRespBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __DB_NAME = "GetOsdRespBean";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "GetOsdRespBean";

    public static final Class<GetOsdRespBean> __ENTITY_CLASS = GetOsdRespBean.class;

    /**
     * Set during class initialization, so getCursorFactory returns it once the class is loaded.
     * Each createCursor call on it makes a new GetOsdRespBeanCursor.
     */
    public static final CursorFactory<GetOsdRespBean> __CURSOR_FACTORY = new GetOsdRespBeanCursor.Factory();
}
