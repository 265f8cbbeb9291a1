package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * One on-screen-display item of a device's picture (a text or time stamp at a position), as the
 * device reports it in its OSD answer and as it is stored per device uuid.
 */
@Entity
public class OsdItem implements Parcelable {
    @Id
    public long id;
    public String uuid;
    public short itemId;
    public short flags;
    /** 1 is a text item: a new item, the one the watermark page makes for its text, is one. */
    public int type = 1;
    public int pos;
    public short x;
    public short y;
    public byte alignment;
    public int len;
    public String text;

    @Transient
    public byte[] reserved = new byte[3];
    @Transient
    public byte[] data;

    public OsdItem() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getId() {
        return id;
    }

    protected OsdItem(Parcel in) {
        id = in.readLong();
        uuid = in.readString();
        itemId = (short) in.readInt();
        flags = (short) in.readInt();
        type = in.readInt();
        pos = in.readInt();
        x = (short) in.readInt();
        y = (short) in.readInt();
        alignment = in.readByte();
        len = in.readInt();
        text = in.readString();
        reserved = in.createByteArray();
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uuid);
        dest.writeInt(itemId);
        dest.writeInt(this.flags);
        dest.writeInt(type);
        dest.writeInt(pos);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeByte(alignment);
        dest.writeInt(len);
        dest.writeString(text);
        dest.writeByteArray(reserved);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OsdItem> CREATOR = new Parcelable.Creator<OsdItem>() {
        @Override
        public OsdItem createFromParcel(Parcel source) {
            return new OsdItem(source);
        }

        @Override
        public OsdItem[] newArray(int size) {
            return new OsdItem[size];
        }
    };
}
