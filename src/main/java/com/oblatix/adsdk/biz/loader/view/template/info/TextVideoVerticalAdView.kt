package com.oblatix.adsdk.biz.loader.view.template.info

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an information-feed advert: texts above a video. */
class TextVideoVerticalAdView(context: Context) : TemplateAdView(context, 0, true, false)
