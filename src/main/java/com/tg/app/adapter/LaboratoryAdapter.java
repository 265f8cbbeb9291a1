/*
 * Backs an AdapterView with one row per entry of the given list, reusing convertView when one is
 * passed. Each bind sets the row's switch from the entry's status before attaching the listener.
 * Because of that order, only a change made by the user is reported.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.http.entity.LaboratoryInfoBean;

import java.util.List;

/**
 * The experimental features of a device: name, description and a switch showing whether it is
 * enabled. Switching hands the feature's value and the new state to the listener.
 */
public class LaboratoryAdapter extends BaseAdapter {

    /**
     * Receives the feature's value field and the switch's new checked state.
     */
    public interface OnFeatureCheckedListener {
        void onFeatureChecked(String value, boolean enable);
    }

    /**
     * The caller's list, read in place on every call.
     */
    private final List<LaboratoryInfoBean> list;
    private final Context context;
    private OnFeatureCheckedListener listener;

    public LaboratoryAdapter(List<LaboratoryInfoBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnFeatureCheckedListener(OnFeatureCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LaboratoryInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no view to recycle.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_laboratory, parent, false);
        LaboratoryInfoBean feature = list.get(position);
        ((TextView) view.findViewById(R.id.tv_laboratory_name)).setText(feature.name);
        ((TextView) view.findViewById(R.id.tv_laboratory_description)).setText(feature.description);
        Switch enabled = view.findViewById(R.id.sw_laboratory);
        // Detached first, or else setChecked on a recycled view would fire the listener of the row
        // it last showed, with that row's value.
        enabled.setOnCheckedChangeListener(null);
        // A null status counts as off.
        enabled.setChecked(Boolean.TRUE.equals(feature.status));
        // The lambda captures this row's feature, so a toggle reports the entry this view was last
        // bound to.
        enabled.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onFeatureChecked(feature.value, isChecked);
            }
        });
        return view;
    }
}
