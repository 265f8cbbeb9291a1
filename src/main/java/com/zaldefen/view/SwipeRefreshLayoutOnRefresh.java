/*
 * Connects a SwipeRefreshLayout pull to a PullLoadMoreRecyclerView. It starts a refresh only when
 * the list's refresh flag is not already set.
 */
package com.zaldefen.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutOnRefresh implements SwipeRefreshLayout.OnRefreshListener {
    private PullLoadMoreRecyclerView recyclerView;

    public SwipeRefreshLayoutOnRefresh(PullLoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onRefresh() {
        if (!recyclerView.isRefresh()) {
            // The flag is raised before refresh, so a repeated pull sees it.
            recyclerView.setIsRefresh(true);
            recyclerView.refresh();
        }
    }
}
