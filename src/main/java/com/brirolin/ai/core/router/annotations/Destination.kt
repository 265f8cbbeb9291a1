package com.brirolin.ai.core.router.annotations

/**
 * Marks an Activity as the destination the router opens for [url] (router://host/path).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Destination(val description: String = "", val url: String)
