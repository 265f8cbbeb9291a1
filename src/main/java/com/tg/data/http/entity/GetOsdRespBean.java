/*
 * Holds Osd settings for one device uuid: limit and encoding values, an open flag, a text and a
 * list of OsdItem entries. It is an ObjectBox entity, stored through GetOsdRespBeanCursor using
 * the property layout in GetOsdRespBean_. It is also Parcelable. The item list is marked
 * @Transient, so it travels through Parcels but is not saved in the database.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

@Entity
public class GetOsdRespBean implements Parcelable {

    public final static int NONE_OR_CLOSE = -1;
    public final static int OSDT_TEXT_LENGTH = 32;

    @Id
    public long id;
    public String uuid;
    public int open;
    public int fSupportedTypes;
    public int eCharEncoding;
    public int txtIndex;
    /**
     * Starts at OSDT_TEXT_LENGTH (32) until a Parcel read or other code sets it.
     */
    public int nMaxTextLength = OSDT_TEXT_LENGTH;
    public int nMaxOsdItems;
    public int nItems;

    public String text;

    @Transient
    public List<OsdItem> items = new ArrayList<>();


    /**
     * 获取唯一Id
     */
    public short getUniqueItemId() {
        // Finds the largest itemId in the list; an empty list keeps -1 and returns 0.
        short id = -1;
        for (OsdItem item : items) {
            if (item.itemId > id) {
                id = item.itemId;
            }
        }
        if (id == -1) {
            return 0;
        }

        // Marks each used id in an array of length max + 2, so at least one slot above max stays
        // free and the lowest free id is found. Example: ids 0, 1, 3 give max 3, an array of 5 and
        // the answer 2; ids 0, 1, 2 give 3.
        byte[] ids = new byte[id + 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = 0;
        }
        for (OsdItem item : items) {
            ids[item.itemId] = 1;
        }
        for (int j = 0; j < ids.length; j++) {
            if (ids[j] == 0) {
                return (short) j;
            }
        }
        return id;

    }

    public GetOsdRespBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same order as the Parcel constructor. items go last through OsdItem's own
        // Parcel code, so they survive a Parcel even though the database skips them.
        dest.writeLong(this.id);
        dest.writeString(this.uuid);
        dest.writeInt(this.fSupportedTypes);
        dest.writeInt(this.eCharEncoding);
        dest.writeInt(this.nMaxTextLength);
        dest.writeInt(this.nMaxOsdItems);
        dest.writeInt(this.nItems);
        dest.writeInt(this.open);
        dest.writeInt(this.txtIndex);
        dest.writeString(this.text);
        dest.writeTypedList(this.items);
    }

    protected GetOsdRespBean(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readString();
        this.fSupportedTypes = in.readInt();
        this.eCharEncoding = in.readInt();
        this.nMaxTextLength = in.readInt();
        this.nMaxOsdItems = in.readInt();
        this.nItems = in.readInt();
        this.open = in.readInt();
        this.txtIndex = in.readInt();
        this.text = in.readString();
        this.items = in.createTypedArrayList(OsdItem.CREATOR);
    }

    public static final Parcelable.Creator<GetOsdRespBean> CREATOR = new Parcelable.Creator<GetOsdRespBean>() {
        @Override
        public GetOsdRespBean createFromParcel(Parcel source) {
            return new GetOsdRespBean(source);
        }

        @Override
        public GetOsdRespBean[] newArray(int size) {
            return new GetOsdRespBean[size];
        }
    };

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
