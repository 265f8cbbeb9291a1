package com.oblatix.adsdk.data.http.resp;

import java.util.List;
import com.oblatix.adsdk.data.model.AdSdkConfigItem;
import com.oblatix.adsdk.data.model.PackageName;

/**
 * The ad server's SDK configuration answer: own (ys) and network (third) adverts on (1) or
 * off, the settings entries and the apps to look for. body keeps the raw JSON (macro rules).
 */
public class AdSdkConfigResp {
    private int adYsFlag;
    private int adThirdFlag;
    private List<AdSdkConfigItem> sdkConfigVoList;
    private List<PackageName> appList;
    private String body;

    public int getAdYsFlag() { return adYsFlag; }

    public void setAdYsFlag(int adYsFlag) { this.adYsFlag = adYsFlag; }

    public int getAdThirdFlag() { return adThirdFlag; }

    public void setAdThirdFlag(int adThirdFlag) { this.adThirdFlag = adThirdFlag; }

    public List<AdSdkConfigItem> getSdkConfigVoList() { return sdkConfigVoList; }

    public void setSdkConfigVoList(List<AdSdkConfigItem> sdkConfigVoList) { this.sdkConfigVoList = sdkConfigVoList; }

    public List<PackageName> getAppList() { return appList; }

    public void setAppList(List<PackageName> appList) { this.appList = appList; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }
}
