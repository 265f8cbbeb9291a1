/*
 * Serves as the base for the splash click prompts by inflating the given layout into a ViewGroup
 * and writing text into its content_tv. It also supplies wrap-content margin layout params whose
 * bottom margin depends on fullScreen. Subclasses choose the layout and start any animation in
 * init, and release and onFeedback do nothing unless overridden.
 */
package com.oblatix.adsdk.biz.loader.view.template.splash

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.oblatix.adsdk.R
import com.oblatix.adsdk.util.Utils

abstract class AbsClickView(var context: Context, layoutId: Int, var fullScreen: Boolean) {
    var contentView: ViewGroup = LayoutInflater.from(context).inflate(layoutId, null) as ViewGroup
    var contentTv: TextView = contentView.findViewById(R.id.content_tv)

    init {
        contentView.layoutParams
    }

    open fun setContent(content:String){
        contentTv.text = content
    }

    open fun getLayoutParams(): ViewGroup.MarginLayoutParams {
        val layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        // The bottom margin is 80 dp for full screen and 50 dp otherwise.
        layoutParams.bottomMargin = Utils.dip2px(context, if (fullScreen) 80f else 50f)
        return layoutParams
    }

    abstract fun init()

    open fun release() {

    }

    open fun onFeedback() {

    }
}
