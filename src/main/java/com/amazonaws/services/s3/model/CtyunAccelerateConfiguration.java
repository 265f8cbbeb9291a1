package com.amazonaws.services.s3.model;

/**
 * Holds the accelerate settings for one bucket. The metadata is kept by reference, so later
 * changes to it show through.
 */
public class CtyunAccelerateConfiguration {
    private CtyunAccelerateMetadata accelerate;
    
    public CtyunAccelerateConfiguration( CtyunAccelerateMetadata accelerate ){
        this.accelerate = accelerate;
    }
    
    /**
     * Leaves accelerate null until setAccelerate is called.
     */
    public CtyunAccelerateConfiguration(){
        
    }
    
    
    public CtyunAccelerateMetadata getAccelerate(){
        return accelerate;
    }
    
    public void setAccelerate( CtyunAccelerateMetadata accelerate ){
        this.accelerate = accelerate;
    }
}
