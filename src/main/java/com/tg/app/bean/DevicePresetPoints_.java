/*
 * Describes the DevicePresetPoints entity to ObjectBox: one Property per field, entity id 5, its
 * names, and the id getter and cursor factory the store uses to read ids and build
 * DevicePresetPointsCursor instances. Queries use these properties to name fields. Field order
 * matters while the class initializes: __INSTANCE comes first, then the properties, then the array
 * that lists them.
 */
package com.tg.app.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity DevicePresetPoints, with the ids and uids that MyObjectBox.buildEntityDevicePresetPoints gives.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class DevicePresetPoints_ implements EntityInfo<DevicePresetPoints> {

    public static final Property<DevicePresetPoints>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final DevicePresetPoints_ __INSTANCE = new DevicePresetPoints_();

    /**
     * The arguments are the owning entity, the ordinal, the property id and the Java type, then
     * the name. For id they also include true, which marks it as the id, and its database name.
     */
    public static final Property<DevicePresetPoints> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<DevicePresetPoints> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    public static final Property<DevicePresetPoints> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public static final Property<DevicePresetPoints> num = new Property<>(__INSTANCE, 3, 4, int.class, "num");
    public static final Property<DevicePresetPoints> flags = new Property<>(__INSTANCE, 4, 5, int.class, "flags");
    public static final Property<DevicePresetPoints> x = new Property<>(__INSTANCE, 5, 6, float.class, "x");
    public static final Property<DevicePresetPoints> y = new Property<>(__INSTANCE, 6, 7, float.class, "y");
    public static final Property<DevicePresetPoints> z = new Property<>(__INSTANCE, 7, 8, float.class, "z");
    public static final Property<DevicePresetPoints> __ID_PROPERTY = id;

    static {
        // Filled in a static block placed after the property fields, which are already set by then
        // because static initializers run in textual order. The array order must match each
        // property's ordinal.
        __ALL_PROPERTIES = new Property[]{id, uuid, name, num, flags, x, y, z};
    }

    @Internal
    static final class DevicePresetPointsIdGetter implements IdGetter<DevicePresetPoints> {
        @Override
        public long getId(DevicePresetPoints object) {
            // The store reads the object's id through this getter. The field keeps 0 until a put
            // writes the assigned id back.
            return object.id;
        }
    }

    @Internal
    static final DevicePresetPoints_.DevicePresetPointsIdGetter __ID_GETTER = new DevicePresetPoints_.DevicePresetPointsIdGetter();

    @Override
    public Property<DevicePresetPoints> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<DevicePresetPoints>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Must stay equal to __ENTITY_ID below.
        return 5;
    }

    @Override
    public IdGetter<DevicePresetPoints> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DevicePresetPoints> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DevicePresetPoints> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __DB_NAME = "DevicePresetPoints";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "DevicePresetPoints";

    public static final Class<DevicePresetPoints> __ENTITY_CLASS = DevicePresetPoints.class;

    /**
     * The store creates a DevicePresetPointsCursor for each transaction's cursor through this
     * factory.
     */
    public static final CursorFactory<DevicePresetPoints> __CURSOR_FACTORY = new DevicePresetPointsCursor.Factory();
}
