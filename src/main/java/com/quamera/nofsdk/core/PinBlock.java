/*
 * Encodes a 4 to 30 character letter-or-digit PIN into a block of 8, 16, 24 or 32 bytes, first
 * passed to CryptoHelper.fillBytes(data, 255). Byte 0 is -63, byte 1 the length, then one byte per
 * character. Invalid input raises PinException with code 10 or 11.
 */
package com.quamera.nofsdk.core;

public final class PinBlock {
  public byte[] data;
  public int pinLength;
  public int blockCount;
  /**
   * Holds the block size in bytes, blockCount times 8, which RsaPayloadBuilder uses as its copy
   * length.
   */
  public int bitLength;

  public PinBlock(String pWPin) throws PinException{
    encodePin(pWPin);
  }

  public final void encodePin(String pWPin) throws PinException{
    byte[] pinChars = new byte[30];
    boolean isInvalidChar = false;
    if (pWPin != null) {
      pinLength = pWPin.length();
    } else {
      throw new PinException("Error no : 11 - Invalid PIN String");
    }
    if ((pinLength > 30) || (pinLength < 4)) {
      throw new PinException("Error no : 10 - Invalid PIN length");
    }
    for (int i = 0; i < pinLength; ++i) {
      char pinChar = pWPin.charAt(i);
      if (!Character.isLetterOrDigit(pinChar)) {
        isInvalidChar = true;
        break;
      }
      pinChars[i] = (byte) pinChar;
    }
    if (isInvalidChar) {
      throw new PinException("Error no : 11 - Invalid PIN String");
    }
    // Lengths 4 to 6 give one block; 7 gives (0/8)+2 = 2 and 15 gives (8/8)+2 = 3, so the two
    // header bytes plus the PIN always fit.
    if (pinLength <= 6) {
      blockCount = 1;
    } else {
      blockCount = (((pinLength - 7) / 8) + 2);
    }
    bitLength = (blockCount * 8);
    switch (blockCount) {
      case 1:
        data = new byte[8];
        break;
      case 2:
        data = new byte[16];
        break;
      case 3:
        data = new byte[24];
        break;
      default:
        data = new byte[32];
        break;
    }
    CryptoHelper.fillBytes(data, 255);
    data[0] = (byte) -63;
    data[1] = (byte) pinLength;
    System.arraycopy(pinChars, 0, data, 2, pinLength);
  }
}
