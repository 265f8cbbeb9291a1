// Stand-in for the CTyun extension of the AWS S3 SDK (not served; aws-android-sdk-s3 2.81.1 lacks
// it): a trigger's remote site, named only as a type by CtyunTriggerMetadata.
package com.amazonaws.services.s3.model;

public class CtyunRemoteSite {
}
