/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ubix.ssp.open.AdError;

public class UBiXRewardVideoManager {
    private UBiXRewardVideoAdListener listener;

    public void loadRewardVideoAd(Context context, String slotId, UBiXRewardVideoAdListener listener) { this.listener = listener; }
    public void loadBiddingAd(String adm) { if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onError(AdError.NO_FILL)); }
    public void loadAd() { loadBiddingAd(null); }
    public void showRewardVideo(Activity activity) { }
    public String getBiddingToken() { return null; }
    public long getPrice() { return 0; }
    public void destroy() { }
}
