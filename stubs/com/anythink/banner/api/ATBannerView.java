/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.anythink.core.api.AdError;

/** A banner view that stays empty: every load ends, on the main thread, in no fill. */
public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;

    public ATBannerView(Context context) { super(context); }

    public void setPlacementId(String placementId) { }
    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onBannerFailed(new AdError("4001", "no fill")); });
    }

    public void destroy() { }
}
