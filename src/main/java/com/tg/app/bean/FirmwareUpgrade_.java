/*
 * Describes the FirmwareUpgrade entity to ObjectBox: nine properties, entity id 1, its names, and
 * the id getter and cursor factory for FirmwareUpgradeCursor. Queries and the cursor take property
 * ids from these fields. Static fields are set in textual order, so __INSTANCE is built before the
 * properties that pass it, and __ALL_PROPERTIES is filled last.
 */
package com.tg.app.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity FirmwareUpgrade, with the ids and uids that MyObjectBox.buildEntityFirmwareUpgrade gives.
 * Can be used for QueryBuilder and for referencing DB names.
 */
public final class FirmwareUpgrade_ implements EntityInfo<FirmwareUpgrade> {

    public static final Property<FirmwareUpgrade>[] __ALL_PROPERTIES;
    // Must be created before the properties, which reference it
    public static final FirmwareUpgrade_ __INSTANCE = new FirmwareUpgrade_();

    /**
     * Ordinal 0 and property id 1; the two extra arguments flag it as the id property and give its
     * database name.
     */
    public static final Property<FirmwareUpgrade> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * For each property the ordinal is one less than its id; for example updated_at has ordinal 8
     * and id 9.
     */
    public static final Property<FirmwareUpgrade> deviceId = new Property<>(__INSTANCE, 1, 2, long.class, "deviceId");
    public static final Property<FirmwareUpgrade> deviceUuid = new Property<>(__INSTANCE, 2, 3, String.class, "deviceUuid");
    public static final Property<FirmwareUpgrade> progress = new Property<>(__INSTANCE, 3, 4, int.class, "progress");
    public static final Property<FirmwareUpgrade> status = new Property<>(__INSTANCE, 4, 5, int.class, "status");
    public static final Property<FirmwareUpgrade> realVersion_no = new Property<>(__INSTANCE, 5, 6, String.class, "realVersion_no");
    public static final Property<FirmwareUpgrade> targetVersion_no = new Property<>(__INSTANCE, 6, 7, String.class, "targetVersion_no");
    public static final Property<FirmwareUpgrade> created_at = new Property<>(__INSTANCE, 7, 8, long.class, "created_at");
    public static final Property<FirmwareUpgrade> updated_at = new Property<>(__INSTANCE, 8, 9, long.class, "updated_at");
    public static final Property<FirmwareUpgrade> __ID_PROPERTY = id;

    static {
        // Each property's position in this array must match its ordinal.
        __ALL_PROPERTIES = new Property[]{id, deviceId, deviceUuid, progress, status, realVersion_no, targetVersion_no, created_at, updated_at};
    }

    @Internal
    static final class FirmwareUpgradeIdGetter implements IdGetter<FirmwareUpgrade> {
        @Override
        public long getId(FirmwareUpgrade object) {
            // The store gets the object's id here; 0 marks one that has never been put.
            return object.id;
        }
    }

    @Internal
    static final FirmwareUpgrade_.FirmwareUpgradeIdGetter __ID_GETTER = new FirmwareUpgrade_.FirmwareUpgradeIdGetter();

    @Override
    public Property<FirmwareUpgrade> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<FirmwareUpgrade>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        // Must stay equal to __ENTITY_ID.
        return 1;
    }

    @Override
    public IdGetter<FirmwareUpgrade> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FirmwareUpgrade> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FirmwareUpgrade> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * The names are string constants. The class and factory fields below are set when the class
     * initializes, after the properties.
     */
    public static final String __DB_NAME = "FirmwareUpgrade";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "FirmwareUpgrade";

    public static final Class<FirmwareUpgrade> __ENTITY_CLASS = FirmwareUpgrade.class;

    /**
     * A single factory instance serves every cursor the store opens for this entity.
     */
    public static final CursorFactory<FirmwareUpgrade> __CURSOR_FACTORY = new FirmwareUpgradeCursor.Factory();
}
