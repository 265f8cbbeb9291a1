package com.tg.app.view.grid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a RecyclerView into pages of row x column items, one page as wide (or high) as the view:
 * a fling moves one page on, and a drag that stops between pages settles on the nearer one.
 */
public class GridPagerSnapHelper extends RecyclerView.OnFlingListener {
    private int row = 1;
    private int column = 1;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener settleListener = new RecyclerView.OnScrollListener() {
        private boolean moved;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && moved) {
                moved = false;
                scrollToPage(Math.round(offset() / (float) Math.max(1, pageSize())));
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                moved = true;
            }
        }
    };

    public GridPagerSnapHelper setRow(int row) {
        this.row = Math.max(1, row);
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    public GridPagerSnapHelper setRowCount(int row) {
        return setRow(row);
    }

    public GridPagerSnapHelper setColumnCount(int column) {
        return setColumn(column);
    }

    /** Items on one page. */
    public int getPageItemCount() {
        return row * column;
    }

    /** Pages the RecyclerView; null detaches from the one before. */
    public void attachToRecyclerView(@Nullable RecyclerView view) {
        if (recyclerView == view) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(settleListener);
            recyclerView.setOnFlingListener(null);
        }
        recyclerView = view;
        if (view != null) {
            view.setOnFlingListener(this);
            view.addOnScrollListener(settleListener);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        int velocity = horizontal() ? velocityX : velocityY;
        int current = offset() / Math.max(1, pageSize());
        scrollToPage(velocity > 0 ? current + 1 : current);
        return true;
    }

    private boolean horizontal() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager == null || manager.canScrollHorizontally();
    }

    private int pageSize() {
        return horizontal() ? recyclerView.getWidth() : recyclerView.getHeight();
    }

    private int offset() {
        return horizontal() ? recyclerView.computeHorizontalScrollOffset() : recyclerView.computeVerticalScrollOffset();
    }

    private void scrollToPage(int page) {
        int distance = Math.max(0, page) * pageSize() - offset();
        if (distance != 0) {
            if (horizontal()) {
                recyclerView.smoothScrollBy(distance, 0);
            } else {
                recyclerView.smoothScrollBy(0, distance);
            }
        }
    }
}
