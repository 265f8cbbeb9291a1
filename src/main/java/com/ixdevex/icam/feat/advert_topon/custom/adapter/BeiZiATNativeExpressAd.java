/*
 * Wraps a loaded BeiZi NativeAd and the view it rendered as an AnyThink template-style native ad,
 * so the mediation layer shows the view as it is. The adapter creates it and calls onAdClose when
 * the SDK reports a close, which takes the view out of its parent. destroy releases the SDK ad
 * only once.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.beizi.fusion.NativeAd;

public class BeiZiATNativeExpressAd extends CustomNativeAd {

    public final String logTag = "TGAdvertLog_" + BeiZiATNativeExpressAd.class.getSimpleName();

    public NativeAd nativeAd;
    public View adView;

    public BeiZiATNativeExpressAd(NativeAd nativeAd, View adView) {
        this.nativeAd = nativeAd;
        this.adView = adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            // Clearing the reference makes a second destroy call skip the SDK release.
            nativeAd = null;
        }
    }

    @Override
    public View getAdMediaView(Object... object) {
        return adView;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    public void onAdClose() {

        try {
            // Detaching the view lets the ad container drop the closed ad; a view without a
            // ViewGroup parent is left as it is.
            if (adView != null) {
                ViewParent viewParent = adView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
