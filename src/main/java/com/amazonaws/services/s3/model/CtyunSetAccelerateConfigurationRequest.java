package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonWebServiceRequest;

import java.io.Serializable;

/**
 * Both fields take whatever the constructor or setters pass. No null check is made.
 */
public class CtyunSetAccelerateConfigurationRequest extends AmazonWebServiceRequest implements
        Serializable{
    /**
     * The name of the Amazon S3 bucket whose accelerate configuration is being
     * set.
     */
    private String bucketName;

    /**
     * The new accelerate configuration for the specified bucket.
     */
    private CtyunAccelerateConfiguration accelerateConfiguration;

    /**
     * Constructs a new {@link CtyunSetAccelerateConfigurationRequest} object to set the
     * accelerate configuration for the specified Amazon S3 bucket.
     *
     * @param bucketName
     *            The name of the Amazon S3 bucket whose accelerate
     *            configuration is being set.
     * @param accelerateConfiguration
     *            The new accelerate configuration for the specified Amazon S3
     *            bucket.
     */
    public CtyunSetAccelerateConfigurationRequest( String bucketName, CtyunAccelerateConfiguration accelerateConfiguration ) {
        this.bucketName = bucketName;
        this.accelerateConfiguration = accelerateConfiguration;
    }

    /**
     * Gets and returns the new accelerate configuration for the Amazon S3
     * bucket specified in this request.
     *
     * @return The new accelerate configuration for the Amazon S3 bucket
     *          specified in this request.
     */
    public CtyunAccelerateConfiguration getAccelerateConfiguration() {
        return accelerateConfiguration;
    }

    /**
     * Gets and returns the name of the Amazon S3 bucket whose accelerate
     * configuration is being set by this request.
     *
     * @return The name of the Amazon S3 bucket whose accelerate configuration
     *          is being set by this request.
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * Sets the name of the Amazon S3 bucket whose accelerate configuration is
     * being set by this request.
     *
     * @param bucketName
     *            The name of the Amazon S3 bucket whose accelerate
     *            configuration is being set by this request.
     */
    public void setBucketName( String bucketName ) {
        this.bucketName = bucketName;
    }

    /**
     * Sets the new accelerate configuration for the Amazon S3 bucket specified
     * in this request.
     *
     * @param accelerateConfiguration
     *            The new accelerate configuration for the Amazon S3 bucket
     *            specified in this request.
     */
    public void setCtyunAccelerateConfiguration( CtyunAccelerateConfiguration accelerateConfiguration ) {
        // Writes the same field that getAccelerateConfiguration reads, even though the setter name
        // differs from the getter.
        this.accelerateConfiguration = accelerateConfiguration;
    }
}
