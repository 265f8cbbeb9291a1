/*
 * Describes the LocalThumbnail entity to ObjectBox: its three properties, its id accessor, its
 * entity id and names, and the factory that creates LocalThumbnailCursor. The store reaches these
 * through the EntityInfo methods once MyObjectBox.builder registers __INSTANCE.
 * LocalThumbnailCursor reads the property ids and the id getter straight from the static fields
 * here.
 */
package com.tg.app.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity LocalThumbnail, with the ids and uids that MyObjectBox.buildEntityLocalThumbnail gives.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocalThumbnail_ implements EntityInfo<LocalThumbnail> {

    /**
     * This field is final but is not assigned here, because it can only be filled in the static
     * block after the three properties below exist.
     */
    public static final Property<LocalThumbnail>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final LocalThumbnail_ __INSTANCE = new LocalThumbnail_();

    /**
     * The arguments are the entity info, the ordinal (0 to 2, the position in __ALL_PROPERTIES),
     * the property id (1 to 3, the same ids MyObjectBox assigns), the Java type and the name. Only
     * id passes true, which marks it as the id property.
     */
    public static final Property<LocalThumbnail> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<LocalThumbnail> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    public static final Property<LocalThumbnail> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt");
    public static final Property<LocalThumbnail> __ID_PROPERTY = id;

    static {
        __ALL_PROPERTIES = new Property[]{id, uuid, updatedAt};
    }

    @Internal
    static final class LocalThumbnailIdGetter implements IdGetter<LocalThumbnail> {
        @Override
        public long getId(LocalThumbnail object) {
            // Reads the public id field directly, the same field LocalThumbnailCursor.put
            // overwrites with the assigned id.
            return object.id;
        }
    }

    @Internal
    static final LocalThumbnail_.LocalThumbnailIdGetter __ID_GETTER = new LocalThumbnail_.LocalThumbnailIdGetter();

    @Override
    public Property<LocalThumbnail> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<LocalThumbnail>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Returns 2, the same value as __ENTITY_ID and as the entity id given in
        // MyObjectBox.buildEntityLocalThumbnail.
        return 2;
    }

    @Override
    public IdGetter<LocalThumbnail> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LocalThumbnail> getCursorFactory() {
        // The string, class and factory fields below are declared after __INSTANCE, so they are
        // still unset while its constructor runs. These getters only read them when called, after
        // class initialisation has finished.
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<LocalThumbnail> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __DB_NAME = "LocalThumbnail";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "LocalThumbnail";

    public static final Class<LocalThumbnail> __ENTITY_CLASS = LocalThumbnail.class;

    public static final CursorFactory<LocalThumbnail> __CURSOR_FACTORY = new LocalThumbnailCursor.Factory();
}
