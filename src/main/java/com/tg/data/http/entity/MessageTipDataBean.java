/*
 * Carries a tip: an on/off value, text, icon, link and button label, which can be passed between
 * Android components as a parcel. The same five fields are written and read in one fixed order.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageTipDataBean implements Parcelable {
    /**
     * switch is a reserved word in Java, so Gson maps the JSON key "switch" onto mSwitch.
     */
    @SerializedName("switch")
    public int mSwitch;

    public String tip;

    public String icon;

    public String url;

    public String btnText;

    /**
     * Reads in the order writeToParcel writes: the int first, then tip, icon, url and btnText.
     */
    protected MessageTipDataBean(Parcel in) {
        mSwitch = in.readInt();
        tip = in.readString();
        icon = in.readString();
        url = in.readString();
        btnText = in.readString();
    }

    /**
     * Android uses this to rebuild the tip from a parcel or to make an array of it.
     */
    public static final Creator<MessageTipDataBean> CREATOR = new Creator<MessageTipDataBean>() {
        @Override
        public MessageTipDataBean createFromParcel(Parcel in) {
            return new MessageTipDataBean(in);
        }

        @Override
        public MessageTipDataBean[] newArray(int size) {
            return new MessageTipDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSwitch);
        dest.writeString(tip);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(btnText);
    }
}
