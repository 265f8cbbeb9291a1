/*
 * Parcelable set of seven integer settings for one sensor: low and high limits, enable switches
 * and thresholds. writeToParcel and the Parcel constructor both walk the fields in declaration
 * order.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class TemperatureHumiditySettingBean implements Parcelable {
    public int sensor_id;
    /**
     * Values are stored as given; nothing here checks lo_limit against hi_limit.
     */
    public int lo_limit;
    public int hi_limit;
    public int lo_en;
    public int hi_en;
    public int lo_threshold;
    public int hi_threshold;

    /**
     * The empty constructor leaves every field at 0.
     */
    public TemperatureHumiditySettingBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sensor_id);
        dest.writeInt(this.lo_limit);
        dest.writeInt(this.hi_limit);
        dest.writeInt(this.lo_en);
        dest.writeInt(this.hi_en);
        dest.writeInt(this.lo_threshold);
        dest.writeInt(this.hi_threshold);
    }

    /**
     * This constructor is public, so callers may build an instance straight from a Parcel. The
     * Parcel's read position must sit at the first of the seven ints that writeToParcel wrote.
     */
    public TemperatureHumiditySettingBean(Parcel in) {
        this.sensor_id = in.readInt();
        this.lo_limit = in.readInt();
        this.hi_limit = in.readInt();
        this.lo_en = in.readInt();
        this.hi_en = in.readInt();
        this.lo_threshold = in.readInt();
        this.hi_threshold = in.readInt();
    }

    public static final Creator<TemperatureHumiditySettingBean> CREATOR = new Creator<TemperatureHumiditySettingBean>() {
        @Override
        public TemperatureHumiditySettingBean createFromParcel(Parcel source) {
            return new TemperatureHumiditySettingBean(source);
        }

        @Override
        public TemperatureHumiditySettingBean[] newArray(int size) {
            return new TemperatureHumiditySettingBean[size];
        }
    };
}
