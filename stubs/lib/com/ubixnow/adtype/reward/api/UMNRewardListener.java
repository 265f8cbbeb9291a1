/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.reward.api;

import com.ubixnow.core.api.UMNError;
import com.ubixnow.core.bean.UMNAdInfo;

public interface UMNRewardListener {
    void onAdLoadSuccess(UMNAdInfo info);
    void onError(UMNError error);
    void onAdShow();
    void onAdClicked();
    void onVideoPlayStart();
    void onVideoPlayComplete();
    void onVideoPlayError(UMNError error);
    void onVideoSkip();
    void onRewardVerify();
    void onAdDismiss();
}
