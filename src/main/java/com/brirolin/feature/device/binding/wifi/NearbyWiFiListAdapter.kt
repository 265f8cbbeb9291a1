/*
 * Shows a list of SSID strings in a RecyclerView and reports the SSID of a tapped row through
 * OnWifiSelectedListener. The owner replaces the whole list with setWifiSSIDs, which refills the
 * adapter's own list and then redraws every row.
 */
package com.brirolin.feature.device.binding.wifi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.base.toolkit.setOnClick
import com.brirolin.feature.device.binding.R

internal class NearbyWiFiListAdapter(private val listener: OnWifiSelectedListener) :
    RecyclerView.Adapter<NearbyWiFiListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.name)
    }

    private val wifiSSIDs: MutableList<String> = ArrayList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.item_device_binding_nearby_wifi, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * A null argument leaves the list empty. Duplicate SSIDs stay as separate rows. The strings
     * are copied into the adapter's list, so later changes to the caller's list do not reach the
     * rows until the next call.
     */
    fun setWifiSSIDs(wifiSSIDs: MutableList<String>?) {
        this.wifiSSIDs.clear()
        wifiSSIDs?.let {
            this.wifiSSIDs.addAll(wifiSSIDs)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val wifiSSID = wifiSSIDs[position]
        viewHolder.nameView.text = wifiSSID
        // The click listener is set again on every bind with this position's SSID, so a recycled
        // row view always reports the row it currently shows.
        viewHolder.itemView.setOnClick {
            listener.onWifiSelected(wifiSSID)
        }
    }

    override fun getItemCount(): Int {
        return wifiSSIDs.size
    }

    interface OnWifiSelectedListener {
        fun onWifiSelected(wifiSSID: String)
    }

}
