package com.tg.data.media;

/**
 * A recording of the shown video: it started (success tells whether the recorder runs), it has
 * run for a time (in milliseconds, whole seconds), and it ended (success tells whether a file was saved).
 */
public interface OnScreencapListener {
    void recordEnd(boolean success);

    void recordStart(boolean success);

    void recordingUpdate(long milliseconds);
}
