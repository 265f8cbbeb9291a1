package com.ixdevex.icam.core.widget.dialog

/** A button of AlertBottomDialog; the dialog is passed so the listener can close it. */
fun interface OnClickListener {
    fun onClick(dialog: AlertBottomDialog)
}

fun interface OnCheckedListener {
    fun onCheckChanged(checked: Boolean)
}
