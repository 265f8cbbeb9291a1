package com.oblatix.adsdk.biz.loader.view.template.interstitial

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an interstitial advert with a picture. */
class InterstitialImageAdView(context: Context) : TemplateAdView(context, 1, false, false)
