package com.amazonaws.services.s3.model;

import java.util.List;

/**
 * Describes where a bucket's data lives. Without any setter call it reads as Local with Allowed
 * scheduling, and dataRegions stays null.
 */
public class CtyunBucketDataLocation {
    List<String> dataRegions;

    CtyunBucketDataType type=CtyunBucketDataType.Local;

    CtyunBucketDataScheduleStrategy strategy=CtyunBucketDataScheduleStrategy.Allowed;
    
    public static enum CtyunBucketDataType{
        Local,
        Specified   
    }
    
    public static enum CtyunBucketDataScheduleStrategy{
        Allowed,
        NotAllowed
    }
    
    public List<String> getDataRegions(){
        return dataRegions;
    }
    
    /**
     * Reads the same field that setStragegy and withCtyunBucketDataScheduleStrategy write.
     */
    public CtyunBucketDataScheduleStrategy getStragegy(){
        return strategy;
    }
    
    public CtyunBucketDataType getType(){
        return type;
    }
    
    public void setDataRegions( List<String> dataRegions ){
        this.dataRegions = dataRegions;
    }
    
    public void setStragegy( CtyunBucketDataScheduleStrategy strategy ){
        this.strategy = strategy;
    }
    
    public void setType( CtyunBucketDataType type ){
        this.type = type;
    }
    
    /**
     * Same effect as setStragegy, but returns this so calls can be chained.
     */
    public CtyunBucketDataLocation withCtyunBucketDataScheduleStrategy( CtyunBucketDataScheduleStrategy strategy ){
        this.strategy = strategy;
        return this;
    }
    
    /**
     * The list is kept as passed, not copied. It stays null unless set here or in setDataRegions.
     */
    public CtyunBucketDataLocation withDataRegions( List<String> dataRegions ){
        this.dataRegions = dataRegions;
        return this;
    }
    
    public CtyunBucketDataLocation withType( CtyunBucketDataType type ){
        this.type = type;
        return this;
    }
}
