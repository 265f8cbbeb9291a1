/*
 * Holds one GPS sample (time, latitude, longitude, speed and an int brg value) and parcels it, so
 * a DriveRecord can carry a typed list of them through a Parcel.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveRecordItem implements Parcelable {

    private long time;
    private double latitude;
    private double longitude;
    private double speed;
    private int brg;

    /**
     * Reads the five values in the same order writeToParcel writes them: time, latitude,
     * longitude, speed, brg. Reordering either side alone mixes up the doubles.
     */
    protected DriveRecordItem(Parcel in) {
        time = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        speed = in.readDouble();
        brg = in.readInt();
    }

    public static final Creator<DriveRecordItem> CREATOR = new Creator<DriveRecordItem>() {
        @Override
        public DriveRecordItem createFromParcel(Parcel in) {
            return new DriveRecordItem(in);
        }

        @Override
        public DriveRecordItem[] newArray(int size) {
            return new DriveRecordItem[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(speed);
        dest.writeInt(brg);
    }

    public int getBrg() {
        return brg;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    public double getSpeed() {
        return speed;
    }

    /**
     * The only setter, so speed is the one value that can change once the sample exists.
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
