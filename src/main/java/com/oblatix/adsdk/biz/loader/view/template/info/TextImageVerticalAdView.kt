package com.oblatix.adsdk.biz.loader.view.template.info

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an information-feed advert: texts above a picture. */
class TextImageVerticalAdView(context: Context) : TemplateAdView(context, 1, false, false)
