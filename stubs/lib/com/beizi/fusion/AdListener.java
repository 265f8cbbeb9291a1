/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();
    void onAdShown();
    void onAdFailedToLoad(int code);
    void onAdClosed();
    void onAdTick(long millisUntilFinished);
    void onAdClicked();
}
