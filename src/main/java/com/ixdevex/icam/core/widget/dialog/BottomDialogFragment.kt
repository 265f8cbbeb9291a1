/*
 * Subclasses supply only their content through createView. The base drops the title when the
 * dialog is created and, on each start, makes the window transparent, bottom-aligned and full
 * width. The show overloads add it to the activity's manager or the fragment's child manager,
 * tagged with the class name. tryDismiss removes it without the state-loss check. The onDisappear
 * slot holds one callback, and a later setOnDisappear replaces the earlier one.
 */
package com.ixdevex.icam.core.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A dialog fragment that sits at the bottom of the screen, full width. onDisappear runs whenever
 * it goes away, however it was closed.
 */
abstract class BottomDialogFragment : DialogFragment() {

    private var onDisappear: (() -> Unit)? = null

    fun setOnDisappear(block: () -> Unit) {
        onDisappear = block
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater, container, savedInstanceState)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must come before the dialog gets its content, so it is done right after
        // the dialog is created.
        dialog.window?.requestFeature(android.view.Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The transparent background leaves the content's own background as the only one seen, and
        // MATCH_PARENT width with bottom gravity pins it along the bottom edge.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun show(activity: FragmentActivity) {
        // Dropped silently when already added, where a second show would throw, or once the
        // manager has saved its state, where committing would throw IllegalStateException.
        if (!isAdded && !activity.supportFragmentManager.isStateSaved) {
            show(activity.supportFragmentManager, javaClass.name)
        }
    }

    fun show(fragment: Fragment) {
        if (!isAdded && !fragment.childFragmentManager.isStateSaved) {
            show(fragment.childFragmentManager, javaClass.name)
        }
    }

    /** Dismisses when shown; does nothing otherwise. */
    fun tryDismiss() {
        if (isAdded) {
            // Allowing state loss lets this run even after onSaveInstanceState.
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after super, so the fragment has already begun its own dismissal.
        onDisappear?.invoke()
    }
}
