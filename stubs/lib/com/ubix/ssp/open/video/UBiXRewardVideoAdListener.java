/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open.video;

import com.ubix.ssp.open.AdError;

public interface UBiXRewardVideoAdListener {
    void onAdLoadSucceed();
    void onError(AdError error);
    void onVideoCached();
    void onAdExposed();
    void onVideoClicked();
    void onVideoPlayStarted();
    void onVideoPlayCompleted();
    void onVideoRewarded();
    void onVideoSkipped();
    void onAdClosed();
}
