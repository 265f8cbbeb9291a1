/*
 * Parcelable description of an app release, with private fields behind plain getters and setters.
 * The single constructor reads from a Parcel, so a Parcel is the only way to build one, and
 * toString prints every field for logging.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean implements Parcelable {
    private String version_code;
    private int version_no;
    private String update_time;
    private String download_link;
    private int forced_upgrade;
    private String alert_msg;
    private String MD5;

    /**
     * String concatenation turns null strings into the text null rather than throwing, so a partly
     * filled bean still prints.
     */
    @Override
    public String toString() {
        return "AppVersionBean{" +
                "version_code='" + version_code + '\'' +
                ", version_no=" + version_no +
                ", update_time='" + update_time + '\'' +
                ", download_link='" + download_link + '\'' +
                ", forced_upgrade=" + forced_upgrade +
                ", alert_msg='" + alert_msg + '\'' +
                ", MD5='" + MD5 + '\'' +
                '}';
    }

    /**
     * The getter and setter pairs below just read or replace their field, with no checks;
     * version_no and forced_upgrade default to 0 when unset.
     */
    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public int getVersion_no() {
        return version_no;
    }

    public void setVersion_no(int version_no) {
        this.version_no = version_no;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public int getForced_upgrade() {
        return forced_upgrade;
    }

    public void setForced_upgrade(int forced_upgrade) {
        this.forced_upgrade = forced_upgrade;
    }

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven values by position, and the Parcel constructor reads them back in the same
     * sequence. A new field must go at the same position in both places; otherwise, for example,
     * update_time would land in download_link's slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version_code);
        dest.writeInt(this.version_no);
        dest.writeString(this.update_time);
        dest.writeString(this.download_link);
        dest.writeInt(this.forced_upgrade);
        dest.writeString(this.alert_msg);
        dest.writeString(this.MD5);
    }

    /**
     * The constructor is protected, so outside this package or its subclasses, new instances come
     * only through CREATOR.createFromParcel.
     */
    protected AppVersionBean(Parcel in) {
        this.version_code = in.readString();
        this.version_no = in.readInt();
        this.update_time = in.readString();
        this.download_link = in.readString();
        this.forced_upgrade = in.readInt();
        this.alert_msg = in.readString();
        this.MD5 = in.readString();
    }

    /**
     * CREATOR must be public static final and named exactly this, because Android looks it up by
     * that name when unparceling.
     */
    public static final Parcelable.Creator<AppVersionBean> CREATOR = new Parcelable.Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel source) {
            return new AppVersionBean(source);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };
}
