package com.oblatix.adsdk.biz.loader.view.template.info

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: an information-feed advert: texts above three pictures. */
class ThreeImageVerticalAdView(context: Context) : TemplateAdView(context, 3, false, false)
