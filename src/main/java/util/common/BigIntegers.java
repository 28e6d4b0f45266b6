package util.common;

import java.math.BigInteger;

/** Big integer encoding / decoding. */
public class BigIntegers {

  /**
   * Gets a big integer as a byte array without the sign byte, if it's there.
   */
  public static byte[] toFixedLengthBytes(BigInteger bigInteger) {
    // Bits rounded up to whole bytes: bitLength 12 gives 16.
    int bytesLength = ((bigInteger.bitLength() + 7) >> 3) << 3;
    byte[] bigBytes = bigInteger.toByteArray();
    if (bigInteger.bitLength() % 8 != 0
        && (bigInteger.bitLength() / 8 + 1 == bytesLength / 8)) {
      return bigBytes;
    }

    int startSrc = 0;
    int bigLen = bigBytes.length;
    // A whole-byte bitLength means toByteArray added a sign byte; skip it, so 3 bytes become 2.
    if (bigInteger.bitLength() % 8 == 0) {
      startSrc = 1;
      bigLen--;
    }
    int startDst = bytesLength / 8 - bigLen;
    byte[] resizedBytes = new byte[bytesLength / 8];
    System.arraycopy(bigBytes, startSrc, resizedBytes, startDst, bigLen);
    return resizedBytes;
  }
}
