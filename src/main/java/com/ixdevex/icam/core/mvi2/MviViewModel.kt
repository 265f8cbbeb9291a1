/*
 * Base ViewModel where view intents go through a channel to a single collector started in init,
 * which calls onViewIntent one at a time; state sits in a StateFlow and effects go out through a
 * SharedFlow.
 */
package com.ixdevex.icam.core.mvi2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.util.RateLimiter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class MviViewModel<I : Any, S : Any, E : Any>(initState: () -> S) : ViewModel() {

    /**
     * initState is invoked once, here, to seed the flow.
     */
    private val uiStateFlow = MutableStateFlow(initState())
    val uiState: StateFlow<S> = uiStateFlow

    var state = uiState.value
        set(value) {
            uiStateFlow.value = value
            field = value
        }

    fun setState(reducer: S.() -> S) {
        state = state.reducer()
    }

    private val uiEffectFlow = MutableSharedFlow<E>()
    val uiEffect: SharedFlow<E> = uiEffectFlow

    /**
     * Rendezvous channel: send suspends until the collector takes the intent, and receiveAsFlow
     * hands each intent to only one collector.
     */
    private val intentChannel = Channel<I>()
    private val viewIntents: Flow<I> = intentChannel.receiveAsFlow()

    init {
        viewIntents
            .onEach { onViewIntent(it) }
            .launchIn(viewModelScope)
    }

    private val rateLimiter = RateLimiter()

    /**
     * 通过 key 进行限流
     */
    fun rateLimit(tag: String, interval: Int = 500, execute: () -> Unit) {
        rateLimiter.limit(tag, interval, execute)
    }

    /**
     * 对 ViewIntent 进行限流
     */
    fun I.rateLimit(interval: Int = 500, execute: () -> Unit) {
        // Keys by the intent's class name, so all intents of one class share a limit; two
        // different values of the same type still throttle each other.
        rateLimit(tag = this::class.java.name, interval = interval, execute = execute)
    }

    abstract fun onViewIntent(viewIntent: I)

    fun sendUiEffect(uiEffect: E) {
        viewModelScope.launch {
            uiEffectFlow.emit(uiEffect)
        }
    }

    fun sendViewIntent(viewIntent: I) {
        viewModelScope.launch {
            intentChannel.send(viewIntent)
        }
    }
}
