/*
 * Holds one event record with start, end and display timestamps, start and end image paths and tag
 * fields, and sends part of it across Android parcels. The no-argument constructor fills in a
 * sample record from the current clock. writeToParcel and the Parcel constructor must keep the
 * same field order. Only the three timestamps, the two image paths, ossid, is_pay and image_count
 * travel in a parcel, so the tag fields, uuid and image arrive unset.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LampEventMessageBean implements Parcelable {
    public long startTime = 0;

    public long start_ts;//事件开始时间(时间戳)
    public long end_ts;//事件结束时间(时间戳)
    public long show_start_ts;//显示的事件开始时间
    public String start_image_path;//事件开始图片Url
    public String end_image_path;//事件结束图片Url
    public String ossid;
    public int is_pay;
    public int image_count = 1;
    public String tag_msg;
    public String tag_name;
    public String tag_icon;
    public boolean image = false;
    public String uuid;

    /**
     * Start and display time both take the same clock reading, so they begin equal; end time is
     * 90000 ms, or 90 seconds, later.
     */
    public LampEventMessageBean() {
        long currentTimeMillis = System.currentTimeMillis();
        start_ts = currentTimeMillis;
        show_start_ts = currentTimeMillis;
        end_ts = 90000 + currentTimeMillis;
        // A constant address is placed here, while end_image_path stays null.
        start_image_path = "https://pics4.baidu.com/feed/0b46f21fbe096b63dbd5c888670f8c4ce9f8acda.jpeg?token=c896fe437cf79cf863cc1eded64c8884&s=63B303664BD1604102D4245A030070F6";
    }

    public long getEnd_ts() {
        return end_ts;
    }

    /**
     * Returns the start image only; end_image_path has no getter here.
     */
    public String getImage_path() {
        return start_image_path;
    }

    public long getStart_ts() {
        return start_ts;
    }

    public String getTag_icon() {
        return tag_icon;
    }


    public String getTag_msg() {
        return tag_msg;
    }

    public String getTag_name() {
        return tag_name;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, end image before start image
     * included. Field initializers still run first, so image_count briefly holds 1 before being
     * overwritten, and startTime comes back as 0.
     */
    protected LampEventMessageBean(Parcel in) {
        start_ts = in.readLong();
        end_ts = in.readLong();
        show_start_ts = in.readLong();
        end_image_path = in.readString();
        start_image_path = in.readString();
        ossid = in.readString();
        is_pay = in.readInt();
        image_count = in.readInt();
    }


    /**
     * Any field added here must be read back at the same position in the Parcel constructor, or
     * every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start_ts);
        dest.writeLong(end_ts);
        dest.writeLong(show_start_ts);
        dest.writeString(end_image_path);
        dest.writeString(start_image_path);
        dest.writeString(ossid);
        dest.writeInt(is_pay);
        dest.writeInt(image_count);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the bean from a parcel and to allocate typed arrays of it.
     */
    public static final Creator<LampEventMessageBean> CREATOR = new Creator<LampEventMessageBean>() {
        @Override
        public LampEventMessageBean createFromParcel(Parcel in) {
            return new LampEventMessageBean(in);
        }

        @Override
        public LampEventMessageBean[] newArray(int size) {
            return new LampEventMessageBean[size];
        }
    };
}
