/*
 * Base lifecycle for a frame source. create, resume, pause and destroy each log and set the
 * integer state, and subclasses call super first and then start or stop their own work. Frame,
 * error and completion listeners are stored here and invoked by subclasses, and notifyCompleted
 * reports completion at most once per instance. Subclass callbacks use isActive and isDestroyed to
 * skip or drop work depending on the current state.
 */
package com.brirolin.module.media.source.api;

import com.tg.appcommon.android.AppLogger;

/**
 * 视频源：创建 -> 恢复 -> 暂停 -> 销毁
 */
@Deprecated
public class MediaSource {
    protected static final String TAG = "MediaSource";
    private CompleteListener completeListener;
    protected FrameListener frameListener;
    protected SourceErrorListener errorListener;
    protected int STATE_CREATED = 0;
    protected int STATE_RESUMED = 1;
    protected int STATE_PAUSED = 2;
    protected int STATE_DESTROYED = 3;
    private boolean completed = false;
    protected int state = STATE_CREATED;


    @Deprecated
    public void create() {
        AppLogger.log(TAG, "[create] ==================");
        state = STATE_CREATED;
    }

    @Deprecated
    public void resume() {
        AppLogger.log(TAG, "[resume] ==================");
        this.state = STATE_RESUMED;
    }

    @Deprecated
    public void pause() {
        AppLogger.log(TAG, "[pause] ==================");
        this.state = STATE_PAUSED;
    }

    protected void notifyCompleted() {
        // Nothing resets completed. A second call returns early even if the listener was still
        // null on the first call, so a listener set after the first video frame is never told.
        if (completed) {
            return;
        }
        completed = true;
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    @Deprecated
    public void destroy() {
        AppLogger.log(TAG, "[destroy] ==================");
        state = STATE_DESTROYED;
    }

    @Deprecated
    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    @Deprecated
    public int getSourceType() {
        return 2;
    }

    @Deprecated
    public void setErrorListener(SourceErrorListener listener) {
        this.errorListener = listener;
    }

    @Deprecated
    public boolean isDestroyed() {
        return state == STATE_DESTROYED;
    }

    @Deprecated
    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Deprecated
    public boolean isActive() {
        // A newly created source counts as active even before resume, and only the paused and
        // destroyed states return false.
        return state == STATE_CREATED || state == STATE_RESUMED;
    }
}
