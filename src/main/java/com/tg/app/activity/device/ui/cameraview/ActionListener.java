/*
 * Callback contract for clicks, item focus changes and text input.
 */
package com.tg.app.activity.device.ui.cameraview;

public interface ActionListener {
    void onClick();

    void onItemChanged(int pos, boolean focused);

    void onTextInput(String text);
}
