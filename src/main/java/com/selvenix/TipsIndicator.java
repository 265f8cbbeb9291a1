package com.selvenix;

/**
 * Contract for a view that shows a count badge whose count, visibility and color can be set.
 */
public interface TipsIndicator {

  /**
   * Set tips count
   *
   * @param tipsCount tips count
   */
  void setTipsCount(int tipsCount);

  /**
   * Set whether to show the tips
   *
   * @param isShow true, for show; false, for hidden
   */
  void setIsShow(boolean isShow);

  /**
   * Set color for the view
   *
   * @param color The color you want
   */
  void setColor(int color);

  /**
   * Get current count of tips
   *
   * @return tips count
   */
  int getTipsCount();
}
