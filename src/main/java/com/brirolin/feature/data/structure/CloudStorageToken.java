/*
 * Holds temporary cloud storage credentials and location data (key pair, security token, expiry as
 * text and as an int, bucket, endpoint, root path, origin and region). Gson fills the fields from
 * the JSON keys named in the SerializedName annotations. Instances travel between Android
 * components as a Parcelable. A Parcel is read by position, so the Parcel constructor and
 * writeToParcel must handle the ten fields in exactly the same sequence. CREATOR is the hook the
 * framework calls to rebuild an instance from a Parcel.
 */
package com.brirolin.feature.data.structure;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class CloudStorageToken implements Parcelable {

    @SerializedName("AccessKeyId")
    private String accessKeyId;

    @SerializedName("AccessKeySecret")
    private String accessKeySecret;

    @SerializedName("SecurityToken")
    private String securityToken;

    @SerializedName("Expiration")
    private String expiration;

    /**
     * Kept apart from the string expiration; both come from JSON, and this one travels through the
     * Parcel as an int, not a string.
     */
    @SerializedName("Expiration_int")
    private int expirationTime;

    @SerializedName("bucket")
    private String bucket;

    @SerializedName("endPoint")
    private String endPoint;

    @SerializedName("rootPath")
    private String rootPath;

    @SerializedName("from")
    private String from;

    @SerializedName("region_id")
    private String regionId;

    /**
     * Reads fields in the same order writeToParcel writes them (from, endPoint, keys, token,
     * expiration, expirationTime, bucket, rootPath, regionId). Moving or adding a field on one
     * side only shifts every later value into the wrong field.
     */
    public CloudStorageToken(Parcel in) {
        this.from = in.readString();
        this.endPoint = in.readString();
        this.accessKeyId = in.readString();
        this.accessKeySecret = in.readString();
        this.securityToken = in.readString();
        this.expiration = in.readString();
        // This is the only int in the sequence; reading it with readString would misalign every
        // field after it.
        this.expirationTime = in.readInt();
        this.bucket = in.readString();
        this.rootPath = in.readString();
        this.regionId = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.from);
        dest.writeString(this.endPoint);
        dest.writeString(this.accessKeyId);
        dest.writeString(this.accessKeySecret);
        dest.writeString(this.securityToken);
        dest.writeString(this.expiration);
        dest.writeInt(this.expirationTime);
        dest.writeString(this.bucket);
        dest.writeString(this.rootPath);
        dest.writeString(this.regionId);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * The framework looks up this static CREATOR by name to unparcel the class. newArray returns
     * an array whose slots are all null.
     */
    public static final Creator<CloudStorageToken> CREATOR = new Creator<CloudStorageToken>() {
        @Override
        public CloudStorageToken createFromParcel(Parcel in) {
            return new CloudStorageToken(in);
        }

        @Override
        public CloudStorageToken[] newArray(int size) {
            return new CloudStorageToken[size];
        }
    };

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
