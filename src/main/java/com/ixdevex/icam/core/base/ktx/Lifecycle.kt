/*
 * Attaches lifecycle observers either to any owner or to a fragment's view lifecycle.
 */
package com.ixdevex.icam.core.base.ktx

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

fun addLifecycleObserver(owner: LifecycleOwner, observer: LifecycleObserver) {
    owner.lifecycle.addObserver(observer)
}

/** The lifecycle of the fragment's view (between onCreateView and onDestroyView). */
val Fragment.viewLifecycle: Lifecycle
    get() = viewLifecycleOwner.lifecycle

/**
 * viewLifecycleOwner throws outside the view's lifetime, and the observer follows this one view.
 */
fun Fragment.addViewLifecycleObserver(observer: LifecycleObserver) {
    viewLifecycleOwner.lifecycle.addObserver(observer)
}
