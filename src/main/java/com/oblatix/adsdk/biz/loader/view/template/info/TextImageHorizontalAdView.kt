package com.oblatix.adsdk.biz.loader.view.template.info

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an information-feed advert: texts with a picture beside them. */
class TextImageHorizontalAdView(context: Context) : TemplateAdView(context, 1, false, true)
