/*
 * Holds one advert or bidding candidate once Gson has parsed an answer. Every private field has a
 * plain getter and setter, eCPMLevel is public, and only isCacheValid and adInfo compute anything.
 * A field missing from the JSON keeps its Java default of 0, false or null. Instances come from
 * AdvertisementInfoResp's ad, sub_ad and default_ad and from RtbInfo's adDefaultInfo. The end time
 * drives the cache check, and the id, type, bidding and price fields make up the log line.
 */
package com.oblatix.adsdk.data.model;

import java.util.List;
import java.util.Map;

/**
 * One advert or bidding candidate as the ad server sends it (Gson, field names as on the wire):
 * where it comes from (own or a network SDK, with the network's app and slot ids), its bidding
 * data, its material and texts, how it is shown and skipped, where a click leads, and the
 * monitoring URLs called on exposure (es) and click (ec).
 */
public class AdvertisementInfo {
    /**
     * id and adId are separate strings, and both appear in adInfo, so a log line shows which one
     * an answer left null.
     */
    private String id;
    private String adId;
    private String appId;
    /**
     * When the key is missing from the JSON this number reads 0, just like an explicit 0; the
     * other int fields behave the same way.
     */
    private int adType;
    /**
     * The field keeps the is prefix while its accessors are isSdkAd and setSdkAd. Gson binds by
     * field, so renaming the field changes the JSON key it reads unless the Gson in use sets a
     * naming policy.
     */
    private boolean isSdkAd;
    private boolean isOblatixAd;
    /**
     * This flag is read through getBiddingFlag, not an is accessor, and adInfo prints it as
     * bidding=.
     */
    private boolean biddingFlag;
    private String biddingInfo;
    private int biddingType;
    private int biddingLevel;
    private int adBiddingType;
    private int biddingLossReason;
    /**
     * Sale and base price go into adInfo, where a missing price prints as 0.0, the same as a real
     * zero.
     */
    private double salePrice;
    private double basePrice;
    /**
     * This price is not part of adInfo, so it never appears in that log line.
     */
    private double thirdMediaBidPrice;
    /** The network's price level of this candidate (a field, as the network SDKs name it). */
    public String eCPMLevel;
    private boolean parallelFlag;
    private String requestId;
    private String adTitle;
    private String title;
    private String adTip;
    private String content;
    private String adImageUrl;
    /**
     * Unlike adImageUrl this is a list, and it is null when the key is missing, so check it before
     * iterating.
     */
    private List<String> adUrl;
    private String adVideoUrl;
    private String adVideoUrl_2;
    private int hasVideo;
    private int adTemplateType;
    private int adPositionType;
    private int contentShowFlag;
    private int clickAreaLimitFlag;
    private int hideButton;
    private int openScreenDuring;
    /**
     * This field is a boxed Long, so null means the answer had no showTime; unboxing that null
     * throws NullPointerException.
     */
    private Long showTime;
    private int showType;
    private int skipType;
    private String redirectUrl;
    private String loadingUrl;
    private boolean openExternal;
    private String miniProgramId;
    private String miniProgramPath;
    private int rhFlag;
    private String rhImgUrl;
    private int rhTabIndex;
    private int defaultAdv;
    private boolean cacheAd;
    private boolean cacheRes;
    /**
     * isCacheValid compares this value with System.currentTimeMillis, so it holds epoch
     * milliseconds; 0 or below means the advert has no end.
     */
    private long endTime;
    private long curTime;
    private int curType;
    private String adMaterialId;
    private String adOrderId;
    private String adRuleId;
    /**
     * ec is one list of click monitoring URLs, while es maps string keys to URL lists, so one
     * advert can carry several exposure lists.
     */
    private List<String> ec;
    private Map<String, List<String>> es;
    private List<String> dpSuccessMonitorUrls;
    private List<String> dpFailMonitorUrls;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getAdId() { return adId; }

    public void setAdId(String adId) { this.adId = adId; }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public int getAdType() { return adType; }

    public void setAdType(int adType) { this.adType = adType; }

    /**
     * These boolean accessors drop the field's is prefix: isSdkAd reads the field isSdkAd and
     * setSdkAd writes it.
     */
    public boolean isSdkAd() { return isSdkAd; }

    public void setSdkAd(boolean sdkAd) { this.isSdkAd = sdkAd; }

    /** An advert of the own ad server (not of a network SDK). */
    public boolean isOblatixAd() { return isOblatixAd; }

    public void setOblatixAd(boolean oblatixAd) { this.isOblatixAd = oblatixAd; }

    public boolean getBiddingFlag() { return biddingFlag; }

    public void setBiddingFlag(boolean biddingFlag) { this.biddingFlag = biddingFlag; }

    public String getBiddingInfo() { return biddingInfo; }

    public void setBiddingInfo(String biddingInfo) { this.biddingInfo = biddingInfo; }

    public int getBiddingType() { return biddingType; }

    public void setBiddingType(int biddingType) { this.biddingType = biddingType; }

    public int getBiddingLevel() { return biddingLevel; }

    public void setBiddingLevel(int biddingLevel) { this.biddingLevel = biddingLevel; }

    public int getAdBiddingType() { return adBiddingType; }

    public void setAdBiddingType(int adBiddingType) { this.adBiddingType = adBiddingType; }

    public int getBiddingLossReason() { return biddingLossReason; }

    public void setBiddingLossReason(int biddingLossReason) { this.biddingLossReason = biddingLossReason; }

    public double getSalePrice() { return salePrice; }

    public void setSalePrice(double salePrice) { this.salePrice = salePrice; }

    public double getBasePrice() { return basePrice; }

    public void setBasePrice(double basePrice) { this.basePrice = basePrice; }

    public double getThirdMediaBidPrice() { return thirdMediaBidPrice; }

    public void setThirdMediaBidPrice(double thirdMediaBidPrice) { this.thirdMediaBidPrice = thirdMediaBidPrice; }

    public boolean getParallelFlag() { return parallelFlag; }

    public void setParallelFlag(boolean parallelFlag) { this.parallelFlag = parallelFlag; }

    public String getRequestId() { return requestId; }

    public void setRequestId(String requestId) { this.requestId = requestId; }

    public String getAdTitle() { return adTitle; }

    public void setAdTitle(String adTitle) { this.adTitle = adTitle; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getAdTip() { return adTip; }

    public void setAdTip(String adTip) { this.adTip = adTip; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getAdImageUrl() { return adImageUrl; }

    public void setAdImageUrl(String adImageUrl) { this.adImageUrl = adImageUrl; }

    public List<String> getAdUrl() { return adUrl; }

    public void setAdUrl(List<String> adUrl) { this.adUrl = adUrl; }

    public String getAdVideoUrl() { return adVideoUrl; }

    public void setAdVideoUrl(String adVideoUrl) { this.adVideoUrl = adVideoUrl; }

    public String getAdVideoUrl_2() { return adVideoUrl_2; }

    public void setAdVideoUrl_2(String adVideoUrl_2) { this.adVideoUrl_2 = adVideoUrl_2; }

    public int getHasVideo() { return hasVideo; }

    public void setHasVideo(int hasVideo) { this.hasVideo = hasVideo; }

    public int getAdTemplateType() { return adTemplateType; }

    public void setAdTemplateType(int adTemplateType) { this.adTemplateType = adTemplateType; }

    public int getAdPositionType() { return adPositionType; }

    public void setAdPositionType(int adPositionType) { this.adPositionType = adPositionType; }

    public int getContentShowFlag() { return contentShowFlag; }

    public void setContentShowFlag(int contentShowFlag) { this.contentShowFlag = contentShowFlag; }

    public int getClickAreaLimitFlag() { return clickAreaLimitFlag; }

    public void setClickAreaLimitFlag(int clickAreaLimitFlag) { this.clickAreaLimitFlag = clickAreaLimitFlag; }

    public int getHideButton() { return hideButton; }

    public void setHideButton(int hideButton) { this.hideButton = hideButton; }

    public int getOpenScreenDuring() { return openScreenDuring; }

    public void setOpenScreenDuring(int openScreenDuring) { this.openScreenDuring = openScreenDuring; }

    public Long getShowTime() { return showTime; }

    public void setShowTime(Long showTime) { this.showTime = showTime; }

    public int getShowType() { return showType; }

    public void setShowType(int showType) { this.showType = showType; }

    public int getSkipType() { return skipType; }

    public void setSkipType(int skipType) { this.skipType = skipType; }

    public String getRedirectUrl() { return redirectUrl; }

    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }

    public String getLoadingUrl() { return loadingUrl; }

    public void setLoadingUrl(String loadingUrl) { this.loadingUrl = loadingUrl; }

    public boolean getOpenExternal() { return openExternal; }

    public void setOpenExternal(boolean openExternal) { this.openExternal = openExternal; }

    public String getMiniProgramId() { return miniProgramId; }

    public void setMiniProgramId(String miniProgramId) { this.miniProgramId = miniProgramId; }

    public String getMiniProgramPath() { return miniProgramPath; }

    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }

    public int getRhFlag() { return rhFlag; }

    public void setRhFlag(int rhFlag) { this.rhFlag = rhFlag; }

    public String getRhImgUrl() { return rhImgUrl; }

    public void setRhImgUrl(String rhImgUrl) { this.rhImgUrl = rhImgUrl; }

    public int getRhTabIndex() { return rhTabIndex; }

    public void setRhTabIndex(int rhTabIndex) { this.rhTabIndex = rhTabIndex; }

    public int getDefaultAdv() { return defaultAdv; }

    public void setDefaultAdv(int defaultAdv) { this.defaultAdv = defaultAdv; }

    public boolean getCacheAd() { return cacheAd; }

    public void setCacheAd(boolean cacheAd) { this.cacheAd = cacheAd; }

    public boolean getCacheRes() { return cacheRes; }

    public void setCacheRes(boolean cacheRes) { this.cacheRes = cacheRes; }

    public long getEndTime() { return endTime; }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public long getCurTime() { return curTime; }

    public void setCurTime(long curTime) { this.curTime = curTime; }

    public int getCurType() { return curType; }

    public void setCurType(int curType) { this.curType = curType; }

    public String getAdMaterialId() { return adMaterialId; }

    public void setAdMaterialId(String adMaterialId) { this.adMaterialId = adMaterialId; }

    public String getAdOrderId() { return adOrderId; }

    public void setAdOrderId(String adOrderId) { this.adOrderId = adOrderId; }

    public String getAdRuleId() { return adRuleId; }

    public void setAdRuleId(String adRuleId) { this.adRuleId = adRuleId; }

    public List<String> getEc() { return ec; }

    public void setEc(List<String> ec) { this.ec = ec; }

    public Map<String, List<String>> getEs() { return es; }

    public void setEs(Map<String, List<String>> es) { this.es = es; }

    public List<String> getDpSuccessMonitorUrls() { return dpSuccessMonitorUrls; }

    public void setDpSuccessMonitorUrls(List<String> dpSuccessMonitorUrls) { this.dpSuccessMonitorUrls = dpSuccessMonitorUrls; }

    public List<String> getDpFailMonitorUrls() { return dpFailMonitorUrls; }

    public void setDpFailMonitorUrls(List<String> dpFailMonitorUrls) { this.dpFailMonitorUrls = dpFailMonitorUrls; }

    /** A cached advert may be shown until its end time (0: no end). */
    public boolean isCacheValid() {
        // With endTime 0 this returns true. With endTime one minute ahead it returns true for the
        // next 60000 ms, and it turns false at the exact end millisecond because the test is
        // strictly less than.
        return endTime <= 0 || System.currentTimeMillis() < endTime;
    }

    /** A one-line description for the log. */
    public String adInfo() {
        // String concatenation prints a null id as the text null and an unset price as 0.0. The
        // list and map fields are left out of the line.
        return "id=" + id + ", adId=" + adId + ", adType=" + adType + ", sdk=" + isSdkAd + ", bidding=" + biddingFlag
                + ", level=" + biddingLevel + ", salePrice=" + salePrice + ", basePrice=" + basePrice;
    }
}
