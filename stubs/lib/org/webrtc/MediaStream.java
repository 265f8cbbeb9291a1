/*
 * Stand-in for the WebRTC library (org.webrtc, native, not served): only the members the app
 * calls. It is no media engine and reaches no peer; PeerConnection.java says what it does.
 */
package org.webrtc;

public class MediaStream {
}
