/*
 * Wraps an AlertDialog behind a builder that accepts only string resource ids. show displays the
 * dialog and returns the wrapper, whose single operation is dismiss.
 */
package com.oblatix.adsdk.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** The SDK's confirmation dialog: a message and a negative and a positive button. */
class EZDialog private constructor(private val dialog: AlertDialog) {

    fun dismiss() = dialog.dismiss()

    class Builder(private val activity: Activity) {
        private val builder = AlertDialog.Builder(activity)

        fun setMessage(@StringRes message: Int): Builder = apply { builder.setMessage(message) }

        fun setNegativeButton(@StringRes text: Int, listener: DialogInterface.OnClickListener): Builder =
            apply { builder.setNegativeButton(text, listener) }

        fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener): Builder =
            apply { builder.setPositiveButton(text, listener) }

        // AlertDialog.Builder.show creates and displays the dialog in one call, so no step lies
        // between building and showing.
        fun show(): EZDialog = EZDialog(builder.show())
    }
}
