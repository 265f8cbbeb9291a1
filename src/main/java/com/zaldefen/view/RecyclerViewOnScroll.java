/*
 * Watches RecyclerView scrolling and drives a SwipeRefreshController from it. Each onScrolled
 * works out the first and last visible positions for the layout manager in use, lets
 * pull-to-refresh work only while the list sits at its top, and asks for more data once the last
 * item is reached while scrolling forward.
 */
package com.zaldefen.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    private com.zaldefen.view.SwipeRefreshController callback;

    public RecyclerViewOnScroll(com.zaldefen.view.SwipeRefreshController callback) {
        this.callback = callback;
    }

    /**
     * Largest value in a non-empty array; for span positions {7, 9, 8} it returns 9.
     */
    private int findMaxPosition(int[] numbers) {
        int maxNumber = numbers[0];
        for (int number : numbers) {
            // 如果当前元素比max大，则更新max
            if (number > maxNumber) {
                maxNumber = number;
            }
        }
        return maxNumber;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recycler, int dx, int dy) {
        super.onScrolled(recycler, dx, dy);
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        int firstVis, lastVis;
        // Grid is tested before Linear because GridLayoutManager is a subclass of
        // LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager layoutManagerg = (GridLayoutManager) layoutManager;
            firstVis = layoutManagerg.findFirstCompletelyVisibleItemPosition();
            // No fully visible item occurs when one item is larger than the viewport; the partly
            // visible position is used instead.
            if (firstVis == RecyclerView.NO_POSITION) {
                firstVis = layoutManagerg.findFirstVisibleItemPosition();
            }
            lastVis = layoutManagerg.findLastCompletelyVisibleItemPosition();
            if (lastVis == RecyclerView.NO_POSITION) {
                lastVis = layoutManagerg.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManagerL = ((LinearLayoutManager) layoutManager);
            firstVis = layoutManagerL.findFirstCompletelyVisibleItemPosition();
            if (firstVis == RecyclerView.NO_POSITION) {
                firstVis = layoutManagerL.findFirstVisibleItemPosition();
            }
            lastVis = layoutManagerL.findLastCompletelyVisibleItemPosition();
            if (lastVis == RecyclerView.NO_POSITION) {
                lastVis = layoutManagerL.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManagers = (StaggeredGridLayoutManager) layoutManager;

            int[] result = new int[layoutManagers.getSpanCount()];
            layoutManagers.findLastCompletelyVisibleItemPositions(result);
            lastVis = findMaxPosition(result);

            // Reuses result and takes the first visible position of span 0 only.
            firstVis = layoutManagers.findFirstVisibleItemPositions(result)[0];
        } else {
            // Any other layout manager counts as resting at the top, with position 0 as the last
            // item.
            lastVis = 0;
            firstVis = 0;
        }

        //下拉刷新判断
        if (firstVis == 0 || firstVis == RecyclerView.NO_POSITION) {
            if (callback.isSwipeEnabled())
                callback.setRefreshLayoutEnabled(true);//滑动到顶部，开启刷新
        } else {
            // While a refresh runs, the layout is not disabled and the method returns before the
            // load-more check.
            if (callback.getRefreshLayout() != null && callback.getRefreshLayout().isRefreshing()) {
                return;
            }
            callback.setRefreshLayoutEnabled(false);//不是最顶部，禁止下拉刷新

        }

        //上拉加载更多判断
        boolean canRefresh = callback.isScrollable() && !callback.isInterceptTouch() && callback.isRefreshEnabled();
        // dx and dy are both 0 when the callback follows a layout pass, so only real forward
        // scrolling loads more; with 20 items, lastVis must be 19.
        if (canRefresh && lastVis == itemCount - 1 && !callback.isRefreshing() && (dx > 0 || dy > 0)) {
            // Marking refreshing first blocks repeat triggers, since the condition also requires
            // !isRefreshing().
            callback.setRefreshing(true);
            callback.notifyDialog();
        }
    }
}
