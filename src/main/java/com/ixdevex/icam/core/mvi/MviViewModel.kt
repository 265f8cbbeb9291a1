/*
 * Base ViewModel that publishes state through a StateFlow and effects and intents through
 * SharedFlows; each setter pushes its value out, and subclasses subscribe to intents in
 * onCollectViewIntent.
 */
package com.ixdevex.icam.core.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class MviViewModel<I, S, E>(initialState: S) : ViewModel() {
    private val stateFlow = MutableStateFlow(initialState)
    val uiState: StateFlow<S> = stateFlow

    /**
     * Getter reads the backing field, which the setter keeps equal to stateFlow.value.
     */
    var state = stateFlow.value
        set(value) {
            stateFlow.value = value
            field = value
        }

    /**
     * No replay or buffer, so a value emitted while no one is collecting is dropped.
     */
    private val effectFlow = MutableSharedFlow<E>()
    val uiEffect: SharedFlow<E> = effectFlow

    private val intentFlow = MutableSharedFlow<I>()
    val viewIntent: SharedFlow<I> = intentFlow

    private var effectValue: E? = null
    var effect: E
        get() = effectValue ?: throw RuntimeException("effect uninitialized")
        set(value) {
            effectValue = value
            // Launched in a coroutine so the setter itself need not suspend.
            viewModelScope.launch {
                effectFlow.emit(value)
            }
        }

    private var intentValue: I? = null
    var intent: I
        get() = intentValue ?: throw RuntimeException("intent uninitialized")
        set(value) {
            intentValue = value
            viewModelScope.launch {
                intentFlow.emit(value)
            }
        }

    init {
        // Runs inside the base constructor, before any subclass properties are initialized.
        onCollectViewIntent()
    }

    abstract fun onCollectViewIntent()
}
