/*
 * Parcelable arming schedule made of start and end time strings, a repeat flag and weekday bits.
 * isClosed decides from the two times alone whether arming is off.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 布撤防
 */
public class DefenceBean implements Parcelable {
    private String startTime; // 布防开始时间
    private String endTime; // 布防结束时间
    private int flag; // 重复标志，格式：按十进制单品机从0开始计数，顺序为：禁用 单次 周一 周二 周三 周四 周五 周六 周日 eg：单次 01000000
    private int weekDays;  // 周一到周日对应的标志：flag的二进制数字
    // ，如果为单次，由于flag二进制第二位为1，周日对应的bit应该为0x80（128，即2的7次方）
    private int eventMask; // 布防事件位图,1bit表示一个事件类型,bit1为移动侦测,bit0为声音侦测，暂时不用

    /**
     * The empty constructor leaves both times null, so isClosed returns false until they are set.
     */
    public DefenceBean() {
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * flag and weekDays are stored as given; nothing here keeps them consistent with each other.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(int weekDays) {
        this.weekDays = weekDays;
    }

    public int getEventMask() {
        return eventMask;
    }

    public void setEventMask(int eventMask) {
        this.eventMask = eventMask;
    }

    /**
     * 判断是否关闭布防
     */
    public boolean isClosed() {
        // Both times must be exactly "00:00"; for example, "00:00" with "00:01" returns false. A
        // null start or end also gives false, because equals called on the literal accepts null.
        return "00:00".equals(this.startTime) && "00:00".equals(this.endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four values, and the Parcel constructor reads startTime, endTime, flag and weekDays
     * back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.flag);
        dest.writeInt(this.weekDays);
    }

    protected DefenceBean(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.flag = in.readInt();
        this.weekDays= in.readInt();
    }

    public static final Parcelable.Creator<DefenceBean> CREATOR = new Parcelable.Creator<DefenceBean>() {
        @Override
        public DefenceBean createFromParcel(Parcel source) {
            return new DefenceBean(source);
        }

        @Override
        public DefenceBean[] newArray(int size) {
            return new DefenceBean[size];
        }
    };
}
