package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that reloads when pulled down and asks for more when scrolled to its end. While a
 * refresh or a load is running no other one starts; setPullLoadMoreCompleted ends both.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The same listener under the name the message list uses. */
    public interface OnPullLoadMoreListener extends PullLoadMoreListener {
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean refreshing;
    private boolean loadingMore;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutOnRefresh(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /** Ready for pulling and loading; kept for the screens that call it before use. */
    public void initPullLoad() {
        setLinearLayout();
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    public boolean isRefresh() {
        return refreshing;
    }

    public void setIsRefresh(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** Reloads from the start. */
    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void loadMore() {
        if (!refreshing && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    /** A load the screen started itself is running. */
    public void startLoading() {
        loadingMore = true;
    }

    public void stopLoading() {
        setPullLoadMoreCompleted();
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void setPullLoadMoreCompleted() {
        refreshing = false;
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
