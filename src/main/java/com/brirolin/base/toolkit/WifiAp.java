/*
 * Holds one Wi-Fi access point's fields and carries them across process or component boundaries as
 * a Parcelable. writeToParcel and the Parcel constructor must list the fields in the same order
 * and with the same types, because a Parcel stores no field names. CREATOR is what the framework
 * uses to rebuild instances and arrays.
 */
package com.brirolin.base.toolkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * wifi信息
 */
public class WifiAp implements Parcelable {
    public String ssid;//wifi名称
    public byte enctype;//wifi加密方式
    public int enctypeType;//wifi加密类型
    public byte mode;//wifi模式
    public byte signal;//信号强度
    public byte status; //连接状态
    public int frequency; // wifi频率

    public WifiAp() {

    }

    /**
     * Joins the fields as name=value pairs separated by '#'; for a fresh object this gives
     * ssid=null#enctype=0#enctypeType=0#mode=0#signal=0#status=0#frequency=0.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        try {
            result.append("ssid=" + ssid + "#");
            result.append("enctype=" + enctype + "#");
            result.append("enctypeType=" + enctypeType + "#");
            result.append("mode=" + mode + "#");
            result.append("signal=" + signal + "#");
            result.append("status=" + status + "#");
            result.append("frequency=" + frequency);
        } catch (Throwable e) {

        }
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        // Bytes are written with writeByte, so reading them back must use readByte, not readInt.
        dest.writeByte(this.enctype);
        dest.writeInt(this.enctypeType);
        dest.writeByte(this.mode);
        dest.writeByte(this.signal);
        dest.writeByte(this.status);
        dest.writeInt(this.frequency);
    }

    public static final Creator<WifiAp> CREATOR = new Creator<WifiAp>() {
        @Override
        public WifiAp createFromParcel(Parcel source) {
            return new WifiAp(source);
        }

        @Override
        public WifiAp[] newArray(int size) {
            return new WifiAp[size];
        }
    };

    protected WifiAp(Parcel in) {
        // The read order mirrors writeToParcel exactly, and reordering either side shifts every
        // later field.
        this.ssid = in.readString();
        this.enctype = in.readByte();
        this.enctypeType = in.readInt();
        this.mode = in.readByte();
        this.signal = in.readByte();
        this.status = in.readByte();
        this.frequency = in.readInt();
    }
}
