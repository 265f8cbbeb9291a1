/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks; its banner is a plain placeholder while the setting ad.network.fill is on, else no fill. */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * A banner view: a load ends, on the main thread, in no fill, or, while the setting
 * ad.network.fill (system property) is "true", in a plain placeholder banner that reports its
 * show and its clicks.
 */
public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;

    public ATBannerView(Context context) { super(context); }

    public void setPlacementId(String placementId) { }
    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!Boolean.getBoolean("ad.network.fill")) {
                listener.onBannerFailed(new AdError("4001", "no fill"));
                return;
            }
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF1565C0);
            placeholder.setOnClickListener(v -> listener.onBannerClicked(new ATAdInfo()));
            removeAllViews();
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded();
            listener.onBannerShow(new ATAdInfo());
        });
    }

    public void destroy() { }
}
