package zoom;

/**
 * Zoom requests from the zoom slider, to be sent to the camera's lens: a zoom command with its
 * factor, the slider position against the lens' border factor, and the progress while dragging.
 */
public interface CameraZoomListener {
    void onZoom(int cmd, float factor, boolean isSeekbar, int channel);

    void onZoomUpdate(float borderFactor, float progress, int channel);

    void onZoomProgress(float progress, int channel);
}
