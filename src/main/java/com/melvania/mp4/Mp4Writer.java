/*
 * Declares native entry points to an MP4 library loaded from native code. Writing starts with
 * begin, which returns a long handle; write, setAudioConfig and end take that handle. Reading uses
 * its own handle from readBegin, used by seekKeyFrame and readData and closed by readEnd.
 */
package com.melvania.mp4;

public class Mp4Writer {


  static {
    // Runs once when the class is first used, so the natives are linked before any call.
    System.loadLibrary("BriroLinMp4");
  }
  public static final int TYPE_ONE  = 1 ;
  public static final int TYPE_TWO  = 2 ;
  public static final int TYPE_TEN  = 10 ;
  public static final int TYPE_ELEVEN  = 11 ;
  public static final int TYPE_TWELVE  = 12 ;
  public static final int TYPE_THIRTEEN  = 13 ;
  public static final int TYPE_FIFTY_TWO  = 52 ;
  public static final int TYPE_FIFTY_NINE  = 59 ;

  public static final int ERROR_READ_FAILED = -1105;
  public static final int ERROR_WRITE_FAILED  = -1104;

  public static native void praseSps(int len, byte[] SpsBuffer, int format);
  /**
   * These take no handle or buffer, so their values come from state held on the native side.
   */
  public static native int  getWidth();
  public static native int  getHeight();

  public static native long begin(String path);
  public static native void write(long mp4, int type, byte[] data, int size , int frameType, boolean fill);
  public static native void end(long mp4);

  public static native int setAudioConfig (int sampleRate , int channelCount ,  int sampleSize , long mp4);

  public static native long readBegin(String path);
  public static native int seekKeyFrame(long INSTANCE , int offset_ms);
  /**
   * Fills the single-slot int arrays as out-values alongside the data buffer.
   */
  public static native int readData(long INSTANCE , int[] type, byte[] data, int[] size , int[] keyIndex , int[] pts);
  public static native void readEnd(long file);
}
