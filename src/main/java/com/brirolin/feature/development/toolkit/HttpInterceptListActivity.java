/*
 * Lists captured HTTP requests from LoggingInterceptor.entries, each row showing its URL and time.
 * Tapping a row opens HttpInterceptDetailActivity with that entry's data. The list reloads in
 * onResume, so entries captured while away appear on return, and an empty log shows a toast.
 */
package com.brirolin.feature.development.toolkit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.tg.appcommon.android.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.network.logging.HttpLogEntry;
import app.network.logging.LoggingInterceptor;

public class HttpInterceptListActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    private RecyclerView recyclerView;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_http_request_list);
        hideActionBar();

        recyclerView = findViewById(R.id.ap_list);
        adapter = new ListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setItems copies the entries into the adapter's own list. Later changes to
        // LoggingInterceptor.entries therefore appear only after the next onResume.
        adapter.setItems(LoggingInterceptor.entries);
        if (LoggingInterceptor.entries.size() <= 0) {
            // The toast text means "no content yet".
            ToastUtil.postToastText("暂无内容！");
        }
    }

    /**
     * Caches the row's two TextViews so binding does not search the view tree each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * The adapter owns this list and never replaces it; setItems only clears and refills it.
         */
        private List<HttpLogEntry> items = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_http_intercept_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HttpLogEntry item = items.get(position);
            holder.nameView.setText(item.url);
            holder.timeView.setText(item.time);
            // The listener is set on every bind because recycled rows move between positions. The
            // lambda captures the entry for this position.
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        public void setItems(List<HttpLogEntry> items) {
            this.items.clear();
            this.items.addAll(items);
            // Redraws every row, because any item may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Passes the entry's fields in the parameter order that start expects.
         */
        private void onItemClick(HttpLogEntry item, View view) {
            HttpInterceptDetailActivity.start(view.getContext(),
                    item.url,
                    item.code,
                    item.requestParams,
                    item.responseBody,
                    item.time);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
