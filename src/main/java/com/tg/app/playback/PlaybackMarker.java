/*
 * Declares an empty final class with no fields or methods.
 */
package com.tg.app.playback;

public final class PlaybackMarker {
}
