package com.ixdevex.icam.feat.advert;

/**
 * Told when the user closes a native advert with its close button.
 */
public interface TGNativeAdDislikeListener {

    void onAdCloseButtonClick();
}
