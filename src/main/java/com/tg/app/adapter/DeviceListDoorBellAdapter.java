/*
 * Shows the given messages followed by one extra trailing cell, choosing each cell's layout by
 * position. Positions below the list size bind a message's time and snapshot, and the last
 * position binds nothing. A click on any cell goes to the item listener with the holder's current
 * position and action 0. The page, device position and loading flag are only stored here for the
 * caller to set and read back between requests.
 */
package com.tg.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tg.app.R;
import com.tg.data.http.entity.MessageDataBean;

import java.util.List;

/**
 * A device card's row of its latest event messages: a snapshot and the time of each, then a
 * "more" cell. A tap reports the position (the "more" cell's is past the messages) to the item
 * listener. The page and loading flags let the card ask for the next page once.
 */
public class DeviceListDoorBellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a message cell, used for positions inside the list.
     */
    private static final int TYPE_MESSAGE = 0;
    /**
     * View type for the single trailing cell after the last message.
     */
    private static final int TYPE_MORE = 1;

    /**
     * The caller's list, held by reference and not copied, so getItems returns the same list and
     * changes show after a notify.
     */
    private final List<MessageDataBean.ItemsBean> items;
    /**
     * Optional; while it is null, clicks do nothing.
     */
    private DeviceAdapter.ItemListener itemListener;
    /**
     * Degrees applied to each snapshot when it is bound; the setter does not notify, so only cells
     * bound later use a new value.
     */
    private int rotation;
    private int currentPage;
    private int devicePosition;
    private boolean loading;
    private boolean noMoreData;

    public DeviceListDoorBellAdapter(List<MessageDataBean.ItemsBean> items) {
        this.items = items;
    }

    public List<MessageDataBean.ItemsBean> getItems() {
        return items;
    }

    public void setItemListener(DeviceAdapter.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setDevicePosition(int devicePosition) {
        this.devicePosition = devicePosition;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are messages and position 3 is the trailing cell.
        return position < items.size() ? TYPE_MESSAGE : TYPE_MORE;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing cell, so an empty list still yields one cell.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MESSAGE ? R.layout.item_device_list_message : R.layout.item_device_list_message_more;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass stands in for a holder type.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Set again on each bind, replacing the listener a recycled view had for its previous
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                // The position is read at click time, so it follows moves made since the bind.
                itemListener.onItemAction(holder.getAdapterPosition(), 0);
            }
        });
        // The trailing cell has no message to bind.
        if (position < items.size()) {
            bindMessage(holder.itemView, items.get(position));
        }
    }

    protected void bindMessage(View itemView, MessageDataBean.ItemsBean item) {
        TextView timeText = itemView.findViewById(R.id.tv_device_message_time);
        timeText.setText(item.getStart_time());
        ImageView imageView = itemView.findViewById(R.id.iv_device_message_image);
        imageView.setRotation(rotation);
        // Glide ties the load to the view, so binding a recycled view replaces its earlier image
        // request.
        Glide.with(imageView).load(item.getImage_path()).into(imageView);
    }
}
