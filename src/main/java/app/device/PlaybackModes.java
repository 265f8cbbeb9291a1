/*
 * Int playback codes 0 to 3, each named after its own value.
 */
package app.device;

public class PlaybackModes {
    public static final int PLAYBACK_0 = 0;
    public static final int PLAYBACK_3 = 3;
    public static final int PLAYBACK_2 = 2;
    public static final int PLAYBACK_1 = 1;
}
