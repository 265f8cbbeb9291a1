package com.brirolin.module.camera.webrtc;

import android.util.SparseArray;

import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.AppLogger;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Bridges one PeerConnection to a PeerListener. It handles its own SDP callbacks, forwards local
 * ICE candidates through the listener and routes data-channel bytes into PacketQueues.
 */
public class WebrtcPeer implements SdpObserver, PeerConnection.Observer {

    private static final String TAG = "WebrtcCamera_Peer";

    public final String peerId;
    private PeerConnection peerConnection;
    private final PeerListener listener;
    /**
     * Keyed by channel id 0 to 5. Entries are added in setPeerConnection and removed one by one in
     * closeDataChannel.
     */
    private final SparseArray<DataChannel> dataChannels = new SparseArray<>();
    private PeerStats.CandidateInfo localCandidates = new PeerStats.CandidateInfo();
    private PeerStats.CandidateInfo remoteCandidates = new PeerStats.CandidateInfo();
    /**
     * Collects signaling and ICE events for getLog. It is emptied each time a new local
     * description is created.
     */
    private StringBuilder logBuffer = new StringBuilder();

    public WebrtcPeer(String peerId, PeerListener listener) {
        this.peerId = peerId;
        this.listener = listener;
    }

    /**
     * Channel 0 is the command channel and its OPEN state drives onChannelOpen. Every other id
     * feeds its own queue in PacketQueues.
     */
    private void createDataChannel(int channelId) {
        WebrtcDataChannel dataChannel = new WebrtcDataChannel(channelId, peerConnection, new WebrtcDataChannel.DataChannelListener() {
            @Override
            public void onStateChange(int channelId, DataChannel.State state) {
                AppLogger.d(TAG, channelId + " onStateChange " + state);
                // Only channel 0 reaching OPEN notifies the listener; the other channels' state
                // changes are just logged.
                if (channelId == 0 && state == DataChannel.State.OPEN) {
                    listener.onChannelOpen();
                }
            }

            @Override
            public void onData(int channelId, byte[] data) {
                // Channel 0 bytes go to the shared queue read by PacketQueues.pollData, other ids
                // to the per-id queues read by pollChannelData.
                if (channelId == 0) {
                    PacketQueues.enqueueData(data);
                } else {
                    PacketQueues.enqueueChannelData(channelId, data);
                }
            }
        });
        dataChannels.put(channelId, dataChannel.getDataChannel());
    }

    private void appendLog(String name, String message) {
        String msg = String.format(" %s: %s ", name, message);
        logBuffer.append(msg);
        AppLogger.d(TAG, msg);
    }

    /**
     * Called on successful creation of a session description.
     *
     * @param sessionDescription the new SDP object (offer or answer)
     */
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // Starts a fresh log for this negotiation, so getLog only reports events from the latest
        // offer or answer onward.
        try {
            if (logBuffer.length() > 0) {
                logBuffer.delete(0, logBuffer.length());
            }
            // The description is applied locally before it is sent. This object also receives that
            // result through onSetSuccess or onSetFailure.
            peerConnection.setLocalDescription(this, sessionDescription);

            AppLogger.d(TAG, "onCreateSuccess setLocalDescription");

            // The body carries "type" (for example "offer" or "answer") and "sdp". The same type
            // string is passed as the message kind.
            JSONObject object = new JSONObject();
            object.put("type", sessionDescription.type.canonicalForm());
            object.put("sdp", sessionDescription.description);
            listener.sendMessage(peerId, sessionDescription.type.canonicalForm(), object);
        }  catch (JSONException e) {
            listener.onThrowable(e);
        }
    }

    /**
     * Called on error of creating a session description.
     *
     * @param s the error string
     */
    @Override
    public void onCreateFailure(String s) {
        appendLog("onCreateFailure", s);
    }

    /**
     * Called on successful setting of a session description.
     */
    @Override
    public void onSetSuccess() {
        AppLogger.d(TAG, "onSetSuccess");
    }

    /**
     * Called on error of setting a session description.
     *
     * @param s the error string
     */
    @Override
    public void onSetFailure(String s) {
        appendLog("onSetFailure", s);
    }

    /**
     * Called when the SignalingState changed.
     *
     * @param signalingState the new signaling state
     */
    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        appendLog("onSignalingChange", signalingState.toString());
    }

    /**
     * Called when the IceConnectionState changed.
     *
     * @param iceConnectionState the new ice connection state
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        AppLogger.d(TAG, "onIceConnectionChange " + iceConnectionState);
        appendLog("onIceConnectionChange", iceConnectionState.toString());

        // CONNECTED and CLOSED report the peer id, while DISCONNECTED and FAILED both go to
        // onIceDisconnected without it. Other states are only logged.
        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
            listener.onIceConnected(peerId);
        } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
            listener.onIceDisconnected();
        } else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
            listener.onIceClosed(peerId);
        } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            listener.onIceDisconnected();
        }
    }

    /**
     * Called when standardized IceConnectionState changed.
     */
    @Override
    public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {
        AppLogger.d(TAG, "onStandardizedIceConnectionChange ");
        PeerConnection.Observer.super.onStandardizedIceConnectionChange(newState);
    }

    /**
     * Called when the ConnectionState changes.
     */
    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        PeerConnection.Observer.super.onConnectionChange(newState);
        appendLog("onConnectionChange", newState.name());
    }

    /**
     * Called when the ICE connection receiving status changed.
     */
    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        appendLog("onIceConnectionReceivingChange", String.valueOf(b));
    }

    /**
     * Called when the selected ICE candidate pair is changed.
     */
    @Override
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        AppLogger.d(TAG, "onSelectedCandidatePairChanged ");
        // Keeps the selected pair's candidate strings for getLocalCandidates and
        // getRemoteCandidates.
        localCandidates.update(event.local.toString());
        remoteCandidates.update(event.remote.toString());
    }

    /**
     * Called when the IceGatheringState changed.
     *
     * @param iceGatheringState the new ice gathering state
     */
    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        appendLog("onIceGatheringChange", iceGatheringState.toString());
    }

    /**
     * New Ice candidate have been found.
     *
     * @param iceCandidate the new candidate
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        try {
            // Candidates for which StringUtil.isIpv6 or containsTcp returns true are never
            // signaled to the remote side.
            if (StringUtil.isIpv6(iceCandidate.sdp)) return;
            if (StringUtil.containsTcp(iceCandidate.sdp)) return;

            AppLogger.d(TAG, "onIceCandidate " + iceCandidate.toString());

            JSONObject object = new JSONObject();
            // These three keys are what the remote side needs to rebuild the IceCandidate.
            object.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            object.put("sdpMid", iceCandidate.sdpMid);
            object.put("candidate", iceCandidate.sdp);
            listener.sendMessage(peerId, "candidate", object);
        }  catch (JSONException e) {
            listener.onThrowable(e);
        }

    }

    /**
     * This method is called when an ice candidate error happens.
     */
    @Override
    public void onIceCandidateError(IceCandidateErrorEvent event) {
        PeerConnection.Observer.super.onIceCandidateError(event);
        appendLog("onIceCandidateError", String.format(" address:%s, port:%d, url:%s, errorCode:%d, errorText:%s", event.address, event.port, event.url, event.errorCode, event.errorText));
    }

    /**
     * Called when a group of local Ice candidates have been removed.
     *
     * @param iceCandidates the removed candidates
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        AppLogger.d(TAG, "onIceCandidatesRemoved " + iceCandidates.toString());
    }

    /**
     * Called when a receiver and its attached track is removed.
     */
    @Override
    public void onRemoveTrack(RtpReceiver receiver) {
        PeerConnection.Observer.super.onRemoveTrack(receiver);
    }

    /**
     * Called when a new track is signaled by the remote peer.
     */
    @Override
    public void onTrack(RtpTransceiver transceiver) {
        PeerConnection.Observer.super.onTrack(transceiver);
    }

    /**
     * Called when media is received on a new stream from remote peer.
     *
     * @param mediaStream the new stream
     */
    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    /**
     * Called when a remote peer closes a stream.
     *
     * @param mediaStream the closed stream
     */
    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    /**
     * Called when a remote peer opens a DataChannel.
     *
     * @param dataChannel the opened DataChannel
     */
    @Override
    public void onDataChannel(DataChannel dataChannel) {
        appendLog("onDataChannel", dataChannel.toString());
    }

    /**
     * Called when renegotiation is needed, for example when a MediaTrack is
     * added or removed.
     */
    @Override
    public void onRenegotiationNeeded() {
        appendLog("onRenegotiationNeeded", "");
    }

    /**
     * Called when a new track is added to a receiver.
     */
    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    }

    /**
     * Returns 0 when channel 0 accepted the bytes. Returns -3 when it is not OPEN or send returns
     * false, and -1 when it does not exist, that is before setPeerConnection or after
     * closeChannels.
     */
    public int sendCommand(byte[] buffer) {
        DataChannel dataChannel = dataChannels.get(0);
        if (dataChannel != null) {
            if (dataChannel.state() != DataChannel.State.OPEN) return -3;
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            // The second argument marks the payload as binary rather than text.
            boolean isSent = dataChannel.send(new DataChannel.Buffer(byteBuffer, true));
            return isSent ? 0 : -3;
        }
        return -1;
    }

    /**
     * Must run before sendCommand, sendStream or isReady can succeed, because it creates channels
     * 0 to 5 on the given connection.
     */
    public void setPeerConnection(PeerConnection peerConnection) {
        AppLogger.d(TAG, "setPeerConnection ");
        this.peerConnection = peerConnection;

        createDataChannel(0);
        createDataChannel(1);
        createDataChannel(2);
        createDataChannel(3);
        createDataChannel(4);
        createDataChannel(5);
    }

    /**
     * Same return codes as sendCommand, but on channel 5.
     */
    public int sendStream(byte[] buffer) {
        DataChannel dataChannel = dataChannels.get(5);
        if (dataChannel != null) {
            if (dataChannel.state() != DataChannel.State.OPEN) return -3;
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            boolean isSent = dataChannel.send(new DataChannel.Buffer(byteBuffer, true));
            return isSent ? 0 : -3;
        }
        return -1;
    }

    /**
     * Closes all six channels. Afterwards sendCommand and sendStream return -1 and isReady returns
     * false.
     */
    public void closeChannels() {
        AppLogger.d(TAG, "closeChannel ");
        closeDataChannel(0);
        closeDataChannel(1);
        closeDataChannel(2);
        closeDataChannel(3);
        closeDataChannel(4);
        closeDataChannel(5);
    }

    void closeDataChannel(int channelId) {
        DataChannel _dataChannel = dataChannels.get(channelId);
        if (_dataChannel != null) {
            // The observer is removed before close, so the closing state changes are not passed on
            // to the listener. Exceptions are swallowed so that the map entry is still removed.
            try {
                _dataChannel.unregisterObserver();
                _dataChannel.close();
            } catch (Exception e) {
                // Ignore;
            }

            dataChannels.remove(channelId);
        } else {
            AppLogger.d(TAG, "dataChannelClose() dataChannel is null");
        }
    }

    /**
     * True only when the peer connection is CONNECTED and channel 0 is OPEN. It is false before
     * setPeerConnection and after closeChannels.
     */
    public boolean isReady() {
        DataChannel dataChannel = dataChannels.get(0);
        if (peerConnection != null && dataChannel != null) {
            boolean conn = peerConnection.connectionState() == PeerConnection.PeerConnectionState.CONNECTED;
            boolean dc = dataChannel.state() == DataChannel.State.OPEN;

            return (conn && dc);
        }
        return false;
    }

    public PeerStats.CandidateInfo getRemoteCandidates() {
        return remoteCandidates;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public String getLog() {
        return logBuffer.toString();
    }

    public PeerStats.CandidateInfo getLocalCandidates() {
        return localCandidates;
    }

}
