package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tg.message.msg.MessageItem;
import com.zaldefen.view.SettingItemSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * One switch row per message type: its display name (the item's time; its title holds the server
 * tag), on while the type is notified (read true).
 * Switching hands the new state, the item, its position and the row to the listener.
 */
public class SwitchAdapter extends BaseAdapter {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isChecked, MessageItem item, int position, SettingItemSwitchView view);
    }

    private final Context context;
    private final List<MessageItem> items = new ArrayList<>();
    private OnSwitchChangeListener listener;

    public SwitchAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MessageItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItemSwitchView row = convertView instanceof SettingItemSwitchView
                ? (SettingItemSwitchView) convertView : new SettingItemSwitchView(context);
        MessageItem item = items.get(position);
        row.setOnCheckedChangeListener(null);
        row.setText(item.time);
        row.setChecked(item.read);
        row.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onSwitchChanged(isChecked, item, position, row);
            }
        });
        return row;
    }
}
