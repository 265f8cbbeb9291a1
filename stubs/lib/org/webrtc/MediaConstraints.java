/*
 * Stand-in for the WebRTC library (org.webrtc, native, not served): only the members the app
 * calls. It is no media engine and reaches no peer; PeerConnection.java says what it does.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();
}
