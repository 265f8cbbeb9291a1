/*
 * Fills a keypad grid from a list of maps: each cell shows its item's label, except the delete
 * cell, which shows an icon in its place, and the blank cell, which takes no clicks and has the
 * plain keyboard background.
 */
package com.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.appcommon.R;

import java.util.List;
import java.util.Map;

/**
 * The twelve keys of the numeric keypad: "name" of each item is its label, position 9 is an empty
 * key and position 11 the delete key.
 */
public class KeyboardAdapter extends BaseAdapter {
    private static final int BLANK_POSITION = 9;
    private static final int DELETE_POSITION = 11;

    private final Context context;
    private final List<Map<String, String>> keyItems;

    public KeyboardAdapter(Context context, List<Map<String, String>> keyItems) {
        this.context = context;
        this.keyItems = keyItems;
    }

    @Override
    public int getCount() {
        // The count follows the list, so with fewer than twelve items the delete cell never
        // appears.
        return keyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return keyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the blank cell refuses clicks; the delete cell stays enabled so its tap reaches the
        // grid's item listener.
        return position != BLANK_POSITION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old settings, so the lines below set both visibilities and the
        // background on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_virtual_keyboard, parent, false);
        TextView keyText = view.findViewById(R.id.btn_keys);
        ImageView deleteImage = view.findViewById(R.id.img_delete);
        boolean delete = position == DELETE_POSITION;
        keyText.setText(keyItems.get(position).get("name"));
        keyText.setVisibility(delete ? View.GONE : View.VISIBLE);
        deleteImage.setVisibility(delete ? View.VISIBLE : View.GONE);
        // Every cell but the blank one gets the key drawable.
        view.setBackgroundResource(position == BLANK_POSITION ? R.color.keyboard_background : R.drawable.bg_keyboard_key);
        return view;
    }
}
