/*
 * Billing record for a cloud or AI service that can be parceled and queried. isExpireing compares
 * the stored end time with the clock, and isFree and isSimCloud test the fee and level codes. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 云服务/AI服务计费信息
 */
public class AiSeviceInfo implements Parcelable {

    /**
     * 有效截至时间
     */
    public long expiration_time;
    /**
     * 购买类型 1永久 2按年 3按月
     */
    public String type;
    /**
     * 计费标识
     */
    public String assay_type;
    /**
     * 是否需要续费
     */
    public boolean about_to_expire;
    /**
     * 存储时长
     */
    public int save_days;

    /**
     * 服务等级：1-基础 2-云存储 4-高级
     */
    public String level;

    /**
     * 是否是免费服务
     * 0-收费
     * 1-免费
     */
    public int is_free;


    /**
     * Treats expiration_time as Unix seconds and returns true when it falls within the next seven
     * days or is already past. For example, now 1,000,000 gives a limit of 1,604,800, so 1,500,000
     * yields true and 1,700,000 yields false.
     */
    public boolean isExpireing() {
        final long seven_days = 7 * 24 * 60 * 60; // 7天
        final long now = System.currentTimeMillis() / 1000;
        return expiration_time < (now + seven_days);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // assay_type goes first here, unlike the declaration order, so the Parcel constructor must
        // also read it first.
        dest.writeString(this.assay_type);
        dest.writeLong(this.expiration_time);
        dest.writeString(this.type);
        dest.writeByte(this.about_to_expire ? (byte) 1 : (byte) 0);
        dest.writeInt(this.save_days);
        dest.writeString(this.level);
        dest.writeInt(this.is_free);
    }

    public AiSeviceInfo() {
    }

    protected AiSeviceInfo(Parcel in) {
        this.assay_type = in.readString();
        this.expiration_time = in.readLong();
        this.type = in.readString();
        this.about_to_expire = in.readByte() != 0;
        this.save_days = in.readInt();
        this.level = in.readString();
        this.is_free = in.readInt();
    }

    public static final Creator<AiSeviceInfo> CREATOR = new Creator<AiSeviceInfo>() {
        @Override
        public AiSeviceInfo createFromParcel(Parcel source) {
            return new AiSeviceInfo(source);
        }

        @Override
        public AiSeviceInfo[] newArray(int size) {
            return new AiSeviceInfo[size];
        }
    };

    public boolean isFree() {
        // 不计费
        return is_free == 1;
    }

    public boolean isSimCloud() {
        // A null or empty level returns false; only the exact string "2" counts.
        if (!TextUtils.isEmpty(level)) {
            return TextUtils.equals(level, "2");
        }
        return false;
    }
}
