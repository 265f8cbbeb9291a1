package com.oblatix.adsdk.biz.loader.view.template.local

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: a picture beside the texts. */
class ImageTextHorizontalAdView(context: Context) : TemplateAdView(context, 1, false, true)
