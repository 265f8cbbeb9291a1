/*
 * Parcelable wrapper around a single notice string, with a getter and a setter.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class UrgencyNoticeBean implements Parcelable {
    private String urgency_notice;

    /**
     * This is the only constructor, so instances come through CREATOR from a Parcel holding one
     * string; a null written there reads back as null.
     */
    protected UrgencyNoticeBean(Parcel in) {
        urgency_notice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrgency_notice() {
        return urgency_notice;
    }

    public void setUrgency_notice(String urgency_notice) {
        this.urgency_notice = urgency_notice;
    }

    /**
     * Writes the single string that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(urgency_notice);
    }

    public static final Creator<UrgencyNoticeBean> CREATOR = new Creator<UrgencyNoticeBean>() {
        @Override
        public UrgencyNoticeBean createFromParcel(Parcel in) {
            return new UrgencyNoticeBean(in);
        }

        @Override
        public UrgencyNoticeBean[] newArray(int size) {
            return new UrgencyNoticeBean[size];
        }
    };
}
