/*
 * Holds one picture as Y, U and V byte planes with size, strides and format. Mp4Core's decodeVideo
 * returns it and scaleWriteVideo takes it.
 */
package com.brirolin.core.video;

import com.brirolin.base.toolkit.NotProguard;

@NotProguard
public class YuvPic {
    public int width;
    public int height;
    public byte[] pY;
    public byte[] pU;
    public byte[] pV;
    public short uYStride;
    public short uUVStride;
    public int bufferSize;
    public int fmt;
}
