package com.tg.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import java.util.List;

/**
 * One live player per grid cell of the multi-player page: the cell's device is connected when
 * the cell is bound, its live video starts once the connection is up, and its frames go to the
 * cell's player. A null item is an empty cell that fills up the last page.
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
        return new PlayerHolder(cell, playerView, nameText);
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
        holder.bind(CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(item)));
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
        private Camera camera;

        PlayerHolder(FrameLayout cell, CameraPlayerSingleView playerView, TextView nameText) {
            super(cell);
            this.playerView = playerView;
            this.nameText = nameText;
        }

        void bind(Camera camera) {
            this.camera = camera;
            if (camera == null) {
                return;
            }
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
                camera.stopShow();
                camera.unregisterICameraListener(this);
                camera.unregisterCameraAVListener(this);
                camera = null;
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
