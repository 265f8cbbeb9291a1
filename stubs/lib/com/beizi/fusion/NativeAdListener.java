/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(View view);
    void onAdShown();
    void onAdFailed(int code);
    void onAdClosed();
    void onAdClosed(View view);
    void onAdClick();
}
