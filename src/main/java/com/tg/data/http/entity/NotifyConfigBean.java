/*
 * Holds one device's push settings per user: a push switch, per-event flags, a push interval, a
 * tag list and a do-not-disturb window. Setters and getters fill and read these fields.
 * writeToParcel and the Parcel constructor move every field except append, always in the same
 * order, so append comes back null after a trip through a parcel.
 */
package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotifyConfigBean implements Parcelable {

    private String id;
    private String device_id;
    private String user_id;
    /**
     * is_push is a string here, while the event flags below are ints.
     */
    private String is_push;
    private int detection_voice;
    private int detection_image;
    private int device_offline;
    private int lowbattery;
    private int pir;
    private int device_emergency;
    private int push_interval;
    /**
     * Typed as Object, so its content is whatever was set; it is never parcelled.
     */
    private Object append;
    /**
     * The getter and setter for this field are spelled getUndisurbed and setUndisurbed.
     */
    private UndisturbedBean undisturbed;

    /**
     * Tags for which push applies; the list is stored by reference.
     */
    private List<String> push_params;

    public void setId(String id) {
        this.id = id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public void setDetection_voice(int detection_voice) {
        this.detection_voice = detection_voice;
    }

    public void setDetection_image(int detection_image) {
        this.detection_image = detection_image;
    }

    public void setDevice_offline(int device_offline) {
        this.device_offline = device_offline;
    }

    public void setLowbattery(int lowbattery) {
        this.lowbattery = lowbattery;
    }

    public void setPir(int pir) {
        this.pir = pir;
    }

    public void setDevice_emergency(int device_emergency) {
        this.device_emergency = device_emergency;
    }

    public void setPush_interval(int push_interval) {
        this.push_interval = push_interval;
    }

    public void setAppend(Object append) {
        this.append = append;
    }

    public String getId() {
        return id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getIs_push() {
        return is_push;
    }

    public int getDetection_voice() {
        return detection_voice;
    }

    public int getDetection_image() {
        return detection_image;
    }

    public int getDevice_offline() {
        return device_offline;
    }

    public int getLowbattery() {
        return lowbattery;
    }

    public int getPir() {
        return pir;
    }

    public int getDevice_emergency() {
        return device_emergency;
    }

    public int getPush_interval() {
        return push_interval;
    }

    public Object getAppend() {
        return append;
    }

    public List<String> getPush_params() {
        return push_params;
    }

    public void setPush_params(List<String> push_params) {
        this.push_params = push_params;
    }

    public UndisturbedBean getUndisurbed() {
        return undisturbed;
    }

    public void setUndisurbed(UndisturbedBean undisturbed) {
        this.undisturbed = undisturbed;
    }


    /**
     * The read order must match writeToParcel: four strings, seven ints, the string list, then the
     * nested bean.
     */
    protected NotifyConfigBean(Parcel in) {
        id = in.readString();
        device_id = in.readString();
        user_id = in.readString();
        is_push = in.readString();
        detection_voice = in.readInt();
        detection_image = in.readInt();
        device_offline = in.readInt();
        lowbattery = in.readInt();
        pir = in.readInt();
        device_emergency = in.readInt();
        push_interval = in.readInt();
        // A null list written by writeStringList comes back as null, not as an empty list.
        push_params = in.createStringArrayList();
        // The nested bean is rebuilt through the class loader of UndisturbedBean, which locates
        // its CREATOR.
        undisturbed = in.readParcelable(UndisturbedBean.class.getClassLoader());
    }

    /**
     * Android uses this to unparcel the settings and to create typed arrays of them.
     */
    public static final Creator<NotifyConfigBean> CREATOR = new Creator<NotifyConfigBean>() {
        @Override
        public NotifyConfigBean createFromParcel(Parcel in) {
            return new NotifyConfigBean(in);
        }

        @Override
        public NotifyConfigBean[] newArray(int size) {
            return new NotifyConfigBean[size];
        }
    };


    /**
     * append is skipped; a field added here must be read at the same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(device_id);
        dest.writeString(user_id);
        dest.writeString(is_push);
        dest.writeInt(detection_voice);
        dest.writeInt(detection_image);
        dest.writeInt(device_offline);
        dest.writeInt(lowbattery);
        dest.writeInt(pir);
        dest.writeInt(device_emergency);
        dest.writeInt(push_interval);
        dest.writeStringList(push_params);
        // flags is passed on so the nested bean is written under the same conditions as this one.
        dest.writeParcelable(undisturbed, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
