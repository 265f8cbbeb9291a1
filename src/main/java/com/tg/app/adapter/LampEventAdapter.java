/*
 * Binds each event of the given list to one row, reading the list in place. The selected position
 * is compared on every bind, and setSelectedPosition rebinds all rows so that the old highlight
 * clears. Clicks report the holder's position at click time through an optional listener.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tg.app.R;
import com.tg.data.http.entity.LampEventMessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A day's events of a study lamp: the time, the event's name and, in lamp mode (the device has
 * its service), the event's first picture. The selected event is highlighted; a tap reports its
 * position.
 */
public class LampEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<LampEventMessageBean> events;
    private OnItemClickListener onItemClickListener;
    /**
     * True by default; the setter does not notify, so rows pick up a change on their next bind.
     */
    private boolean lampMode = true;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public LampEventAdapter(Context context, List<LampEventMessageBean> events) {
        this.context = context;
        this.events = events;
    }

    public void setLampMode(boolean lampMode) {
        this.lampMode = lampMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row is what clears the highlight from the previous selection.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_event_message, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LampEventMessageBean event = events.get(position);
        View itemView = holder.itemView;
        // Both the selected state and the background are set on every bind, so a recycled,
        // highlighted view is reset.
        itemView.setSelected(position == selectedPosition);
        itemView.setBackgroundColor(position == selectedPosition ? 0xFFE3F2FD : 0xFFFFFFFF);
        TextView timeText = itemView.findViewById(R.id.tv_event_time);
        // Treats start_ts as epoch milliseconds and formats it as 24-hour time in the default
        // locale and time zone. A new formatter is made for each bind.
        timeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(event.getStart_ts())));
        TextView nameText = itemView.findViewById(R.id.tv_event_name);
        // The tag message is preferred, and the tag name is used when it is null.
        nameText.setText(event.tag_msg != null ? event.tag_msg : event.tag_name);
        ImageView imageView = itemView.findViewById(R.id.iv_event_image);
        // GONE also removes the image's space from the row.
        imageView.setVisibility(lampMode ? View.VISIBLE : View.GONE);
        // Outside lamp mode no image is requested at all.
        if (lampMode) {
            Glide.with(imageView).load(event.getImage_path()).into(imageView);
        }
        itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Read at click time, so the position reflects changes made since the bind.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
