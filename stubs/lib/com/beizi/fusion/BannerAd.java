/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAd {
    private final BannerAdListener listener;

    public BannerAd(Context context, String adUnitId, BannerAdListener listener, int timeout) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp, ViewGroup container) { NoFill.post(() -> listener.onAdFailed(NoFill.CODE)); }
    public void destroy() { }
}
