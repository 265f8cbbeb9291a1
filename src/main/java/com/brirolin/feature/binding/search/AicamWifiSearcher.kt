/*
 * Runs the parent's Wi-Fi scan, but its filter keeps only SSIDs starting with "AICAM_" instead of
 * excluding them.
 */
package com.brirolin.feature.binding.search

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp

class AicamWifiSearcher(context: Context, listener: Consumer<Resp<List<String>>>) : WifiSearcher(context, listener) {

    init {
        filter = AicamNameFilter()
    }
}
