/*
 * Encrypts a PinBlockEncryptor's output with a raw RSA public-key operation, using a hex modulus
 * and exponent read from CryptoHelper. The constructor parses both strings, checks each is 256
 * bytes long, and stores the fixed-length ciphertext in encryptedData. Malformed hex becomes error
 * 42 and a wrong length error 41.
 */
package com.quamera.nofsdk.core;

import java.math.BigInteger;

public final class RsaEncryptor {
  public int maxInputLength;
  public static int keySize;
  public BigInteger modulus;
  public BigInteger exponent;
  public byte[] encryptedData;
  public String modulusString;

  static {
    String configFirst = CryptoHelper.configFirst;
    keySize = 256;
  }

  public String exponentString;

  public RsaEncryptor(PinBlockEncryptor pPinBlockEncryptor) throws RsaException {
    exponentString = CryptoHelper.configFirst;
    modulusString = CryptoHelper.configSecond;
    // Null strings skip parsing and also end in error 42.
    if ((keySize != 0) && (modulusString != null) && (exponentString != null)) {
      try {
        modulus = new BigInteger(modulusString, 16);
        exponent = new BigInteger(exponentString.trim(), 16);
        validateKeyLength();
        encryptedData = rsaEncrypt(pPinBlockEncryptor.getEncryptedBlock());
        return;
      } catch (NumberFormatException exception) {
      }
    }
    throw new RsaException("Error no : 42 Invalid RSA key");
  }

  public final void validateKeyLength() throws RsaException {
    int modulusLengthInBytes;
    int exponentLengthInBytes;

    // Rounds odd hex lengths up, so 511 or 512 characters both count as 256 bytes.
    modulusLengthInBytes = ((modulusString.length() + 1) / 2);
    exponentLengthInBytes = ((exponentString.length() + 1) / 2);
    if (modulusLengthInBytes != keySize) {
      throw new RsaException("Error no : 41 Invalid RSA key length: Modulus");
    }
    if (exponentLengthInBytes != keySize) {
      throw new RsaException("Error no : 41 Invalid RSA key length : Exponent");
    }
    // With a 256-byte modulus this gives (7 + 2048) / 8 = 256, the output length.
    maxInputLength = (((7 + ((modulusLengthInBytes * 8))) / 8));
    if ((maxInputLength - 1 + 1) < 0) {
      throw new RsaException("Error no : 40 input data too large for RSA encryption");
    }
  }

  public final byte[] rsaEncrypt(byte[] pPaddingCharVal) {
    int rsaBlockSize;
    byte[] encryptedString;
    rsaBlockSize = maxInputLength;
    // toByteArray can add a leading zero sign byte or drop leading zeros, so the result is
    // normalized: 257 bytes starting with zero lose that byte, and 255 bytes get one zero in
    // front.
    encryptedString = (new BigInteger(1, pPaddingCharVal)).modPow(exponent, modulus).toByteArray();
    int encryptedLength = encryptedString.length;
    if (encryptedString[0] == 0 && encryptedLength > rsaBlockSize) {
      byte[] trimmed = new byte[encryptedLength - 1];
      System.arraycopy(encryptedString, 1, trimmed, 0, encryptedLength - 1);
      return trimmed;
    } else if (encryptedLength >= rsaBlockSize) {
      return encryptedString;
    } else {
      byte[] padded = new byte[rsaBlockSize];
      System.arraycopy(encryptedString, 0, padded, rsaBlockSize - encryptedLength, encryptedLength);
      return padded;
    }
  }
}
