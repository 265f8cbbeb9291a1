/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

import android.content.Context;

public class NativeAd {
    private final NativeAdListener listener;

    public NativeAd(Context context, String adUnitId, NativeAdListener listener, long timeout, int modelType) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp) { NoFill.post(() -> listener.onAdFailed(NoFill.CODE)); }
    public int getECPM() { return 0; }
    public void destroy() { }
}
