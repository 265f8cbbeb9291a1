package com.oblatix.adsdk.biz.loader.view.template.local

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: the texts above a picture. */
class ImageTextVerticalAdView(context: Context) : TemplateAdView(context, 1, false, false)
