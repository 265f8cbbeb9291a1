/*
 * Keeps the view binding only while the view exists and clears it in onDestroyView, so viewBinding
 * throws once the view is gone. Subclasses supply viewModel and bindingInflater and implement the
 * two collect hooks, which onViewCreated calls. One loading dialog is built on demand against the
 * host activity and dropped with the view. The view model creation extras carry the fragment as
 * owner and its arguments.
 */
package com.ixdevex.icam.core.base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.viewbinding.ViewBinding
import com.tg.appcommon.android.ToastUtil
import com.zaldefen.view.LoadingDialog

/**
 * Fragment counterpart of the MVI screen base: inflates the view binding and, once the view
 * exists, starts the collectors of the view model's state and effects.
 */
abstract class AppFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    abstract val viewModel: VM

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    private var binding: VB? = null

    /** Valid between onCreateView and onDestroyView. */
    val viewBinding: VB
        get() = binding ?: throw IllegalStateException("view binding used outside the view's lifetime")

    private var loadingDialog: LoadingDialog? = null

    // Fragment 1.3 hands a (Hilt) view model factory no saved state or arguments: this one does.
    init {
        enableSavedStateHandles()
    }

    /**
     * Built fresh on each call: the fragment is both saved-state registry owner and view model
     * store owner, and its arguments go under DEFAULT_ARGS_KEY only when it has any, so a
     * SavedStateHandle built from these extras starts from those arguments.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras = MutableCreationExtras().apply {
        set(SAVED_STATE_REGISTRY_OWNER_KEY, this@AppFragment)
        set(VIEW_MODEL_STORE_OWNER_KEY, this@AppFragment)
        arguments?.let { set(DEFAULT_ARGS_KEY, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val vb = bindingInflater(inflater, container, false)
        binding = vb
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again each time the view is recreated, for example on return from the back stack,
        // so the hooks are called once per view, not once per fragment.
        onCollectUiState()
        onCollectUiEffect()
    }

    abstract fun onCollectUiState()

    abstract fun onCollectUiEffect()

    fun showLoading() {
        // With no attached activity the call is ignored. The same dialog is reused across calls,
        // and show is skipped while it is already showing.
        val activity = activity ?: return
        val dialog = loadingDialog ?: LoadingDialog(activity).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showToast(msg: String) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        ToastUtil.showToast(requireContext(), msg)
    }

    fun showToast(@StringRes msg: Int) {
        showToast(getString(msg))
    }

    override fun onDestroyView() {
        // The dialog is dismissed and forgotten before the binding is cleared, all ahead of super.
        hideLoading()
        loadingDialog = null
        binding = null
        super.onDestroyView()
    }
}
