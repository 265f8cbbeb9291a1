/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

/** A native advert that a custom adapter loaded; the mediation renders and reports it. */
public abstract class CustomNativeAd extends BaseAd {
    public ViewGroup getCustomAdContainer() { return null; }
    public void prepare(View view, ATNativePrepareInfo info) { }
    public void clear(View view) { }
    public void destroy() { }
    public View getAdIconView() { return null; }
    public View getAdMediaView(Object... params) { return null; }
    public boolean isNativeExpress() { return false; }
    public void onAdClose() { }
    public void notifyAdImpression() { }
    public void notifyAdClicked() { }
    public void notifyAdDislikeClick() { }
    public void notifyDeeplinkCallback(boolean success) { }
}
