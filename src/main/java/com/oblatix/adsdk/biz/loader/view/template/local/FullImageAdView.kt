package com.oblatix.adsdk.biz.loader.view.template.local

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: one full-width picture. */
class FullImageAdView(context: Context) : TemplateAdView(context, 1, false, false)
