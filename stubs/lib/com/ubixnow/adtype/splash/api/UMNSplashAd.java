/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.adtype.splash.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.ubixnow.core.api.UMNError;

public class UMNSplashAd {
    private final UMNSplashListener listener;

    public UMNSplashAd(Activity activity, UMNSplashParams params, UMNSplashListener listener) {
        this.listener = listener;
    }

    public void loadAd() { new Handler(Looper.getMainLooper()).post(() -> listener.onError(UMNError.NO_FILL)); }
    public void show(ViewGroup container) { }
    public boolean isValid() { return false; }
    public void destroy() { }
}
