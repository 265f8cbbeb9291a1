/*
 * Parcelable bundle of service details that can be built empty and filled field by field, or
 * rebuilt from a Parcel that writeToParcel produced.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

// 车机也用
public class CarServerData implements Parcelable {
    // 以下用于获取车机服务信息
    public  int save_days;
    public  String abilities_cfg;
    public  int is_free;
    public  String iccid;
    public  String type;
    /**
     * Stored as an int, unlike the long in AiSeviceInfo, and parceled with writeInt. Both sides
     * must keep that width, or the fields that follow shift.
     */
    public  int expiration_time;
    public  boolean about_to_expire;
    public  String level;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.save_days);
        dest.writeString(this.abilities_cfg);
        dest.writeInt(this.is_free);
        dest.writeString(this.iccid);
        dest.writeString(this.type);
        dest.writeInt(this.expiration_time);
        // The boolean travels as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        dest.writeByte(this.about_to_expire ? (byte) 1 : (byte) 0);
        dest.writeString(this.level);
    }

    public CarServerData() {
    }

    /**
     * Reads the eight values in the same order that writeToParcel writes them.
     */
    protected CarServerData(Parcel in) {
        this.save_days = in.readInt();
        this.abilities_cfg = in.readString();
        this.is_free = in.readInt();
        this.iccid = in.readString();
        this.type = in.readString();
        this.expiration_time = in.readInt();
        this.about_to_expire = in.readByte() != 0;
        this.level = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CarServerData> CREATOR = new Parcelable.Creator<CarServerData>() {
        @Override
        public CarServerData createFromParcel(Parcel source) {
            return new CarServerData(source);
        }

        @Override
        public CarServerData[] newArray(int size) {
            return new CarServerData[size];
        }
    };
}
