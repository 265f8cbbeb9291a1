/*
 * Stand-in for the BannerViewPager library (re-packaged as com.zaldefen.bannerview), which no
 * reachable registry serves: the adapter that makes a banner's pages from its data. Only the
 * members the app uses.
 */
package com.zaldefen.bannerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseBannerAdapter.Holder> {
    private final List<T> data = new ArrayList<>();

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** A page's view. */
    protected abstract View createView(@NonNull ViewGroup parent);

    /** Shows one item on its page. */
    protected abstract void bindData(@NonNull View page, T item, int position, int pageSize);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View page = createView(parent);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        bindData(holder.itemView, data.get(position), position, data.size());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
