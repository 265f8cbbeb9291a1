package com.brirolin.module.camera.webrtc;

/**
 * Connection statistics of a peer.
 */
public class PeerStats {

    /** The ICE candidate of one side of the selected pair, as its candidate string. */
    public static class CandidateInfo {
        private String candidate = "";

        public void update(String candidate) {
            this.candidate = candidate;
        }

        @Override
        public String toString() {
            return candidate;
        }
    }
}
