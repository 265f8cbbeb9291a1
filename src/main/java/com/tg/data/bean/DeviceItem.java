/*
 * Holds one device's record from the server, stored through ObjectBox and passed between Android
 * components as a Parcelable. Fields marked @Transient live only in memory and are not written to
 * the box; the other fields are what the store persists. Many predicates just hand device_type to
 * DeviceTypeHelper, while others read bind_type, is_online, car_server_data or the JSON in attrs.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order, and
 * createBasicDevice copies a subset of fields into a Device.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.AiSeviceInfo;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.DeviceNoticeBean;
import com.welveto.custom.base.RtcIceServer;
import com.welveto.custom.base.ServiceBought;
import com.welveto.custom.base.ServiceInfo;
import com.google.gson.annotations.SerializedName;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.data.structure.DeviceBasicResp;
import com.brirolin.feature.data.structure.DeviceBatteryResp;
import com.brirolin.feature.data.structure.DeviceLocationResp;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceServiceStatusBean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.List;

@Deprecated
@Entity
public class DeviceItem implements Parcelable {

    public @Transient DeviceBasicResp deviceBasicResp;
    public @Transient DeviceLocationResp deviceLocationResp;
    public @Transient DeviceBatteryResp deviceBatteryResp;
    public @Transient DeviceServiceStatusBean deviceServiceResp;

    /**
     * Compared with car_server_data.level by isCarPrimary, isStandard and isProfessiona; the match
     * is exact and case-sensitive, and null car_server_data gives false.
     */
    private static final String CAR_LEVEL_PRIMARY = "primary";
    private static final String CAR_LEVEL_STANDARD = "standard";
    private static final String CAR_LEVEL_PROFESSIONA = "professiona";

    /**
     * Parses attrs as JSON on every call and returns its "category" value; empty attrs gives "",
     * and an object without that key gives null from getString.
     */
    public String getCategory() {
        if (StringUtil.isEmpty(attrs)) {
            return "";
        }
        JSONObject jo = JSON.parseObject(attrs);
        if (jo != null) {
            return jo.getString("category");
        }
        return "";
    }

    /**
     * Copies identity, connection and capability fields into a new Device; location, battery,
     * service and notice data are not carried over. deviceItem must be non-null.
     */
    public static Device createBasicDevice(DeviceItem deviceItem) {
        Device dev = new Device();
        dev.setId(deviceItem.id);
        dev.setUuid(deviceItem.uuid);
        dev.setName(deviceItem.name);
        dev.setProductType(deviceItem.device_type);
        dev.setCover(deviceItem.image_path);
        dev.setAbilities(deviceItem.abilities);
        dev.setAttributes(deviceItem.attrs);
        dev.setPassword(deviceItem.password);
        dev.setP2pId(deviceItem.p2p_id);
        dev.setP2pPlatform(deviceItem.p2p_platform);
        dev.setDecryptKey(deviceItem.des_key);
        dev.setPreConnect(deviceItem.preconnect);
        dev.setRelay(deviceItem.tg_relay);
        dev.setOnlineValue(deviceItem.is_online);
        dev.setBindType(deviceItem.bind_type);
        dev.setP2pType(deviceItem.p2p_type);
        dev.setIceServers(deviceItem.iceServers);
        return dev;
    }

    /**
     * ObjectBox primary key; the cursor's put writes the store-assigned id back here, so 0 means
     * the item has not been stored yet.
     */
    @Id()
    public long id;
    /**
     * Gson maps the JSON key "foreign_service_hook" onto this field.
     */
    @SerializedName("foreign_service_hook")
    public String foreignServiceHook;
    public String uuid;

    /**
     * Filled from the "tg_webrtc" JSON key; kept out of storage but carried through the parcel as
     * a typed list.
     */
    @SerializedName("tg_webrtc")
    @Transient
    public List<RtcIceServer> iceServers;
    public String p2p_id;
    public String p2p_type;
    public String password;
    public @Transient int actived;

    /**
     * isOnline is true only for exactly 1, and canConnect consults this value only for 4G devices.
     */
    public @Transient int is_online;
    public String name;
    public String image_path;

    public @Transient int bind_type; //绑定类型 1=owner(原人) 2=share(共享)

    public @Transient String des_key;
    public @Transient String ext_attrs;
    public @Transient String update_status;
    public @Transient String update_progress;
    public @Transient String current_version;
    public String current_version_code;
    public String firmware_id;

    public @Transient DeviceNoticeBean device_notice;
    /**
     * Persisted; isPreconnect treats only the value 1 as true.
     */
    public int preconnect = 0;
    public @Transient int gps_model;
    public @Transient int low_battery = -1;

    public @Transient double lat;
    public @Transient double lng;
    public @Transient double speed;

    /**
     * Service objects kept only in memory; each travels through the parcel as a nested Parcelable
     * and may be null.
     */
    public @Transient ServiceInfo server_data;
    public @Transient AiSeviceInfo ai_server_data;
    public @Transient AiSeviceInfo sim_server_data;//报警服务器信息
    public @Transient CarServerData car_server_data;//汽车服务配置
    public @Transient ServiceBought server_bought;   //已购买的套餐,向服务器请求后获取

    public @Transient String timezone;
    public @Transient int is_upgrade;
    public @Transient String device_type;
    public int is_open = 1;
    public @Transient String iccid;
    public @Transient String connect_way;
    public @Transient String p2p_platform;
    public @Transient boolean about_to_expire;
    public @Transient int notice;
    public @Transient String foreign_iccid_notice;
    public long start_time;
    public int qoe = -1;

    public @Transient boolean is_directional;

    public String tg_relay;   //tg_relay地址
    public boolean should_show_super_ai;

    /**
     * Raw JSON text; getCategory parses it on demand, and createBasicDevice copies it unchanged
     * into the Device attributes.
     */
    public String attrs;

    public @Transient String country;
    public @Transient String city;
    public String abilities;

    /**
     * Starts at -1, like low_battery and qoe, until a value is assigned.
     */
    public int charging = -1;
    //CS订单Id
    public int orderId = 0;
    //消息数量
    public int unReadCount = 0;
    /**
     * Read through isShowUnRead, which also requires a non-empty orderUrl.
     */
    public boolean showUnRead = false;
    //呼叫时间(耳机或门锁电量)
    public long callTime;
    //是否有门锁密码
    public boolean has_doorlock_pwd = false;
    //休眠模式
    public String mode;
    //是否支持微信
    public boolean suportWechat = false;
    public String orderUrl;


    /**
     * Devices that are not 4G always count as connectable, but a 4G device counts only when
     * is_online is 1. Example: a 4G device with is_online 0 gives false, while a non-4G one with 0
     * gives true.
     */
    public boolean canConnect() {
        return !is4GDevice() || is_online == 1;
    }

    /**
     * Like the type predicates below, this only forwards device_type to DeviceTypeHelper, so the
     * classification rules live there.
     */
    public boolean is4GDevice() {
        return DeviceTypeHelper.is4GDevice(device_type);
    }

    public int getCustomerMessageCount() {
        return unReadCount;
    }

    public boolean isCarPrimary() {
        return car_server_data != null && CAR_LEVEL_PRIMARY.equals(car_server_data.level);
    }

    public boolean isStandard() {
        return car_server_data != null && CAR_LEVEL_STANDARD.equals(car_server_data.level);
    }

    public boolean isProfessiona() {
        return car_server_data != null && CAR_LEVEL_PROFESSIONA.equals(car_server_data.level);
    }

    /**
     * Case-sensitive substring test, so "WIFI" does not match but any type containing "wifi" does;
     * null or empty gives false.
     */
    public boolean isWifiDevice() {
        return !TextUtils.isEmpty(device_type) && device_type.contains("wifi");
    }

    public boolean isHas_doorlock_pwd() {
        return has_doorlock_pwd;
    }

    public void setHas_doorlock_pwd(boolean has_doorlock_pwd) {
        this.has_doorlock_pwd = has_doorlock_pwd;
    }

    public boolean isSuportWechat() {
        return suportWechat;
    }


    /**
     * Value 2 marks a shared binding, per the bind_type codes above; 1 and every other value count
     * as not shared.
     */
    public boolean isShare() {
        return bind_type == 2;
    }

    public boolean isCar() {
        return DeviceTypeHelper.isCar(device_type);
    }

    public boolean isBatteryDevice() {
        return DeviceTypeHelper.isBatteryDevice(device_type);
    }

    public boolean isPassiveDoorBellDevice() {
        return DeviceTypeHelper.isPassiveDoorBellDevice(device_type);
    }

    public boolean isBirdFeeder() {
        return DeviceTypeHelper.isBirdFeeder(device_type);
    }

    public boolean isLockBell() {
        return DeviceTypeHelper.isLockBell(device_type);
    }

    public boolean isLamp() {
        return DeviceTypeHelper.isLamp(device_type);
    }

    public boolean isBatteryWifiDevice() {
        return DeviceTypeHelper.isBatteryWifiDevice(device_type);
    }

    /**
     * Equal to the bind_type value for an owner binding.
     */
    public static final int USER_BIND = 1;

    public DeviceItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method without the other shifts every later read. Field initializers run first
     * and are then overwritten by the parcel values.
     */
    protected DeviceItem(Parcel in) {
        id = in.readLong();
        uuid = in.readString();
        p2p_id = in.readString();
        password = in.readString();
        actived = in.readInt();
        is_online = in.readInt();
        name = in.readString();
        image_path = in.readString();
        bind_type = in.readInt();
        des_key = in.readString();
        update_status = in.readString();
        update_progress = in.readString();
        current_version = in.readString();
        current_version_code = in.readString();
        firmware_id = in.readString();
        // Nested parcelables are read with their own class loader, and a null written by
        // writeParcelable comes back as null.
        device_notice = in.readParcelable(DeviceNoticeBean.class.getClassLoader());
        preconnect = in.readInt();
        gps_model = in.readInt();
        low_battery = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        speed = in.readDouble();
        server_data = in.readParcelable(ServiceInfo.class.getClassLoader());
        ai_server_data = in.readParcelable(AiSeviceInfo.class.getClassLoader());
        sim_server_data = in.readParcelable(AiSeviceInfo.class.getClassLoader());
        car_server_data = in.readParcelable(CarServerData.class.getClassLoader());
        server_bought = in.readParcelable(ServiceBought.class.getClassLoader());
        timezone = in.readString();
        is_upgrade = in.readInt();
        device_type = in.readString();
        is_open = in.readInt();
        iccid = in.readString();
        connect_way = in.readString();
        p2p_platform = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads as
        // true.
        about_to_expire = in.readByte() != 0;
        notice = in.readInt();
        foreign_iccid_notice = in.readString();
        start_time = in.readLong();
        qoe = in.readInt();
        is_directional = in.readByte() != 0;
        tg_relay = in.readString();
        should_show_super_ai = in.readByte() != 0;
        attrs = in.readString();
        country = in.readString();
        city = in.readString();
        abilities = in.readString();
        charging = in.readInt();
        orderId = in.readInt();
        orderUrl = in.readString();
        unReadCount = in.readInt();
        showUnRead = in.readByte() != 0;
        callTime = in.readLong();
        has_doorlock_pwd = in.readByte() != 0;
        mode = in.readString();
        foreignServiceHook = in.readString();
        suportWechat = in.readByte() != 0;
        // Last item in the parcel; a null list written by writeTypedList reads back as null.
        iceServers = in.createTypedArrayList(RtcIceServer.CREATOR);
    }

    public boolean isOnline() {
        return is_online == 1;
    }

    /**
     * Builds a readable dump of the field values, listed in an order that differs from the parcel
     * order.
     */
    public String generateString() {
        return "DeviceItem{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", p2p_id='" + p2p_id + '\'' +
                ", password='" + password + '\'' +
                ", actived=" + actived +
                ", is_online=" + is_online +
                ", name='" + name + '\'' +
                ", image_path='" + image_path + '\'' +
                ", bind_type=" + bind_type +
                ", des_key='" + des_key + '\'' +
                ", update_status='" + update_status + '\'' +
                ", update_progress='" + update_progress + '\'' +
                ", current_version='" + current_version + '\'' +
                ", current_version_code='" + current_version_code + '\'' +
                ", firmware_id='" + firmware_id + '\'' +
                ", device_notice=" + device_notice +
                ", foreign_iccid_notice='" + foreign_iccid_notice + '\'' +
                ", start_time=" + start_time +
                ", preconnect=" + preconnect +
                ", gps_model=" + gps_model +
                ", foreignServiceHook = " + foreignServiceHook +
                ", low_battery=" + low_battery +
                ", lat=" + lat +
                ", lng=" + lng +
                ", speed=" + speed +
                ", car_server_data=" + car_server_data +
                ", server_bought=" + server_bought +
                ", timezone='" + timezone + '\'' +
                ", is_upgrade=" + is_upgrade +
                ", device_type='" + device_type + '\'' +
                ", is_open=" + is_open +
                ", iccid='" + iccid + '\'' +
                ", connect_way='" + connect_way + '\'' +
                ", p2p_platform='" + p2p_platform + '\'' +
                ", about_to_expire=" + about_to_expire +
                ", notice=" + notice +
                ", qoe=" + qoe +
                ", tg_relay='" + tg_relay + '\'' +
                ", is_directional=" + is_directional +
                ", should_show_super_ai=" + should_show_super_ai +
                ", attrs='" + attrs + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", abilities='" + abilities + '\'' +
                ", charging=" + charging +
                ", server_data=" + server_data +
                ", ai_server_data=" + ai_server_data +
                ", sim_server_data=" + sim_server_data +
                ", orderUrl =" + orderUrl +
                ", unReadCount =" + unReadCount +
                ", showUnRead =" + showUnRead +
                ", supoortWebchat =" + suportWechat +
                '}';
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field not written here comes back with its default or initializer value after
        // unparceling, such as the four response objects.
        dest.writeLong(id);
        dest.writeString(uuid);
        dest.writeString(p2p_id);
        dest.writeString(password);
        dest.writeInt(actived);
        dest.writeInt(is_online);
        dest.writeString(name);
        dest.writeString(image_path);
        dest.writeInt(bind_type);
        dest.writeString(des_key);
        dest.writeString(update_status);
        dest.writeString(update_progress);
        dest.writeString(current_version);
        dest.writeString(current_version_code);
        dest.writeString(firmware_id);
        dest.writeParcelable(device_notice, flags);
        dest.writeInt(preconnect);
        dest.writeInt(gps_model);
        dest.writeInt(low_battery);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(speed);
        dest.writeParcelable(server_data, flags);
        dest.writeParcelable(ai_server_data, flags);
        dest.writeParcelable(sim_server_data, flags);
        dest.writeParcelable(car_server_data, flags);
        dest.writeParcelable(server_bought, flags);
        dest.writeString(timezone);
        dest.writeInt(is_upgrade);
        dest.writeString(device_type);
        dest.writeInt(is_open);
        dest.writeString(iccid);
        dest.writeString(connect_way);
        dest.writeString(p2p_platform);
        dest.writeByte((byte) (about_to_expire ? 1 : 0));
        dest.writeInt(notice);
        dest.writeString(foreign_iccid_notice);
        dest.writeLong(start_time);
        dest.writeInt(qoe);
        dest.writeByte((byte) (is_directional ? 1 : 0));
        dest.writeString(tg_relay);
        dest.writeByte((byte) (should_show_super_ai ? 1 : 0));
        dest.writeString(attrs);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(abilities);
        dest.writeInt(charging);
        dest.writeInt(orderId);
        dest.writeString(orderUrl);
        dest.writeInt(unReadCount);
        dest.writeByte((byte) (showUnRead ? 1 : 0));
        dest.writeLong(callTime);
        dest.writeByte((byte) (has_doorlock_pwd ? 1 : 0));
        dest.writeString(mode);
        dest.writeString(foreignServiceHook);
        dest.writeByte((byte) (suportWechat ? 1 : 0));
        // Writes a length prefix and then each element's own writeToParcel; the constructor reads
        // it back through RtcIceServer.CREATOR.
        dest.writeTypedList(iceServers);
    }


    public CarServerData getCarServerData() {
        return car_server_data;
    }

    public String getCity() {
        return city;
    }

    public String getConnectWay() {
        return connect_way;
    }

    public String getCountry() {
        return country;
    }

    public DeviceNoticeBean getDevice_notice() {
        return device_notice;
    }

    public int getPreconnect() {
        return preconnect;
    }

    public int getQoe() {
        return qoe;
    }

    public ServiceInfo getServer() {
        return server_data;
    }

    public AiSeviceInfo getSimServerData() {
        return sim_server_data;
    }

    /**
     * True only when preconnect is exactly 1.
     */
    public boolean isPreconnect() {
        return preconnect == 1;
    }

    public void setPreconnect(int preconnect) {
        this.preconnect = preconnect;
    }

    /**
     * Both conditions are needed: the flag must be set and orderUrl non-empty, and either one
     * missing gives false.
     */
    public boolean isShowUnRead() {
        return showUnRead && !StringUtil.isEmpty(orderUrl);
    }

    /**
     * Any positive unReadCount counts, while 0 or a negative value gives false.
     */
    public boolean isHasCustomerMessage() {
        return unReadCount > 0;
    }

    /**
     * Android calls this to rebuild items from a parcel through the protected constructor and to
     * allocate arrays for parceled lists.
     */
    public static final Parcelable.Creator<DeviceItem> CREATOR = new Parcelable.Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel source) {
            return new DeviceItem(source);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };

    /** The device's service entries (type and status), as the device list sends them. */
    public @Transient List<com.tg.data.http.entity.ServiceStatusBean> serviceStatusBeans;
    /** Whether the device takes WeChat video calls. */
    public @Transient boolean support_wxvoip;
}
