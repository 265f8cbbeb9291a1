/*
 * Carries a device type string and a reset flag. Gson maps it from JSON, and as a Parcelable it
 * can be passed between Android components.
 */
package com.brirolin.feature.data.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brirolin.base.toolkit.NotProguard;

@NotProguard
public class DeviceTypeBean implements Parcelable {
    public static final String DEVICE_TYPE_BEAN = "device_type_bean";

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the string first, then the
     * flag as one byte. The two methods must change together.
     */
    protected DeviceTypeBean(Parcel in) {
        device_type = in.readString();
        shouldReset = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_type);
        // The flag is written as 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (shouldReset ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, and newArray supplies typed
     * arrays.
     */
    public static final Creator<DeviceTypeBean> CREATOR = new Creator<DeviceTypeBean>() {
        @Override
        public DeviceTypeBean createFromParcel(Parcel in) {
            return new DeviceTypeBean(in);
        }

        @Override
        public DeviceTypeBean[] newArray(int size) {
            return new DeviceTypeBean[size];
        }
    };

    private String device_type;

    /**
     * Maps the JSON key should_reset to this field.
     */
    @SerializedName(value = "should_reset")
    private boolean shouldReset;

    public String getDevice_type() {
        return device_type;
    }

    public boolean isShouldReset() {
        return shouldReset;
    }

    public void setShouldReset(boolean shouldReset) {
        this.shouldReset = shouldReset;
    }
}
