/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

/** A loaded native advert as a self-render template sees it; none is ever loaded here. */
public interface ATNativeAdInfo {
    class AdPrepareInfo extends com.anythink.nativead.api.ATNativePrepareInfo {
    }

    IATThirdPartyMaterial getAdMaterial();

    void prepare(AdPrepareInfo info);
}
