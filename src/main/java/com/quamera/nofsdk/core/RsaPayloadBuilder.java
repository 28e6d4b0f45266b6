/*
 * Builds the 126-byte plaintext for RSA encryption: a leading byte of 1, the PIN block, then the
 * random number packed from hex, with offset marking the next free byte. The bytes written so far
 * are also copied into the fields vector as boxed Byte values.
 */
package com.quamera.nofsdk.core;

import java.util.Vector;

public final class RsaPayloadBuilder {
  public byte[] payload;

  public int offset;

  public static int maxPayloadLength;

  public Vector fields;

  static {
    String configFirst = CryptoHelper.configFirst;
    maxPayloadLength = 214;
  }

  /**
   * Sets the shared static limit to 126 for all instances, replacing the 214 from the static
   * initializer.
   */
  public RsaPayloadBuilder(PinBlock pPinBlock, String pRandomNum) throws PayloadException{
    String configFirst = CryptoHelper.configFirst;
    maxPayloadLength = 126;
    payload = new byte[126];
    payload[0] = 1;
    offset = 1;
    try {
      appendPinBlock(pPinBlock);
      appendRandomHex(pRandomNum);
      fields = new Vector(offset);
      addBytesToVector(payload, fields, offset);
    } catch (ArrayIndexOutOfBoundsException exception) {
      throw new PayloadException("Error no : 10 - Invalid PIN length");
    }
  }

  public final void appendPinBlock(PinBlock pPinBlock) throws PayloadException {
    int pinBlockLength = pPinBlock.bitLength;
    byte[] pinBlockData = pPinBlock.data.clone();
    System.arraycopy(pinBlockData, 0, payload, offset, pinBlockLength);
    offset += pinBlockLength;
  }

  public final void appendRandomHex(String pRandNum) throws PayloadException {
    if (pRandNum != null) {
      int stringLength = pRandNum.length();
      int payloadLength = (((stringLength + 1) / 2));
      // Requires at least 16 hex digits, an even count, and room left: after an 8-byte PIN block
      // offset is 9, so at most (126 - 9) * 2 = 234 digits fit.
      if ((stringLength < 16) || (stringLength > (((maxPayloadLength - offset)) * 2))
          || (stringLength != (payloadLength * 2))) {
        throw new PayloadException("Error no : 21 - Invalid Random Number String length");
      }
      byte[] tmpPayload = payload;
      boolean isError = false;
      int stringCursor = 0;
      int payloadCursor = 0;
      while (stringCursor < stringLength) {
        int high = Character.digit(pRandNum.charAt(stringCursor), 16);
        if (high != -1) {
          if (++stringCursor >= stringLength) {
            tmpPayload[(offset + payloadCursor++)] = (byte) (high << 4 | 15);
          } else {
            int low = Character.digit(pRandNum.charAt(stringCursor), 16);
            if (low != -1) {
              // Two digits form one byte, high nibble first, so "A5" becomes the byte 0xA5.
              tmpPayload[(offset + payloadCursor++)] = (byte) (high << 4 | low);
              ++stringCursor;
            } else {
              isError = true;
              break;
            }
          }
        } else {
          isError = true;
          break;
        }
      }
      // A non-hex character anywhere gives error 22, as does a null string.
      if (isError) {
        throw new PayloadException("Error no : 22 - Invalid Random Number String");
      }
      offset += payloadLength;
    } else {
      throw new PayloadException("Error no : 22 - Invalid Random Number String");
    }
  }

  public final void addBytesToVector(byte[] pBytes, Vector pVector, int pVectorLength) {
    for (int i = 0; i < pVectorLength; i++) {
      pVector.addElement(new Byte(pBytes[i]));
    }
  }
}
