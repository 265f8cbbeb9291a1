/*
 * Shows filter options as text chips in a RecyclerView and highlights the chip at
 * selectedPosition. A click does not change any selection here; it only passes the position and
 * the current mode to FilterClickListener. The listener is expected to update state through the
 * setters and refresh the list. The fields are protected so the multi-select subclass can bind
 * from the same state, which is where selectedEvents is read.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welveto.custom.base.MessageFilterBean;
import com.tg.message.R;

import java.util.List;

public class MessageFilterAdapter extends RecyclerView.Adapter<MessageFilterAdapter.MessageDeviceFilterViewHolder> {
    /**
     * Held by reference; getItemCount treats null as empty.
     */
    protected List<MessageFilterBean> items;
    protected Context context;
    protected FilterClickListener filterClickListener;
    protected List<String> selectedEvents;
    /**
     * Stored and handed back in click callbacks. This class does not change its binding based on
     * the mode.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    protected int mode;


    public MessageFilterAdapter(List<MessageFilterBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public MessageDeviceFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_message_device_filter_item, parent, false);
        return new MessageDeviceFilterViewHolder(itemView);
    }


    /**
     * Defaults to 0, so the first chip is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull MessageDeviceFilterViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MessageFilterBean messageFilterBean = items.get(position);
        holder.nameText.setText(messageFilterBean.name);
        // The selection icon is hidden on every row in this layout.
        holder.selectedIcon.setVisibility(View.GONE);
        if (position == selectedPosition) {
            holder.nameText.setBackgroundResource(R.drawable.main_10_rounded_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.global_customize_main_color));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.dark_rounded_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.message_filter_item_text_normal_color));
        }
        // Only reports the click with the current mode; the highlighted chip stays the same until
        // the listener calls setSelectedPosition and notifies the adapter.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterClickListener != null) {
                    filterClickListener.onFilterItemClick(position, mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedEvents(List<String> selectedEvents) {
        this.selectedEvents = selectedEvents;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Does not redraw; the caller must notify the adapter afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setFilterClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public interface FilterClickListener {
        void onFilterItemClick(int position, int mode);
    }

    /**
     * Returns null when the list is null or the position is at or past its size. A negative
     * position still reaches List.get and throws.
     */
    public MessageFilterBean getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public int getMode() {
        return mode;
    }

    public class MessageDeviceFilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView selectedIcon;

        public MessageDeviceFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_message_device_name);
            selectedIcon = itemView.findViewById(R.id.iv_message_multi_selected);
        }
    }
}
