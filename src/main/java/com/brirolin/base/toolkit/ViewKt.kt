/*
 * View extensions that change visibility, attach click listeners and add top padding equal to the
 * status bar height.
 */
package com.brirolin.base.toolkit

import android.view.View

/**
 * Replaces all four paddings, so any existing left, right or bottom padding becomes zero.
 */
fun View.padStatusBar() {
    setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.isVisible() = this.visibility == View.VISIBLE

fun View.setOnClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

fun View.visible() = setVisible()

fun View.gone() = setGone()
