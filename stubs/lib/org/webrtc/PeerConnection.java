/*
 * Stand-in for the WebRTC library (org.webrtc, native, not served): only the members the app
 * calls. It is no media engine and reaches no peer: an offer or answer is a bare SDP text, setting
 * a description succeeds, ICE gathering completes with no candidate, and the ICE check then fails,
 * which is what a real connection reports when no path to the device is found. Callbacks come on
 * the connection's own signalling thread, as the library's do.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {
    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidateError(IceCandidateErrorEvent event) {
        }

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onRemoveTrack(RtpReceiver receiver) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private final Observer observer;
    private final ExecutorService signalling = Executors.newSingleThreadExecutor();
    private final List<DataChannel> channels = new ArrayList<>();
    private SessionDescription remoteDescription;
    private volatile PeerConnectionState state = PeerConnectionState.NEW;

    /**
     * The configuration, ICE servers included, is ignored.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    /**
     * The Init is ignored, so options such as ordering or a negotiated id have no effect.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        channels.add(channel);
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalling.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalling.execute(() -> {
            if (remoteDescription == null) {
                sdpObserver.onCreateFailure("no remote offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
            }
        });
    }

    private String sdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (!channels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\n");
        }
        return sdp.toString();
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        signalling.execute(() -> {
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            checkIce();
        });
    }

    /**
     * The description is stored without parsing and always accepted, whereas the library reports
     * onSetFailure for SDP it cannot parse.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        signalling.execute(() -> {
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        });
    }

    /** With no candidate gathered there is no pair to check: the ICE check fails. */
    private void checkIce() {
        state = PeerConnectionState.CONNECTING;
        observer.onConnectionChange(state);
        // Only onIceConnectionChange is called; the library also reports the standardised ICE
        // state through onStandardizedIceConnectionChange, which this stub never calls.
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        state = PeerConnectionState.FAILED;
        observer.onIceConnectionChange(IceConnectionState.FAILED);
        observer.onConnectionChange(state);
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * The candidate itself is ignored, and the result only says whether a remote description is
     * set; the library also rejects a candidate it cannot parse or match.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteDescription != null;
    }

    public PeerConnectionState connectionState() {
        return state;
    }

    public void dispose() {
        for (DataChannel channel : channels) {
            channel.close();
        }
        channels.clear();
        state = PeerConnectionState.CLOSED;
        signalling.shutdown();
    }
}
