/*
 * Callback with no arguments for when media playback is reset.
 */
package com.tg.data.media;

public interface OnMediaPlayerResetListener {
    /**
     * 播放重置
     */
    void onMediaPlayerReset();
}
