package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.widget.PrePositionControlView;
import com.tg.app.widget.PresetMenuPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset rows of the cruise preset page: one row a slot, row i holding the preset numbered
 * i + 1 when the device has one. A row's menu button asks the owning view for its menu. A row
 * removed with removePoint stays readable with getPoint until reloadPoints drops it, once the
 * device has confirmed.
 */
public class PrePositionCruiseAdapter extends BaseAdapter {
    /** Slots shown while the device's maximum is unknown. */
    private static final int DEFAULT_SLOTS = 6;

    private final Context context;
    private final PrePositionControlView owner;
    private final List<DevicePresetPoints> points = new ArrayList<>();
    private final List<DevicePresetPoints> removed = new ArrayList<>();
    private String uid;
    private Camera camera;
    private int maxPresetPoint;
    private int watchPosNum = -1;
    private int watchTimes;

    public PrePositionCruiseAdapter(Context context, PrePositionControlView owner) {
        this.context = context;
        this.owner = owner;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /** Shows the presets kept for this device until the device reports its own. */
    public void refresh() {
        List<DevicePresetPoints> cached = uid == null ? null : ObjectBoxUtil.findPresetPoints(uid);
        if (cached != null && points.isEmpty()) {
            points.addAll(cached);
        }
        notifyDataSetChanged();
    }

    public void setMaxPresetPoint(int maxPresetPoint) {
        this.maxPresetPoint = maxPresetPoint;
    }

    public void setPoints(List<DevicePresetPoints> list) {
        points.clear();
        removed.clear();
        points.addAll(list);
        notifyDataSetChanged();
    }

    /** Puts the point in its slot, replacing one with the same number. */
    public void addPoint(DevicePresetPoints point) {
        DevicePresetPoints old = find(point.num);
        if (old != null) {
            points.remove(old);
        }
        points.add(point);
        notifyDataSetChanged();
    }

    public void removePoint(int position) {
        DevicePresetPoints point = getPoint(position);
        if (point != null && !removed.contains(point)) {
            removed.add(point);
        }
        notifyDataSetChanged();
    }

    /** Drops the rows removed since the last reload. */
    public void reloadPoints() {
        points.removeAll(removed);
        removed.clear();
        notifyDataSetChanged();
    }

    public List<DevicePresetPoints> getPoints() {
        return points;
    }

    /** The preset of the row at position, or null for an empty row. */
    public DevicePresetPoints getPoint(int position) {
        return find(position + 1);
    }

    public boolean hasPoint(int num) {
        return find(num) != null;
    }

    public void setWatchPosition(int num, int times) {
        this.watchPosNum = num;
        this.watchTimes = times;
        notifyDataSetChanged();
    }

    public int getWatchPosNum() {
        return watchPosNum;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    /** PresetMenuPopup's row state: empty, saved, or the watch position. */
    public int getState(int position) {
        DevicePresetPoints point = getPoint(position);
        if (point == null || removed.contains(point)) {
            return PresetMenuPopup.STATE_EMPTY;
        }
        return point.num == watchPosNum ? PresetMenuPopup.STATE_WATCH : PresetMenuPopup.STATE_SAVED;
    }

    private DevicePresetPoints find(int num) {
        for (DevicePresetPoints point : points) {
            if (point.num == num) {
                return point;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = maxPresetPoint > 0 ? maxPresetPoint : DEFAULT_SLOTS;
        for (DevicePresetPoints point : points) {
            count = Math.max(count, point.num);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPoint(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_pre_position_cruise, parent, false);
        TextView name = row.findViewById(R.id.preset_cruise_name);
        int state = getState(position);
        DevicePresetPoints point = getPoint(position);
        String label = state == PresetMenuPopup.STATE_EMPTY ? context.getString(R.string.preset_cruise_empty)
                : point.name == null || point.name.isEmpty() ? context.getString(R.string.preset_cruise_number, point.num) : point.name;
        if (state == PresetMenuPopup.STATE_WATCH) {
            label = context.getString(R.string.preset_cruise_watch, label);
        }
        name.setText((position + 1) + "  " + label);
        row.findViewById(R.id.preset_cruise_menu).setOnClickListener(v -> owner.onItemMenuRequest(position));
        return row;
    }
}
