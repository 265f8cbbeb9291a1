/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onAdSkip();
    void onAdExposed();
    void onAdCacheSuccess();
    void onAdCacheFailed();
    void onLpClosed();
}
