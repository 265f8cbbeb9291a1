/*
 * Calls onLoadMore when a list's scrolling settles with its last item fully visible and the latest
 * scroll step moved down.
 */
package com.tg.car.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Reflects only the most recent onScrolled delta, so it is false until the first downward
     * scroll.
     */
    private boolean isScrollingDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast requires the list to use a LinearLayoutManager or a subclass; any other layout
        // manager throws here.
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            if (isScrollingDown){
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A zero or upward last step clears the flag, so settling at the bottom after scrolling up
        // loads nothing.
        isScrollingDown = dy > 0;
    }

    public abstract void onLoadMore();
}
