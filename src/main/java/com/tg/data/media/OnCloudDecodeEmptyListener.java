package com.tg.data.media;

/** Every queued cloud file has been played. */
public interface OnCloudDecodeEmptyListener {
    void onCloudDecodeEmpty();
}
