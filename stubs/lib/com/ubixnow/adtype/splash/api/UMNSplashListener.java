/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.splash.api;

import com.ubixnow.core.api.UMNError;

public interface UMNSplashListener {
    void onAdLoadSuccess(UMNSplashInfo info);
    void onError(UMNError error);
    void showError(UMNError error);
    void onAdExposure();
    void onAdClicked();
    void onAdDismiss(boolean skip);
}
