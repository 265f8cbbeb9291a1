package app.listener;

/**
 * The end of a device-reset guide: onSuccess when the user asks for the reset steps, onFailure
 * when the user goes on to add the device without them.
 */
public interface SearchListener {
    void onSuccess();

    void onFailure();
}
