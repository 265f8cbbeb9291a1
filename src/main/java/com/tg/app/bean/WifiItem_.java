/*
 * Describes WifiItem to ObjectBox: its id, uuid and password properties, its id accessor, entity
 * id 3, its names and the factory for WifiItemCursor. MyObjectBox.builder registers __INSTANCE,
 * and WifiItemCursor reads the property ids and the id getter from the static fields here.
 */
package com.tg.app.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity WifiItem, with the ids and uids that MyObjectBox.buildEntityWifiItem gives.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class WifiItem_ implements EntityInfo<WifiItem> {

    public static final Property<WifiItem>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final WifiItem_ __INSTANCE = new WifiItem_();

    /**
     * Ordinals 0 to 2 give each property's position in __ALL_PROPERTIES, and ids 1 to 3 match the
     * model. Only id passes true, which marks it as the id property, with the database name id.
     */
    public static final Property<WifiItem> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<WifiItem> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    public static final Property<WifiItem> password = new Property<>(__INSTANCE, 2, 3, String.class, "password");
    public static final Property<WifiItem> __ID_PROPERTY = id;

    static {
        // The array is filled here, after the three properties above are constructed, so it holds
        // no nulls.
        __ALL_PROPERTIES = new Property[]{id, uuid, password};
    }

    @Internal
    static final class WifiItemIdGetter implements IdGetter<WifiItem> {
        @Override
        public long getId(WifiItem object) {
            return object.id;
        }
    }

    @Internal
    static final WifiItem_.WifiItemIdGetter __ID_GETTER = new WifiItem_.WifiItemIdGetter();

    @Override
    public Property<WifiItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<WifiItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Returns 3, the same value as __ENTITY_ID and as MyObjectBox.buildEntityWifiItem.
        return 3;
    }

    @Override
    public IdGetter<WifiItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WifiItem> getCursorFactory() {
        // Like the name and class getters, this reads a static declared after __INSTANCE. By the
        // time any getter runs, class initialisation has set it.
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<WifiItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __DB_NAME = "WifiItem";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "WifiItem";

    public static final Class<WifiItem> __ENTITY_CLASS = WifiItem.class;

    public static final CursorFactory<WifiItem> __CURSOR_FACTORY = new WifiItemCursor.Factory();
}
