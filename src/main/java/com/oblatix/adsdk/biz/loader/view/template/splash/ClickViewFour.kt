/*
 * Provides the style-four click prompt inflated from click_view_four; its init only checks for a
 * destroyed Activity and starts nothing.
 */
package com.oblatix.adsdk.biz.loader.view.template.splash

import android.app.Activity
import android.content.Context

import com.oblatix.adsdk.R

/**
 * 样式四 移动
 */
class ClickViewFour(context: Context, fullScreen: Boolean) :
    AbsClickView(context, R.layout.click_view_four, fullScreen) {
    override fun init() {
        if (context is Activity && (context as Activity).isDestroyed) return
    }
}
