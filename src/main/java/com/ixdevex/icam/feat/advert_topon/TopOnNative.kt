/*
 * Adapts an AnyThink NativeAd to the app's TGNativeAdBean contract, so callers can read ad
 * material, bind views and render without touching the SDK. The ad is supplied through
 * setNativeAd, and until then every getter returns an empty string, zero, an empty list or null,
 * while the lifecycle calls do nothing. The view setters fill a lazily created ATNativePrepareInfo
 * that prepare later hands to the SDK for self-rendered ads, so views should be bound before
 * prepare is called. destroy releases the SDK ad and the collected bindings.
 */
package com.ixdevex.icam.feat.advert_topon

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener
import com.tg.appcommon.android.TGLog

class TopOnNative: TGNativeAdBean() {

    /**
     * Null before setNativeAd and after destroy, which is exactly when effective() reports false.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Collects the view bindings from the setters below; ensurePrepareInfo creates it on first use
     * and destroy drops it, so bindings have to be set again after destroy.
     */
    private var prepareInfo: ATNativePrepareInfo? = null
    /**
     * Kept only for equals; the SDK receives a separate adapter built in setAdDislikeListener, and
     * destroy leaves this field in place.
     */
    private var dislikeListener: TGNativeAdDislikeListener? = null

    override fun effective(): Boolean = nativeAd != null

    /**
     * With no ad, the safe call yields null, which compares unequal to true and so gives false.
     */
    override fun isNativeExpress(): Boolean = nativeAd?.isNativeExpress == true


    /**
     * Clearing both fields makes the getters fall back to their defaults and lets a later prepare
     * start from a fresh, empty binding set.
     */
    override fun destroy() {
        nativeAd?.destory()
        nativeAd = null
        prepareInfo = null
    }

    /**
     * Two wrappers are equal when they hold equal ads and equal dislike listeners; hashCode uses
     * only the ad, which stays consistent because equal wrappers always share an equal ad.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // A null other makes other?.javaClass null, so this branch returns false, and the cast
            // on the next line is reached only for a TopOnNative.
            this::class.java != other?.javaClass -> false
            nativeAd != (other as TopOnNative).nativeAd -> false
            dislikeListener != other.dislikeListener -> false
            else -> true
        }
    }

    override fun hashCode(): Int = nativeAd?.hashCode() ?: 0

    override fun onPause() {
        nativeAd?.onPause()
    }

    override fun onResume() {
        nativeAd?.onResume()
    }

    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }

    /**
     * Only an ATNativeAdView is prepared; any other ViewGroup, or null, is silently ignored.
     */
    override fun prepare(nativeView: ViewGroup?) {
        if (nativeView is ATNativeAdView) {
            if (isNativeExpress()) {
                // Express ads are prepared without view bindings
                nativeAd?.prepare(nativeView, null)
            } else {
                // Guarantees a non-null info even when no setter has run, so a self-rendered ad is
                // prepared with an empty binding set rather than null.
                ensurePrepareInfo()
                nativeAd?.prepare(nativeView, prepareInfo)
            }
        }
    }

    override fun printNativeAdMaterial() {
        val material = nativeAd?.adMaterial
        if (material == null) {
            TGLog.i(TAG, "Ad material is null")
            return
        }
        // adType arrives as a string code, so it is matched against "1" and "2" rather than
        // integers.
        when (material.adType) {
            "1" -> TGLog.i(TAG, "Ad source type: Video, " + "video duration: " + material.videoDuration)
            "2" -> TGLog.i(TAG, "Ad source type: Image")
            else -> TGLog.i(TAG, "Ad source type: Unknown")
        }
        // A nativeType other than 1 or 2 logs nothing here, though the full dump below still
        // includes it.
        when (material.nativeType) {
            1 -> TGLog.i(TAG, "Native type: Feed")
            2 -> TGLog.i(TAG, "Native type: Patch")
        }
        TGLog.i(
            TAG,
            "adMaterial: $material" +
                    "getTitle:" + material.title +
                    "getDescriptionText:" + material.descriptionText +
                    "getNativeType:" + material.nativeType +
                    "getAdMediaView:" + material.getAdMediaView() +
                    "getAdIconView:" + material.adIconView +
                    "getIconImageUrl:" + material.iconImageUrl +
                    "getMainImageUrl:" + material.mainImageUrl +
                    "getMainImageWidth:" + material.mainImageWidth +
                    "getMainImageHeight:" + material.mainImageHeight +
                    "getVideoWidth:" + material.videoWidth +
                    "getVideoHeight:" + material.videoHeight +
                    "getAppPrice:" + material.appPrice +
                    "getAppCommentNum:" + material.appCommentNum +
                    "getCallToActionText:" + material.callToActionText +
                    "getStarRating:" + material.starRating +
                    "getVideoUrl:" + material.videoUrl +
                    "getAdChoiceIconUrl:" + material.adChoiceIconUrl +
                    "getAdFrom:" + material.adFrom +
                    "getImageUrlList:" + material.imageUrlList +
                    "getNetworkInfoMap:" + material.networkInfoMap +
                    "getAdAppInfo:" + material.adAppInfo +
                    "getNativeAdInteractionType:" + material.nativeAdInteractionType +
                    "getVideoDuration:" + material.videoDuration +
                    "getAdvertiserName:" + material.advertiserName +
                    "getNativeType:" + material.nativeType +
                    "getAdType:" + material.adType +
                    "getNativeCustomVideo:" + material.nativeCustomVideo +
                    "getAdLogo:" + material.adLogo +
                    "getNativeExpressWidth:" + material.nativeExpressWidth +
                    "getNativeExpressHeight" + material.nativeExpressHeight
        )
    }

    /**
     * Every material getter reads the current ad's material and falls back to an empty string, 0
     * or an empty list when the ad or the field is null, so callers never receive null for these
     * types.
     */
    override fun getAdChoiceIconUrl(): String {
        return nativeAd?.adMaterial?.adChoiceIconUrl ?: ""
    }

    override fun getAdFrom(): String {
        return nativeAd?.adMaterial?.adFrom ?: ""
    }

    override fun getAdIconView(): View? {
        return nativeAd?.adMaterial?.adIconView
    }

    override fun getAdLogo(): Bitmap? {
        return nativeAd?.adMaterial?.adLogo
    }

    override fun getAdLogoView(): View? {
        return nativeAd?.adMaterial?.adLogoView
    }

    override fun getAdMediaView(group: ViewGroup?): View? {
        return nativeAd?.adMaterial?.getAdMediaView(group)
    }

    override fun getCallToActionText(): String {
        return nativeAd?.adMaterial?.callToActionText ?: ""
    }

    override fun getDesc(): String {
        return nativeAd?.adMaterial?.descriptionText ?: ""
    }

    override fun getIconUrl(): String {
        return nativeAd?.adMaterial?.iconImageUrl ?: ""
    }

    override fun getImageUrlList(): List<String> {
        return nativeAd?.adMaterial?.imageUrlList ?: ArrayList()
    }

    override fun getMainImageHeight(): Int {
        return nativeAd?.adMaterial?.mainImageHeight ?: 0
    }

    override fun getMainImageUrl(): String {
        return nativeAd?.adMaterial?.mainImageUrl ?: ""
    }

    override fun getMainImageWidth(): Int {
        return nativeAd?.adMaterial?.mainImageWidth ?: 0
    }

    override fun getTitle(): String {
        return nativeAd?.adMaterial?.title ?: ""
    }

    /**
     * If no ad has been set yet, the listener is only stored and never registered with the SDK, so
     * this should be called after setNativeAd.
     */
    override fun setAdDislikeListener(adDislikeListener: TGNativeAdDislikeListener) {
        dislikeListener = adDislikeListener
        nativeAd?.setDislikeCallbackListener(
            object : ATNativeDislikeListener() {
                // Forwards close clicks without passing on the SDK's view or ad info.
                override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                    adDislikeListener.onAdCloseButtonClick()
                }
            }
        )
    }

    /**
     * Synchronized on this wrapper, so concurrent render calls on the same instance run one at a
     * time; like prepare, it ignores containers that are not an ATNativeAdView.
     */
    @Synchronized
    override fun renderAdContainer(nativeView: ViewGroup?, view: View?) {
        if (nativeView is ATNativeAdView) {
            nativeAd?.renderAdContainer(
                nativeView,
                view
            )
        }
    }

    /**
     * These setters only record bindings and take effect at the next prepare call; express ads
     * never use them, because prepare passes null for those.
     */
    override fun setClickViewList(clickViewList: List<View>?) {
        ensurePrepareInfo()
        prepareInfo?.setClickViewList(clickViewList)
    }


    override fun setCloseView(closeView: View?) {
        ensurePrepareInfo()
        prepareInfo?.setCloseView(closeView)
    }

    override fun setMainImageView(mainImage: View?) {
        ensurePrepareInfo()
        prepareInfo?.setMainImageView(mainImage)
    }

    override fun setTitleView(adTitle: View?) {
        ensurePrepareInfo()
        prepareInfo?.setTitleView(adTitle)
    }


    /**
     * Lazy creation lets any setter or prepare run first while all of them share one info object.
     */
    private fun ensurePrepareInfo() {
        if (prepareInfo == null) {
            prepareInfo = ATNativePrepareInfo()
        }
    }

    companion object {
        /**
         * Log tag used by printNativeAdMaterial.
         */
        const val TAG = "TGAdvertLog_TopOnNative"
    }
}
