/*
 * Shows the SSID of each ScanResult in the list given at construction and reports a tapped row by
 * its position. The list is held by reference, so the caller changes it and then notifies the
 * adapter; nothing in this class filters or sorts it.
 */
package com.tg.app.adapter;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;

import java.util.List;

/**
 * The device access points found nearby, one row per network name; tapping a row hands its
 * position to the listener.
 */
public class ApDeviceAdapter extends RecyclerView.Adapter<ApDeviceAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<ScanResult> scanResults;
    private final OnItemClickListener listener;

    /**
     * Neither argument may be null, because getItemCount reads the list and each click calls the
     * listener directly.
     */
    public ApDeviceAdapter(List<ScanResult> scanResults, OnItemClickListener listener) {
        this.scanResults = scanResults;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ap_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(scanResults.get(position).SSID);
        // The position is read when the row is tapped, not when it is bound, so it still indexes
        // scanResults after rows are inserted or removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_ap_device_name);
        }
    }
}
