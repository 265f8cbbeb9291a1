package com.oblatix.adsdk.biz.loader.view.template.local

import android.content.Context
import com.oblatix.adsdk.biz.loader.view.template.TemplateAdView

/** Native template: a video beside the texts. */
class VideoTextHorizontalAdView(context: Context) : TemplateAdView(context, 0, true, true)
