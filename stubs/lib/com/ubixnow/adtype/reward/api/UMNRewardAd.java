/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.reward.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ubixnow.core.api.UMNError;

public class UMNRewardAd {
    private final UMNRewardListener listener;

    public UMNRewardAd(Context context, UMNRewardParams params, UMNRewardListener listener) {
        this.listener = listener;
    }

    public void loadAd() { new Handler(Looper.getMainLooper()).post(() -> listener.onError(UMNError.NO_FILL)); }
    public void show(Activity activity) { }
    public void destroy() { }
}
