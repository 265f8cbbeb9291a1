/*
 * Backs a popup list of devices, one text row per DeviceItem showing its name, and reuses row
 * views passed back by the list.
 */
package com.tg.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

import java.util.ArrayList;

public class MessageSelectPopAdapter extends BaseAdapter {
    private Context context;

    /**
     * Must not be null; getCount, getItem and getView all read from it directly.
     */
    private ArrayList<DeviceItem> devices;

    public MessageSelectPopAdapter(Context context, ArrayList<DeviceItem> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            // Inflating with a null parent means the list ignores the layout_ attributes on the
            // row's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_select_pop_item, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The view is looked up again on every call, including reused rows; the tag object only
        // carries the reference.
        viewHolder.nameText = convertView.findViewById(R.id.item_text);
        viewHolder.nameText.setText(devices.get(position).name);
        return convertView;
    }

    public final class ItemViewHolder {
        public TextView nameText;
    }
}
