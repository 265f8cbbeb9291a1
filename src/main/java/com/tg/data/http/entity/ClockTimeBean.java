/*
 * Holds a clock time as four bytes (hour, minute, second, reserved), formats hour and minute as
 * text, and moves all four bytes through an Android Parcel.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockTimeBean implements Parcelable {
    public byte hour = 0;
    public byte minute = 0;
    public byte second = 0;
    public byte reserved = 0;

    public ClockTimeBean() {

    }

    /**
     * Builds "HH:mm" by putting one zero before each part below 10, and leaves out second and
     * reserved. Example: hour 9, minute 5 gives "09:05", and hour 14, minute 30 gives "14:30".
     */
    public String getTimeStr() {
        String hourStr = null;
        String minuteStr = null;
        if (hour < 10) {
            hourStr = "0" + hour;
            hourStr += ":";
        } else {
            hourStr = hour + ":";
        }
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = minute + "";
        }
        return hourStr + minuteStr;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hour);
        dest.writeByte(this.minute);
        dest.writeByte(this.second);
        dest.writeByte(this.reserved);
    }

    protected ClockTimeBean(Parcel in) {
        this.hour = in.readByte();
        this.minute = in.readByte();
        this.second = in.readByte();
        this.reserved = in.readByte();
    }

    public static final Creator<ClockTimeBean> CREATOR = new Creator<ClockTimeBean>() {
        @Override
        public ClockTimeBean createFromParcel(Parcel source) {
            return new ClockTimeBean(source);
        }

        @Override
        public ClockTimeBean[] newArray(int size) {
            return new ClockTimeBean[size];
        }
    };
}
