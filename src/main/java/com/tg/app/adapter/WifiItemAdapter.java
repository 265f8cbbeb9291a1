package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.bean.WifiItem;

import java.util.List;

/**
 * The Wi-Fi networks the phone can hand to a device, one row per network name (WifiItem.uuid).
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
        view.findViewById(R.id.iv_wifi_connected).setVisibility(View.INVISIBLE);
        return view;
    }
}
