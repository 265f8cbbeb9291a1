/*
 * Shows a loading dialog with the same style and view ids as the bottom variant, but keeps the
 * layout's own size and position. The user cannot cancel it, and setMessage makes the text view
 * visible before filling it.
 */
package app.ui.loading

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.brirolin.base.ui.design.featured.R

class LoadingDialog(context: Context) : Dialog(context, R.style.basicDialogsLoading) {

    private val progressBar: ProgressBar

    private val messageView: TextView

    init {
        setContentView(R.layout.basic_dialogs_loading)
        messageView = findViewById<TextView>(R.id.text)
        progressBar = findViewById<ProgressBar>(R.id.progress)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
    }

    fun setMessage(msg: String) {
        messageView.visibility = View.VISIBLE
        messageView.text = msg
    }

    /**
     * Resolves the string through the dialog's context, then shows it as setMessage does.
     */
    fun setMessageRes(resId: Int) {
        setMessage(context.getString(resId))
    }
}
