/*
 * Shows the fixed hand-and-text prompt from click_view and loops its Lottie animation at double
 * speed.
 */
package com.oblatix.adsdk.biz.loader.view.template.splash

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context

import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.widget.EZLottieAnimationView

/**
 * 样式二 不可移动的手型加文字 左右晃动 这个不会移动
 */
class ClickView(context: Context, fullScreen: Boolean) :
    AbsClickView(context, R.layout.click_view, fullScreen) {

    override fun init() {
        // The animation is not started when the context is an Activity that is already destroyed.
        if (context is Activity && (context as Activity).isDestroyed) return
        val lavClick = contentView.findViewById<EZLottieAnimationView>(R.id.lav_click)
        lavClick.speed = 2f
        lavClick.repeatCount = ValueAnimator.INFINITE
        lavClick.playAnimation()
    }
}
