package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.util.ObjectBoxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets of one cruise track, in cruise order; each item is the preset number (Integer). A
 * row shows the preset's stored name where the device has one. A row's menu button hands the
 * row to the listener, which asks to delete it.
 */
public class CruisePositionAdapter extends BaseAdapter {
    private final Context context;
    private final PrePositionAdapter.PositionListener listener;
    private final List<Integer> positions = new ArrayList<>();
    private List<DevicePresetPoints> presetPoints;

    public CruisePositionAdapter(Context context, PrePositionAdapter.PositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Takes the track's comma-separated preset numbers, e.g. "1,3,5"; uuid names the device. */
    public void setPositions(String prePosition, String uuid) {
        positions.clear();
        if (prePosition != null && !prePosition.isEmpty()) {
            for (String num : prePosition.split(",")) {
                positions.add(Integer.parseInt(num));
            }
        }
        presetPoints = uuid == null ? null : ObjectBoxUtil.findPresetPoints(uuid);
        notifyDataSetChanged();
    }

    /** Appends the preset; false, and nothing added, when the track already holds it. */
    public boolean addPosition(int num) {
        if (positions.contains(num)) {
            return false;
        }
        positions.add(num);
        notifyDataSetChanged();
        return true;
    }

    public void removePosition(int index) {
        positions.remove(index);
        notifyDataSetChanged();
    }

    /** The track's presets as TrackBean.prePosition keeps them, e.g. "1,3,5". */
    public String getPositionString() {
        StringBuilder builder = new StringBuilder();
        for (Integer num : positions) {
            builder.append(builder.length() == 0 ? "" : ",").append(num);
        }
        return builder.toString();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_pre_position_cruise, parent, false);
        int num = positions.get(position);
        String label = context.getString(R.string.preset_cruise_number, num);
        if (presetPoints != null) {
            for (DevicePresetPoints point : presetPoints) {
                if (point.num == num && point.name != null && !point.name.isEmpty()) {
                    label = point.name;
                }
            }
        }
        ((TextView) row.findViewById(R.id.preset_cruise_name)).setText((position + 1) + "  " + label);
        row.findViewById(R.id.preset_cruise_menu).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositionClick(position);
            }
        });
        return row;
    }
}
