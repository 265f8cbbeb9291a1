package com.oblatix.adsdk.biz.loader.config

import android.view.View
import androidx.annotation.DrawableRes

/**
 * How the host lays out its splash: the height of the host's bottom (logo) area in px, the
 * top margin of the skip button in px, the picture shown when the advert's image fails to load
 * (0: none) and the host's own bottom view, if it gives one.
 */
class SplashAdLoadConfig(
    val bottomHeight: Int,
    val skipTopMargin: Int,
    @DrawableRes val errorImageRes: Int,
    val bottomView: View?,
)
