package app.hash;

import java.math.BigInteger;
import java.util.zip.Checksum;

/**
 * A Checksum result
 */
public interface HashValue extends Checksum {
  
  /**
   * Returns the checksum value in a long.
   *
   * @return the computed checksum value
   */
  public long toLong();

  /**
   * Returns the checksum value in byte form.
   *
   * @return the computed checksum value
   */
  public byte[] toBytes();

  /**
   * Returns the checksum value in byte form.
   *
   * @return the computed checksum value
   */
  public byte[] toBytesLittleEndian();
  
  /**
   * Returns the checksum value in a BigInteger
   *
   * @return the computed checksum value
   */
  public BigInteger toBigInteger();
  
  /**
   * Returns a string representation of the checksum value.
   *
   * @return the computed checksum value
   */
  public String toHexString();
  
}
