package com.tg.app.camera.standin;

import com.brirolin.core.video.Mp4Core;
import com.brirolin.core.video.YuvPic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the MP4 muxer's native library (libmp4core, not served anywhere), as a Robolectric
 * shadow of Mp4Core's native calls. A recording is written as the plainest file that keeps what it
 * is given: one record per frame, in order, each a kind byte ('V' video, 'A' audio), the pts
 * (8 bytes), the payload length (4 bytes) and the payload: the compressed frame as given, for the
 * scaling writer the YUV planes (Y, U, V), for audio the 16-bit samples little-endian.
 * Runs with {@code shadows = Mp4CoreStandIn.class, instrumentedPackages = "com.brirolin.core.video"}
 * (robolectric.properties sets both for every test and the start).
 */
@Implements(Mp4Core.class)
public class Mp4CoreStandIn {
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, DataOutputStream> files = new ConcurrentHashMap<>();

    static long open(String path) {
        try {
            long handle = handles.incrementAndGet();
            files.put(handle, new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))));
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    static int record(long handle, char kind, long pts, byte[] data, int size) {
        DataOutputStream out = files.get(handle);
        if (out == null) {
            return -1;
        }
        try {
            synchronized (out) {
                out.writeByte(kind);
                out.writeLong(pts);
                out.writeInt(size);
                out.write(data, 0, size);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    static void close(long handle) {
        DataOutputStream out = files.remove(handle);
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int writeSamples(long handle, short[] buf, int size, long pts) {
        ByteBuffer bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(buf, 0, size);
        return record(handle, 'A', pts, bytes.array(), size * 2);
    }

    @Implementation
    protected static void init() {
    }

    @Implementation
    protected static long begin(String fileDir, int recordType) {
        return open(fileDir);
    }

    @Implementation
    protected static int writeVideo(long handle, byte[] byteBuffer, int size, long pts, int keyFlag) {
        return record(handle, 'V', pts, byteBuffer, size);
    }

    @Implementation
    protected static int writeAudio(long handle, short[] buf, int size, long pts) {
        return writeSamples(handle, buf, size, pts);
    }

    @Implementation
    protected static void end(long handle) {
        close(handle);
    }

    @Implementation
    protected static long scaleBegin(String fileDir, int width, int height) {
        return open(fileDir);
    }

    @Implementation
    protected static int scaleWriteVideo(long handle, YuvPic yuvPic, long pts) {
        ByteBuffer planes = ByteBuffer.allocate(yuvPic.pY.length + yuvPic.pU.length + yuvPic.pV.length);
        planes.put(yuvPic.pY).put(yuvPic.pU).put(yuvPic.pV);
        return record(handle, 'V', pts, planes.array(), planes.capacity());
    }

    @Implementation
    protected static int scaleWriteAudio(long handle, short[] buf, int size, long pts) {
        return writeSamples(handle, buf, size, pts);
    }

    @Implementation
    protected static void scaleEnd(long handle) {
        close(handle);
    }
}
