package com.tg.data.media;

/**
 * SD-card playback position: the start time (seconds) of the record the device plays next.
 */
public interface OnICameraPlaybackListener {
    void receivePlaybackNext(long startTime);
}
