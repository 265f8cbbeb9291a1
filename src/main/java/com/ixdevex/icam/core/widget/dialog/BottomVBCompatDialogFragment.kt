package com.ixdevex.icam.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A bottom dialog whose content is a view binding.
 */
abstract class BottomVBCompatDialogFragment<VB : ViewBinding> : BottomDialogFragment() {

    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    private var binding: VB? = null

    /** Valid between createView and onDestroyView. */
    val viewBinding: VB
        get() = binding ?: throw IllegalStateException("view binding used outside the view's lifetime")

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vb = bindingInflater(inflater, container, false)
        binding = vb
        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/** The same base under the name the pickers use. */
typealias ViewBindingBottomDialogFragment<VB> = BottomVBCompatDialogFragment<VB>
