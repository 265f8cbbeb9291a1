/*
 * Builds its layout in code as a horizontal row of a spinner and a text view. setWaitText can
 * change the text at any time after construction. The dialog cannot be cancelled by the back key
 * or an outside tap.
 */
package com.oblatix.adsdk.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small non-cancelable dialog with a spinner and a text, shown while something loads. */
open class WaitDialog(activity: Activity) : Dialog(activity) {
    private val textView = TextView(activity)

    init {
        setCancelable(false)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        // This is 16 dp in pixels, so a density of 3.0 gives 48 px; the text gets it only on its
        // left, away from the spinner.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(activity))
        textView.setPadding(padding, 0, 0, 0)
        layout.addView(textView)
        setContentView(layout)
    }

    fun setWaitText(text: String) {
        textView.text = text
    }
}
