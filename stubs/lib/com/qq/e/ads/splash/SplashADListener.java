/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);
    void onNoAD(AdError error);
    void onADPresent();
    void onADExposure();
    void onADClicked();
    void onADTick(long millisUntilFinished);
    void onADDismissed();
}
