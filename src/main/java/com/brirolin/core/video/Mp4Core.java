/*
 * JNI bindings to the native mp4core library for writing video and audio into files under a
 * directory, writing scaled recordings, and decoding video. begin, scaleBegin and decodeVideoStart
 * each return a long handle, and the matching write, decode and end calls take that handle. The
 * byte-array audio helpers first turn PCM bytes into 16-bit samples.
 */
package com.brirolin.core.video;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Core {
    public static final int CONST_1 = 1;
    public static final int CONST_2 = 2;
    public static final int CONST_10 = 10;
    public static final int CONST_11 = 11;
    public static final int CONST_12 = 12;
    public static final int CONST_13 = 13;
    public static final int CONST_52 = 52;
    public static final int CONST_59 = 59;
    public static native void init();
    /**
     * Returns the handle that writeVideo, writeAudioBytes and end take.
     */
    public static native long begin(String fileDir, int recordType);
    public static native int writeVideo(long handle, byte[] byteBuffer, int size, long pts, int keyFlag);
    private static native int writeAudio(long handle, short [] buf,  int size, long pts);
    /**
     * Each pair of bytes becomes one little-endian 16-bit sample, so {0x34, 0x12} gives 0x1234. An
     * odd trailing byte is dropped because the length is halved.
     */
    public static int writeAudioBytes(long handle, byte [] buf,long pts){
        short[] shortArray = new short[buf.length / 2];
        ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
        return writeAudio(handle,shortArray,shortArray.length,pts);
    }
    public static native void end(long handle);
    /**
     * Returns the handle that scaleWriteVideo, scaleWriteAudio and scaleEnd take.
     */
    public static native long scaleBegin(String fileDir, int width, int height);
    public static native int scaleWriteVideo(long handle, YuvPic yuvPic, long pts);
    public static native int scaleWriteAudio(long handle,short[] buf, int size, long pts);
    /**
     * Applies the same byte-to-sample conversion as writeAudioBytes, but feeds the scaled writer.
     */
    public static int scaleWriteAudioBytes(long handle, byte [] buf, long pts){
        short[] shortArray = new short[buf.length / 2];
        ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
        return scaleWriteAudio(handle,shortArray,shortArray.length,pts);
    }
    public static native void scaleEnd(long handle);
    /**
     * Decodes len bytes of data using a handle from decodeVideoStart and returns the picture as a
     * YuvPic.
     */
    public static native YuvPic decodeVideo(long handle,byte[] data,int len);
    public static native void decodeVideoEnd(long h);
    public static native long decodeVideoStart(int model);
    static {
        System.loadLibrary("mp4core");
    }

}
