package com.tg.app.widget

/** A card of a service status list was tapped. */
fun interface OnServiceStatusClickListener {
    fun onClick(position: Int)
}
