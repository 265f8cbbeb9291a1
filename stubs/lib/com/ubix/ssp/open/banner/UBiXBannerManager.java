/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdSize;

public class UBiXBannerManager {
    private UBiXBannerAdListener listener;

    public void loadBannerAd(Context context, String slotId, AdSize size, UBiXBannerAdListener listener) { this.listener = listener; }
    public void loadAd() { if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(AdError.NO_FILL)); }
    public View getBannerView() { return null; }
    public void destroy() { }
}
