/*
 * Describes the MessageFilter entity to ObjectBox: its three stored properties (id, deviceId,
 * filter), which of them is the id, its name and its entity id 4. It also supplies the cursor
 * factory and id getter that ObjectBox uses to write and read MessageFilter objects. __INSTANCE is
 * declared before the Property fields because each Property is built with it, and static fields
 * initialise top to bottom.
 */
package com.tg.data.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MessageFilter_ implements EntityInfo<MessageFilter> {

// Leave the constructor public
public MessageFilter_() {
}

@SuppressWarnings("unchecked")
public static final MessageFilter_ __INSTANCE = new MessageFilter_();

/**
 * The first two numbers are the property's ordinal and its model id. The boolean true marks this
 * long as the entity id.
 */
public static final Property<MessageFilter> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
"id");

public static final Property<MessageFilter> deviceId = new Property<>(__INSTANCE, 1, 2, long.class,
"deviceId");

public static final Property<MessageFilter> filter = new Property<>(__INSTANCE, 2, 3, String.class,
"filter");

/**
 * Array order follows the ordinals 0, 1, 2 given to the properties above.
 */
@SuppressWarnings("unchecked")
public static final Property<MessageFilter>[] __ALL_PROPERTIES = new Property[]{
    id,
    deviceId,
    filter
};

public static final Property<MessageFilter> __ID_PROPERTY = id;

public static final CursorFactory<MessageFilter> __CURSOR_FACTORY = new MessageFilterCursor.Factory();

@Internal
static final class MessageFilterIdGetter implements IdGetter<MessageFilter> {
    /**
     * Reads the public id field directly. A value of 0 is what ObjectBox treats as a
     * not-yet-stored object.
     */
    public long getId(MessageFilter object) {
        return object.id;
    }
}

@Internal
static final MessageFilterIdGetter __ID_GETTER = new MessageFilterIdGetter();

public Property<MessageFilter>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

public Property<MessageFilter> getIdProperty() {
    return __ID_PROPERTY;
}

public String getDbName() {
    return "MessageFilter";
}

public CursorFactory<MessageFilter> getCursorFactory() {
    return __CURSOR_FACTORY;
}

public IdGetter<MessageFilter> getIdGetter() {
    return __ID_GETTER;
}

public Class<MessageFilter> getEntityClass() {
    return __ENTITY_CLASS;
}

public String getEntityName() {
    return "MessageFilter";
}

/**
 * Must match __ENTITY_ID below; both are 4.
 */
public int getEntityId() {
    return 4;
}

public static final String __DB_NAME = "MessageFilter";

public static final Class<MessageFilter> __ENTITY_CLASS = MessageFilter.class;

public static final String __ENTITY_NAME = "MessageFilter";

public static final int __ENTITY_ID = 4;}
