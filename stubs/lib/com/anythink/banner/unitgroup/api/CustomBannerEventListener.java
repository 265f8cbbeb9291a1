/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();
    void onBannerAdClicked();
    void onBannerAdClose();
    void onDeeplinkCallback(boolean success);
}
