/*
 * Shows SimilarityBean entries as rows, each pairing a name with a read-only 0–100 bar and a
 * percentage label. Tapping a row opens the bean's Wikipedia link through an ACTION_VIEW intent.
 * setItems swaps in a whole new list and redraws every row.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.R;
import com.widget.RangeSeekBar;

import java.math.BigDecimal;
import java.util.List;

public class AISimilarityAdapter extends RecyclerView.Adapter<AISimilarityAdapter.ViewHolder> {

    private List<SimilarityBean> items;
    private final Context context;

    public AISimilarityAdapter(List<SimilarityBean> list, Context context) {
        this.context = context;
        this.items = list;
    }

    /**
     * Does nothing when the bean has no link, so tapping a row whose name icon is hidden has no
     * effect.
     */
    private void openWikipedia(SimilarityBean bean, View view) {
        if (!StringUtil.isEmpty(bean.getWikipedia())) {
            Uri uri = Uri.parse(bean.getWikipedia());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SimilarityBean bean = items.get(position);
        holder.settingTextView.setName(bean.getName());
        // The range is fixed and the bar disabled on every bind, so it only displays the value.
        holder.seekBar.setRange(0, 100);
        holder.seekBar.setEnabled(false);
        // Progress is read as a fraction and scaled by 100 with BigDecimal. 0.87 becomes 87.0,
        // which sets the bar and is shown as "87.0%" because a float is concatenated into the
        // label.
        BigDecimal progressBigDecimal = new BigDecimal(bean.getProgress());
        BigDecimal hundred = new BigDecimal(100);
        holder.seekBar.setProgress(progressBigDecimal.multiply(hundred).floatValue());
        holder.settingTextView.setContent(progressBigDecimal.multiply(hundred).floatValue() + "%");
        holder.settingTextView.setNameIconVisible(!StringUtil.isEmpty(bean.getWikipedia()));
        holder.itemView.setOnClickListener(view -> openWikipedia(bean, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seekbar, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<SimilarityBean> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public SettingItemTextView settingTextView;
        public RangeSeekBar seekBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            settingTextView = itemView.findViewById(R.id.setting_text);
            seekBar = itemView.findViewById(R.id.sb_single);
        }
    }
}
