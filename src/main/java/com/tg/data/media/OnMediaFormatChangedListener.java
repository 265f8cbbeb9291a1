package com.tg.data.media;

/** The decoded picture size became known or changed. */
public interface OnMediaFormatChangedListener {
    void onMediaFormatChanged();
}
