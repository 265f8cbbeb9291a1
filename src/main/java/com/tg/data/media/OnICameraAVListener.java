/*
 * Callback that receives frames for the main video stream, the sub stream and audio.
 */
package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

public interface OnICameraAVListener {
    /**
     * 视频数据
     */
    void receiveVideoData(AVFrames data);

    /**
     * 子码流
     */
    void receiveSubVideoData(AVFrames data);

    /**
     * 音频数据
     */
    void receiveAudioData(AVFrames data);
}
