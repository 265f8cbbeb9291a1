package com.tg.app.camera.standin;

import com.melvania.mp4.Mp4Writer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the MP4 writer's native library (libBriroLinMp4, not served anywhere), as a
 * Robolectric shadow of Mp4Writer's native calls. It writes the frames it is given in the same
 * plain record file as Mp4CoreStandIn (kind byte 'V', the frame's pts, length, frame bytes).
 * Runs with {@code shadows = Mp4WriterStandIn.class, instrumentedPackages = "com.melvania.mp4"}
 * (robolectric.properties sets both for every test and the start).
 */
@Implements(Mp4Writer.class)
public class Mp4WriterStandIn {

    @Implementation
    protected static long begin(String path) {
        return Mp4CoreStandIn.open(path);
    }

    @Implementation
    protected static void write(long mp4, int type, byte[] data, int size, int frameType, boolean fill) {
        Mp4CoreStandIn.record(mp4, 'V', frameType, data, size);
    }

    @Implementation
    protected static int setAudioConfig(int sampleRate, int channelCount, int sampleSize, long mp4) {
        return 0;
    }

    @Implementation
    protected static void end(long mp4) {
        Mp4CoreStandIn.close(mp4);
    }
}
