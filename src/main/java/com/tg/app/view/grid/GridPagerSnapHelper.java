/*
 * Makes pager-style snapping on a horizontal grid work in whole pages. Only items whose adapter
 * position is a multiple of row*column count as page starts, and the nearest attached one becomes
 * the snap view. A fling target is rounded down to a page start, and the snap distance lines that
 * item's start up with the start padding. With a page size of 1, each override defers to
 * PagerSnapHelper.
 */
package com.tg.app.view.grid;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontally scrolled grid one page (row x column items) at a time.
 */
public class GridPagerSnapHelper extends PagerSnapHelper {

    /**
     * Both counts are kept at 1 or more by their setters, so pageSize() is never 0 in the modulo
     * and division below.
     */
    private int row = 1;
    private int column = 1;
    private RecyclerView recyclerView;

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

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Stored before super runs, so a snap made while attaching already takes the page-aware
        // path in findSnapView.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int pageSize() {
        return row * column;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (pageSize() == 1 || recyclerView == null) {
            return super.findSnapView(layoutManager);
        }
        View closest = null;
        int best = Integer.MAX_VALUE;
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // With row 2 and column 3 the page size is 6, so only positions 0, 6, 12 and so on are
            // candidates.
            if (position % pageSize() != 0) {
                continue;
            }
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        // When no page-start item is attached, the plain pager choice is used.
        return closest != null ? closest : super.findSnapView(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (pageSize() == 1) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        return new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (target == RecyclerView.NO_POSITION || pageSize() == 1) {
            return target;
        }
        // Integer division rounds down: a target of 13 with page size 6 becomes 12.
        return target / pageSize() * pageSize();
    }
}
