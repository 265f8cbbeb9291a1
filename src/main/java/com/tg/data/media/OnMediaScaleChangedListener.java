package com.tg.data.media;

/** The decoder changed the picture's scale (analog zoom must be applied again). */
public interface OnMediaScaleChangedListener {
    void onMediaScaleChanged();
}
