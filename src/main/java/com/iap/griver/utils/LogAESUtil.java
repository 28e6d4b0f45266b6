/*
 * Encrypts or decrypts a slice of a byte array with AES under a transformation string chosen by
 * the caller, returning null instead of throwing on any failure. Both methods build a fresh Cipher
 * per call with a zero-filled IV one block long, so decrypt reverses encrypt only when given the
 * same key and mode.
 */
package com.iap.griver.utils;

import com.alibaba.griver.base.common.logger.GriverLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LogAESUtil {

  /**
   * Only data[offset, offset+len) is processed. An unsupported key length, an unknown mode or a
   * cipher error is logged as a warning and yields null.
   */
  public static synchronized byte[] encrypt(byte[] key , byte[] data, int
      offset, int len, String mode) {
    byte[] res = null;
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance(mode);
      int blockSize = cipher.getBlockSize();
      // new byte[blockSize] is zero-filled, for example 16 zero bytes for AES's 16-byte block.
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[blockSize]);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
      res = cipher.doFinal(data, offset, len);
    } catch (Throwable e) {
      GriverLogger.w("LogAESUtil","encrypt exception", e);
    }
    return res;
  }

  /**
   * Mirrors encrypt with the same IV. A wrong key or bad padding ends in a logged warning and a
   * null result, so callers must check for null.
   */
  public static synchronized byte[] decrypt(byte[] key , byte[] data, int
      offset, int len, String mode) {
    byte[] original = null;
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance(mode);
      int blockSize = cipher.getBlockSize();
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[blockSize]);
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
      original = cipher.doFinal(data,offset,len);
    } catch (Throwable e) {
      GriverLogger.w("LogAESUtil","decrypt failed", e);
    }
    return original;
  }
}
