/*
 * Writes DeviceItem objects into an ObjectBox store by handing each persisted field to the native
 * cursor. A put is a chain of collect calls: the first carries PUT_FLAG_FIRST, the middle ones 0,
 * and the last PUT_FLAG_COMPLETE together with the entity's id. Only that last call returns the
 * stored id. Property ids come from the DeviceItem_ metadata, and the nested Factory lets the
 * store create a cursor for each transaction.
 */
package com.tg.data.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DeviceItemCursor extends Cursor<DeviceItem> {
    private final static DeviceItem_.DeviceItemIdGetter ID_GETTER = DeviceItem_.__ID_GETTER;


    /**
     * Property ids for each non-transient DeviceItem field other than id; every one of them is
     * written in put.
     */
    private final static int __ID_uuid = DeviceItem_.uuid.id;
    private final static int __ID_p2p_type = DeviceItem_.p2p_type.id;
    private final static int __ID_p2p_id = DeviceItem_.p2p_id.id;
    private final static int __ID_password = DeviceItem_.password.id;
    private final static int __ID_name = DeviceItem_.name.id;
    private final static int __ID_image_path = DeviceItem_.image_path.id;
    private final static int __ID_current_version_code = DeviceItem_.current_version_code.id;
    private final static int __ID_firmware_id = DeviceItem_.firmware_id.id;
    private final static int __ID_start_time = DeviceItem_.start_time.id;
    private final static int __ID_preconnect = DeviceItem_.preconnect.id;
    private final static int __ID_is_open = DeviceItem_.is_open.id;
    private final static int __ID_qoe = DeviceItem_.qoe.id;
    private final static int __ID_tg_relay = DeviceItem_.tg_relay.id;
    private final static int __ID_should_show_super_ai = DeviceItem_.should_show_super_ai.id;
    private final static int __ID_attrs = DeviceItem_.attrs.id;
    private final static int __ID_abilities = DeviceItem_.abilities.id;
    private final static int __ID_charging = DeviceItem_.charging.id;
    private final static int __ID_orderId = DeviceItem_.orderId.id;
    private final static int __ID_orderUrl = DeviceItem_.orderUrl.id;
    private final static int __ID_unReadCount = DeviceItem_.unReadCount.id;
    private final static int __ID_showUnRead = DeviceItem_.showUnRead.id;
    private final static int __ID_callTime = DeviceItem_.callTime.id;
    private final static int __ID_has_doorlock_pwd = DeviceItem_.has_doorlock_pwd.id;
    private final static int __ID_mode = DeviceItem_.mode.id;
    private final static int __ID_suportWechat = DeviceItem_.suportWechat.id;
    private final static int __ID_foreignServiceHook = DeviceItem_.foreignServiceHook.id;

    @Override
    public final long getId(DeviceItem entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DeviceItem entity) {
        String uuid = entity.uuid;
        // A null string is passed with property id 0, which leaves that slot unused so the
        // property is not written.
        int __id4 = uuid != null ? __ID_uuid : 0;
        String p2pType = entity.p2p_type;
        int __id5 = p2pType != null ? __ID_p2p_type : 0;
        String p2pId = entity.p2p_id;
        int __id6 = p2pId != null ? __ID_p2p_id : 0;
        String password = entity.password;
        int __id7 = password != null ? __ID_password : 0;

        // Opens the put; each collect400000 call carries up to four string properties.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id4, uuid, __id5, p2pType, __id6, p2pId, __id7, password);
        String name = entity.name;
        int __id8 = name != null ? __ID_name : 0;
        String imagePath = entity.image_path;
        int __id9 = imagePath != null ? __ID_image_path : 0;
        String currentVersionCode = entity.current_version_code;
        int __id10 = currentVersionCode != null ? __ID_current_version_code : 0;
        String firmwareId = entity.firmware_id;
        int __id11 = firmwareId != null ? __ID_firmware_id : 0;

        collect400000(cursor, 0, 0,
                __id8, name, __id9, imagePath, __id10, currentVersionCode, __id11, firmwareId);
        String tg_relay = entity.tg_relay;
        int __id12 = tg_relay != null ? __ID_tg_relay : 0;
        String attrs = entity.attrs;
        int __id13 = attrs != null ? __ID_attrs : 0;
        String abilities = entity.abilities;
        int __id14 = abilities != null ? __ID_abilities : 0;

        String orderUrl = entity.orderUrl;
        int __id18 = orderUrl != null ? __ID_orderUrl : 0;
        
        collect400000(cursor, 0, 0,
                __id12, tg_relay, __id13, attrs, __id14, abilities, __id18, orderUrl);


        String mode = entity.mode;
        int __id16 = mode != null ? __ID_mode : 0;

        String foreignServiceHook = entity.foreignServiceHook;
        int __id17 = foreignServiceHook != null ? __ID_foreignServiceHook : 0;

        // Mixed batch: mode and foreignServiceHook go in as strings, start_time, callTime and
        // preconnect as long values, and is_open, qoe and charging as int values. The pairs with
        // id 0 are unused slots.
        collect313311(cursor, 0, 0,
                __id16, mode, __id17, foreignServiceHook, 0, null, 0, null,
                __ID_start_time, entity.start_time, __ID_callTime, entity.callTime, __ID_preconnect, entity.preconnect,
                __ID_is_open, entity.is_open, __ID_qoe, entity.qoe,
                __ID_charging, entity.charging, 0, 0, 0, 0);


        // Completing call: it passes entity.id as the key, so 0 lets the store assign a new id,
        // and the returned id is written back into the entity. Booleans are stored as 1 or 0.
        entity.id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_orderId, entity.orderId, __ID_unReadCount, entity.unReadCount,
                __ID_should_show_super_ai, entity.should_show_super_ai ? 1L : 0L,
                __ID_showUnRead, entity.showUnRead ? 1 : 0,
                __ID_has_doorlock_pwd, entity.has_doorlock_pwd ? 1 : 0,
                __ID_suportWechat, entity.suportWechat ? 1 : 0,
                 0, 0, 0, 0);

        return entity.id;
    }

    /**
     * tx and cursor are the transaction and native cursor handle supplied by the store, and
     * DeviceItem_.__INSTANCE describes the entity.
     */
    public DeviceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeviceItem_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<DeviceItem> {
        @Override
        public Cursor<DeviceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeviceItemCursor(tx, cursor, boxStore);
        }
    }
}
