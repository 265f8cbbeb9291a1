package com.tg.app.view.grid;

/** OnPageChangeListener under the name the device list uses. */
public interface GridPageChangeListener extends OnPageChangeListener {
}
