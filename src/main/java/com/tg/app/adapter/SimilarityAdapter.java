/*
 * Backs an AdapterView with one row per recognized species from the given list, which is read in
 * place. Rows are reused from convertView when one is passed, and each row shows the bean's values
 * without formatting them.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.http.entity.SimilarityBean;

import java.util.List;

/** The birds a feeder saw: the species name and how sure the recognition was. */
public class SimilarityAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and not copied.
     */
    private final List<SimilarityBean> list;
    private final Context context;

    public SimilarityAdapter(List<SimilarityBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SimilarityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_similarity, parent, false);
        // The name and progress go into the row exactly as the bean returns them.
        SimilarityBean bird = list.get(position);
        ((TextView) view.findViewById(R.id.tv_similarity_name)).setText(bird.getName());
        ((TextView) view.findViewById(R.id.tv_similarity_progress)).setText(bird.getProgress());
        return view;
    }
}
