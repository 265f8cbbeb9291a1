// Stand-in for the CTyun extension of the AWS S3 SDK (not served; aws-android-sdk-s3 2.81.1 lacks
// it): the base of its upload requests, holding the bucket and the object key.
package com.amazonaws.services.s3.multipleupload.model;

public class GenericRequest {
    private final String bucketName;
    private final String key;

    public GenericRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }
}
