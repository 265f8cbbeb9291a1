package com.amazonaws.services.s3.model;

import java.util.List;

/**
 * isDefault is a primitive, so it reads false until setDefault(true) is called. remoteSites and
 * triggerName stay null until set.
 */
public class CtyunTriggerMetadata {
    private boolean isDefault;

    private List<CtyunRemoteSite> remoteSites;

    private String triggerName;

    public List<CtyunRemoteSite> getRemoteSites() {
        return remoteSites;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault( boolean isDefault ) {
        this.isDefault = isDefault;
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setRemoteSites( List<CtyunRemoteSite> remoteSites ) {
        this.remoteSites = remoteSites;
    }

    public void setTriggerName( String triggerName ) {
        this.triggerName = triggerName;
    }
    
}
