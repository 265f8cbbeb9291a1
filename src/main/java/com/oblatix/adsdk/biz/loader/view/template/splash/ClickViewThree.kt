/*
 * Provides a click prompt from click_view_three that slides its light_iv image sideways once when
 * init runs.
 */
package com.oblatix.adsdk.biz.loader.view.template.splash

import android.content.Context
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.oblatix.adsdk.R
import com.oblatix.adsdk.util.Utils

/**
 * 样式三 移动
 */
class ClickViewThree(context: Context, fullScreen: Boolean) :
    AbsClickView(context, R.layout.click_view_three, fullScreen) {

    override fun init() {
        val lightIv = contentView.findViewById<ImageView>(R.id.light_iv)
        // The image moves 300 dp to the right over 1.5 seconds with no repeat, and fillAfter keeps
        // it at the end position instead of snapping back.
        val translateAnimationRun = TranslateAnimation(
            0f,
            Utils.dip2px(context, 300f).toFloat(),
            0f,
            0f
        )
        translateAnimationRun.duration = 1500
        lightIv.animation = translateAnimationRun
        translateAnimationRun.isFillEnabled = true
        translateAnimationRun.fillAfter = true
        translateAnimationRun.startNow()
    }
}
