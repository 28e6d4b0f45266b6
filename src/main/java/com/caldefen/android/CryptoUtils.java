package com.caldefen.android;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for Base64 and cryptographic operations.
 * Manages IV generation, packing, unpacking, and timeout-protected encrypt/decrypt operations.
 */
public class CryptoUtils {

    private static Semaphore cryptoLock = new Semaphore(1);

    private CryptoUtils() {}

    public static byte[] base64Decode(byte[] data) {
        byte[] d = new byte[0];
        try {
            if (cryptoLock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                d = Base64.decode(data, Base64.DEFAULT);
            }
            cryptoLock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return d;
    }

    public static String base64Encode(byte[] data) {
        String d = "";
        try {
            if (cryptoLock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                byte[] buffer = Base64.encode(data, Base64.DEFAULT);
                d = new String(buffer).trim().intern();
            }
            cryptoLock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Encrypt data using a zero IV.
     * Returns encrypted bytes.
     */
    public static byte[] encryptAes(byte[] data, byte[] key) {
        byte[] encrypted = new byte[0];
        try {
            if (cryptoLock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                if (data != null && key != null) {
                    byte[] iv = new byte[16];
                    encrypted = AesCipher.encrypt(data, key, iv);
                }
            }
            cryptoLock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return encrypted;
    }

    private static byte[] randomIv() {
        byte[] iv = new byte[16];
        try {
            if (cryptoLock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                DeviceFingerprint.preload();
                SecureRandom sr = new SecureRandom();
                sr.nextBytes(iv);
            }
            cryptoLock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return iv;
    }

    /**
     * Decrypt packed IV+ciphertext data (IV prepended to ciphertext).
     * The first 16 bytes are the IV, the rest is ciphertext.
     */
    public static byte[] decryptPacked(byte[] packedData, byte[] key) {
        byte[] decrypted = new byte[0];
        try {
            if (cryptoLock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                if (packedData != null && packedData.length > 0 && key != null) {
                    byte[] iv = new byte[16];
                    byte[] ciphertext = new byte[packedData.length - 16];
                    System.arraycopy(packedData, 0, iv, 0, 16);
                    System.arraycopy(packedData, 16, ciphertext, 0, ciphertext.length);
                    decrypted = AesCipher.decrypt(ciphertext, key, iv);
                }
            }
            cryptoLock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return decrypted;
    }

    /**
     * Encrypt data and pack with random IV prepended.
     * Output: IV (16 bytes) + ciphertext.
     */
    public static byte[] encryptPacked(byte[] data, byte[] key) {
        byte[] packed = new byte[0];
        try {
            if (cryptoLock.tryAcquire(500, TimeUnit.MILLISECONDS)) {
                if (data != null && key != null) {
                    byte[] iv = randomIv();
                    byte[] encrypted = AesCipher.encrypt(data, key, iv);
                    packed = new byte[16 + encrypted.length];
                    System.arraycopy(iv, 0, packed, 0, 16);
                    System.arraycopy(encrypted, 0, packed, 16, encrypted.length);
                }
            }
            cryptoLock.release();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        return packed;
    }

}
