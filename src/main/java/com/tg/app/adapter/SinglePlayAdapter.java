package com.tg.app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One live player per grid cell of the multi-player page: the cell's device is connected when
 * the cell is bound, its live video starts once the connection is up, and its frames go to the
 * cell's player. As the single live view, a cell follows its device's status pushed by the server:
 * offline it says so over the grey picture, back online it connects again. A null item is an empty
 * cell that fills up the last page.
 */
public class SinglePlayAdapter extends RecyclerView.Adapter<SinglePlayAdapter.PlayerHolder> {

    private static final int STATE_CONNECTED = 2;

    private final Context context;
    private final List<DeviceItem> deviceItems;

    public SinglePlayAdapter(Context context, List<DeviceItem> deviceItems) {
        this.context = context;
        this.deviceItems = deviceItems;
    }

    @NonNull
    @Override
    public PlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // dark, as under a picture, so that the device's white name below it reads
        cell.setBackgroundColor(0xFF000000);
        int height = parent.getMeasuredHeight() > 0 ? parent.getMeasuredHeight() / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(parent.getResources().getDisplayMetrics().widthPixels / 2, height));
        CameraPlayerSingleView playerView = new CameraPlayerSingleView(context);
        cell.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView nameText = new TextView(context);
        nameText.setTextColor(0xFFFFFFFF);
        cell.addView(nameText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        TextView offlineText = new TextView(context);
        offlineText.setTextColor(0xFFFFFFFF);
        offlineText.setText(R.string.live_offline);
        offlineText.setVisibility(View.GONE);
        cell.addView(offlineText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new PlayerHolder(cell, playerView, nameText, offlineText);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHolder holder, int position) {
        holder.unbind();
        DeviceItem item = deviceItems.get(position);
        holder.nameText.setText(item == null ? "" : item.name);
        if (item == null) {
            return;
        }
        holder.playerView.setDevice(item);
        holder.bind(CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(item)), item);
    }

    @Override
    public void onViewRecycled(@NonNull PlayerHolder holder) {
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return deviceItems == null ? 0 : deviceItems.size();
    }

    static class PlayerHolder extends RecyclerView.ViewHolder implements OnICameraListener, OnICameraAVListener {
        final CameraPlayerSingleView playerView;
        final TextView nameText;
        final TextView offlineText;
        private Camera camera;
        private DeviceItem item;
        private final BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDeviceStatus(intent.getStringExtra("key_data"));
            }
        };

        PlayerHolder(FrameLayout cell, CameraPlayerSingleView playerView, TextView nameText, TextView offlineText) {
            super(cell);
            this.playerView = playerView;
            this.nameText = nameText;
            this.offlineText = offlineText;
        }

        void bind(Camera camera, DeviceItem item) {
            this.camera = camera;
            this.item = item;
            if (camera == null) {
                return;
            }
            showOffline(!DeviceHelper.isOnline(item));
            itemView.getContext().registerReceiver(deviceStatusReceiver, new IntentFilter("device_status"), Context.RECEIVER_NOT_EXPORTED);
            camera.registerICameraListener(this);
            camera.registerCameraAVListener(this);
            if (camera.isConnected()) {
                camera.startShow();
            } else {
                camera.connect();
            }
        }

        void unbind() {
            if (camera != null) {
                itemView.getContext().unregisterReceiver(deviceStatusReceiver);
                camera.stopShow();
                camera.unregisterICameraListener(this);
                camera.unregisterCameraAVListener(this);
                camera = null;
            }
        }

        /** The device's status pushed by the server: offline shown as such, back online connects again. */
        private void onDeviceStatus(String json) {
            Camera current = camera;
            if (TextUtils.isEmpty(json) || current == null) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                if (object.optLong("device_id") != current.deviceId || !object.has("is_online")) {
                    return;
                }
                item.is_online = object.optInt("is_online");
                showOffline(item.is_online == 0);
                if (item.is_online != 0) {
                    current.connect();
                }
            } catch (JSONException e) {
                // not a status of this cell's device
            }
        }

        /** Offline, the last picture gives way to the device's grey picture with the notice over it. */
        private void showOffline(boolean offline) {
            offlineText.setVisibility(offline ? View.VISIBLE : View.GONE);
            if (offline) {
                playerView.rebuildTextureView();
                playerView.refreshThumbnail();
            }
        }

        @Override
        public void receiveIOCtrlData(int type, byte[] data) {
        }

        @Override
        public void receiveUpdateConnectStates(int state) {
            Camera current = camera;
            if (state == STATE_CONNECTED && current != null) {
                current.startShow();
            }
        }

        @Override
        public void receiveVideoData(AVFrames data) {
            // the player views take the main picture as onAudioFrame
            playerView.onAudioFrame(data);
        }

        @Override
        public void receiveSubVideoData(AVFrames data) {
        }

        @Override
        public void receiveAudioData(AVFrames data) {
        }
    }
}
