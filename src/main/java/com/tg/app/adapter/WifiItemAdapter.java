package com.tg.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.bean.WifiItem;

import java.util.List;

/**
 * The Wi-Fi networks the phone can hand to a device, one row per network name (WifiItem.uuid),
 * with the signal (0 to 100) that the phone's last scan found it at.
 */
public class WifiItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<WifiItem> items;

    public WifiItemAdapter(Context context, List<WifiItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WifiItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false);
        ((TextView) view.findViewById(R.id.tv_wifi_name)).setText(items.get(position).uuid);
        int level = signal(items.get(position).uuid);
        ((TextView) view.findViewById(R.id.tv_wifi_signal)).setText(level < 0 ? "" : context.getString(R.string.settings_wifi_signal, level));
        view.findViewById(R.id.iv_wifi_connected).setVisibility(View.INVISIBLE);
        return view;
    }

    /** The network's signal in the phone's last scan, -1 when the scan did not find it. */
    private int signal(String ssid) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            for (ScanResult result : wifi.getScanResults()) {
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    return WifiManager.calculateSignalLevel(result.level, 101);
                }
            }
        } catch (SecurityException noLocation) {
            // the scan is the phone's to show only to an app allowed to use location
        }
        return -1;
    }
}
