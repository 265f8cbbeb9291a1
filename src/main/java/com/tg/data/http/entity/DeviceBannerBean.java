/*
 * Carries one banner entry as plain public fields and lets it travel between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must touch the fields in the same order
 * and with the same types, since a Parcel stores no field names. The four predicates classify the
 * banner by comparing tag or button_click_type against fixed strings, ignoring case.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolin.base.toolkit.StringUtils;

public class DeviceBannerBean implements Parcelable {
    /**
     * Declared first but written and read last in the parcel. Moving it in one method and not the
     * other shifts every value after it.
     */
    public String button_click_type;

    public String tag;
    public int id;
    public String type;
    public String icon;
    public String msg;
    public String rich_text_msg;
    public String msg_color;
    public String button_text;
    public String button_color;
    public String url;
    public String service_status;
    /**
     * Stored and parcelled as int, so create_time and update_time are limited to the int range.
     */
    public int create_time;
    public int update_time;

    public boolean show_free_plan;

    public DeviceBannerBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.icon);
        dest.writeString(this.msg);
        dest.writeString(this.rich_text_msg);
        dest.writeString(this.msg_color);
        dest.writeString(this.button_text);
        dest.writeString(this.button_color);
        dest.writeString(this.url);
        dest.writeString(this.service_status);
        dest.writeInt(this.create_time);
        dest.writeInt(this.update_time);
        // The boolean travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (this.show_free_plan ? 1 : 0));
        dest.writeString(this.button_click_type);
    }

    public DeviceBannerBean(Parcel in) {
        this.tag = in.readString();
        this.id = in.readInt();
        this.type = in.readString();
        this.icon = in.readString();
        this.msg = in.readString();
        this.rich_text_msg = in.readString();
        this.msg_color = in.readString();
        this.button_text = in.readString();
        this.button_color = in.readString();
        this.url = in.readString();
        this.service_status = in.readString();
        this.create_time = in.readInt();
        this.update_time = in.readInt();
        this.show_free_plan = in.readByte() != 0;
        this.button_click_type = in.readString();
    }

    public static final Parcelable.Creator<DeviceBannerBean> CREATOR = new Parcelable.Creator<DeviceBannerBean>() {
        @Override
        public DeviceBannerBean createFromParcel(Parcel source) {
            return new DeviceBannerBean(source);
        }

        @Override
        public DeviceBannerBean[] newArray(int size) {
            return new DeviceBannerBean[size];
        }
    };

    /**
     * Compares tag against "device_detail" ignoring case, so "DEVICE_DETAIL" also counts.
     */
    public boolean isServiceType(){
        return StringUtils.equalsIgnoreCase(tag,"device_detail");
    }

    public boolean isAdType(){
        return StringUtils.equalsIgnoreCase(tag,"banner_ad");
    }

    /**
     * isJumpType and isPopupsType both read button_click_type against different strings, so at
     * most one of them is true for a given value.
     */
    public boolean isJumpType(){
        return StringUtils.equalsIgnoreCase(button_click_type,"jump");
    }

    public boolean isPopupsType(){
        return StringUtils.equalsIgnoreCase(button_click_type,"popups");
    }
}
