package com.tg.data.media;

/**
 * Progress of a decoder's playback: started or stopped, the first frame's timestamp, each shown
 * frame's timestamp, and the same for cloud files.
 */
public interface OnMediaPlayListener {
    void onMediaPlayChanged(boolean playing);

    void onMediaPlayFirstTimestamp(long timestamp);

    void onMediaPlayUpdated(long timestamp);

    void onMediaCloudPlayUpdated(long timestamp);
}
