/*
 * Predicate on a possibly null name, used by searchers to keep results.
 */
package com.brirolin.feature.binding.search

interface NameFilter {

    fun matches(source: String?): Boolean
}
