/*
 * Connection entry with a user, password, address and port. It is Parcelable for Android
 * components and Serializable for Java object streams.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RtcIceServer implements Parcelable , Serializable {
    public String user;
    public String pass;
    public String ip;
    public int port;
    public int is_turn;

    /**
     * Reads user, pass, ip, port and is_turn in the same order that writeToParcel writes them;
     * changing one side alone shifts every later value.
     */
    protected RtcIceServer(Parcel in) {
        user = in.readString();
        pass = in.readString();
        ip = in.readString();
        port = in.readInt();
        is_turn = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeString(pass);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeInt(is_turn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Java serialization fills the fields by reflection, so only this CREATOR path depends on that
     * field order.
     */
    public static final Creator<RtcIceServer> CREATOR = new Creator<RtcIceServer>() {
        @Override
        public RtcIceServer createFromParcel(Parcel in) {
            return new RtcIceServer(in);
        }

        @Override
        public RtcIceServer[] newArray(int size) {
            return new RtcIceServer[size];
        }
    };
}
