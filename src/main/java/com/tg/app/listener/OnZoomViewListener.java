/*
 * Callbacks from a zoomable view reporting scale changes, single taps and double taps.
 */
package com.tg.app.listener;

public interface OnZoomViewListener {
    void onScale(float scale);

    void onSingleClick(boolean b);

    void onDoubleClick(boolean b);
}
