package com.tg.data.media;

/** A recording of the shown video ended; success tells whether a file was saved. */
public interface OnScreencapListener {
    void recordEnd(boolean success);
}
