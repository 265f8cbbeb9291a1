/*
 * Computes a 32-bit MurmurHash3-style hash incrementally as a Checksum. Input is packed
 * little-endian into 32-bit blocks; each full block is mixed into a running hash, and up to three
 * trailing bytes wait in a pending buffer. Every put method keeps that buffer consistent, so the
 * result depends only on the byte sequence. getValue folds pending bytes and the total length into
 * a copy of the state, so it can be called repeatedly; reset returns to the seed.
 */
package app.hash;

import java.util.zip.Checksum;

/**
 * A Checksum and "hasher" combo MurmurHash3 implementation
 */
@SuppressWarnings({"UnnecessaryLocalVariable", "PointlessBitwiseExpression"})
public class Murmur3Hasher implements Checksum {

  // Kept so reset can restore the starting state.
  private final int seed;

  // Running state over completed blocks only; bytes still pending are not in it.
  private int hash;

  // Total bytes fed, mixed in at finalization.
  private int length;

  // Little-endian accumulator whose low pendingCount bytes are the valid pending ones.
  private int pendingBytes;

  // Buffered byte count, 0 to 3; completing a fourth byte processes the block and returns it to 0.
  private int pendingCount;

  private static final int MIX_C1 = 0xcc9e2d51;

  private static final int MIX_C2 = 0x1b873593;

  // Reads each aligned 4-byte block from arrays in update(byte[], int, int).
  private static org.greenrobot.essentials.PrimitiveArrayUtils byteOps = org.greenrobot.essentials.PrimitiveArrayUtils.getInstance();

  /**
   * Default to zero for seed
   */
  public Murmur3Hasher() {
    this(0);
  }

  public Murmur3Hasher(int seed) {
    this.seed = seed;
    hash = seed;
  }

  // Mixes one block: multiply, rotate left 15, multiply, xor into hash, then rotate hash left 13
  // and apply the multiply-add step.
  private void processBlock(int k) {
    k *= MIX_C1;
    k = (k << 15) | (k >>> 17);
    k *= MIX_C2;
    hash ^= k;
    hash = (hash << 13) | (hash >>> 19);
    hash = hash * 5 - 0x19ab949c;
  }

  @Override
  public long getValue() {
    // Finalizes a local copy so the running state is untouched and more data can still be added.
    int hash = this.hash;

    // Tail bytes get the block mix but not the rotate and multiply-add step applied to full
    // blocks.
    if (pendingCount > 0) {
      int l = pendingBytes;
      l *= MIX_C1;
      l = (l << 15) | (l >>> 17);
      l *= MIX_C2;
      hash ^= l;
    }
    hash ^= length;
    // The xor-shifts and multiplies spread each input bit across the whole output.
    hash ^= hash >>> 16;
    hash *= 0x85ebca6b;
    hash ^= hash >>> 13;
    hash *= 0xc2b2ae35;
    hash ^= hash >>> 16;
    // Masking keeps the low 32 bits, so the result is a non-negative long from 0 to 2^32 - 1.
    return ((long) hash) & 0xffffffffL;
  }


  @Override
  public void reset() {
    // pendingBytes needs no clearing: each path starting at pendingCount 0 overwrites it rather
    // than OR-ing into it.
    hash = seed;
    length = 0;
    pendingCount = 0;
  }

  @Override
  public void update(int value) {
    // Only the low 8 bits are used; bytes 0x11, 0x22, 0x33, 0x44 form the block 0x44332211.
    switch (pendingCount) {
      case 0:
        pendingBytes = value & 0xff;
        pendingCount++;
        break;
      case 1:
        pendingBytes |= (value & 0xff) << 8;
        pendingCount++;
        break;
      case 2:
        pendingBytes |= (value & 0xff) << 16;
        pendingCount++;
        break;
      case 3:
        pendingBytes |= (value & 0xff) << 24;
        processBlock(pendingBytes);
        pendingCount = 0;
        break;
    }
    length += 1;
  }

  public void putShort(short value) {
    switch (pendingCount) {
      case 0:
        pendingBytes = value & 0xffff;
        pendingCount += 2;
        break;
      case 1:
        pendingBytes |= (value & 0xffff) << 8;
        pendingCount += 2;
        break;
      case 2:
        pendingBytes |= (value & 0xffff) << 16;
        processBlock(pendingBytes);
        pendingCount = 0;
        break;
      case 3:
        // At count 3 only the low byte completes the block; the high byte becomes the single new
        // pending byte.
        pendingBytes |= (value & 0xff) << 24;
        processBlock(pendingBytes);
        pendingBytes = (value >> 8) & 0xff;
        pendingCount = 1;
        break;
    }
    length += 2;
  }

  /**
   * Processes two shorts per block when the pending state is aligned to a short.
   *
   * @param shorts
   */
  public void putShorts(short... shorts) {
    // The pair-per-block path needs pendingCount 0 or 2 so each pair lands on a block boundary;
    // counts 1 or 3 and empty input use putShort per element.
    if ((shorts.length == 0) || ((pendingCount != 0) && (pendingCount != 2))) {
      for (short s : shorts) {
        putShort(s);
      }
    } else {
      int location = 0;
      if (pendingCount == 2) {
        // pad the first short with previous int
        pendingBytes |= (shorts[0] & 0xffff) << 16;
        processBlock(pendingBytes);
        pendingCount = 0;
        location = 1;
      }
      // Rounds the remaining count down to even: 5 shorts after using one to fill a pending half
      // gives 4, two blocks and no tail.
      int limit = (shorts.length - location) & ~0x1;

      // process two shorts per update
      for (int i = location; i < (limit + location); i += 2) {
        int int_ = (shorts[i + 0] & 0xffff) | (shorts[i + 1] & 0xffff) << 16;
        processBlock(int_);
      }

      if (limit + location < shorts.length) {
        pendingBytes = shorts[limit + location] & 0xffff;
        pendingCount = 2;
      }

      // Counted once for the whole array, including a short that completed a pending block.
      length += shorts.length * 2;
    }
  }

  // With n pending bytes, the first block takes 4 - n low bytes of value, the next block takes 4
  // more, and the top n bytes stay pending, so pendingCount ends unchanged.
  public void putLong(long value) {
    switch (pendingCount) {
      case 0:
        processBlock((int) (value & -1));
        processBlock((int) (value >>> 32));
        break;
      case 1:
        pendingBytes |= (value & 0xffffff) << 8;
        processBlock(pendingBytes);
        processBlock((int) ((value >>> 24) & -1));
        pendingBytes = (int) (value >>> 56);
        break;
      case 2:
        pendingBytes |= (value & 0xffff) << 16;
        processBlock(pendingBytes);
        processBlock((int) ((value >>> 16) & -1));
        pendingBytes = (int) (value >>> 48);
        break;
      case 3:
        pendingBytes |= (value & 0xff) << 24;
        processBlock(pendingBytes);
        processBlock((int) ((value >>> 8) & -1));
        pendingBytes = (int) (value >>> 40);
        break;
    }
    length += 8;
  }

  /**
   * Optimization.
   * Equivalent to calling #putLong for each value.
   *
   * @param longs
   */
  public void putLongs(long... longs) {
    // Nothing pending means each long maps to two whole blocks without putLong's switch.
    switch (pendingCount) {
      case 0:
        for (long l : longs) {
          processBlock((int) (l & -1));
          processBlock((int) (l >>> 32));
        }
        length += longs.length * 8;
        break;
      default:
        for (long l : longs) {
          putLong(l);
        }
        break;
    }
  }

  public void putInt(int value) {
    // At count 2, value 0xAABBCCDD puts 0xCCDD above the pending half, processes that block and
    // keeps 0xAABB pending, leaving the count at 2.
    switch (pendingCount) {
      case 0:
        processBlock(value);
        break;
      case 1:
        processBlock(pendingBytes |= (value & 0xffffff) << 8);
        pendingBytes = value >>> 24;
        break;
      case 1 + 1:
        processBlock(pendingBytes |= (value & 0xffff) << 16);
        pendingBytes = value >>> 16;
        break;
      case 1 + 2:
        processBlock(pendingBytes |= (value & 0xff) << 24);
        pendingBytes = value >>> 8;
        break;
    }
    length += 4;
  }

  /**
   * Optimization.
   * Equivalent to calling #putInt for each value.
   *
   * @param a, the var arg ints to process
   */
  public void putInts(int... a) {
    switch (pendingCount) {
      case 0:
        for (int i : a) {
          processBlock(i);
        }
        length += a.length * 4;
        break;
      default:
        for (int i : a) {
          putInt(i);
        }
        break;
    }
  }

  @Override
  public void update(byte[] array, int off, int len) {
    // Feeds single bytes until the buffer is empty so the block loop starts aligned; off and len
    // advance with it.
    while (pendingCount != 0 && len > 0) {
      update(array[off++]);
      len--;
    }

    // With nothing pending, len 11 at off 0 gives stop 8: two blocks, then 3 bytes go through
    // update and stay pending.
    int remainder = len & 0x3;
    int stop = (len + off) - remainder;

    // take int blocks
    for (int i = off; i < stop; i += 4) {
      int int_ = byteOps.getIntLE(array, i);
      processBlock(int_);
    }

    // Only the block bytes are added here, since the single-byte updates before and after count
    // their own.
    length += stop - off;

    // pad pending
    for (int i = 0; i < remainder; i++) {
      update(array[stop + i]);
    }

  }

  public void putBytes(byte[] bytes) {
    // A null array throws NullPointerException at bytes.length.
    update(bytes,0,bytes.length);
  }

  public void putFloat(float v) {
    putInt(Float.floatToIntBits(v));
  }

  public void putDouble(double v) {
    putLong(Double.doubleToLongBits(v));
  }

  public void putBoolean(boolean b) {
    // One byte: 1 for true, 0 for false.
    update(b ? 1 : 0);
  }

}
