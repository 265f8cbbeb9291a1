// Stand-in for the CTyun extension of the AWS S3 SDK (not served; aws-android-sdk-s3 2.81.1 lacks
// it): a bucket's trigger configuration, named only as a type by CtyunSetBucketTriggerConfigurationRequest.
package com.amazonaws.services.s3.model;

import java.io.Serializable;

public class CtyunBucketTriggerConfiguration implements Serializable {
}
