package com.amazonaws.services.s3.model;

import java.util.List;

/**
 * Bean with a status string and an IP whitelist. Both stay null until set.
 */
public class CtyunAccelerateMetadata {
    
    private List<String> IpWhiteList;
    private String status;
    
    public List<String> getIpWhiteList(){
        return IpWhiteList;
    }
    
    public String getStatus(){
        return status;
    }
    
    /**
     * The list is kept as passed, not copied, so the caller's later edits show through.
     */
    public void setIpWhiteList( List<String> IpWhiteList ){
        this.IpWhiteList = IpWhiteList;
    }
    
    public void setStatus( String status ){
        this.status = status;
    }
}
