package com.oblatix.adsdk.rtb;

import java.util.List;

/**
 * One bidding tier: how its candidates are compared (adBiddingType), its floor price
 * (ecmpPrice) and the candidates.
 */
public class RtbLevel {
    private int adBiddingType;
    private double ecmpPrice;
    private List<com.oblatix.adsdk.data.model.AdvertisementInfo> adsList;

    public double getEcmpPrice() { return ecmpPrice; }

    public void setEcmpPrice(double ecmpPrice) { this.ecmpPrice = ecmpPrice; }

    public int getAdBiddingType() { return adBiddingType; }

    public void setAdBiddingType(int adBiddingType) { this.adBiddingType = adBiddingType; }

    public List<com.oblatix.adsdk.data.model.AdvertisementInfo> getAdsList() { return adsList; }

    public void setAdsList(List<com.oblatix.adsdk.data.model.AdvertisementInfo> adsList) { this.adsList = adsList; }
}
