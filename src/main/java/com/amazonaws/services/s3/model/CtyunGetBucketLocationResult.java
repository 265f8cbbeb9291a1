package com.amazonaws.services.s3.model;

/**
 * Both fields stay null until set, so callers must handle a missing meta region or data location.
 */
public class CtyunGetBucketLocationResult {
    private String metaRegion = null;
    
    private CtyunBucketDataLocation dataLocation = null;
    
    public CtyunBucketDataLocation getDataLocation(){
        return dataLocation;
    }
    
    public String getMetaRegion(){
        return metaRegion;
    }
    
    public void setDataLocation( CtyunBucketDataLocation dataLocation ){
        this.dataLocation = dataLocation;
    }
    
    public void setMetaRegion( String metaRegion ){
        this.metaRegion = metaRegion;
    }
    
}
