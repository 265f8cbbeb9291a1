/*
 * Small shortcuts for threading and parsing: most functions hand a block to ThreadPool or to a
 * main-looper Handler, and one parses JSON with Gson.
 */
package com.brirolin.base.toolkit

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson

/**
 * Any exception thrown while parsing is caught, and the result is null.
 */
fun <T> Gson.fromJsonOrNull(data: String, clazz: Class<T>) = runCatching {
    fromJson(data, clazz)
}.getOrNull()

fun mainHandler() = Handler(Looper.getMainLooper())

fun postDelayed(block: () -> Unit, delayMillis: Long = 0) =
    ThreadPool.postMainDelayed({ block() }, delayMillis)

fun currentTimeMillis() = System.currentTimeMillis()

fun post(block: () -> Unit) = ThreadPool.executeTask { block() }

fun postAtFrontOfQueue(block: () -> Unit) = ThreadPool.runOnMainThread { block() }

/** Runs the block on the main thread, at once when already there. */
fun runFrontBlock(block: () -> Unit) = postAtFrontOfQueue(block)

/**
 * Passing null removes every pending callback and message on this handler.
 */
fun Handler.removeCallbacks() = removeCallbacksAndMessages(null)

@JvmName("removeCallbacksOf")
fun removeCallbacks(handler: Handler) = handler.removeCallbacks()
