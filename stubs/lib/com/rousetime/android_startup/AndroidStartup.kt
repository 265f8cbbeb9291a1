/*
 * Stand-in for the android-startup library's AndroidStartup (com.rousetime.android_startup, not
 * served). A step runs on the served androidx.startup: it is an androidx Initializer, started by
 * InitializationProvider from the manifest's meta-data, after the steps it names by class name.
 * Only the members the app's steps override; androidx.startup runs every step on the main thread
 * and waits for it, which is what the app's steps ask for.
 */
package com.rousetime.android_startup

import androidx.startup.Initializer

abstract class AndroidStartup<T> : Initializer<T> {

    open fun callCreateOnMainThread(): Boolean = false

    open fun waitOnMainThread(): Boolean = false

    open fun dependenciesByName(): List<String>? = null

    override fun dependencies(): List<Class<out Initializer<*>>> =
        dependenciesByName().orEmpty().map { Class.forName(it).asSubclass(Initializer::class.java) }
}
