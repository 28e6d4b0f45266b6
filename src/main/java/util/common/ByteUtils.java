package util.common;

import com.nimbusds.jose.util.IntegerOverflowException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Byte array utilities. */
public class ByteUtils {

  /**
   * Concatenates byte arrays.
   *
   * @param inputs The byte arrays to concatenate. Must not be {@code null}.
   * @return A byte array containing the concatenated inputs.
   */
  public static byte[] concat(byte[]... inputs) {
    // Null elements are skipped, but a null inputs array throws. The IOException is declared by
    // OutputStream and is not thrown by ByteArrayOutputStream.
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      for (byte[] input : inputs) {
        if (input != null) {
          output.write(input);
        }
      }
      return output.toByteArray();
    } catch (IOException e) {
      // Should never happen
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Returns a byte range from the specified {@code input} array.
   *
   * @param input The byte array to copy the range from. Must not be {@code null} and {@code
   *              from + length} must be in its valid range.
   * @param from  The initial index of the range, inclusive. Must be non-negative.
   * @param length  The number of elements in the range. Must be non-negative.
   *
   * @return The byte range.
   */
  public static byte[] copyRange(byte[] input, int from, int length) {

    // A negative length fails here; a range past the end fails in arraycopy.
    byte[] output = new byte[length];
    System.arraycopy(input, from, output, 0, length);
    return output;
  }

  /** Bit length for the specified byte length. */
  public static int toBits(int bytes) {
    // Overflows silently above Integer.MAX_VALUE / 8 bytes; toBitsExact detects that.
    return 8 * bytes;
  }

  /** Bit length of the byte array. */
  public static int bitLength(byte[] data) {
    return data == null ? 0 : toBits(data.length);
  }

  /** Byte length from the specified bit length. */
  public static int toBytes(int bits) {
    // Truncates partial bytes: 12 bits give 1.
    return bits / 8;
  }

  /**
   * Bit length for the specified byte length.
   * @throws IntegerOverflowException if an integer overflow is detected.
   */
  public static int toBitsExact(int bytes) throws IntegerOverflowException {
    // Multiplied in long so the check can see values the int result cannot hold.
    long bits = (long)bytes * 8;
    int result = (int)bits;
    if (result != bits) {
      throw new IntegerOverflowException();
    }
    return result;
  }


  /**
   * Bit length of the byte array.
   * @throws IntegerOverflowException if an integer overflow is detected.
   */
  public static int bitLengthExact(byte[] data) throws IntegerOverflowException {
    return data == null ? 0 : toBitsExact(data.length);
  }
}
