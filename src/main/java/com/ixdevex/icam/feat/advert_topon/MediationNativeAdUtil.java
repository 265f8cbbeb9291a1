/*
 * Renders a self-rendered native ad from the mediation SDK into an inflated banner layout. It
 * returns the SDK's prepare info, which names the title, main image, logo, close and click views.
 * getViewFromNativeAd inflates the layout and passes it to bindSelfRenderView, whose result goes
 * to nativeAd.prepare. bindSelfRenderView fills the title, picks one media presentation and
 * chooses a logo source. It then posts the align methods, so the close and logo positions follow
 * whether the title ended up visible. logAdMaterial only writes diagnostics.
 */
package com.ixdevex.icam.feat.advert_topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeImageView;
import com.ixdevex.icam.feat.advert_topon.view.MultiImageAdView;
import com.ixdevex.icam.feat.advert_topon.view.TGNativeImageView;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;

public class MediationNativeAdUtil {

    public static final String LOG_TAG = "TGAdvertLog_MediationNativeAdUtil";

    /**
     * Returns null when either the ad or its info is null; otherwise it returns the inflated view,
     * already bound. The container size is used only to size the media area. The layout is
     * inflated with a null root, so its top-level layout params apply only once the caller adds
     * the view to a parent.
     */
    public static View getViewFromNativeAd(Context context, ATNativeAdInfo nativeAd, ATAdInfo atAdInfo,
                                          int adContainerWidth, int adContainerHeight) {
        View adView = null;
        if (nativeAd != null && atAdInfo != null) {
            adView = LayoutInflater.from(context).inflate(R.layout.layout_banner_native_self, null, false);
            // Binding must finish before prepare, because prepare receives the views and click
            // list that binding collected.
            nativeAd.prepare(bindSelfRenderView(context, nativeAd, adView, adContainerWidth, adContainerHeight));
            TGLog.i(LOG_TAG, "AdSourceAdType: " + atAdInfo.getAdSourceAdType() + " AdSourceCustomExt: " + atAdInfo.getAdSourceCustomExt());
        }
        return adView;
    }

    /**
     * Precondition: selfRenderView must contain the ids looked up below with the cast types, and
     * nativeAd must return a material, since its getters are called directly after logging.
     */
    public static ATNativeAdInfo.AdPrepareInfo bindSelfRenderView(
            Context context, ATNativeAdInfo nativeAd, View selfRenderView, int adContainerWidth, int adContainerHeight) {
        IATThirdPartyMaterial adObject = nativeAd.getAdMaterial();
        ATNativeAdInfo.AdPrepareInfo adPrepareInfo = new ATNativeAdInfo.AdPrepareInfo();
        logAdMaterial(adObject);

        TextView txtTitle = (TextView) selfRenderView.findViewById(R.id.native_ad_title);
        FrameLayout contentImageArea = (FrameLayout) selfRenderView.findViewById(R.id.native_ad_content_image_area);
        View closeView = selfRenderView.findViewById(R.id.native_ad_close);
        ATNativeImageView logoView = (ATNativeImageView) selfRenderView.findViewById(R.id.native_ad_logo);
        FrameLayout logoContainer = (FrameLayout) selfRenderView.findViewById(R.id.native_ad_logo_container);
        List<View> clickList = new ArrayList<>();

        // The description text is preferred for the single title line, and the real title is only
        // a fallback when the description is empty. Only a non-empty result is shown and
        // registered as a click target. Otherwise the view is hidden, and the align methods later
        // read that visibility.
        String title = adObject.getDescriptionText();
        TGLog.i(LOG_TAG, "native ad start to render ad-title " + title);
        if (StringUtils.isEmpty(title)) {
            title = adObject.getTitle();
        }
        TGLog.i(LOG_TAG, "native ad start to render ad-descriptionText " + title);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
            adPrepareInfo.setTitleView(txtTitle);
            clickList.add(txtTitle);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        View mediaView = adObject.getAdMediaView(contentImageArea);
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView " + mediaView);

        int mainImageHeight = adObject.getMainImageHeight();
        int mainImageWidth = adObject.getMainImageWidth();

        // The media area is always as tall as the container, and its width follows the main
        // image's aspect ratio. For example, a container height of 300 with a 1280 by 720 image
        // gives 300 * 1280 / 720 = 533. With no positive image height it falls back to 16:9,
        // giving 300 * 16 / 9 = 533 as well. Multiplying before dividing keeps integer precision,
        // and the initial MATCH_PARENT width is always overwritten.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.height = adContainerHeight;
        if (mainImageHeight > 0) {
            frameLayoutParams.width = adContainerHeight * mainImageWidth / mainImageHeight;
        } else {
            frameLayoutParams.width = adContainerHeight * 16 / 9;
        }

        List<String> imageList = adObject.getImageUrlList();
        // Cleared first, so rebinding a reused layout does not stack old media on top of new.
        contentImageArea.removeAllViews();
        // Exactly one presentation is chosen, in priority order: the SDK's media view, a
        // multi-image view when more than one URL is given, a single main image, or none, which
        // hides the area.
        if (mediaView != null) {
            // A view can have only one parent, so the media view is detached from any earlier
            // container before it is added here; adding it while still attached would throw.
            if(mediaView.getParent() != null) {
                ((ViewGroup)mediaView.getParent()).removeView(mediaView);
            }
            frameLayoutParams.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(frameLayoutParams);
            contentImageArea.addView(mediaView, frameLayoutParams);
            contentImageArea.setVisibility(View.VISIBLE);
        } else if (imageList != null && imageList.size() > 1) {
            //多图
            MultiImageAdView multiImageAdView = new MultiImageAdView(context);
            // The multi-image view receives the main image size, but it is added full width with
            // wrap-content height rather than with the computed frame params.
            multiImageAdView.setImageList(imageList, mainImageWidth, mainImageHeight);
            adPrepareInfo.setMainImageView(multiImageAdView);
            contentImageArea.addView(multiImageAdView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            clickList.add(multiImageAdView);
        } else if (!TextUtils.isEmpty(adObject.getMainImageUrl())) {
            TGNativeImageView mainImageView = new TGNativeImageView(context);
            mainImageView.setImage(adObject.getMainImageUrl());
            mainImageView.setLayoutParams(frameLayoutParams);
            contentImageArea.addView(mainImageView, frameLayoutParams);
            adPrepareInfo.setMainImageView(mainImageView);
            clickList.add(mainImageView);
            contentImageArea.setVisibility(View.VISIBLE);
        } else {
            contentImageArea.removeAllViews();
            contentImageArea.setVisibility(View.GONE);
        }

        // A brand view supplied by the SDK wins, and its frame is emptied first for the same
        // single-parent reason. Without it, the logo image is filled from the ad-choice icon URL,
        // then from a bitmap, or else hidden. Only the URL path registers the logo with the
        // prepare info.
        View mLogoBrandView = adObject.getAdLogoView();
        if (mLogoBrandView != null) {
            logoContainer.setVisibility(View.VISIBLE);
            logoContainer.removeAllViews();
            logoContainer.addView(mLogoBrandView);
        } else {
            logoContainer.setVisibility(View.GONE);
            String logoUrl = adObject.getAdChoiceIconUrl();
            Bitmap logoBitmap = adObject.getAdLogo();
            if (!TextUtils.isEmpty(logoUrl)) {
                logoView.setImage(logoUrl);
                adPrepareInfo.setAdLogoView(logoView);
                logoView.setVisibility(View.VISIBLE);
            } else if (logoBitmap != null) {
                logoView.setImageBitmap(logoBitmap);
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setImageBitmap(null);
                logoView.setVisibility(View.GONE);
            }
        }

        // Alignment is posted to each view's message queue, so it runs after this method returns
        // and after the caller has had the chance to attach the layout. The close button is always
        // aligned; the logo views are aligned only when visible.
        closeView.post(() -> alignCloseView(txtTitle, closeView));
        if (logoContainer.getVisibility() == View.VISIBLE) {
            logoContainer.post(() -> alignLogoContainer(txtTitle, logoContainer));
        }

        if (logoView.getVisibility() == View.VISIBLE) {
            logoView.post(() -> alignLogoView(txtTitle, logoView));
        }
        // The close view is registered whatever the title or media state; the click list holds
        // only the title and image views that were actually shown.
        adPrepareInfo.setCloseView(closeView);

        adPrepareInfo.setClickViewList(clickList);
        return adPrepareInfo;
    }

    /**
     * Switches the close button between two anchors: the title's top-end corner when the title is
     * visible, or the parent's top-end corner when it is hidden. Each branch first removes the
     * other branch's rules, so repeated calls on a reused layout never leave conflicting anchors.
     * The cast requires the close view's parent to be a RelativeLayout.
     */
    public static void alignCloseView(TextView title, View closeView) {
        boolean isTitleShow = title.getVisibility() == View.VISIBLE;
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView show: " + isTitleShow);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        if (isTitleShow) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);

            params.addRule(RelativeLayout.ALIGN_TOP, R.id.native_ad_title);
            params.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_title);
        } else {
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.removeRule(RelativeLayout.ALIGN_END);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        // Setting the params again is what triggers a new layout pass with the changed rules.
        closeView.setLayoutParams(params);
    }

    /**
     * Same switch as alignCloseView but for the bottom-end corner, applied to the logo image
     * itself.
     */
    public static void alignLogoView(TextView title, ATNativeImageView logoContainer) {
        boolean isTitleShow = title.getVisibility() == View.VISIBLE;
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView show: " + isTitleShow);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
        if (isTitleShow) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);

            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_ad_title);
            params.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_title);
        } else {
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_END);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        logoContainer.setLayoutParams(params);
    }

    /**
     * Identical rules to alignLogoView, applied to the frame that holds an SDK brand view instead
     * of the logo image.
     */
    public static void alignLogoContainer(TextView title, FrameLayout logoContainer) {
        boolean isTitleShow = title.getVisibility() == View.VISIBLE;
        TGLog.i(LOG_TAG, "native ad start to render ad-mediaView show: " + isTitleShow);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
        if (isTitleShow) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);

            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_ad_title);
            params.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_title);
        } else {
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_END);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        logoContainer.setLayoutParams(params);
    }


    /**
     * Writes diagnostics only and changes no state; a null material is ignored. Ad type arrives as
     * a string code and native type as an int, and an unmatched native type logs nothing.
     */
    public static void logAdMaterial(IATThirdPartyMaterial material) {
        if (material == null) {
            return;
        }
        switch (material.getAdType()) {
            case "1":
            {
                TGLog.i(LOG_TAG, "Ad source type: Video, video duration: " + material.getVideoDuration());
                break;
            }
            case "2":
            {
                TGLog.i(LOG_TAG, "Ad source type: Image");
                break;
            }
            default:
            {
                TGLog.i(LOG_TAG, "Ad source type: Unknown");
                break;
            }
        }

        switch (material.getNativeType()) {
            case 2:
            {
                TGLog.i(LOG_TAG, "Native type: Patch");
                break;
            }
            case 1:
            {
                TGLog.i(LOG_TAG, "Native type: Feed");
                break;
            }
        }

        // Dumps every material field in one entry. Here getAdMediaView is called with no argument,
        // unlike the container form used during binding.
        TGLog.i(LOG_TAG, "show native material:\n" +
                "adMaterial: " + material + "\n" +
                "getTitle:" + material.getTitle() + "\n" +
                "getDescriptionText:" + material.getDescriptionText() + "\n" +
                "getNativeType:" + material.getNativeType() + "\n" +
                "getAdMediaView:" + material.getAdMediaView() + "\n" +
                "getAdIconView:" + material.getAdIconView() + "\n" +
                "getIconImageUrl:" + material.getIconImageUrl() + "\n" +
                "getMainImageUrl:" + material.getMainImageUrl() + "\n" +
                "getMainImageWidth:" + material.getMainImageWidth() + "\n" +
                "getMainImageHeight:" + material.getMainImageHeight() + "\n" +
                "getVideoWidth:" + material.getVideoWidth() + "\n" +
                "getVideoHeight:" + material.getVideoHeight() + "\n" +
                "getAppPrice:" + material.getAppPrice() + "\n" +
                "getAppCommentNum:" + material.getAppCommentNum() + "\n" +
                "getCallToActionText:" + material.getCallToActionText() + "\n" +
                "getStarRating:" + material.getStarRating() + "\n" +
                "getVideoUrl:" + material.getVideoUrl() + "\n" +
                "getAdChoiceIconUrl:" + material.getAdChoiceIconUrl() + "\n" +
                "getAdFrom:" + material.getAdFrom() + "\n" +
                "getImageUrlList:" + material.getImageUrlList() + "\n" +
                "getNetworkInfoMap:" + material.getNetworkInfoMap() + "\n" +
                "getAdAppInfo:" + material.getAdAppInfo() + "\n" +
                "getNativeAdInteractionType:" + material.getNativeAdInteractionType() + "\n" +
                "getVideoDuration:" + material.getVideoDuration() + "\n" +
                "getAdvertiserName:" + material.getAdvertiserName() + "\n" +
                "getNativeType:" + material.getNativeType() + "\n" +
                "getAdType:" + material.getAdType() + "\n" +
                "getNativeCustomVideo:" + material.getNativeCustomVideo() + "\n" +
                "getAdLogo:" + material.getAdLogo() + "\n" +
                "getNativeExpressWidth:" + material.getNativeExpressWidth() + "\n" +
                "getNativeExpressHeight" + material.getNativeExpressHeight() + "\n"
        );

    }

}
