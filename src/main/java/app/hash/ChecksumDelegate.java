/*
 * Wraps another Checksum, forwarding update, getValue and reset to it, and adds put methods that
 * turn strings, booleans, numbers and arrays into byte updates. Multi-byte numbers are fed most
 * significant byte first, and floats and doubles are fed as their raw IEEE bit patterns. Null
 * strings and null arrays are skipped without any update; null elements inside a string array are
 * skipped the same way.
 */
package app.hash;

import java.io.UnsupportedEncodingException;
import java.util.zip.Checksum;

public class ChecksumDelegate implements Checksum {

  private final Checksum delegate;

  public ChecksumDelegate(Checksum delegate) {
    this.delegate = delegate;
  }

  @Override
  public void update(int bits) {
    delegate.update(bits);
  }

  @Override
  public void update(byte[] b, int off, int len) {
    delegate.update(b, off, len);
  }

  @Override
  public long getValue() {
    return delegate.getValue();
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  public void putString(String s) {
    if (s != null) {
      byte[] bytes;
      try {
        // Every Java platform must support UTF-8, so the checked exception is only rethrown
        // unchecked rather than declared.
        bytes = s.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
      update(bytes, 0, bytes.length);
    }
  }

  public void putBytes(byte[] bytes) {
    if (bytes != null) {
      update(bytes, 0, bytes.length);
    }
  }

  public void putBoolean(boolean b) {
    // A boolean adds exactly one byte: 1 for true, 0 for false.
    update(b ? 1 : 0);
  }

  public void putDouble(double v) {
    putLong(Double.doubleToLongBits(v));
  }

  public void putFloat(float v) {
    putInt(Float.floatToIntBits(v));
  }

  public void putLong(long v) {
    // Shifts from 56 down to 0 emit the bytes high to low, so 0x0102030405060708 produces the
    // updates 1, 2, … 8.
    update((int) (v >>> 8 * 7) & 0xFF);
    update((int) (v >>> 8 * 6) & 0xFF);
    update((int) (v >>> 8 * 5) & 0xFF);
    update((int) (v >>> 8 * 4) & 0xFF);
    update((int) (v >>> 8 * 3) & 0xFF);
    update((int) (v >>> 8 * 2) & 0xFF);
    update((int) (v >>> 8 * 1) & 0xFF);
    update((int) (v >>> 8 * 0) & 0xFF);
  }

  public void putInt(int v) {
    // Multiplication binds tighter than the shift and the shift tighter than &, so each line is (v
    // >>> n) & 0xFF.
    update(v >>> 8 * 3 & 0xFF);
    update(v >>> 8 * 2 & 0xFF);
    update(v >>> 8 * 1 & 0xFF);
    update(v >>> 8 * 0 & 0xFF);
  }

  public void putShort(short v) {
    // The short is sign-extended to int first; the mask keeps just one byte, so -1 gives the
    // updates 0xFF, 0xFF.
    update(v >>> 8 * 1 & 0xFF);
    update(v >>> 8 * 0 & 0xFF);
  }

  public void putShorts(short[] v) {
    if (v != null) {
      for (short value : v) {
        putShort(value);
      }
    }
  }

  public void putInts(int[] v) {
    if (v != null) {
      for (int value : v) {
        putInt(value);
      }
    }
  }

  public void putLongs(long[] v) {
    if (v != null) {
      for (long value : v) {
        putLong(value);
      }
    }
  }

  public void putFloats(float[] v) {
    if (v != null) {
      for (float value : v) {
        putFloat(value);
      }
    }
  }

  public void putStrings(String[] v) {
    if (v != null) {
      for (String value : v) {
        putString(value);
      }
    }
  }

  public void putDoubles(double[] v) {
    if (v != null) {
      for (double value : v) {
        putDouble(value);
      }
    }
  }

}
