package com.oblatix.adsdk.data.model;

import java.util.Map;

/**
 * The bidding tiers of an answer: level to its candidates, the cover advert shown when no
 * candidate wins, and the grey-release flag.
 */
public class RtbInfo {
    private Map<Integer, com.oblatix.adsdk.rtb.RtbLevel> adsMap;
    private AdvertisementInfo adDefaultInfo;
    private int grayTypeFlag;

    public Map<Integer, com.oblatix.adsdk.rtb.RtbLevel> getAdsMap() { return adsMap; }

    public void setAdsMap(Map<Integer, com.oblatix.adsdk.rtb.RtbLevel> adsMap) { this.adsMap = adsMap; }

    public AdvertisementInfo getAdDefaultInfo() { return adDefaultInfo; }

    public void setAdDefaultInfo(AdvertisementInfo adDefaultInfo) { this.adDefaultInfo = adDefaultInfo; }

    public int getGrayTypeFlag() { return grayTypeFlag; }

    public void setGrayTypeFlag(int grayTypeFlag) { this.grayTypeFlag = grayTypeFlag; }
}
