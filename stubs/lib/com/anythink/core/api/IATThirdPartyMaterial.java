/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import java.util.Map;

public interface IATThirdPartyMaterial {
    String getTitle();
    String getDescriptionText();
    int getNativeType();
    View getAdMediaView(Object... params);
    View getAdIconView();
    String getIconImageUrl();
    String getMainImageUrl();
    int getMainImageWidth();
    int getMainImageHeight();
    int getVideoWidth();
    int getVideoHeight();
    double getAppPrice();
    int getAppCommentNum();
    String getCallToActionText();
    Double getStarRating();
    String getVideoUrl();
    String getAdChoiceIconUrl();
    String getAdFrom();
    List<String> getImageUrlList();
    Map<String, Object> getNetworkInfoMap();
    ATAdAppInfo getAdAppInfo();
    int getNativeAdInteractionType();
    double getVideoDuration();
    String getAdvertiserName();
    String getAdType();
    View getNativeCustomVideo();
    Bitmap getAdLogo();
    View getAdLogoView();
    int getNativeExpressWidth();
    int getNativeExpressHeight();
}
