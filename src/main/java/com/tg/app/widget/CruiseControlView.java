/*
 * Track data reaches one display path by two routes. The device's binary reply is parsed where it
 * arrives, and the result is posted to the main thread. Tracks in an Intent are shown directly.
 * Each track becomes one text row in an ArrayAdapter that onFinishInflate creates, so
 * onFinishInflate must have run before either route delivers data.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.TrackBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The cruise page of the live view: the device's cruise tracks, each with the presets it visits.
 * The tracks come from the device's cruise reply (1143, asked for with 1142 when a connected
 * camera is bound) and from the tracks the cruise settings hand back ("device_track_bean_list").
 */
public class CruiseControlView extends LinearLayout {
    private static final int CMD_CRUISE_INFO = 1143;
    private static final String EXTRA_TRACK_BEAN_LIST = "device_track_bean_list";

    private ArrayAdapter<String> adapter;

    public CruiseControlView(Context context) {
        super(context);
    }

    public CruiseControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter gets its own growable list, which showTracks empties and refills.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.cruise_track_list);
        list.setEmptyView(findViewById(R.id.cruise_track_empty));
        list.setAdapter(adapter);
    }

    public void bindCamera(@NonNull Camera camera, Activity activity) {
        if (camera.isConnected()) {
            CameraHelper.requestCruiseInfo(camera);
        }
    }

    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        // Twelve bytes is the fixed header, so shorter replies are ignored. Parsing runs on the
        // calling thread, and only the adapter update is posted to the main thread.
        if (type == CMD_CRUISE_INFO && data.length >= 12) {
            List<TrackBean> tracks = parseTracks(data);
            ThreadPool.runOnMainThread(() -> showTracks(tracks));
        }
    }

    public void handleIntent(Intent intent) {
        // A null intent or a missing extra leaves the current rows unchanged.
        List<TrackBean> tracks = intent == null ? null : intent.getParcelableArrayListExtra(EXTRA_TRACK_BEAN_LIST);
        if (tracks != null) {
            showTracks(tracks);
        }
    }

    /**
     * Header: result (4), preset type (2), track count (2), cruise interval (2), status (2); then
     * each track: for preset type 1 a 32-byte name, the track number, its action and preset
     * count (2 each) and the preset numbers (2 each).
     */
    private static List<TrackBean> parseTracks(byte[] data) {
        List<TrackBean> tracks = new ArrayList<>();
        short pspType = ByteConverter.readShortLE(data, 4);
        int count = ByteConverter.readShortLE(data, 6);
        int offset = 12;
        // Only preset types 1 and 2 are read; any other type yields an empty list.
        for (int i = 0; i < count && (pspType == 1 || pspType == 2); i++) {
            TrackBean track = new TrackBean();
            if (pspType == 1) {
                // Each bounds check ends parsing at the first truncated track and keeps the tracks
                // already read.
                if (offset + 32 > data.length) {
                    break;
                }
                // NUL characters in the fixed 32-byte field are removed, then surrounding
                // whitespace is trimmed.
                track.name = new String(data, offset, 32, StandardCharsets.UTF_8).replace("\0", "").trim();
                offset += 32;
            }
            if (offset + 6 > data.length) {
                break;
            }
            track.track_no = ByteConverter.readShortLE(data, offset);
            track.act = ByteConverter.readShortLE(data, offset + 2);
            track.n_psp = ByteConverter.readShortLE(data, offset + 4);
            offset += 6;
            // Example: type 2, one track numbered 5 with action 0 and two presets 3 and 8, moves
            // offset from 12 to 18 to 22 and gives prePosition "3,8".
            if (offset + track.n_psp * 2 > data.length) {
                break;
            }
            StringBuilder presets = new StringBuilder();
            for (int j = 0; j < track.n_psp; j++, offset += 2) {
                presets.append(j == 0 ? "" : ",").append(ByteConverter.readShortLE(data, offset));
            }
            track.prePosition = presets.toString();
            tracks.add(track);
        }
        return tracks;
    }

    private void showTracks(List<TrackBean> tracks) {
        // Rows from an earlier reply or intent are replaced, not appended to.
        adapter.clear();
        for (TrackBean track : tracks) {
            // A track without a name is shown by its number through the cruise_track_number
            // string.
            String name = track.name == null || track.name.isEmpty()
                    ? getContext().getString(R.string.cruise_track_number, track.track_no) : track.name;
            adapter.add(getContext().getString(R.string.cruise_track_presets, name, track.prePosition));
        }
        adapter.notifyDataSetChanged();
    }
}
