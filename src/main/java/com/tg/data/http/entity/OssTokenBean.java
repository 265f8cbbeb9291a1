/*
 * Carries a set of temporary storage credentials and the location they open. Getters return the
 * raw strings, and the two is-methods classify the provider from the from field, ignoring case. A
 * null from makes both of them return false, because the constant is the receiver of
 * equalsIgnoreCase. Expiration is kept both as text and as Expiration_int, but only the text form
 * has a setter, so after setExpiration the two can disagree.
 */
package com.tg.data.http.entity;

/**
 * Temporary storage credentials for a device's cloud recordings. from names the storage
 * provider ("aliyun", "tencent", "ctyun" or "s3"); objects live under rootPath in bucket.
 */
public class OssTokenBean {
    public static final String FROM_ALIYUN = "aliyun";
    public static final String FROM_TENCENT = "tencent";
    public static final String FROM_CTYUN = "ctyun";

    private String from;
    private String endPoint;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Expiration;
    /** Expiration as epoch seconds. */
    private long Expiration_int;
    private String bucket;
    private String rootPath;
    private String region_id;

    public String getFrom() {
        return from;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public long getExpiration_int() {
        return Expiration_int;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getRegionId() {
        return region_id;
    }

    /** CTYun storage speaks the S3 protocol. */
    public boolean isCtyunOss() {
        // Matches "ctyun" or "s3" in any case, so "S3" gives true.
        return FROM_CTYUN.equalsIgnoreCase(from) || "s3".equalsIgnoreCase(from);
    }

    /**
     * A from of "aliyun", or any value other than these, makes both this and isCtyunOss return
     * false.
     */
    public boolean isTencentCloudOss() {
        return FROM_TENCENT.equalsIgnoreCase(from);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }
}
