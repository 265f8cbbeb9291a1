package com.brirolin.core.cloud.message

/**
 * The kind of a cloud message, as its "tag" names it (e.g. "motion").
 */
data class Event(val tag: String? = "")
