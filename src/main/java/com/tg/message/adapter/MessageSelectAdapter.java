/*
 * Feeds a list view with one text row per DeviceItem, showing its name. The rows read from the
 * list passed in, held by reference. Each inflated row keeps a ViewHolder in its tag so recycled
 * rows can be rebound.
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

public class MessageSelectAdapter extends BaseAdapter {
    public Context context;
    /**
     * The same list the caller passed in is used, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    public ArrayList<DeviceItem> items;

    public MessageSelectAdapter(Context context, ArrayList<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (null == rowView) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout params are not applied.
            rowView = LayoutInflater.from(context).inflate(R.layout.msg_select_pop_item, null);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // The text view is looked up on every bind, recycled rows included, and then given the
        // name at this position.
        holder.item = rowView.findViewById(R.id.item_text);
        holder.item.setText(items.get(position).name);
        return rowView;
    }

    public final class ViewHolder {
        public TextView item;
    }
}
