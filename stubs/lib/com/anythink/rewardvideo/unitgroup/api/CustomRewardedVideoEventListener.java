/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();
    void onRewardedVideoAdPlayEnd();
    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);
    void onRewardedVideoAdPlayClicked();
    void onRewardedVideoAdClosed();
    void onReward();
    void onDeeplinkCallback(boolean success);
}
