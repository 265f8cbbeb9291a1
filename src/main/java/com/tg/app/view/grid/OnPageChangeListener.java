/*
 * Callbacks for page scroll state, the selected page and scroll progress.
 */
package com.tg.app.view.grid;

public interface OnPageChangeListener {

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

    void onPageScrolled(int currentPage, float yOffset, int afterY);
}
