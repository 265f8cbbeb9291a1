/*
 * Shows a fixed grid of 25 toggleable cells whose on/off state lives in a position-to-Boolean map
 * owned by the caller. The constructor keeps the map's reference and getSelectedMap returns that
 * same map, so taps change the caller's data directly. Binding paints each cell highlighted or
 * transparent from the map; a tap flips that cell's entry, rebinds just that cell, then forwards
 * the click to an optional listener.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;

import java.util.HashMap;

public class DetectionAreaAdapter extends RecyclerView.Adapter<DetectionAreaAdapter.DetectionHolder> {
    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView runs before any bind, so it is
     * ready when onBindViewHolder reads colors.
     */
    private Context context;

    private HashMap<Integer, Boolean> selectedMap;

    private View.OnClickListener clickListener;

    public DetectionAreaAdapter(HashMap<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    @NonNull
    @Override
    public DetectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_detection_area_item, parent, false);
        return new DetectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetectionHolder holder, int position) {
        boolean isSelected = false;
        // A position with no key in the map counts as unselected.
        if (selectedMap.containsKey(position)) {
            isSelected = selectedMap.get(position);
        }

        if (isSelected) {
            holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.detecton_area_color));
        } else {
            holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        // Copied to a final local so the anonymous listener can capture it.
        boolean finalIsSelected = isSelected;
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the inverse of the state drawn at bind time; notifyItemChanged then
                // rebinds this cell, which repaints it and installs a listener holding the new
                // state.
                selectedMap.put(position, !finalIsSelected);

                notifyItemChanged(position);

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null map gives no cells; otherwise the count is 25 whatever the map holds, so
        // positions 0 to 24 are bound and missing keys read as unselected.
        return selectedMap == null ? 0 : 25;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public class DetectionHolder extends RecyclerView.ViewHolder {
        TextView itemText;

        public DetectionHolder(@NonNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.tv_detection_area_item);
        }
    }
}
