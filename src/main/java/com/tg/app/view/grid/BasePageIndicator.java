package com.tg.app.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a paged RecyclerView (see GridPagerSnapHelper): one page is the view's width, or
 * pageColumn item columns before the view is laid out. It tells its listener of scrolling and of
 * each new page, and moves the list to a page on request. Subclasses draw the pages.
 */
public abstract class BasePageIndicator extends View {
    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    private int pageColumn = 1;
    private int currentPage;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            if (listener != null) {
                listener.onPageScrollStateChanged(newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            int width = Math.max(1, view.getWidth());
            int offset = view.computeHorizontalScrollOffset();
            int page = offset / width;
            if (listener != null) {
                listener.onPageScrolled(page, (offset % width) / (float) width, offset % width);
            }
            int settled = Math.round(offset / (float) width);
            if (settled != currentPage) {
                currentPage = settled;
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(settled);
                }
            }
        }
    };

    public BasePageIndicator(Context context) {
        super(context);
    }

    public BasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView view) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        if (view != null) {
            view.addOnScrollListener(scrollListener);
        }
        refresh();
    }

    /** How many item columns make one page. */
    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
        refresh();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentPage;
    }

    public int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        int extent = recyclerView.computeHorizontalScrollExtent();
        if (recyclerView.getWidth() > 0 && extent > 0) {
            return (int) Math.ceil(recyclerView.computeHorizontalScrollRange() / (float) extent);
        }
        int spans = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 1;
        int columns = (recyclerView.getAdapter().getItemCount() + spans - 1) / spans;
        return (columns + pageColumn - 1) / pageColumn;
    }

    /** Scrolls the list to the page. */
    public void setCurrentItem(int page) {
        if (recyclerView == null) {
            return;
        }
        int target = Math.max(0, Math.min(page, getPageCount() - 1));
        recyclerView.smoothScrollBy(target * recyclerView.getWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    /** Takes in a changed list: redraws, with the current page kept in range. */
    public void refresh() {
        currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        requestLayout();
        invalidate();
    }
}
