/*
 * Parcelable notice carrying a message, a link and a type, all as strings with plain accessors.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceNoticeBean implements Parcelable {
    private String msg;
    private String url;
    private String type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes msg, url and type in that order. The Parcel constructor must read them in the same
     * order, since a Parcel matches values by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    /**
     * This is the sole constructor; CREATOR builds instances from a Parcel. readString returns
     * null for a string written as null, so null fields survive the round trip.
     */
    protected DeviceNoticeBean(Parcel in) {
        this.msg = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Creator<DeviceNoticeBean> CREATOR = new Creator<DeviceNoticeBean>() {
        @Override
        public DeviceNoticeBean createFromParcel(Parcel in) {
            return new DeviceNoticeBean(in);
        }

        @Override
        public DeviceNoticeBean[] newArray(int size) {
            return new DeviceNoticeBean[size];
        }
    };
}
