package com.tg.app.view.grid;

/**
 * What a page indicator reports as its RecyclerView moves from page to page.
 */
public interface OnPageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

    /** positionOffset is the fraction of the next page scrolled in, offsetPixels the same in px. */
    void onPageScrolled(int position, float positionOffset, int offsetPixels);
}
