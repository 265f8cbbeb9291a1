/*
 * Position listener that also reports its content's top, left, right and bottom.
 */
package app.pager;

public interface PagerContentInsets extends PagerPositionListener {
    int getContentTop();

    int getContentLeft();

    int getContentRight();

    int getContentBottom();
}
