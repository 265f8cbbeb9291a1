/*
 * Abstract contract for a native advertisement. It exposes the ad's text, image URLs and sizes,
 * optional views and logo, and the calls that wire host views for rendering and clicks. Getters
 * for text and URLs are marked non-null while views and the logo bitmap may be null, so
 * implementations return empty values rather than null for missing strings. onResume, onPause and
 * destroy let the host forward its own lifecycle to the ad.
 */
package com.ixdevex.icam.feat.advert;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TGNativeAdBean {
    public abstract boolean isNativeExpress();

    @NotNull
    public abstract String getMainImageUrl();

    @NotNull
    public abstract String getIconUrl();

    @NotNull
    public abstract List<String> getImageUrlList();

    public abstract int getMainImageWidth();

    public abstract int getMainImageHeight();

    @NotNull
    public abstract String getTitle();

    @NotNull
    public abstract String getCallToActionText();

    @NotNull
    public abstract String getDesc();

    @Nullable
    public abstract View getAdLogoView();

    @NotNull
    public abstract String getAdChoiceIconUrl();

    @NotNull
    public abstract String getAdFrom();

    /**
     * The container may be null, and the result is null when no media view is available.
     */
    @Nullable
    public abstract View getAdMediaView(@Nullable ViewGroup viewGroup);

    @Nullable
    public abstract Bitmap getAdLogo();

    public abstract void destroy();

    public abstract void setAdDislikeListener(@NotNull TGNativeAdDislikeListener listener);

    public abstract void printNativeAdMaterial();

    /**
     * Both the container and the native view are nullable, so implementations must tolerate either
     * one being absent.
     */
    public abstract void renderAdContainer(@Nullable ViewGroup adContainer, @Nullable View nativeView);

    public abstract void setClickViewList(@Nullable List<? extends View> clickViewList);

    public abstract void setCloseView(@Nullable View view);

    public abstract void prepare(@Nullable ViewGroup containView);

    public abstract void setMainImageView(@Nullable View view);

    public abstract void setTitleView(@Nullable View view);

    @Nullable
    public abstract View getAdIconView();

    public abstract boolean effective();

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Redeclaring hashCode as abstract forces every concrete subclass to supply its own hash
     * instead of inheriting Object's identity hash.
     */
    @Override
    public abstract int hashCode();
}
