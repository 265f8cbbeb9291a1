/*
 * Flow helpers of the MVI screens: watching a few fields of a state, collecting while a lifecycle
 * is started, and thinning out intents.
 */
package com.ixdevex.icam.core.common.ktx

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** The field of each state, passed on only when it changed. */
fun <S, A> Flow<S>.distinctUntilChanged(prop: (S) -> A): Flow<A> =
    map { prop(it) }.distinctUntilChanged()

fun <S, A, B> Flow<S>.distinctUntilChanged(prop1: (S) -> A, prop2: (S) -> B): Flow<Pair<A, B>> =
    map { Pair(prop1(it), prop2(it)) }.distinctUntilChanged()

fun <S, A, B, C> Flow<S>.distinctUntilChanged(prop1: (S) -> A, prop2: (S) -> B, prop3: (S) -> C): Flow<Triple<A, B, C>> =
    map { Triple(prop1(it), prop2(it), prop3(it)) }.distinctUntilChanged()

fun <S, A, B> Flow<S>.mapPairWithChanged(prop1: (S) -> A, prop2: (S) -> B): Flow<Pair<A, B>> =
    distinctUntilChanged(prop1, prop2)

fun <S, A, B, C> Flow<S>.mapTripleWithChanged(prop1: (S) -> A, prop2: (S) -> B, prop3: (S) -> C): Flow<Triple<A, B, C>> =
    distinctUntilChanged(prop1, prop2, prop3)

fun <A, B> Flow<Pair<A, B>>.onEach(action: suspend (A, B) -> Unit): Flow<Pair<A, B>> =
    onEach { action(it.first, it.second) }

fun <A, B, C> Flow<Triple<A, B, C>>.onEach(action: suspend (A, B, C) -> Unit): Flow<Triple<A, B, C>> =
    onEach { action(it.first, it.second, it.third) }

/** Collects while the lifecycle is at least started, again after each restart. */
fun <T> Flow<T>.launchInLifecycle(lifecycle: Lifecycle): Job =
    lifecycle.coroutineScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect()
        }
    }

fun <T> Flow<T>.launchIn(lifecycle: Lifecycle, action: suspend (T) -> Unit): Job =
    onEach(action).launchInLifecycle(lifecycle)

@JvmName("launchInPair")
fun <A, B> Flow<Pair<A, B>>.launchIn(lifecycle: Lifecycle, action: suspend (A, B) -> Unit): Job =
    onEach(action).launchInLifecycle(lifecycle)

@JvmName("launchInTriple")
fun <A, B, C> Flow<Triple<A, B, C>>.launchIn(lifecycle: Lifecycle, action: suspend (A, B, C) -> Unit): Job =
    onEach(action).launchInLifecycle(lifecycle)

fun <T> Flow<T>.launchIn(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch { collect { action(it) } }

/** Only the values equal to obj, as obj's type (objects of a sealed intent class). */
@Suppress("UNCHECKED_CAST")
fun <T, R : T> Flow<T>.filterIsObject(obj: R): Flow<R> =
    filter { it == obj }.map { it as R }

/** Passes a value on, then drops the ones that follow within intervalMs. */
fun <T> Flow<T>.limiter(intervalMs: Long = 500L): Flow<T> = flow {
    var last = 0L
    collect {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= intervalMs) {
            last = now
            emit(it)
        }
    }
}
