/*
 * Describes one device event message: ids, start and end times as date-time strings, tag fields,
 * audio type, image path, an ossid string and a nickname. It is Parcelable: writeToParcel and the
 * Parcel constructor share one field order. Alongside plain getters and setters, two helpers turn
 * the time strings into seconds through DateUtils, and toString lists the fields in readable form.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolin.base.toolkit.DateUtils;

public class EventMessageBean implements Parcelable {


    private int id;

    private String uuid;

    private int device_id;

    private String start_time;

    private String end_time;

    private String tag;

    private String tag_name;

    private String tag_icon;

    private String tag_msg;

    private String audio_type;

    private String image_path;

    private String ossid;


    private String nickname;

    /**
     * Leaves every field at its default, 0 for ints and null for strings.
     */
    public EventMessageBean() {
    }

    /**
     * 是否是机身数据
     */
    private int is_body;


    /**
     * Writes thirteen values in a fixed order that differs from the declaration order. The Parcel
     * constructor reads the same sequence, so a new field must go into both methods at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.tag);
        dest.writeString(this.audio_type);
        dest.writeString(this.image_path);
        dest.writeInt(this.device_id);
        dest.writeString(this.nickname);
        dest.writeString(this.ossid);
        dest.writeString(this.tag_name);
        dest.writeString(this.tag_icon);
        dest.writeString(this.tag_msg);
    }

    /**
     * Mirrors writeToParcel step by step: ints for id and device_id, strings for the rest, each at
     * the same position. Reading in any other order would swap values between fields.
     */
    protected EventMessageBean(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.tag = in.readString();
        this.audio_type = in.readString();
        this.image_path = in.readString();
        this.device_id = in.readInt();
        this.nickname = in.readString();
        this.ossid = in.readString();
        this.tag_name = in.readString();
        this.tag_icon = in.readString();
        this.tag_msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventMessageBean> CREATOR = new Creator<EventMessageBean>() {
        @Override
        public EventMessageBean createFromParcel(Parcel in) {
            return new EventMessageBean(in);
        }

        @Override
        public EventMessageBean[] newArray(int size) {
            return new EventMessageBean[size];
        }
    };

    public int getDevice_id() {
        return device_id;
    }

    /**
     * Passes end_time to DateUtils.parseDateTimeToSeconds and returns its int result without
     * changing the stored string. What a null or badly formed time gives depends on that helper.
     */
    public int getEndTimeSec() {
        return DateUtils.parseDateTimeToSeconds(end_time);
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public String getImage_path() {
        return image_path;
    }


    public String getOssid() {
        return ossid;
    }


    /**
     * Applies the same conversion as getEndTimeSec to start_time, so both ends of an event come
     * out on the same scale.
     */
    public int getStartTimeSec() {
        return DateUtils.parseDateTimeToSeconds(start_time);
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTag() {
        return tag;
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

    public String getUuid() {
        return uuid;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }


    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_icon(String tag_icon) {
        this.tag_icon = tag_icon;
    }

    public void setTag_msg(String tag_msg) {
        this.tag_msg = tag_msg;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Builds a one-line dump with string fields in single quotes; null fields print as null.
     */
    @Override
    public String toString() {
        return "EventMessageBean{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", tag='" + tag + '\'' +
                ", audio_type='" + audio_type + '\'' +
                ", image_path='" + image_path + '\'' +
                ", device_id=" + device_id +
                ", nickname='" + nickname + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", tag_icon='" + tag_icon + '\'' +
                ", tag_msg='" + tag_msg + '\'' +
                '}';
    }
}
