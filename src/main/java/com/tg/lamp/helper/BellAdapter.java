/*
 * Adapts a list of bell entries for a list view, showing each entry's description as the name of a
 * setting row. The list is kept by reference, so a caller that changes it must then call
 * notifyDataSetChanged.
 */
package com.tg.lamp.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldefen.view.SettingItemTextView;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.R;

import java.util.List;

public class BellAdapter extends BaseAdapter {
    private final List<DeviceBellBean> bellList;
    private final Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed. The inflated layout's root must be a
        // SettingItemTextView, or the cast below throws.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_lamp_item, null);
        }
        SettingItemTextView item = (SettingItemTextView) convertView;
        item.setName(bellList.get(position).getDescription());
        return convertView;
    }

    @Override
    public int getCount() {
        return bellList.size();
    }

    @Override
    public Object getItem(int position) {
        return bellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when entries are
        // inserted or removed.
        return position;
    }

    public BellAdapter(List<DeviceBellBean> bellList, Context context) {
        this.bellList = bellList;
        this.context = context;
    }
}
