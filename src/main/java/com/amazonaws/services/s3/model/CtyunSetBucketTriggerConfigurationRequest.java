package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.io.Serializable;

/**
 * Pairs a bucket name with the trigger configuration to apply. Both are stored unchecked.
 */
public class CtyunSetBucketTriggerConfigurationRequest extends AmazonWebServiceRequest implements Serializable {
    private String bucketName;

    private CtyunBucketTriggerConfiguration triggerConfiguration;

    public CtyunSetBucketTriggerConfigurationRequest( String bucketName, CtyunBucketTriggerConfiguration triggerConfiguration ) {
        this.bucketName = bucketName;
        this.triggerConfiguration = triggerConfiguration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public CtyunBucketTriggerConfiguration getTriggerConfiguration() {
        return triggerConfiguration;
    }

    public void setBucketName( String bucketName ) {
        this.bucketName = bucketName;
    }

    /**
     * Replaces the whole configuration object. It does not merge with the earlier one.
     */
    public void setTriggerConfiguration( CtyunBucketTriggerConfiguration triggerConfiguration ) {
        this.triggerConfiguration = triggerConfiguration;
    }
    
    

}
