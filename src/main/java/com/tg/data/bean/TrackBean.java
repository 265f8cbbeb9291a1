/*
 * A track record that is both stored by ObjectBox and passed between Android components as a
 * Parcelable. The preset positions are kept as one comma-separated string, which getPrePosition
 * parses into integers on each call. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolin.base.toolkit.StringUtil;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.ArrayList;
import java.util.List;

@Entity
public class TrackBean implements Parcelable {

    @Id
    public long id;
    public String uuid;
    public int act;
    public int track_no;
    public int n_psp;
    public String name;

    /**
     * Defaults to empty so a fresh object yields an empty list from getPrePosition.
     */
    public String prePosition = "";

    public int track = 0;//追焦

    /**
     * Splits on commas and parses each piece. For example, "1,3,5" gives [1, 3, 5], and "1,2,"
     * gives [1, 2] because split drops trailing empty pieces. ",1" or "1, 3" throws
     * NumberFormatException, because parseInt rejects "" and " 3".
     */
    public List<Integer> getPrePosition(){
        List<Integer> list = new ArrayList<>();
        if (!StringUtil.isEmpty(prePosition)) {
            String[] ss = prePosition.split(",");
            for (int i = 0; i < ss.length; i++) {
                list.add(Integer.parseInt(ss[i]));
            }
        }
        return list;
    }

    /**
     * The public no-arg constructor is what ObjectBox needs to build entities when reading them
     * back.
     */
    public TrackBean() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.uuid);
        dest.writeInt(this.act);
        dest.writeInt(this.track_no);
        dest.writeInt(this.n_psp);
        dest.writeString(this.name);
        dest.writeString(this.prePosition);
        dest.writeInt(this.track);
    }

    protected TrackBean(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readString();
        this.act = in.readInt();
        this.track_no = in.readInt();
        this.n_psp = in.readInt();
        this.name = in.readString();
        this.prePosition = in.readString();
        this.track = in.readInt();
    }

    public static final Parcelable.Creator<TrackBean> CREATOR = new Parcelable.Creator<TrackBean>() {
        @Override
        public TrackBean createFromParcel(Parcel source) {
            return new TrackBean(source);
        }

        @Override
        public TrackBean[] newArray(int size) {
            return new TrackBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}
