/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, int timeout) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) { NoFill.post(() -> listener.onAdFailedToLoad(NoFill.CODE)); }
    public void show(ViewGroup container) { }
    public void cancel(Context context) { }
}
