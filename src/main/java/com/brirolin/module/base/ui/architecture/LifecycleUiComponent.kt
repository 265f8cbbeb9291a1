/*
 * Gives a custom UI piece its own AndroidX lifecycle, moved along by explicit create, resume,
 * pause and destroy calls instead of by the framework. Child components and view models bound to
 * it follow those calls. Children change state before this component's registry event, and view
 * models change state after it. Destroy tears down both. Each call checks the created and resumed
 * flags, so a repeated or out-of-order call does nothing, and the after hooks let subclasses react
 * to each change.
 */
package com.brirolin.module.base.ui.architecture

import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class LifecycleUiComponent(private val context: Context) : LifecycleOwner {
    /**
     * Insertion-ordered, so children resume, pause and are destroyed in the order they were bound.
     */
    private val childComponents: MutableSet<LifecycleUiComponent> = LinkedHashSet()
    private val viewModels: MutableSet<LifecycleViewModel> = LinkedHashSet()
    private val lifecycleRegistry = LifecycleRegistry(this)
    private var created = false
    private var resumed = false

    @MainThread
    fun create() {
        if (created) {
            return
        }
        created = true
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        onCreate()
    }

    @MainThread
    fun resume() {
        // Resume is skipped before create or when already resumed, so calling it twice sends
        // ON_RESUME only once.
        if (created && !resumed) {
            childComponents.forEach(LifecycleUiComponent::resume)
            resumed = true
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            viewModels.forEach(LifecycleViewModel::resume)
            afterResume()
        }
    }

    @MainThread
    fun pause() {
        if (created && resumed) {
            childComponents.forEach(LifecycleUiComponent::pause)
            resumed = false
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            viewModels.forEach(LifecycleViewModel::pause)
            afterPause()
        }
    }

    @MainThread
    fun destroy() {
        if (!created) {
            return
        }
        // Pausing first runs afterPause and pauses the children and view models before they are
        // destroyed.
        if (resumed) {
            pause()
        }
        childComponents.forEach(LifecycleUiComponent::destroy)
        childComponents.clear()
        created = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        viewModels.forEach(LifecycleViewModel::destroy)
        afterDestroy()
    }

    protected abstract fun onCreate()

    @MainThread
    protected fun bindUiComponent(component: LifecycleUiComponent) {
        component.create()
        childComponents.add(component)
        // A child bound while this component is resumed is resumed at once, so it matches its
        // parent.
        if (resumed) {
            component.resume()
        }
    }

    @MainThread
    protected fun unbindUiComponent(component: LifecycleUiComponent) {
        if (component.created) {
            component.destroy()
            childComponents.remove(component)
        }
    }

    protected fun bindViewModel(viewModel: LifecycleViewModel) {
        viewModel.create()
        viewModels.add(viewModel)
        if (resumed) {
            viewModel.resume()
        }
    }

    protected fun unbindViewModel(viewModel: LifecycleViewModel) {
        if (viewModel.isCreated) {
            if (viewModel.isResumed) {
                viewModel.pause()
            }
            viewModel.destroy()
            viewModels.remove(viewModel)
        }
    }

    protected open fun afterDestroy() {}
    protected open fun afterPause() {}
    protected open fun afterResume() {}

    fun getContext() = context

    val isCreated: Boolean
        get() = created

    val isResumed: Boolean
        get() = resumed

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
