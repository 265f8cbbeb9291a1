/*
 * Collects every setting for one ad load into a single parameter object, which can only be created
 * through its nested Builder because the primary constructor is private. A caller creates a
 * Builder with an ad slot and chains setter calls in any order. Each setter overwrites one field
 * and returns the same Builder. Calling build copies the current values into a new OblatixAdParam.
 * Fields that are never set keep the Builder's defaults, so a bare Builder().build() yields a
 * complete object.
 */
package com.oblatix.adsdk.biz.param

import androidx.annotation.Keep

import com.oblatix.adsdk.biz.NativeAdLoadCallback
import com.oblatix.adsdk.biz.NativeAdType
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.callback.AdSdkCallBack

@Keep
class OblatixAdParam private constructor(
    var adSlot: Int,
    val splashAdConfig: SplashAdLoadConfig,
    var adSdkCallBack: AdSdkCallBack?,
    var rewardAdListener: RewardAdListener?,
    val displayType: DisplayType,
    val bannerSize: BannerSize,
    val remoteOnly: Boolean,
    var coldMode: Boolean,
    val tolerateTime: Long,
    val parallelTimeout: Long,
    val areaId: String,
    val nativeAdType: NativeAdType,
    val nativeAdLoadCallback: NativeAdLoadCallback?,
    val width: Int,
    val height: Int,
) {
    @Keep
    class Builder(private var adSlot: Int = 0) {
        /**
         * Default splash config, made from three zeros and a null last argument, is used whenever
         * splashAdConfig is never called.
         */
        private var splashAdConfig: SplashAdLoadConfig = SplashAdLoadConfig(0, 0, 0, null)
        private var adSdkCallBack: AdSdkCallBack? = null
        private var rewardAdListener: RewardAdListener? = null
        private var displayType: DisplayType = DisplayType.NORMAL
        private var bannerSize: BannerSize = BannerSize.BANNER_320x50
        private var remoteOnly: Boolean = true
        private var coldMode: Boolean = true
        private var tolerateTime: Long = 5000L
        private var parallelTimeout: Long = 3000L
        private var areaId: String = ""
        private var nativeAdType: NativeAdType = NativeAdType.UNKNOWN
        private var nativeAdLoadCallback: NativeAdLoadCallback? = null

        /**
         * Width and height start at 0 and are passed to build unchanged, with no range check on
         * either value.
         */
        private var width: Int = 0
        private var height: Int = 0

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        fun splashAdConfig(config: SplashAdLoadConfig): Builder {
            this.splashAdConfig = config
            return this
        }

        fun callBack(adSdkCallBack: AdSdkCallBack?): Builder {
            this.adSdkCallBack = adSdkCallBack
            return this
        }

        fun setNativeAdLoadCallback(callBack: NativeAdLoadCallback?): Builder {
            this.nativeAdLoadCallback = callBack
            return this
        }

        fun setRewardAdListener(rewardAdListener: RewardAdListener?): Builder {
            this.rewardAdListener = rewardAdListener
            return this
        }

        fun coldMode(coldMode: Boolean): Builder {
            this.coldMode = coldMode
            return this
        }


        fun displayType(displayType: DisplayType): Builder {
            this.displayType = displayType
            return this
        }

        fun bannerSize(bannerSize: BannerSize): Builder {
            this.bannerSize = bannerSize
            return this
        }


        fun remoteOnly(remoteOnly: Boolean): Builder {
            this.remoteOnly = remoteOnly
            return this
        }


        fun tolerateTime(tolerateTime: Long): Builder {
            this.tolerateTime = tolerateTime
            return this
        }

        fun parallelTimeout(parallelTimeout: Long): Builder {
            this.parallelTimeout = parallelTimeout
            return this
        }

        fun areaId(areaId: String): Builder {
            this.areaId = areaId
            return this
        }

        /**
         * 原生广告具体类型
         */
        fun setNativeAdType(type: NativeAdType): Builder {
            this.nativeAdType = type
            return this
        }

        /**
         * Each call returns a new OblatixAdParam from the current Builder state, so one Builder can
         * produce several objects, and later setter calls do not alter objects already built.
         * Callback and listener objects are passed by reference, so built objects share them.
         */
        fun build(): OblatixAdParam {
            return OblatixAdParam(
                adSlot = adSlot,
                splashAdConfig = splashAdConfig,
                adSdkCallBack = adSdkCallBack,
                displayType = displayType,
                bannerSize = bannerSize,
                remoteOnly = remoteOnly,
                coldMode = coldMode,
                tolerateTime = tolerateTime,
                parallelTimeout = parallelTimeout,
                areaId = areaId,
                nativeAdType = nativeAdType,
                nativeAdLoadCallback = nativeAdLoadCallback,
                width = width,
                height = height,
                rewardAdListener = rewardAdListener
            )
        }
    }
}
