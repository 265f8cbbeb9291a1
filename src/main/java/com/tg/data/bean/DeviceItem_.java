/*
 * Describes the DeviceItem entity to the ObjectBox database: its names, its numeric entity id, one
 * Property per stored field, the cursor factory and the getter that reads an object's key. One
 * shared instance is passed to every Property, and the EntityInfo getters hand back the static
 * fields, so the store and query builders take all metadata for DeviceItem from here. Each
 * Property pairs its position in __ALL_PROPERTIES with its property id in the model.
 */
package com.tg.data.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DeviceItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DeviceItem_ implements EntityInfo<DeviceItem> {

    /**
     * getDbName and getEntityName return the same text as a literal rather than this constant, so
     * a rename has to touch all three places.
     */
    public static final String __DB_NAME = "DeviceItem";

    /**
     * getEntityId returns the literal 1 rather than this field, so the two values must be changed
     * together.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DeviceItem";

    public static final Class<DeviceItem> __ENTITY_CLASS = DeviceItem.class;

    /**
     * Supplies the cursors ObjectBox uses to read and write DeviceItem rows.
     */
    public static final CursorFactory<DeviceItem> __CURSOR_FACTORY = new DeviceItemCursor.Factory();
    /**
     * Used by getIdGetter so the store can read an object's key without reflection.
     */
    @Internal
    static final DeviceItemIdGetter __ID_GETTER = new DeviceItemIdGetter();

    /**
     * Declared before the Property fields because static initializers run top to bottom; placed
     * below them, every Property would receive a null entity.
     */
    public final static DeviceItem_ __INSTANCE = new DeviceItem_();

    /**
     * Ordinal 0 with model id 1; the extra true flag marks this as the ID property, stored under
     * the name "id".
     */
    public final static Property<DeviceItem> id = new Property<>(__INSTANCE, 0, 1, long.class, "id",
            true, "id");

    public final static Property<DeviceItem> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

    /**
     * The first number is the position in __ALL_PROPERTIES and the second is the model property
     * id, so they can differ: here position 2 carries id 27, and ids 12, 13, 18, 19 and 22 do not
     * appear at all.
     */
    public final static Property<DeviceItem> p2p_type = new Property<>(__INSTANCE, 2, 27, String.class, "p2p_type");

    public final static Property<DeviceItem> p2p_id = new Property<>(__INSTANCE, 3, 3, String.class, "p2p_id");

    public final static Property<DeviceItem> password = new Property<>(__INSTANCE, 4, 4, String.class, "password");

    public final static Property<DeviceItem> name = new Property<>(__INSTANCE, 5, 5, String.class, "name");

    public final static Property<DeviceItem> image_path = new Property<>(__INSTANCE, 6, 6, String.class, "image_path");

    public final static Property<DeviceItem> current_version_code = new Property<>(__INSTANCE, 7, 7, String.class, "current_version_code");

    public final static Property<DeviceItem> firmware_id = new Property<>(__INSTANCE, 8, 8, String.class, "firmware_id");

    public final static Property<DeviceItem> start_time = new Property<>(__INSTANCE, 9, 9, long.class, "start_time");

    public final static Property<DeviceItem> preconnect = new Property<>(__INSTANCE, 10, 10, int.class, "preconnect");

    public final static Property<DeviceItem> is_open = new Property<>(__INSTANCE, 11, 11, int.class, "is_open");

    public final static Property<DeviceItem> qoe = new Property<>(__INSTANCE, 12, 28, int.class, "qoe");

    public final static Property<DeviceItem> tg_relay = new Property<>(__INSTANCE, 13, 14, String.class, "tg_relay");

    public final static Property<DeviceItem> should_show_super_ai = new Property<>(__INSTANCE, 14, 15, boolean.class, "should_show_super_ai");

    public final static Property<DeviceItem> attrs = new Property<>(__INSTANCE, 15, 16, String.class, "attrs");

    public final static Property<DeviceItem> abilities = new Property<>(__INSTANCE, 16, 17, String.class, "abilities");

    public final static Property<DeviceItem> charging = new Property<>(__INSTANCE, 17, 29, int.class, "charging");

    public final static Property<DeviceItem> orderId = new Property<>(__INSTANCE, 18, 20, int.class, "orderId");

    public final static Property<DeviceItem> orderUrl = new Property<>(__INSTANCE, 19, 21, String.class, "orderUrl");

    public final static Property<DeviceItem> unReadCount = new Property<>(__INSTANCE, 20, 26, int.class, "unReadCount");

    public final static Property<DeviceItem> showUnRead = new Property<>(__INSTANCE, 21, 23, boolean.class, "showUnRead");

    public final static Property<DeviceItem> callTime = new Property<>(__INSTANCE, 22, 24, long.class, "callTime");

    public final static Property<DeviceItem> has_doorlock_pwd = new Property<>(__INSTANCE, 23, 25, boolean.class, "has_doorlock_pwd");

    public final static Property<DeviceItem> mode = new Property<>(__INSTANCE, 24, 30, String.class, "mode");

    public final static Property<DeviceItem> suportWechat = new Property<>(__INSTANCE, 25, 31, boolean.class, "suportWechat");

    public final static Property<DeviceItem> foreignServiceHook = new Property<>(__INSTANCE, 26, 32, String.class, "foreignServiceHook");

    /**
     * Holds 27 properties, listed in ordinal order, so that each entry's index equals the first
     * number passed to its constructor.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeviceItem>[] __ALL_PROPERTIES = new Property[]{
            id,
            uuid,
            p2p_type,
            p2p_id,
            password,
            name,
            image_path,
            current_version_code,
            firmware_id,
            start_time,
            preconnect,
            is_open,
            qoe,
            tg_relay,
            should_show_super_ai,
            attrs,
            abilities,
            charging,
            orderId,
            orderUrl,
            unReadCount,
            showUnRead,
            callTime,
            has_doorlock_pwd,
            mode,
            suportWechat,
            foreignServiceHook
    };
    /**
     * Same object as id, so getIdProperty and queries on id refer to one Property.
     */
    public final static Property<DeviceItem> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return "DeviceItem";
    }

    @Override
    public Property<DeviceItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeviceItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeviceItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeviceItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return "DeviceItem";
    }

    @Override
    public Class<DeviceItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Internal
    static final class DeviceItemIdGetter implements IdGetter<DeviceItem> {
        @Override
        public long getId(DeviceItem object) {
            // Reads the public id field directly; a null object throws NullPointerException.
            return object.id;
        }
    }
}
