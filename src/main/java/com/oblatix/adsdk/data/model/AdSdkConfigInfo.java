package com.oblatix.adsdk.data.model;

import java.util.List;
import java.util.Map;

/**
 * The SDK configuration of this media: whether own (ys) and network (third) adverts are on,
 * the settings (key to value), the URL macro replacements and the list of apps to look for.
 */
public class AdSdkConfigInfo {
    private Boolean adThirdFlag;
    private Boolean adYsFlag;
    private Map<String, String> config;
    private Map<String, String> otherConfig;
    private String replaceInfos;
    private String dpReplaceInfos;
    private List<PackageName> appList;

    public Boolean getAdThirdFlag() { return adThirdFlag; }

    public void setAdThirdFlag(Boolean adThirdFlag) { this.adThirdFlag = adThirdFlag; }

    public Boolean getAdYsFlag() { return adYsFlag; }

    public void setAdYsFlag(Boolean adYsFlag) { this.adYsFlag = adYsFlag; }

    public Map<String, String> getConfig() { return config; }

    public void setConfig(Map<String, String> config) { this.config = config; }

    public Map<String, String> getOtherConfig() { return otherConfig; }

    public void setOtherConfig(Map<String, String> otherConfig) { this.otherConfig = otherConfig; }

    public String getReplaceInfos() { return replaceInfos; }

    public void setReplaceInfos(String replaceInfos) { this.replaceInfos = replaceInfos; }

    public String getDpReplaceInfos() { return dpReplaceInfos; }

    public void setDpReplaceInfos(String dpReplaceInfos) { this.dpReplaceInfos = dpReplaceInfos; }

    public List<PackageName> getAppList() { return appList; }

    public void setAppList(List<PackageName> appList) { this.appList = appList; }
}
