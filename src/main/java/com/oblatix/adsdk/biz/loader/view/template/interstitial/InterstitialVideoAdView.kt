package com.oblatix.adsdk.biz.loader.view.template.interstitial

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an interstitial advert with a video. */
class InterstitialVideoAdView(context: Context) : TemplateAdView(context, 0, true, false)
