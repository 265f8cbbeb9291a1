/*
 * Provides a moving variant of style two inflated from click_view_two; its init only checks for a
 * destroyed Activity and starts no animation.
 */
package com.oblatix.adsdk.biz.loader.view.template.splash

import android.app.Activity
import android.content.Context

import com.oblatix.adsdk.R

/**
 * 样式二 但 移动
 */
class ClickViewTwo(context: Context, fullScreen: Boolean) :
    AbsClickView(context, R.layout.click_view_two, fullScreen) {

    override fun init() {
        if (context is Activity && (context as Activity).isDestroyed) return
    }
}
