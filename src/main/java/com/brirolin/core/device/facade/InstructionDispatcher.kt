/*
 * Base for two-way instruction channels: subclasses implement send for outgoing traffic, while
 * dispatch hands incoming instructions to every registered listener, each held once.
 */
package com.brirolin.core.device.facade

import androidx.core.util.Consumer

abstract class InstructionDispatcher {

    private val listeners: HashSet<Consumer<DeviceInstruction>> = HashSet()

    /**
     * Iterates the live set, so listeners must not be added or removed from within accept.
     */
    fun dispatch(i: DeviceInstruction) {
        listeners.forEach {
            it.accept(i)
        }
    }

    fun removeListener(l: Consumer<DeviceInstruction>) {
        if(listeners.contains(l)){
            listeners.remove(l)
        }
    }

    fun addListener(l: Consumer<DeviceInstruction>) {
        if(!listeners.contains(l)){
            listeners.add(l)
        }
    }

    abstract fun send(i : DeviceInstruction)
}
