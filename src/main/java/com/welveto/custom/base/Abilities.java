/*
 * Parcelable holder of seven integer flags that passes between Android components. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel stores
 * values by position, not by name.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class Abilities  implements Parcelable{
    public int position = 0;
    public int range_alarm = 0;
    public int route_history = 0;
    public int g_sensor = 0;
    public int live_play = 0;
    public int remote_play = 0;
    public  int route_record;
    /**
     * This is the only constructor, so instances come from a Parcel via CREATOR. Reading one field
     * out of step would shift every later value; for example, g_sensor would receive live_play.
     */
    protected Abilities(Parcel in) {
        position = in.readInt();
        range_alarm = in.readInt();
        route_history = in.readInt();
        g_sensor = in.readInt();
        live_play = in.readInt();
        remote_play = in.readInt();
        route_record = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(range_alarm);
        dest.writeInt(route_history);
        dest.writeInt(g_sensor);
        dest.writeInt(live_play);
        dest.writeInt(remote_play);
        dest.writeInt(route_record);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Abilities> CREATOR = new Creator<Abilities>() {
        @Override
        public Abilities createFromParcel(Parcel in) {
            return new Abilities(in);
        }

        @Override
        public Abilities[] newArray(int size) {
            return new Abilities[size];
        }
    };
}
