/*
 * Wraps each screen in a vertical layout, with the title bar on top and the binding's root filling
 * the rest. The collect hooks are called at the end of onCreate, after the content is set. The
 * binding is inflated lazily on first access, which onCreate triggers. The title bar's left button
 * goes to onBackPressed. Subclasses provide the view model and the binding inflater, and one
 * loading dialog is reused and then dismissed in onDestroy.
 */
package com.ixdevex.icam.core.mvi2

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.viewbinding.ViewBinding
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.tg.appcommon.android.ToastUtil
import com.zaldefen.view.LoadingDialog

/**
 * Base of the MVI screens: a title bar over the screen's view binding, the status bar colour,
 * loading and toasts. After onCreate it starts the screen's collectors of the view model's state
 * and effects.
 */
abstract class MviAppTitleActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    abstract val viewModel: VM

    abstract val bindingInflater: (LayoutInflater) -> VB

    val viewBinding: VB by lazy { bindingInflater(layoutInflater) }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var titleBar: TitleBar
        private set

    /**
     * Assigning writes the window's status bar colour at once. The initial 0 is never applied to
     * the window unless it is assigned.
     */
    @ColorInt
    var statusBarColor: Int = 0
        set(value) {
            field = value
            window.statusBarColor = value
        }

    private var loadingDialog: LoadingDialog? = null

    // Activity 1.2 hands a (Hilt) view model factory no saved state or extras: this one does.
    init {
        enableSavedStateHandles()
    }

    /**
     * Same pattern as the fragment base, except that the default arguments are the launching
     * intent's extras, which are left out when the intent has none.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras = MutableCreationExtras().apply {
        set(SAVED_STATE_REGISTRY_OWNER_KEY, this@MviAppTitleActivity)
        set(VIEW_MODEL_STORE_OWNER_KEY, this@MviAppTitleActivity)
        intent?.extras?.let { set(DEFAULT_ARGS_KEY, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is hidden because the title bar added below takes its place.
        supportActionBar?.hide()
        titleBar = TitleBar(this)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                onBackPressed()
            }
        })
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // A height of 0 with weight 1 makes the screen's root take all the height left under the
        // title bar.
        content.addView(viewBinding.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(content)
        // Called only after setContentView, so the collectors can touch views from their first
        // emission.
        onCollectUiState()
        onCollectUiEffect()
    }

    abstract fun onCollectUiState()

    abstract fun onCollectUiEffect()

    fun showLoading() {
        // Skipped once the activity is finishing or destroyed, where a dialog window can't be
        // shown. Otherwise the same dialog is reused and shown only if hidden.
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showToast(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy and then dropped.
        hideLoading()
        loadingDialog = null
        super.onDestroy()
    }
}
