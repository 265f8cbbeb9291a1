/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.banner.api;

import com.ubixnow.core.api.UMNError;
import com.ubixnow.core.bean.UMNAdInfo;

public interface UMNBannerListener {
    void onAdLoadSuccess(UMNAdInfo info);
    void onError(UMNError error);
    void showError(UMNError error);
    void onAdExposure();
    void onAdClicked();
    void onAdDismiss();
}
