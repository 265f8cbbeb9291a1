/*
 * Backs a region picker list in which each row shows a flag, the region name and a check mark for
 * the selected region. The adapter shares the list passed to its constructor rather than copying
 * it. setSelected stores a name or code and triggers a redraw. getView then compares that value
 * with each row's name and code to decide whether to show the check mark.
 */
package com.tg.login.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.data.http.entity.CountryRegionBean;
import com.tg.login.R;

import java.util.List;

import flag.FlagImageHelper;

public class CountryRegionAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show up at the next redraw; null
     * is treated as an empty list by getCount.
     */
    private final List<CountryRegionBean> regions;
    private final Context context;

    /**
     * May hold either a region name or a region code; getView accepts a match on either one.
     */
    private String selected;

    public CountryRegionAdapter(Context context, List<CountryRegionBean> regions) {
        this.context = context;
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions == null ? 0 : regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder;
        // A view is inflated only when none is recycled; every field of the holder is looked up
        // once and kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.country_region_item2, null);
            holder = new RegionViewHolder();
            holder.nameText = convertView.findViewById(R.id.tv_region_name);
            holder.checkIcon = convertView.findViewById(R.id.iv_region_check);
            holder.flagImage = convertView.findViewById(R.id.iv_region);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }

        // The check mark is shown when selected equals the row's name or the row's code. For
        // example, selected "US" marks a row whose code is "US" even though its name differs.
        // Every other case hides the mark, which is needed because recycled rows may still show it
        // from an earlier position.
        if (!TextUtils.isEmpty(selected)) {
            if (selected.equals(regions.get(position).getName())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else if (selected.contains("+") && TextUtils.equals(regions.get(position).getName(), selected)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(regions.get(position).getCode(), selected)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.nameText.setText(regions.get(position).getName());
        // The flag is chosen by row index, not by region code, so the list order must match the
        // order FlagImageHelper uses.
        FlagImageHelper.setFlagImage(holder.flagImage, position);
        return convertView;
    }

    static class RegionViewHolder {
        ImageView flagImage;
        TextView nameText;
        ImageView checkIcon;
    }

    /**
     * An empty or null value is replaced by the first region's name, so a non-empty list always
     * has one row checked. An empty or null list keeps the empty value, and then no row is
     * checked.
     */
    public void setSelected(String selected) {
        // fall back to the first region when nothing is selected
        if (TextUtils.isEmpty(selected) && regions != null && regions.size() > 0) {
            selected = regions.get(0).getName();
        }
        this.selected = selected;
        notifyDataSetChanged();
    }
}
