/*
 * Shows a list of dates as rows with a day number and a weekday label, taken from a list of
 * WheelData, and highlights one selected row. The selection lives in selectedPosition. A click
 * moves it, tells the DateSelectListener only when that listener allows it, and then rebinds every
 * row. The constructors pick between two row layouts and a dark or light palette.
 * onCreateViewHolder stores the Context that onBindViewHolder later uses for colors, so binding
 * depends on a holder having been created first.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.data.http.entity.WheelData;
import com.tg.message.R;

import java.util.List;

public class MessageDateAdapter extends RecyclerView.Adapter<MessageDateAdapter.MessageDateViewHolder> {

    /**
     * Held by reference and not copied, so changes made by the caller show up after the next
     * notify call. getItemCount treats null as empty.
     */
    private final List<WheelData> dates;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition or a click changes
     * it.
     */
    private int selectedPosition;
    private boolean messageActivityStyle = false;

    private DateSelectListener selectListener;

    /**
     * isSelectionEnabled only controls whether onDateSelected is called; the highlight moves and
     * the list redraws either way.
     */
    public interface DateSelectListener {
        void onDateSelected(int position);

        boolean isSelectionEnabled();
    }

    public MessageDateAdapter(List<WheelData> dateList) {
        this.dates = dateList;
    }

    public MessageDateAdapter(List<WheelData> dates, boolean status) {
        this.dates = dates;
        this.messageActivityStyle = status;
    }

    /**
     * Read only in the messageActivityStyle color branches of onBindViewHolder; the default layout
     * ignores it.
     */
    private boolean darkTheme = false;

    public MessageDateAdapter(List<WheelData> dates, boolean status, boolean darkTheme) {
        this.dates = dates;
        this.messageActivityStyle = status;
        this.darkTheme = darkTheme;
    }

    @NonNull
    @Override
    public MessageDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which reads color resources through this field.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(!messageActivityStyle ? R.layout.layout_message_date_item :
                        R.layout.layout_message_date_item_for_message_activity, parent, false);
        MessageDateViewHolder viewHolder = new MessageDateViewHolder(itemView);
        if (messageActivityStyle) {
            try {
                // Main color with its alpha replaced by 0x4D, used as the shadow color
                int color = context.getResources().getColor(R.color.global_customize_main_color);
                // getColor returns an ARGB int. For 0xFF2196F3, toHexString gives "ff2196f3",
                // substring(2, 8) gives "2196f3", and parsing "4D2196f3" in base 16 gives
                // 0x4D2196F3, which fits in an int because its top digit is below 8. If the alpha
                // is under 0x10, the hex string is shorter than 8 characters and substring throws;
                // the catch then leaves the shadow color at its default.
                String hexString = "4D" + Integer.toHexString(color).substring(2, 8);
                int finalColor = Integer.parseInt(hexString, 16);
                viewHolder.shadowLayout.setShadowColor(finalColor);
            } catch (Exception ignore) {
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageDateViewHolder holder, @SuppressLint("RecyclerView") int position) {
        WheelData data = dates.get(position);
        holder.dayText.setText(data.date);
        // Shows the text from index 8 onward, which is the two-digit day for a value shaped like
        // yyyy-MM-dd. A string shorter than 8 characters makes substring throw.
        holder.dayText.setText(data.date.substring(8));
        holder.weekText.setText(data.week);
        // The dot stays hidden on every row, selected or not.
        holder.dotView.setVisibility(View.GONE);
        // Selected row: the shadow is visible, and the text is white in the message layout or
        // black in the default one.
        if (selectedPosition == position) {
            holder.shadowLayout.setVisibility(View.VISIBLE);
            if (messageActivityStyle) {
                holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
                holder.weekText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.dayText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_black));
                holder.weekText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_black));
            }
            holder.dotView.setBackgroundResource(R.drawable.shape_playback_date_dot_white);
        } else {
            holder.shadowLayout.setVisibility(View.GONE);
            if (messageActivityStyle) {
                holder.weekText.setTextColor(context.getResources().getColor(darkTheme ? R.color.global_customize_fixed_color_black : R.color.global_customize_fixed_color_gray));
                holder.dayText.setTextColor(context.getResources().getColor(darkTheme ? R.color.global_customize_fixed_color_black : R.color.global_customize_fixed_color_gray));
            } else {
                holder.dayText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
                holder.weekText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
            }
            holder.dotView.setBackgroundResource(R.drawable.shape_playback_date_dot);
            // For unselected rows, this branch decides the final text colors. Status 1 gives gray
            // in the light message layout and black otherwise. Any other status gives gray in the
            // message layout and dark gray in the default one. For example, message layout with
            // darkTheme true and status 1 gives black.
            if (data.status == 1) {
                if (messageActivityStyle && !darkTheme) {
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_gray));
                    holder.weekText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_gray));
                } else {
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_black));
                    holder.weekText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_black));
                }
            } else {
                if (messageActivityStyle) {
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_gray));
                    holder.weekText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_gray));
                } else {
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
                    holder.weekText.setTextColor(context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
                }
            }
        }
        // The lambda keeps the position it was bound with. That stays correct because every click
        // triggers a full rebind.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    /**
     * Stores the new selection before calling the listener, so the listener sees it already
     * applied. notifyDataSetChanged then redraws both the old and the new highlighted rows.
     */
    private void onItemClick(int position, View view) {
        this.selectedPosition = position;
        if (selectListener != null && selectListener.isSelectionEnabled()) {
            selectListener.onDateSelected(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * Does not refresh the list; the caller has to notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setDateSelectListener(DateSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Looks up the views once per inflated row so that rebinding does not search the view tree
     * again.
     */
    public class MessageDateViewHolder extends RecyclerView.ViewHolder {
        ShadowLayout shadowLayout;
        TextView weekText;
        TextView dayText;
        View dotView;

        public MessageDateViewHolder(@NonNull View itemView) {
            super(itemView);
            shadowLayout = itemView.findViewById(R.id.yc_shadow_layout);
            weekText = itemView.findViewById(R.id.tv_playback_date_week);
            dayText = itemView.findViewById(R.id.tv_playback_date_day);
            dotView = itemView.findViewById(R.id.playback_date_dot);
        }
    }
}
