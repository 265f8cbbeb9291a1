/*
 * Deprecated Parcelable record of four integer purchase flags, each 1 or 0 as the field notes
 * state.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备的服务已经被购买过（冗余数据，设备表中可查）
 *
 * @deprecated 废弃的
 */
@Deprecated
public class ServiceBought implements Parcelable {


    /**
     * 1-已购买，0-未购买
     */
    public int server;

    /**
     * 1-已购买，0-未购买
     */
    public int ai_server;

    /**
     * 1-已购买，0-未购买
     */
    public int sim_server;

    /**
     * 1-已购买，0-未购买
     */
    public int car_server;

    /**
     * The public empty constructor leaves all four flags at 0.
     */
    public ServiceBought() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ai_server is written before server, the reverse of the declaration order. The Parcel
     * constructor mirrors this, so both must change together, or server and ai_server swap values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ai_server);
        dest.writeInt(this.server);
        dest.writeInt(this.sim_server);
        dest.writeInt(this.car_server);
    }

    /**
     * Reads the four ints in the same sequence that writeToParcel uses.
     */
    protected ServiceBought(Parcel in) {
        this.ai_server = in.readInt();
        this.server = in.readInt();
        this.sim_server = in.readInt();
        this.car_server = in.readInt();
    }

    public static final Creator<ServiceBought> CREATOR = new Creator<ServiceBought>() {
        @Override
        public ServiceBought createFromParcel(Parcel source) {
            return new ServiceBought(source);
        }

        @Override
        public ServiceBought[] newArray(int size) {
            return new ServiceBought[size];
        }
    };
}
