/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.ubixnow.core.api.UMNError;

public class UMNBannerAd {
    private final UMNBannerListener listener;

    public UMNBannerAd(Context context, UMNBannerParams params, UMNBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() { new Handler(Looper.getMainLooper()).post(() -> listener.onError(UMNError.NO_FILL)); }
    public void show(ViewGroup container) { }
    public View getBannerView() { return null; }
    public void destroy() { }
}
