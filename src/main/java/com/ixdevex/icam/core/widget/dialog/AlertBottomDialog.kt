/*
 * Shows a bottom-sheet alert dialog, built through a nested Builder that collects a title, a
 * message, two optional buttons and an optional "show again" toggle. The builder's constructor is
 * private, so the app's instances come only from Builder.build(), which hands the builder itself to
 * the dialog; the system's restore uses the empty one.
 * onViewCreated copies the builder's values into the dialog's own fields and reveals only the
 * parts that were set. Button clicks pass the dialog to the caller's listener and leave dismissal
 * to the caller. The toggle flips local state, swaps its icon and reports the new value.
 */
package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.R
import com.ixdevex.icam.core.widget.databinding.DialogAlertBottomBinding

class AlertBottomDialog private constructor(val builder: Builder) :
    BottomVBCompatDialogFragment<DialogAlertBottomBinding>() {

    /** The system's restore: the builder (its listeners) is not saved, so the restored dialog closes. */
    constructor() : this(Builder())

    class Builder {
        private var title: String? = null
        private var message: String? = null
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null

        /**
         * Null means no toggle is shown. It stays null until setShowAgainButton is called.
         */
        private var showAgainChecked: Boolean? = null
        private var showAgainListener: OnCheckedListener? = null


        private var positiveClickListener: OnClickListener? = null
        private var negativeClickListener: OnClickListener? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * Text and listener are always set together. The button appears only if the text is
         * non-blank and the listener is present.
         */
        fun setPositiveButton(text: String, listener: OnClickListener): Builder {
            this.positiveButtonText = text
            this.positiveClickListener = listener
            return this
        }

        fun setNegativeButton(text: String, listener: OnClickListener): Builder {
            this.negativeButtonText = text
            this.negativeClickListener = listener
            return this
        }

        fun setShowAgainButton(
            checked: Boolean,
            listener: OnCheckedListener
        ): Builder {
            this.showAgainChecked = checked
            this.showAgainListener = listener
            return this
        }

        /**
         * The dialog keeps a reference to this builder, so setters called after build() but before
         * the view is created still take effect.
         */
        fun build(): AlertBottomDialog {
            return AlertBottomDialog(this)
        }

        fun getTitle(): String? = title
        fun getMessage(): String? = message
        fun getPositiveButtonText(): String? = positiveButtonText
        fun getNegativeButtonText(): String? = negativeButtonText
        fun getPositiveButtonClickListener(): OnClickListener? = positiveClickListener
        fun getNegativeButtonClickListener(): OnClickListener? = negativeClickListener
        fun getShowAgainButtonChecked(): Boolean? = showAgainChecked
        fun getShowAgainButtonCheckedListener(): OnCheckedListener? = showAgainListener
    }

    /**
     * Supplies the generated binding's inflate function as the inflater the base type requires.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogAlertBottomBinding =
        DialogAlertBottomBinding::inflate

    private var title: String? = null
    private var message: String? = null
    private var negativeButtonText: String? = null
    private var positiveButtonText: String? = null
    private var positiveClickListener: OnClickListener? = null
    private var negativeClickListener: OnClickListener? = null
    private var showAgainChecked: Boolean? = null
    private var showAgainListener: OnCheckedListener? = null

    /**
     * The builder is read again on every view creation, so a recreated view picks up its current
     * values. Views are only ever made visible here, so any part that was not set keeps the
     * visibility it has in the layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        title = builder.getTitle()
        message = builder.getMessage()
        positiveButtonText = builder.getPositiveButtonText()
        positiveClickListener = builder.getPositiveButtonClickListener()
        negativeButtonText = builder.getNegativeButtonText()
        negativeClickListener = builder.getNegativeButtonClickListener()
        showAgainChecked = builder.getShowAgainButtonChecked()
        showAgainListener = builder.getShowAgainButtonCheckedListener()

        // 设置标题
        title?.let {
            viewBinding.title.visibility = View.VISIBLE
            viewBinding.title.text = it
        }

        // 设置消息
        message?.let {
            viewBinding.message.visibility = View.VISIBLE
            viewBinding.message.text = it
        }

        // 设置确认按钮，支持自定义文本和点击事件
        positiveButtonText?.takeIf { it.isNotBlank() }?.let { text ->
            if (positiveClickListener != null) {
                viewBinding.positiveButton.visibility = View.VISIBLE
                viewBinding.positiveButton.text = text
                viewBinding.positiveButton.setOnClickListener { onPositiveClick(it) }
            }
        }

        // 设置取消按钮，支持自定义文本和点击事件
        negativeButtonText?.takeIf { it.isNotBlank() }?.let { text ->
            if (negativeClickListener != null) {
                viewBinding.negativeButton.visibility = View.VISIBLE
                viewBinding.negativeButton.text = text
                viewBinding.negativeButton.setOnClickListener { onNegativeClick(it) }
            }
        }
        // Both values must be set. The null check just above covers the !!.
        if (showAgainChecked != null && showAgainListener != null) {
            viewBinding.showAgain.visibility = View.VISIBLE
            updateShowAgainIcon(showAgainChecked!!)
            viewBinding.showAgain.setOnClickListener { onShowAgainClick(it) }
        }
    }

    /**
     * Passes the dialog rather than the view, so the listener can dismiss it. Nothing here
     * dismisses the dialog on its own.
     */
    private fun onPositiveClick(view: View) {
        positiveClickListener?.onClick(this)
    }

    private fun onNegativeClick(view: View) {
        negativeClickListener?.onClick(this)
    }

    //"不再提示" 的点击事件
    private fun onShowAgainClick(view: View) {
        // Reached only through the handler attached when showAgainChecked was non-null, so the !!
        // holds. Example: starting from checked=true, one tap sets it to false, shows the "no"
        // icon and reports false.
        showAgainChecked = !showAgainChecked!!
        updateShowAgainIcon(showAgainChecked!!)
        showAgainListener?.onCheckChanged(showAgainChecked!!)
    }

    //更新图标
    private fun updateShowAgainIcon(isChecked: Boolean) {
        val iconId = if (isChecked)
            R.drawable.ic_brirolin_global_icon_radio_btn_yes
        else
            R.drawable.ic_brirolin_global_icon_radio_btn_no
        // Places the icon at the start edge (left in LTR, right in RTL) and sets no other compound
        // drawables.
        viewBinding.showAgain.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0)
    }
}
