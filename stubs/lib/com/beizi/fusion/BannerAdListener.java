/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

public interface BannerAdListener {
    void onAdLoaded();
    void onAdShown();
    void onAdFailed(int code);
    void onAdClosed();
    void onAdClick();
}
