/*
 * UndisturbedBean carries one do-not-disturb period between Android components as a Parcelable. It
 * is built either with buildUndisturbedBean or rebuilt from a parcel, and both paths fill the same
 * three string fields.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Do-not-disturb period of a device's notifications: start and end (HH:mm) and on_off ("on" or
 * "off").
 */
public class UndisturbedBean implements Parcelable {
    private String start;
    private String end;
    private String on_off;

    public UndisturbedBean() {
    }

    /**
     * The boolean is turned into the "on" or "off" text the field holds. start and end are stored
     * exactly as given, with no check of their format.
     */
    public static UndisturbedBean buildUndisturbedBean(String start, String end, boolean on) {
        UndisturbedBean bean = new UndisturbedBean();
        bean.start = start;
        bean.end = end;
        bean.on_off = on ? "on" : "off";
        return bean;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getOn_off() {
        return on_off;
    }

    /**
     * Reads start, end and on_off in the same order writeToParcel writes them, so changing one
     * order means changing the other.
     */
    protected UndisturbedBean(Parcel in) {
        start = in.readString();
        end = in.readString();
        on_off = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(on_off);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds beans through CREATOR, and createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<UndisturbedBean> CREATOR = new Creator<UndisturbedBean>() {
        @Override
        public UndisturbedBean createFromParcel(Parcel in) {
            return new UndisturbedBean(in);
        }

        @Override
        public UndisturbedBean[] newArray(int size) {
            return new UndisturbedBean[size];
        }
    };
}
