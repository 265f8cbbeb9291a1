/*
 * Compound menu row that inflates an icon, name, description and arrow layout into itself and
 * exposes those four child views for callers to fill.
 */
package com.brirolin.base.ui.design

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brirolin.base.ui.design.featured.R

class BasicMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val icon: ImageView
    val name: TextView
    val desc: TextView
    val arrow: ImageView

    init {
        // View.inflate with a root attaches the layout and returns that root, so contentView is
        // this FrameLayout.
        val contentView = inflate(context, R.layout.basic_menu_icon_text_arrow, this)
        icon = contentView.findViewById(R.id.menu_icon)
        name = contentView.findViewById(R.id.menu_name)
        desc = contentView.findViewById(R.id.menu_desc)
        arrow = contentView.findViewById(R.id.menu_arrow)
    }
}
