/*
 * Wraps one WebRTC data channel created on a given PeerConnection and reports its state changes
 * and incoming messages to a listener, tagging each event with the channel id. The observer is
 * registered at the end of the constructor, so callbacks can arrive as soon as construction
 * finishes.
 */
package com.brirolin.module.camera.webrtc;

import android.util.Log;

import java.nio.ByteBuffer;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public class WebrtcDataChannel {
    private String tag = "WebrtcCamera_TGDataChannel";
    private DataChannel dataChannel;
    private int channelId;
    interface DataChannelListener {
        void onStateChange(int channelId, DataChannel.State state);
        void onData(int channelId, byte[] data);
    }

    public WebrtcDataChannel(int channelId, PeerConnection peerConnection, DataChannelListener listener) {
        this.channelId = channelId;
        DataChannel.Init init = new DataChannel.Init();
        // The label is the decimal id, for example 3 becomes "3", and the channel uses default
        // Init settings.
        dataChannel = peerConnection.createDataChannel(String.valueOf(channelId), init);
        Log.d("TAG", peerConnection.toString() + " peerConnection createDataChannel:" + dataChannel.toString());
        DataChannel.Observer observer = new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {

            }

            @Override
            public void onStateChange() {
                // A null listener is allowed; events are then dropped.
                if (listener != null) {
                    listener.onStateChange(channelId, dataChannel.state());
                }
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                ByteBuffer data = buffer.data;
                // The array is sized to the buffer's capacity and filled by a bulk get from the
                // buffer's current position.
                byte[] byteArray = new byte[data.capacity()];
                data.get(byteArray);
                if (listener != null) {
                    listener.onData(channelId, byteArray);
                }
            }
        };
        dataChannel.registerObserver(observer);
    }

    public DataChannel getDataChannel() {
        return dataChannel;
    }
}
