/*
 * Gives a non-UI object its own AndroidX lifecycle, moved along by explicit create, resume, pause
 * and destroy calls from its owner. Child view models bound to it change state before its own
 * registry event. Destroy tears the children down and empties the set. The flags checked on each
 * call make a repeated or out-of-order call do nothing.
 */
package com.brirolin.module.base.ui.architecture

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class LifecycleViewModel : LifecycleOwner {
    /**
     * A HashSet, so children have no fixed order during resume, pause and destroy.
     */
    private val childViewModels: MutableSet<LifecycleViewModel> = HashSet()
    private var created = false
    private var resumed = false
    private val lifecycleRegistry = LifecycleRegistry(this)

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
        if (created && !resumed) {
            childViewModels.forEach(LifecycleViewModel::resume)
            resumed = true
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            afterResume()
        }
    }

    @MainThread
    fun pause() {
        if (created && resumed) {
            childViewModels.forEach(LifecycleViewModel::pause)
            resumed = false
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            afterPause()
        }
    }

    @MainThread
    fun destroy() {
        if (!created) {
            return
        }
        // A resumed view model is paused first, so its children and afterPause see the pause
        // before destroy.
        if (resumed) {
            pause()
        }
        childViewModels.forEach(LifecycleViewModel::destroy)
        childViewModels.clear()
        created = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        afterDestroy()
    }

    protected abstract fun onCreate()

    @MainThread
    protected fun bindViewModel(viewModel: LifecycleViewModel) {
        viewModel.create()
        childViewModels.add(viewModel)
        if (resumed) {
            viewModel.resume()
        }
    }

    @MainThread
    protected fun unbindViewModel(viewModel: LifecycleViewModel) {
        // A view model that is not created is ignored, and destroy handles the pausing itself.
        if (viewModel.created) {
            viewModel.destroy()
            childViewModels.remove(viewModel)
        }
    }

    protected open fun afterResume() {}
    protected open fun afterPause() {}
    protected open fun afterDestroy() {}

    val isCreated: Boolean
        get() = created

    val isResumed: Boolean
        get() = resumed

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
