package com.oblatix.adsdk.data.http.resp;

import java.util.List;
import com.oblatix.adsdk.data.model.AdvertisementInfo;
import com.oblatix.adsdk.data.model.RtbInfo;

/**
 * The ad server's answer to an advert request: the adverts in order (ad, then sub_ad), the
 * advert shown when none loads (default_ad) or, for bidding, the tiers (adRtbInfo); resultCode
 * and resultDes describe a refusal. body keeps the raw JSON.
 */
public class AdvertisementInfoResp {
    private List<AdvertisementInfo> ad;
    private List<AdvertisementInfo> sub_ad;
    private AdvertisementInfo default_ad;
    private RtbInfo adRtbInfo;
    private int resultCode;
    private String resultDes;
    private String body;

    public List<AdvertisementInfo> getAd() { return ad; }

    public void setAd(List<AdvertisementInfo> ad) { this.ad = ad; }

    public List<AdvertisementInfo> getSub_ad() { return sub_ad; }

    public void setSub_ad(List<AdvertisementInfo> sub_ad) { this.sub_ad = sub_ad; }

    public AdvertisementInfo getDefault_ad() { return default_ad; }

    public void setDefault_ad(AdvertisementInfo default_ad) { this.default_ad = default_ad; }

    public RtbInfo getAdRtbInfo() { return adRtbInfo; }

    public void setAdRtbInfo(RtbInfo adRtbInfo) { this.adRtbInfo = adRtbInfo; }

    public int getResultCode() { return resultCode; }

    public void setResultCode(int resultCode) { this.resultCode = resultCode; }

    public String getResultDes() { return resultDes; }

    public void setResultDes(String resultDes) { this.resultDes = resultDes; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }
}
