/*
 * Binds each WifiAp in a list the caller owns to one row showing its name, signal and a joined
 * mark, and passes taps on by position. The list is held by reference, so its owner must call
 * notifyDataSetChanged after changing it.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolin.base.toolkit.WifiAp;
import com.tg.app.R;

import java.util.List;

/**
 * The Wi-Fi networks a device reports: the name, the signal, and a mark on the one it is joined to
 * (status 1). Tapping a row hands its position to the listener.
 */
public class WifiListAdapter extends BaseAdapter {

    public interface OnWifiItemClickListener {
        void onWifiItemSelected(int position);
    }

    private final List<WifiAp> list;
    private final Context context;
    private final OnWifiItemClickListener listener;

    public WifiListAdapter(List<WifiAp> list, Context context, OnWifiItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WifiAp getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the text, the mark's visibility and the click listener are set again
        // on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false);
        WifiAp ap = list.get(position);
        ((TextView) view.findViewById(R.id.tv_wifi_name)).setText(ap.ssid);
        ((TextView) view.findViewById(R.id.tv_wifi_signal)).setText(context.getString(R.string.settings_wifi_signal, ap.signal));
        // INVISIBLE rather than GONE keeps the mark's space in the row whether or not it shows.
        view.findViewById(R.id.iv_wifi_connected).setVisibility(ap.status == 1 ? View.VISIBLE : View.INVISIBLE);
        // Only the position is passed; getItem(position) gives the network.
        view.setOnClickListener(v -> listener.onWifiItemSelected(position));
        return view;
    }
}
