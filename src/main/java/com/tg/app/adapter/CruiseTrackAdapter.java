/*
 * Backs a ListView with the TrackBean list passed in, which the caller keeps and changes. Each row
 * uses the preset cruise row layout, and its menu button reports the row's index to
 * positionListener. positionListener can be set after construction; until then it is null and taps
 * do nothing.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.bean.TrackBean;

import java.util.List;

/**
 * The cruise tracks of the cruise settings page, one row a track: its name (or number) and its
 * presets. A row's menu button hands the row to the listener, which offers edit and delete.
 */
public class CruiseTrackAdapter extends BaseAdapter {
    private final List<TrackBean> tracks;
    private final Context context;
    private PrePositionAdapter.PositionListener positionListener;

    public CruiseTrackAdapter(List<TrackBean> tracks, Context context) {
        this.tracks = tracks;
        this.context = context;
    }

    public void setPositionListener(PrePositionAdapter.PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its text and click listener are set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_pre_position_cruise, parent, false);
        TrackBean track = tracks.get(position);
        // A null or empty name falls back to the numbered label; for example, track_no 2 gives the
        // cruise_track_number text filled with 2.
        String name = track.name == null || track.name.isEmpty()
                ? context.getString(R.string.cruise_track_number, track.track_no) : track.name;
        ((TextView) row.findViewById(R.id.preset_cruise_name))
                .setText(context.getString(R.string.cruise_track_presets, name, track.prePosition));
        // Each getView sets a new listener that captures this row's position, so a recycled row
        // reports its new index.
        row.findViewById(R.id.preset_cruise_menu).setOnClickListener(v -> {
            if (positionListener != null) {
                positionListener.onPositionClick(position);
            }
        });
        return row;
    }
}
