/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.ubix.ssp.open.AdError;

public class UBiXSplashManager {
    private UBiXSplashAdListener listener;

    public void loadSplashAd(Context context, String slotId, UBiXSplashAdListener listener) { this.listener = listener; }
    public void loadBiddingAd(String adm) { if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(AdError.NO_FILL)); }
    public void loadAd() { loadBiddingAd(null); }
    public void showAd(ViewGroup container) { }
    public String getBiddingToken() { return null; }
    public void destroy() { }
}
