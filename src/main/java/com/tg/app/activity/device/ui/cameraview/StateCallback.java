/*
 * Callback contract for an on/off toggle and a reset event.
 */
package com.tg.app.activity.device.ui.cameraview;

public interface StateCallback {
    void onToggle(boolean enable);
    void onReset();
}
