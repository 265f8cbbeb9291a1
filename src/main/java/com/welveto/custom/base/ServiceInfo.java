/*
 * Parcelable billing details with public fields, created empty or rebuilt from a Parcel in write
 * order.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务计费信息
 * 适用于 录制服务，告警服务，云服务
 */
public class ServiceInfo implements Parcelable {

    public String type;
    /**
     * 是否内置时间 0-非内置 ，1-内置时间,开关灯时间机时间
     */
    public boolean built_in;
    /**
     * 过期截止时间，用于续费提醒，服务过期时间
     */
    public int expiration_time;

    /**
     * 录制方式
     */
    public String recording_mode;
    /**
     * 存储时长 天
     */
    public int save_days;
    /**
     * 免费体验 0==非体验 1==体验服务
     */
    public int is_free;

    /**
     * The empty constructor leaves strings null, ints 0 and built_in false.
     */
    public ServiceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * built_in is declared second but written last, as a byte (1 for true, 0 for false). The
     * Parcel constructor reads it last as well, so keep the two orders matched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.expiration_time);
        dest.writeString(this.recording_mode);
        dest.writeInt(this.save_days);
        dest.writeInt(this.is_free);
        dest.writeByte(this.built_in ? (byte) 1 : (byte) 0);
    }

    /**
     * Any nonzero byte reads back as true for built_in. The int fields keep whatever was written,
     * and is_free gets no range check.
     */
    protected ServiceInfo(Parcel in) {
        this.type = in.readString();
        this.expiration_time = in.readInt();
        this.recording_mode = in.readString();
        this.save_days = in.readInt();
        this.is_free = in.readInt();
        this.built_in = in.readByte() != 0;
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
