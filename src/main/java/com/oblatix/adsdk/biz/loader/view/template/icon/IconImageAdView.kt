package com.oblatix.adsdk.biz.loader.view.template.icon

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an icon advert: a small picture beside the texts. */
class IconImageAdView(context: Context) : TemplateAdView(context, 1, false, true)
