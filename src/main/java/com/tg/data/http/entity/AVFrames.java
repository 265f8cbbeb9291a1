package com.tg.data.http.entity;

/**
 * One audio or video frame as it leaves a camera session or a cloud file: codec id, flags (bit 0
 * marks a key frame), payload and timestamp, plus the channel it came on (sub type 0 is the main
 * stream, others a sub stream or second lens) and whether it belongs to SD-card playback.
 */
public class AVFrames {
    public int mediaCodec;
    public int flags;
    public byte[] data;
    public long timestamp;
    public int subType;
    public boolean playback;
    private long times;

    public AVFrames(int flags, byte[] data, long timestamp) {
        this.flags = flags;
        this.data = data;
        this.timestamp = timestamp;
    }

    public AVFrames(int mediaCodec, int flags, byte[] data, long timestamp, int subType, boolean playback) {
        this(flags, data, timestamp);
        this.mediaCodec = mediaCodec;
        this.subType = subType;
        this.playback = playback;
    }

    public int getMediaCodec() {
        return mediaCodec;
    }

    public int getFlags() {
        return flags;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Audio in AAC (codec 59); the devices' other audio is G.711 A-law. */
    public boolean isAudioAac() {
        return mediaCodec == 59;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isPlayback() {
        return playback;
    }

    public boolean isKeyFrame() {
        return (flags & 1) == 1;
    }

    public boolean isMainChannel() {
        return subType == 0;
    }

    /**
     * Wall-clock time of the frame (ms), set by the cloud decoders from the file's start time.
     */
    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}
