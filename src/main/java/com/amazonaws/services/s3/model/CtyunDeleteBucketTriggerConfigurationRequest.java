package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * Names the bucket and the trigger to remove. Neither argument is checked, so null is stored as
 * given.
 */
public class CtyunDeleteBucketTriggerConfigurationRequest extends AmazonWebServiceRequest {
    
    private String bucketName;
    private String triggerName;
    
    public CtyunDeleteBucketTriggerConfigurationRequest( String bucketName, String triggerName ) {
        this.bucketName = bucketName;
        this.triggerName = triggerName;
    }
    
    public String getBucketName(){
        return bucketName;
    }
    
    public String getTriggerName(){
        return triggerName;
    }
    
    public void setBucketName( String bucketName ){
        this.bucketName = bucketName;
    }
    
    public void setTriggerName( String triggerName ){
        this.triggerName = triggerName;
    }

}
