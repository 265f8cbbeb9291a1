/*
 * Shows the uuid of each BindHistryBean in the caller's list, using the same row layout as the
 * access point list, and reports a tapped row by its index in that list. The list is kept by
 * reference, so the caller's changes appear once the adapter is notified.
 */
package com.tg.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.data.http.entity.BindHistryBean;

import java.util.List;

/**
 * The devices this account bound before, one row per device id; tapping a row hands its position
 * to the listener.
 */
public class ApHistryDeviceAdapter extends RecyclerView.Adapter<ApHistryDeviceAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<BindHistryBean> devices;
    private final OnItemClickListener listener;

    /**
     * Both arguments are required: a null list fails in getItemCount, and a null listener fails on
     * the first tap.
     */
    public ApHistryDeviceAdapter(List<BindHistryBean> devices, OnItemClickListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ap_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(devices.get(position).getUuid());
        // The position is taken at tap time, so it still indexes devices after the rows have
        // shifted.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_ap_device_name);
        }
    }
}
