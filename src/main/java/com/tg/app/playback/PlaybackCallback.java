/*
 * Receives decoded frames, fetch errors, load outcome and progress from a playback.
 */
package com.tg.app.playback;

import com.tg.data.http.entity.AVFrames;

public interface PlaybackCallback {
    void onAudioFrame(AVFrames frames);

    void onFetchError(long fileTime, int errorCount);

    void onLoading(boolean failed);

    void onProgress(long time);

    void onVideoFrame(AVFrames frames);
}
