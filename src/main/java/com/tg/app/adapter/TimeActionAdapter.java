/*
 * Lists light timers from a list the caller owns, binding each reused row to its timer's range,
 * repeat summary, on/off switch and selection box. setEditMode swaps which of the two controls is
 * shown and redraws every row. The listener gets row taps, switch flips and box ticks by position.
 * The list is held by reference, so callers that change it must call notifyDataSetChanged.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.activity.device.settings.AddTimeActionActivity;
import com.tg.data.http.entity.TimeActionBean;

import java.util.List;

/**
 * The light timers: from–to time, the repeated days and an on/off switch per timer. In edit mode
 * each row shows a check box instead of the switch, and oldState 1 marks it selected.
 */
public class TimeActionAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemClick(int position);

        void onStateChanged(int position, boolean isChecked);

        void onSelectChanged(int position, boolean isChecked);
    }

    private final List<TimeActionBean> list;
    private final Context context;
    private OnItemActionListener listener;
    /**
     * False shows the on/off switch and true the selection check box, on every row at once.
     */
    private boolean editMode;

    public TimeActionAdapter(List<TimeActionBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TimeActionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when offered, so every control below is set again for this position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_time_action, parent, false);
        TimeActionBean action = list.get(position);
        ((TextView) view.findViewById(R.id.tv_time_range)).setText(action.from.getTimeStr() + " - " + action.to.getTimeStr());
        ((TextView) view.findViewById(R.id.tv_time_repeat)).setText(AddTimeActionActivity.formatRepeatSummary(action.repeat));
        Switch state = view.findViewById(R.id.sw_time_action);
        CheckBox select = view.findViewById(R.id.cb_time_action);
        // Both listeners are detached before the checked states are set, so a reused row does not
        // report its previous timer's position, or a plain rebind, as a user change.
        state.setOnCheckedChangeListener(null);
        select.setOnCheckedChangeListener(null);
        // A state of 1 means on and any other value off; an oldState of 1 means selected in edit
        // mode.
        state.setChecked(action.state == 1);
        select.setChecked(action.oldState == 1);
        state.setVisibility(editMode ? View.GONE : View.VISIBLE);
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Without a listener no callbacks are attached again, so toggles then report nothing.
        if (listener != null) {
            state.setOnCheckedChangeListener((button, isChecked) -> listener.onStateChanged(position, isChecked));
            select.setOnCheckedChangeListener((button, isChecked) -> listener.onSelectChanged(position, isChecked));
            view.setOnClickListener(v -> listener.onItemClick(position));
        }
        return view;
    }
}
