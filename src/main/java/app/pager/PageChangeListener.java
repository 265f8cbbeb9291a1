/*
 * Callbacks for pager scrolling, page selection, scroll-state changes and updated page bounding
 * boxes.
 */
package app.pager;

import app.geometry.BoundingBox;

import java.util.List;

public interface PageChangeListener {
    void onPageScrolled(int position, float offset, int offsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPagesUpdated(List<BoundingBox> list);
}
