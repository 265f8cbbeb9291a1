package app.camera.control;

/**
 *
 * 类名 PlaybackNextListener.java
 * */
@Deprecated
public interface PlaybackNextListener {

    /**
     *
     * 方法 onPlaybackNext
     * */
    void onPlaybackNext(long time);
}
