/*
 * Drives bound UI components and view models through the activity's pause, resume and destroy
 * callbacks. Binding creates an item at once and also resumes it if the activity is already
 * resumed, so items bound late catch up. Unbinding pauses the item and then destroys it. The
 * destroy pass runs from onPause when the activity is finishing, or from onDestroy, whichever
 * comes first, and a flag lets it run only once.
 */
package com.brirolin.module.base.ui.architecture

import androidx.appcompat.app.AppCompatActivity

open class LifecycleComponentsActivity : AppCompatActivity() {
    private val boundUiComponents = mutableSetOf<LifecycleUiComponent>()
    private val boundViewModels = mutableSetOf<LifecycleViewModel>()
    /**
     * Set by performDestroy so the destroy pass runs once, even though both onPause and onDestroy
     * can call it.
     */
    private var activityDestroyPerformed = false
    /**
     * Tracks whether the activity is resumed, so the bind calls know whether to resume a new item
     * at once.
     */
    private var activityResumed = false

    protected fun bindUiComponent(component: LifecycleUiComponent) {
        component.create()
        boundUiComponents.add(component)
        if (activityResumed) {
            component.resume()
        }
    }

    protected fun bindViewModel(viewModel: LifecycleViewModel) {
        viewModel.create()
        boundViewModels.add(viewModel)
        if (activityResumed) {
            viewModel.resume()
        }
    }

    protected fun unbindUiComponent(component: LifecycleUiComponent) {
        if (component.isCreated) {
            if (component.isResumed) {
                component.pause()
            }
            component.destroy()
            boundUiComponents.remove(component)
        }
    }

    protected fun unbindViewModel(viewModel: LifecycleViewModel) {
        if (viewModel.isCreated) {
            if (viewModel.isResumed) {
                viewModel.pause()
            }
            viewModel.destroy()
            boundViewModels.remove(viewModel)
        }
    }

    override fun onPause() {
        super.onPause()
        activityResumed = false
        boundUiComponents.forEach(LifecycleUiComponent::pause)
        boundViewModels.forEach(LifecycleViewModel::pause)
        // A finishing activity destroys its items here, before onDestroy is reached.
        if (isFinishing) {
            performDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        activityResumed = true
        boundUiComponents.forEach(LifecycleUiComponent::resume)
        boundViewModels.forEach(LifecycleViewModel::resume)
    }

    override fun onDestroy() {
        super.onDestroy()
        performDestroy()
    }

    private fun performDestroy() {
        if (activityDestroyPerformed) {
            return
        }
        activityDestroyPerformed = true
        boundUiComponents.forEach(LifecycleUiComponent::destroy)
        boundViewModels.forEach(LifecycleViewModel::destroy)
    }
}
