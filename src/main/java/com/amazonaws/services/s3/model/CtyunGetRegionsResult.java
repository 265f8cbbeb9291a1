package com.amazonaws.services.s3.model;

import java.util.List;

/**
 * Keeps data regions and metadata regions as separate lists. Each stays null until its setter
 * runs.
 */
public class CtyunGetRegionsResult {
    
    private List<String> dataRegions;
    
    private List<String> metadataRegions;
    
    public List<String> getDataRegions(){
        return dataRegions;
    }
    
    public List<String> getMetadataRegions(){
        return metadataRegions;
    }
    
    public void setDataRegions( List<String> dataRegions ){
        this.dataRegions = dataRegions;
    }
    
    public void setMetadataRegions( List<String> metadataRegions ){
        this.metadataRegions = metadataRegions;
    }

}
