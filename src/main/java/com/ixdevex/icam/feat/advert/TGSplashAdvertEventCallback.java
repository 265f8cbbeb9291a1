package com.ixdevex.icam.feat.advert;

/**
 * Events of a splash advert: those of every advert plus the end of its countdown, the skip
 * button and an empty answer (no fill).
 */
public interface TGSplashAdvertEventCallback extends TGAdvertEventCallback {

    void onCountDownFinish();

    void onSkipClicked();

    default void onAdEmpty() {
    }
}
