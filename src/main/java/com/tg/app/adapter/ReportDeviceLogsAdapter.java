/*
 * Lists discovered devices by serial number under a single header row, each with a report button
 * that passes the device's index to an ItemClickListener. Position 0 is the header and position p
 * holds devices[p - 1], so the count is the device count plus one, or zero for a null list. Bound
 * rows pick a background drawable by their place in the list and hide the divider on the last row.
 * SpacesItemDecoration adds the vertical gaps between rows.
 */
package com.tg.app.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welveto.custom.base.UDPDevice;
import com.tg.app.R;
import com.tg.appcommon.android.ResourceUtils;

import java.util.List;

public class ReportDeviceLogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 2;

    private ItemClickListener itemClickListener;

    /**
     * Held by reference; changes to the caller's list appear only after a notify call.
     */
    private List<UDPDevice> devices;

    public ReportDeviceLogsAdapter(List<UDPDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReportDeviceLogsViewHolder) {
            ReportDeviceLogsViewHolder viewHolder = (ReportDeviceLogsViewHolder) holder;
             // The header occupies position 0, so the device index is one less; i is captured by
             // the click listener below.
             int i = position - 1;
            if(i < devices.size()) {
                UDPDevice device = devices.get(i);
                if (device != null) {
                    viewHolder.snText.setText(device.sn);
                    viewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                // Hands over the device index, not the adapter position.
                                itemClickListener.onItemClick(i);
                            }
                        }
                    });
                }
            }

            // A lone device gets its own drawable; otherwise the first and last rows get their end
            // drawables and middle rows plain white.
            if (devices.size() == 1) {
                viewHolder.background.setBackground(ResourceUtils.getDrawable(R.drawable.btn_background_white));
            } else {
                if (i == 0) {
                    viewHolder.background.setBackground(ResourceUtils.getDrawable(R.drawable.item_background_white_first));
                } else if (i == devices.size() - 1) {
                    viewHolder.background.setBackground(ResourceUtils.getDrawable(R.drawable.item_background_white_end));
                } else {
                    viewHolder.background.setBackgroundColor(ResourceUtils.getResources().getColor(R.color.white));
                }
            }
            // position equals devices.size() only for the last device row, whose index is size -
            // 1.
            if (position == devices.size()) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_device_logs_item, parent, false);
            return new ReportDeviceLogsViewHolder(itemView);
        } else { // 列表头部
            // Inflated with a null parent, so layout_* attributes on the header's root view are
            // not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_device_report_log_header, null);
            return new ReportDeviceLogsViewHeaderHolder(view);
        }
    }

    public class ReportDeviceLogsViewHeaderHolder extends RecyclerView.ViewHolder {
        public ReportDeviceLogsViewHeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, header included.
        return devices == null ? 0 : devices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    public class ReportDeviceLogsViewHolder extends RecyclerView.ViewHolder {
        TextView snText;
        Button reportButton;
        View divider;
        RelativeLayout background;


        public ReportDeviceLogsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.snText = itemView.findViewById(R.id.tv_device_sn);
            this.reportButton = itemView.findViewById(R.id.btn_device_report);
            this.divider = itemView.findViewById(R.id.view);
            this.background = itemView.findViewById(R.id.rl_bkg);
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Every row, header included, gets bottom spacing; only position 0 also gets it on
            // top.
            outRect.bottom = space;

            // 第一个 item 额外添加顶部间距
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
