/*
 * Discovers LAN devices over UDP through UdpLanSocket. It collects the serial numbers of devices
 * reporting state 0 and, after each callback, posts the whole list to the listener on the main
 * thread once at least one is known. start() resets the list, opens the socket and sends a search.
 * stop() sets stopped so later callbacks are ignored, then stops the socket.
 */
package com.brirolin.feature.binding.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.tg.network.socket.UdpLanSocket

class UdpSearcher(private val context: Context, private val listener: Consumer<Resp<List<String>>>) : Searcher {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var stopped = false
    private val udpClient = UdpLanSocket(context).apply {
        setDeviceListener {
            if (stopped) {
                return@setDeviceListener
            }
            if (!foundSns.contains(it.sn) && it.state == 0) {
                foundSns.add(it.sn)
            }
            if (foundSns.size > 0) {
                mainHandler.post { listener.accept(Resp.success(foundSns)) }

            }
        }
    }
    private val foundSns = arrayListOf<String>()

    override fun start() {
        stopped = false
        foundSns.clear()
        udpClient.startSocket()
        udpClient.sendSearch()
    }

    override fun stop() {
        stopped = true
        udpClient.stop()
    }
}
