/*
 * Shows a loading dialog pinned to the bottom of the screen and stretched to the full display
 * width. The constructor inflates the layout, finds the text and progress views, clears the window
 * background, blocks cancelling and sets width and gravity. setMessage and setMessageRes later
 * reveal and fill the text.
 */
package app.ui.loading

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.brirolin.base.ui.design.featured.R

class BottomLoadingDialog(context: Context) : Dialog(context, R.style.basicDialogsLoading) {

    private val progressBar: ProgressBar

    private val messageView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.basic_dialogs_bottom_loading, null)
        // setContentView gives the inflated view its layout params, which is why the width is
        // changed after this call and not before it.
        setContentView(contentView)
        messageView = findViewById<TextView>(R.id.text)
        progressBar = findViewById<ProgressBar>(R.id.progress)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back presses do not close it, so whoever shows it must dismiss it.
        setCancelable(false)
        /* - 通过获取外层父容器的布局属性，设置它的宽度为全屏 -*/
        val linearParams = contentView.layoutParams
        //全屏宽
        linearParams.width = contentView.resources.displayMetrics.widthPixels
        contentView.layoutParams = linearParams
        window!!.setGravity(Gravity.BOTTOM)

    }

    fun setMessage(msg: String) {
        messageView.visibility = View.VISIBLE
        messageView.text = msg
    }

    fun setMessageRes(resId: Int) {
        setMessage(context.getString(resId))
    }
}
