/*
 * Binds DeviceBellBean rows from a list the caller owns. setData swaps that list without a redraw,
 * while setSelectedId redraws every row so the tick moves. A row click reports the row's current
 * position to the listener twice, first as a click and then as a selection. The delete button
 * reports the same position for deletion.
 */
package com.tg.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.List;

/**
 * The alarm tones of the sound list: a tick on the selected tone, and a delete button on the
 * user's own recordings (negative ids). Tapping a row plays it, then selects it; the list it
 * shows (from the lamp or a camera) is told apart by the screen's listener.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmHolder> {

    public interface AlarmItemListener {
        void onItemClick(int position);

        void onItemSelected(int position);

        void onItemDelete(int position);
    }

    /**
     * Null is allowed and shows no rows.
     */
    private List<DeviceBellBean> data;
    /**
     * Compared with each bell's id through StringUtil.equalsNullSafe to decide which row shows the
     * tick.
     */
    private String selectedId;
    private AlarmItemListener listener;

    public AlarmAdapter(List<DeviceBellBean> data, String from) {
        this.data = data;
    }

    /**
     * Does not notify, so after swapping the list the caller must refresh the adapter itself.
     */
    public void setData(List<DeviceBellBean> data) {
        this.data = data;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setListener(AlarmItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlarmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlarmHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmHolder holder, int position) {
        DeviceBellBean bell = data.get(position);
        // The description is shown when it is present; otherwise the name is shown.
        holder.name.setText(TextUtils.isEmpty(bell.getDescription()) ? bell.getName() : bell.getDescription());
        holder.selected.setVisibility(StringUtil.equalsNullSafe(selectedId, bell.getId()) ? View.VISIBLE : View.INVISIBLE);
        // A leading minus sign marks a user recording, so id "-3" gets the delete button and "3"
        // does not; a null id gets no button.
        holder.delete.setVisibility(bell.getId() != null && bell.getId().startsWith("-") ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at click time, so the index stays correct after rows
                // move; onItemClick is called before onItemSelected.
                listener.onItemClick(holder.getAdapterPosition());
                listener.onItemSelected(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class AlarmHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView selected;
        final ImageView delete;

        AlarmHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_alarm_name);
            selected = itemView.findViewById(R.id.iv_alarm_selected);
            delete = itemView.findViewById(R.id.iv_alarm_delete);
        }
    }
}
