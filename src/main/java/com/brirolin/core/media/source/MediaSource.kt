/*
 * Base class for frame producers. Subclasses push frames through dispatchFrame to primary
 * listeners and through dispatchSecondary to a separate set. The first primary dispatch also runs
 * firstFrameTask. Both listener sets are HashSets, so a listener added twice is stored once and
 * call order is not defined. The enabled and running flags and the result callback are only stored
 * here, for subclasses to use.
 */
package com.brirolin.core.media.source

import androidx.core.util.Consumer
import app.callback.Task
import com.brirolin.core.data.structure.Ret

open class MediaSource {

    /**
     * Defaults to 0, and subclasses override it.
     */
    open val type: Int
        get() = 0

    protected var resultCallback: Consumer<Ret>? = null

    protected var enabledState: Boolean = false

    protected var runningState: Boolean = false

    fun isRunning(): Boolean {
        return runningState
    }

    open fun setRunning(running: Boolean) {
        runningState = running
    }

    fun isEnabled(): Boolean {
        return enabledState
    }

    open fun setEnabled(enable: Boolean) {
        enabledState = enable
    }

    protected var firstFrameTask: Task? = null

    private val listeners: HashSet<Consumer<MediaFrame>> = HashSet()
    private val secondaryListeners: HashSet<Consumer<MediaFrame>> = HashSet()

    /**
     * Nothing in this class sets this back to true, so the task runs at most once per instance.
     */
    protected var firstFrame: Boolean = true

    /**
     * Listeners run on the caller's thread before the first-frame task.
     */
    protected fun dispatchFrame(avFrames: MediaFrame) {
        listeners.forEach { l-> run {
            l.accept(avFrames)
        } }

        // run the task only for the first dispatched frame
        if(firstFrame) {
            firstFrameTask?.run()
        }

        firstFrame = false;
    }

    fun setRetCallback(callback: Consumer<Ret>?) {
        resultCallback = callback;
    }

    /**
     * The task is run at the first dispatched frame and is not itself a frame listener.
     */
    fun setFrameSink(task: Task?) {
        firstFrameTask = task
    }

    /**
     * Does not touch firstFrame and never runs the first-frame task.
     */
    protected fun dispatchSecondary(avFrames: MediaFrame) {
        secondaryListeners.forEach { l ->
            run {
                l.accept(avFrames)
            }
        }
    }

    fun addSecondaryListener(l: Consumer<MediaFrame>) {
        if(!secondaryListeners.contains(l)) {
            secondaryListeners.add(l)
        }
    }

    fun removeSecondaryListener(l: Consumer<MediaFrame>) {
        if(secondaryListeners.contains(l)) {
            secondaryListeners.remove(l)
        }
    }

    fun addFrameListener(l: Consumer<MediaFrame>) {
        if(!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    fun removeFrameListener(l: Consumer<MediaFrame>) {
        if(listeners.contains(l)) {
            listeners.remove(l)
        }
    }
}
