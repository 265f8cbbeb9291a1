/*
 * Receives index ranges that moved, scrolled, were inserted or removed, with an alpha and a drag
 * flag.
 */
package app.pager;

public interface PagerPositionListener {
    void onRangeMoved(int start, int end, float alpha, boolean dragging);

    void onRangeInserted(int start, int end);

    void onRangeRemoved(int start, int end);

    void onRangeScrolled(int start, int end, float alpha, boolean dragging);
}
