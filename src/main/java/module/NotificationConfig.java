package module;

/**
 * The app module as the message list asks it which devices take AI messages.
 */
public interface NotificationConfig {
    boolean isPushBlocked(Object device);

    boolean isSoundMuted(Object device);

    boolean isVibrationOff(Object device);
}
