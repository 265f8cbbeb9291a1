/*
 * Parcelable wrapper for one integer recording status, written and read as a single int.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCloseBean implements Parcelable {
    /**
     * 录制开启状态：auth_status
     * 0-隐私模式
     * 1-录制开启
     * 2-待开启
     */
    public int auth_status;

    /**
     * This is the only constructor, so instances come from a Parcel. auth_status holds whatever
     * int was written, with no check against the documented 0-2 codes.
     */
    protected AuthCloseBean(Parcel in) {
        auth_status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(auth_status);
    }

    public static final Creator<AuthCloseBean> CREATOR = new Creator<AuthCloseBean>() {
        @Override
        public AuthCloseBean createFromParcel(Parcel in) {
            return new AuthCloseBean(in);
        }

        @Override
        public AuthCloseBean[] newArray(int size) {
            return new AuthCloseBean[size];
        }
    };
}
