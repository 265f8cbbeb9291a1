/*
 * Holds one shared MediaConstraints, built once at class load, with the optional IceRestart flag
 * set to true.
 */
package com.brirolin.module.camera.webrtc;

import org.webrtc.MediaConstraints;

public class IceRestartConstraints {
    public static final MediaConstraints CONSTRAINTS;
    static {
        CONSTRAINTS = new MediaConstraints();
        CONSTRAINTS.optional.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
    }
}
