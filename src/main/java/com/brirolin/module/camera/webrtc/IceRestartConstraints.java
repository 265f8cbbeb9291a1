package com.brirolin.module.camera.webrtc;

import org.webrtc.MediaConstraints;

/**
 * Shared constraints that request an ICE restart when used to create a new offer.
 */
public class IceRestartConstraints {
    public static final MediaConstraints iceRestartConstraints;
    static {
        iceRestartConstraints = new MediaConstraints();
        iceRestartConstraints.optional.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
    }
}
