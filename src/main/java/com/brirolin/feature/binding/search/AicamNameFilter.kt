/*
 * Accepts a name only when it is non-null and starts with "AICAM_".
 */
package com.brirolin.feature.binding.search

class AicamNameFilter : NameFilter {

    override fun matches(source: String?): Boolean {
        return source?.startsWith("AICAM_") == true
    }
}
