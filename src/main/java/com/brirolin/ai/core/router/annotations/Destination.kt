package com.brirolin.ai.core.router.annotations

/**
 * Marks a screen as the destination of a router url; RouterMappingPool lists each one.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Destination(val description: String, val url: String)
