/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;
import java.util.Map;

/** Never handed out: every splash load ends in no fill. */
public interface CSJSplashAd {
    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);
        void onSplashAdClick(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    void showSplashView(ViewGroup container);
    void setSplashAdListener(SplashAdListener listener);
    void setDownloadListener(TTAppDownloadListener listener);
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
}
