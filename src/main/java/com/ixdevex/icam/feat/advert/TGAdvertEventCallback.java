package com.ixdevex.icam.feat.advert;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Events of one advert placement, reported by an advert executor or a dispatcher to the screen
 * that shows it.
 */
public interface TGAdvertEventCallback {

    void onAdLoadFail(@NonNull String code, @NonNull String msg);

    /**
     * @param preLoad true when the advert was only loaded for later (no container), false when it
     *                is shown right away, null when unknown
     */
    void onAdLoaded(@Nullable Boolean preLoad);

    default void onAdLoaded() {
        onAdLoaded(null);
    }

    void onAdShown();

    void onAdClicked();

    default void onAdClosed(@Nullable String message) {
    }

    default void onAdClosed() {
        onAdClosed(null);
    }

    /**
     * True once the caller stopped waiting for the load, so a late advert is kept, not shown.
     */
    default boolean isLoadAdTimeOut() {
        return false;
    }
}
