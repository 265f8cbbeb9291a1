/*
 * Page header view that inflates a layout with left and right images around a title, and exposes
 * those three views for callers to set up.
 */
package com.brirolin.base.ui.design

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brirolin.base.ui.design.featured.R

class BasicNavigationPageTop @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val left: ImageView
    val right: ImageView
    val title: TextView

    init {
        // The layout is attached to this view during construction, so all three fields are set
        // once the constructor returns.
        val contentView = inflate(context, R.layout.basic_navigation_page_top, this)
        left = contentView.findViewById(R.id.navigation_left)
        right = contentView.findViewById(R.id.navigation_right)
        title = contentView.findViewById(R.id.navigation_title)
    }

}
