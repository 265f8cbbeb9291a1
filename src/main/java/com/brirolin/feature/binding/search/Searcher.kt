/*
 * Common start/stop contract implemented by the Bluetooth, Wi-Fi and UDP searchers.
 */
package com.brirolin.feature.binding.search

interface Searcher {

    fun start()

    fun stop()
}
