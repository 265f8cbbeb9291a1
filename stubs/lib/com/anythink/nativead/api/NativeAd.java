/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.nativead.api;

import android.view.View;
import com.anythink.core.api.IATThirdPartyMaterial;

/** A loaded native advert; never handed out, since every load ends in no fill. */
public interface NativeAd {
    boolean isNativeExpress();
    IATThirdPartyMaterial getAdMaterial();
    void prepare(ATNativeAdView view, ATNativePrepareInfo info);
    void renderAdContainer(ATNativeAdView view, View selfRenderView);
    void setDislikeCallbackListener(ATNativeDislikeListener listener);
    void onPause();
    void onResume();
    void destory();
}
