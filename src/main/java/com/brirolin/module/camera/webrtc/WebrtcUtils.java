/*
 * Declares a final class with no members.
 */
package com.brirolin.module.camera.webrtc;

public final class WebrtcUtils {
}
