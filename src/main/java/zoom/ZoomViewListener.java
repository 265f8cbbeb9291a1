package zoom;

/**
 * Gestures on a zoomable player surface: a tap that shows or hides the player toolbar, and a new
 * zoom scale while pinching.
 */
public interface ZoomViewListener {
    void onZoomToolbar(boolean show);

    void onZoomScale(float scale);
}
