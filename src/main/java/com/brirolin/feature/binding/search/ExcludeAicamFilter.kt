/*
 * Inverts AicamNameFilter, accepting null names and any name not starting "AICAM_".
 */
package com.brirolin.feature.binding.search

class ExcludeAicamFilter : NameFilter {

    private val filter = AicamNameFilter()

    override fun matches(source: String?): Boolean {
        return !filter.matches(source)
    }
}
