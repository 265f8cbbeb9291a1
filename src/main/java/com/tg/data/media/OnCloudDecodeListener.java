package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

/** Frames decoded from a cloud record file, and the start or failure of each file. */
public interface OnCloudDecodeListener {
    void onCloudDecodeFileStart();

    void onCloudDecodeFileError();

    void onCloudDecodeVideoData(AVFrames frames);

    void onCloudDecodeAudioData(AVFrames frames);
}
