package com.oblatix.adsdk.data.model;

/**
 * One entry of the SDK config answer: JSON objects of settings (key to value).
 */
public class AdSdkConfigItem {
    private String configInfo;
    private String otherConfigInfo;

    public String getConfigInfo() { return configInfo; }

    public void setConfigInfo(String configInfo) { this.configInfo = configInfo; }

    public String getOtherConfigInfo() { return otherConfigInfo; }

    public void setOtherConfigInfo(String otherConfigInfo) { this.otherConfigInfo = otherConfigInfo; }
}
