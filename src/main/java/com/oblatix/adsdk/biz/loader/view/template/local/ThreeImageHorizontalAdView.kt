package com.oblatix.adsdk.biz.loader.view.template.local

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: three pictures in a row below the texts. */
class ThreeImageHorizontalAdView(context: Context) : TemplateAdView(context, 3, false, false)
