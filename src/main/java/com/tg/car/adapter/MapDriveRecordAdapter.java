/*
 * Binds each DriveRecord of the given list to one card showing its start time, start and end
 * addresses, distance and duration. A tap starts the record's detail page for a result, with the
 * record passed as an extra. The list is held by the same reference the caller passed, so the item
 * count follows that list's size at each call. The context is used both to inflate and to start
 * the page, so it must be an Activity.
 */
package com.tg.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.DateUtils;
import com.tg.car.activity.DriveRecordDetailActivity;
import com.tg.car.databinding.MapDriveRecordItemBinding;
import com.tg.data.http.entity.DriveRecord;

import java.util.List;

/**
 * The drive records of the map screen's record tab, one card each; a tap opens the record's page.
 */
public class MapDriveRecordAdapter extends RecyclerView.Adapter<MapDriveRecordAdapter.RecordHolder> {
    private final List<DriveRecord> records;
    private final Context context;

    public MapDriveRecordAdapter(List<DriveRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to parent, since RecyclerView attaches the holder's view itself.
        return new RecordHolder(MapDriveRecordItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        DriveRecord record = records.get(position);
        holder.binding.driveTime.setText(record.getStart_time_unix());
        holder.binding.driveRecordItemStartAddress.setText(record.getStart_addr());
        holder.binding.driveRecordItemEndAddress.setText(record.getEnd_addr());
        // Metres to whole kilometres, as the record's page shows them.
        holder.binding.carDriveDistance.setText(String.valueOf((int) (record.getDistance() / 1000.)));
        holder.binding.carDriveLongtime.setText(DateUtils.formatSecondsToTime(record.getTotal_time()));
        // The context is cast to Activity, so an adapter built with any other context throws
        // ClassCastException on a tap; request code 0 is what the opening screen gets back in its
        // result.
        holder.binding.getRoot().setOnClickListener(v -> ((Activity) context).startActivityForResult(
                new Intent(context, DriveRecordDetailActivity.class).putExtra(DriveRecordDetailActivity.EXTRA_DRIVE_RECORD, record), 0));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Keeps the binding so onBindViewHolder reaches each view without looking it up again.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final MapDriveRecordItemBinding binding;

        RecordHolder(MapDriveRecordItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
