/*
 * Draws one dot per page of a horizontally scrolled RecyclerView and tracks which page is current.
 * setRecyclerView attaches a scroll listener that works out the page when scrolling stops.
 * setCurrentItem scrolls to a page in code. Both go through selectPage, which stores the page,
 * redraws and notifies the listener. The page count comes from the adapter's item count and the
 * grid's span count.
 */
package com.tg.app.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dots for the pages of a horizontally paged RecyclerView: one page is pageColumn columns of the
 * grid's rows. It follows the list's scrolling and reports page changes.
 */
public class BasePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    private int pageColumn = 1;
    private int currentPage;

    public BasePageIndicator(Context context) {
        this(context, null);
    }

    public BasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Adds a new scroll listener on every call; none is removed here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int width = view.getWidth();
                    // The page is the scroll offset divided by the list width, rounded. For
                    // example, 2160/1080 gives page 2 and 1500/1080 gives page 1. A width of 0
                    // gives page 0.
                    int page = width == 0 ? 0 : Math.round((float) view.computeHorizontalScrollOffset() / width);
                    selectPage(page);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (listener != null) {
                    // Forwards each scroll step with the current page and the two deltas in the
                    // order dy, dx.
                    listener.onPageScrolled(currentPage, dy, dx);
                }
            }
        });
        invalidate();
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
        invalidate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        int rows = 1;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Any other layout manager counts as one row.
            rows = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        int pageSize = rows * pageColumn;
        // Rounds up, for example 10 items with 2 rows and 4 columns gives a page size of 8 and (10
        // + 7) / 8 = 2 pages.
        return (recyclerView.getAdapter().getItemCount() + pageSize - 1) / pageSize;
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentPage;
    }

    public void setCurrentItem(int page) {
        if (recyclerView == null || page < 0 || page >= getPageCount()) {
            return;
        }
        // Scrolls by whole list widths from the current page, then selects the target page right
        // away. The listener therefore hears about the new page before the scroll ends, and the
        // idle callback then finds the same page and stays quiet.
        recyclerView.smoothScrollBy((page - currentPage) * recyclerView.getWidth(), 0);
        selectPage(page);
    }

    private void selectPage(int page) {
        // Only an actual change redraws and notifies, so repeated idle callbacks on the same page
        // report nothing.
        if (page != currentPage) {
            currentPage = page;
            invalidate();
            if (listener != null) {
                listener.onPageSelected(page);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // With one page or none, no dots are drawn.
        if (count <= 1) {
            return;
        }
        // Each dot's diameter is half the view height and dots are two diameters apart, centred as
        // a group. For example, height 16, three pages and width 200 give radius 4, step 16 and
        // centres at 84, 100 and 116.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
