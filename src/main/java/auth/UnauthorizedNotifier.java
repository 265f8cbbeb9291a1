package auth;

import logging.Logger;

/**
 * Tells the app when the server refuses its session. The HTTP layer reports each 401 through
 * {@link Logger}; the listener set here receives them as events.
 */
public final class UnauthorizedNotifier {
    public static final UnauthorizedNotifier INSTANCE = new UnauthorizedNotifier();

    public interface Listener {
        void onUnauthorized(UnauthorizedEvent event);
    }

    private UnauthorizedNotifier() {
    }

    /** Replaces the listener; null stops the notices. */
    public void setListener(Listener listener) {
        Logger.setListener(listener == null ? null : (code, message) -> listener.onUnauthorized(new UnauthorizedEvent(code, message)));
    }
}
