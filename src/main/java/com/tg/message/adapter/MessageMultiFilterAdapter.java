/*
 * Multi-select version of the filter chip list. A chip is highlighted when its event string
 * appears in selectedEvents, so any number of chips can be highlighted at once. It reuses the
 * parent's layout, fields and listener, and replaces only the binding and the click handling.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welveto.custom.base.MessageFilterBean;
import com.tg.message.R;

import java.util.List;

public class MessageMultiFilterAdapter extends MessageFilterAdapter {

    public MessageMultiFilterAdapter(List<MessageFilterBean> items) {
        super(items);
    }

    @NonNull
    @Override
    public MessageDeviceFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageDeviceFilterViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MessageFilterBean messageFilterBean = items.get(position);
        holder.nameText.setText(messageFilterBean.name);
        // Uses contains, so a match is decided by equals on event strings. A null or empty
        // selectedEvents list highlights no chip.
        if (selectedEvents != null && selectedEvents.size() > 0 && selectedEvents.contains(messageFilterBean.event)) {
            holder.nameText.setBackgroundResource(R.drawable.main_rounded_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.selectedIcon.setVisibility(View.GONE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.nameText.setBackgroundResource(R.drawable.dark_rounded_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.message_filter_item_text_normal_color));
        }
        // Like the parent, a click changes no state here. The listener has to pass an updated list
        // to setSelectedEvents and refresh the adapter.
        holder.nameText.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
        if (filterClickListener != null) {
            filterClickListener.onFilterItemClick(position, mode);
        }
    }
}
