/*
 * Describes the DeviceReboot entity to ObjectBox: the properties id, uuid and createdAt, entity id
 * 4, its names, and the id getter and cursor factory that link it to DeviceRebootCursor. Static
 * fields are set in textual order, so __INSTANCE is created before the properties that reference
 * it.
 */
package com.tg.app.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity DeviceReboot, with the ids and uids that MyObjectBox.buildEntityDeviceReboot gives.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class DeviceReboot_ implements EntityInfo<DeviceReboot> {

    public static final Property<DeviceReboot>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final DeviceReboot_ __INSTANCE = new DeviceReboot_();

    /**
     * The id property has ordinal 0 and property id 1, is flagged as the entity's id, and is
     * stored under the name id.
     */
    public static final Property<DeviceReboot> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<DeviceReboot> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    public static final Property<DeviceReboot> createdAt = new Property<>(__INSTANCE, 2, 3, long.class, "createdAt");
    public static final Property<DeviceReboot> __ID_PROPERTY = id;

    static {
        // The array order must match each property's ordinal: 0 is id, 1 is uuid and 2 is
        // createdAt.
        __ALL_PROPERTIES = new Property[]{id, uuid, createdAt};
    }

    @Internal
    static final class DeviceRebootIdGetter implements IdGetter<DeviceReboot> {
        @Override
        public long getId(DeviceReboot object) {
            // The store reads this to tell a new object (id 0) from a stored one.
            return object.id;
        }
    }

    @Internal
    static final DeviceReboot_.DeviceRebootIdGetter __ID_GETTER = new DeviceReboot_.DeviceRebootIdGetter();

    @Override
    public Property<DeviceReboot> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<DeviceReboot>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Kept equal to __ENTITY_ID below.
        return 4;
    }

    @Override
    public IdGetter<DeviceReboot> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeviceReboot> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DeviceReboot> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __DB_NAME = "DeviceReboot";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DeviceReboot";

    public static final Class<DeviceReboot> __ENTITY_CLASS = DeviceReboot.class;

    /**
     * Set at class initialization; the store asks it for a DeviceRebootCursor for each transaction
     * cursor.
     */
    public static final CursorFactory<DeviceReboot> __CURSOR_FACTORY = new DeviceRebootCursor.Factory();
}
