/*
 * Keeps two weakly keyed registries under one lock: the engines of each host activity, and the
 * single engine shown in each container. The activity-and-container overload fills both, and
 * unregistering by container removes the engine from both. Lifecycle calls from ActivityLifeCycle
 * take a snapshot of the activity's engines and notify each in registration order; destroy then
 * drops the activity.
 */
package com.oblatix.adsdk.lifecycle

import android.app.Activity
import android.view.ViewGroup
import com.oblatix.adsdk.biz.core.OblatixAdManager
import java.util.WeakHashMap

/**
 * Which engines belong to which host activity and container: the host activity's lifecycle is
 * forwarded to its engines ([ActivityLifeCycle]), and a container's engine can be closed through
 * the container.
 */
object AdLifeCycleManager {
    /**
     * The map does not keep an activity alive, because its keys are weak; the LinkedHashSet keeps
     * registration order and ignores a manager registered twice.
     */
    private val activityManagers = WeakHashMap<Activity, MutableSet<OblatixAdManager>>()
    /**
     * Holds one engine per container; registering another engine for the same container replaces
     * the first.
     */
    private val containerManagers = WeakHashMap<ViewGroup, OblatixAdManager>()

    @Synchronized
    fun registerAdManger(activity: Activity, manager: OblatixAdManager) {
        activityManagers.getOrPut(activity) { LinkedHashSet() }.add(manager)
    }

    @Synchronized
    fun registerAdManger(activity: Activity, container: ViewGroup, manager: OblatixAdManager) {
        registerAdManger(activity, manager)
        containerManagers[container] = manager
    }

    @Synchronized
    fun registerAdManger(container: ViewGroup?, manager: OblatixAdManager) {
        if (container != null) containerManagers[container] = manager
    }

    @Synchronized
    fun unregisterAdManger(container: ViewGroup?) {
        // Nothing happens for a null container or one without an engine; otherwise the engine is
        // removed from every activity's set too, so it stops hearing host events.
        val manager = containerManagers.remove(container ?: return) ?: return
        activityManagers.values.forEach { it.remove(manager) }
    }

    @Synchronized
    fun getAdManager(container: ViewGroup): OblatixAdManager? = containerManagers[container]

    @Synchronized
    private fun managersOf(activity: Activity): List<OblatixAdManager> = activityManagers[activity]?.toList().orEmpty()

    /** Tells the activity's engines that their host is (already) started. */
    fun activityStart(activity: Activity) = managersOf(activity).forEach { it.onHostStart() }

    internal fun activityResume(activity: Activity) = managersOf(activity).forEach { it.onHostResume() }

    internal fun activityPause(activity: Activity) = managersOf(activity).forEach { it.onHostPause() }

    internal fun activityStop(activity: Activity) = managersOf(activity).forEach { it.onHostStop() }

    internal fun activityDestroy(activity: Activity) {
        managersOf(activity).forEach { it.onHostDestroy() }
        // The engines are told first and the entry is removed afterwards; the activity's container
        // entries stay until they are unregistered or their containers are collected.
        synchronized(this) { activityManagers.remove(activity) }
    }
}
