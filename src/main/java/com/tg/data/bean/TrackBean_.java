/*
 * Describes the TrackBean entity to ObjectBox: eight properties (one long id, three strings, four
 * ints), the id property, the name "TrackBean" and entity id 6. It also supplies the cursor
 * factory and id getter. TrackBeanCursor reads its property ids from the static fields here.
 * __INSTANCE is declared first because each Property constructor receives it during static
 * initialisation.
 */
package com.tg.data.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TrackBean_ implements EntityInfo<TrackBean> {

// Leave the constructor public
public TrackBean_() {
}

@SuppressWarnings("unchecked")
public static final TrackBean_ __INSTANCE = new TrackBean_();

/**
 * The first number is the ordinal (0 to 7 across this class), and the second is the model id (1 to
 * 8). The true flag marks id as the entity id.
 */
public static final Property<TrackBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
"id");

public static final Property<TrackBean> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

public static final Property<TrackBean> act = new Property<>(__INSTANCE, 2, 3, int.class, "act");

public static final Property<TrackBean> track_no = new Property<>(__INSTANCE, 3, 4, int.class, "track_no");

public static final Property<TrackBean> n_psp = new Property<>(__INSTANCE, 4, 5, int.class, "n_psp");

public static final Property<TrackBean> name = new Property<>(__INSTANCE, 5, 6, String.class, "name");

/**
 * prePosition is stored as a single string; TrackBean parses it into integers only when read.
 */
public static final Property<TrackBean> prePosition = new Property<>(__INSTANCE, 6, 7, String.class, "prePosition");

public static final Property<TrackBean> track = new Property<>(__INSTANCE, 7, 8, int.class, "track");

/**
 * Listed in ordinal order, 0 through 7, matching the numbers in each Property.
 */
@SuppressWarnings("unchecked")
public static final Property<TrackBean>[] __ALL_PROPERTIES = new Property[]{
    id,
    uuid,
    act,
    track_no,
    n_psp,
    name,
    prePosition,
    track
};

public static final Property<TrackBean> __ID_PROPERTY = id;

/**
 * Points to TrackBeanCursor.Factory, which builds the cursor used for puts.
 */
public static final CursorFactory<TrackBean> __CURSOR_FACTORY = new TrackBeanCursor.Factory();

@Internal
static final class TrackBeanIdGetter implements IdGetter<TrackBean> {
    /**
     * Reads the public id directly; TrackBeanCursor uses this through its own static reference.
     */
    public long getId(TrackBean object) {
        return object.id;
    }
}

@Internal
static final TrackBeanIdGetter __ID_GETTER = new TrackBeanIdGetter();

public Property<TrackBean>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

public Property<TrackBean> getIdProperty() {
    return __ID_PROPERTY;
}

public String getDbName() {
    return "TrackBean";
}

public CursorFactory<TrackBean> getCursorFactory() {
    return __CURSOR_FACTORY;
}

public IdGetter<TrackBean> getIdGetter() {
    return __ID_GETTER;
}

public Class<TrackBean> getEntityClass() {
    return __ENTITY_CLASS;
}

public String getEntityName() {
    return "TrackBean";
}

/**
 * Must equal __ENTITY_ID below; both are 6.
 */
public int getEntityId() {
    return 6;
}

public static final String __DB_NAME = "TrackBean";

public static final Class<TrackBean> __ENTITY_CLASS = TrackBean.class;

public static final String __ENTITY_NAME = "TrackBean";

public static final int __ENTITY_ID = 6;}
