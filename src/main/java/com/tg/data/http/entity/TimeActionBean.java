package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timed action of a device (for example a light schedule): from/to clock times, repeat as
 * weekday bits (bit 0 = Sunday), state, the action code and the record size on the wire
 * (20 bytes). oldState 1 marks a record chosen for removal.
 */
public class TimeActionBean implements Parcelable {
    /** Bytes of one record: size, from, to, state, repeat and action. */
    public static final int RECORD_SIZE = 20;

    public int size = RECORD_SIZE;
    public ClockTimeBean from = new ClockTimeBean();
    public ClockTimeBean to = new ClockTimeBean();
    public short state;
    public short repeat;
    public int action;
    public int oldState;

    public TimeActionBean() {
    }

    protected TimeActionBean(Parcel in) {
        size = in.readInt();
        from = in.readParcelable(ClockTimeBean.class.getClassLoader());
        to = in.readParcelable(ClockTimeBean.class.getClassLoader());
        state = (short) in.readInt();
        repeat = (short) in.readInt();
        action = in.readInt();
        oldState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeInt(state);
        dest.writeInt(repeat);
        dest.writeInt(action);
        dest.writeInt(oldState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeActionBean> CREATOR = new Creator<TimeActionBean>() {
        @Override
        public TimeActionBean createFromParcel(Parcel in) {
            return new TimeActionBean(in);
        }

        @Override
        public TimeActionBean[] newArray(int size) {
            return new TimeActionBean[size];
        }
    };
}
