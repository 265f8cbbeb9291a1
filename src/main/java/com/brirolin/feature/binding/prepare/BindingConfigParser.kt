/*
 * Splits a binding configuration on "\n" and returns one line by its position, so callers can read
 * each field without repeating the split and size check.
 */
package com.brirolin.feature.binding.prepare

/**
 * Reads single lines from a binding configuration; each getter returns "" unless
 * the configuration has exactly four lines.
 */
object BindingConfigParser {
    fun parseFirstLine(bindingConfiguration: String): String {
        val items = bindingConfiguration.split("\n")
        // A trailing newline adds an empty fifth item, so "a\nb\nc\nd\n" has five items and every
        // getter returns an empty string.
        return if (items.size == 4) {
            items[0]
        } else ""
    }

    fun parseSecondLine(bindingConfiguration: String): String {
        val items = bindingConfiguration.split("\n")
        return if (items.size == 4) {
            items[1]
        } else ""
    }

    fun parseThirdLine(bindingConfiguration: String): String {
        val items = bindingConfiguration.split("\n")
        return if (items.size == 4) {
            items[2]
        } else ""
    }

    fun parseFourthLine(bindingConfiguration: String): String {
        val items = bindingConfiguration.split("\n")
        return if (items.size == 4) {
            items[3]
        } else ""
    }
}
