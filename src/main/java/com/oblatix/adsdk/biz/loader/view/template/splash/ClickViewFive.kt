/*
 * Provides a click prompt inflated from click_view_five; its init only returns early for a
 * destroyed Activity and starts nothing.
 */
package com.oblatix.adsdk.biz.loader.view.template.splash

import android.app.Activity
import android.content.Context

import com.oblatix.adsdk.R

class ClickViewFive(context: Context, fullScreen: Boolean) :
    AbsClickView(context, R.layout.click_view_five, fullScreen) {
    override fun init() {
        if (context is Activity && (context as Activity).isDestroyed) return
    }
}
