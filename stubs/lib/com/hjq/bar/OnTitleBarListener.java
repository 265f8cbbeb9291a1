/*
 * Stand-in for the TitleBar library (com.hjq.bar), which no reachable registry serves: the click
 * callbacks of the title bar.
 */
package com.hjq.bar;

public interface OnTitleBarListener {
    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
