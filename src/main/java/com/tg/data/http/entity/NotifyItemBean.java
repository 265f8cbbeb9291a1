/*
 * Holds one push switch entry: a tag, an on/off status and a display name. It is parcelled as
 * string, byte, string in that order, both ways.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyItemBean implements Parcelable {

    private String tag;
    private boolean status;
    private String tag_name;


    protected NotifyItemBean(Parcel in) {
        tag = in.readString();
        // Any nonzero byte counts as true; writeToParcel itself writes only 1 or 0.
        status = in.readByte() != 0;
        tag_name = in.readString();
    }

    /**
     * Used when a tag is added without server data; status starts false and tag_name null.
     */
    public NotifyItemBean() {
    }

    /**
     * Lets lists of these items be rebuilt from parcels with createTypedArrayList.
     */
    public static final Creator<NotifyItemBean> CREATOR = new Creator<NotifyItemBean>() {
        @Override
        public NotifyItemBean createFromParcel(Parcel in) {
            return new NotifyItemBean(in);
        }

        @Override
        public NotifyItemBean[] newArray(int size) {
            return new NotifyItemBean[size];
        }
    };

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    @Override
    public String toString() {
        return "NotifyItemBean{" +
                "tag='" + tag + '\'' +
                ", status=" + status +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }


    /**
     * Status goes out as a single byte, 1 for true and 0 for false, between the two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(tag_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
