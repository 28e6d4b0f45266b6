package com.selrifen.skb;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the white-box engine's cipher object (see Engine): each call is one JCE cipher
 * operation over the key's bytes, with no padding unless the algorithm names one.
 */
public final class Cipher {

    public enum CipherAlgorithm {
        SKB_CIPHER_ALGORITHM_NULL,
        SKB_CIPHER_ALGORITHM_AES_128_ECB, SKB_CIPHER_ALGORITHM_AES_192_ECB, SKB_CIPHER_ALGORITHM_AES_256_ECB,
        SKB_CIPHER_ALGORITHM_AES_128_CBC, SKB_CIPHER_ALGORITHM_AES_192_CBC, SKB_CIPHER_ALGORITHM_AES_256_CBC,
        SKB_CIPHER_ALGORITHM_AES_128_CTR, SKB_CIPHER_ALGORITHM_AES_192_CTR, SKB_CIPHER_ALGORITHM_AES_256_CTR,
        SKB_CIPHER_ALGORITHM_AES_CMLA, SKB_CIPHER_ALGORITHM_NIST_AES,
        SKB_CIPHER_ALGORITHM_DES_ECB, SKB_CIPHER_ALGORITHM_DES_CBC,
        SKB_CIPHER_ALGORITHM_TRIPLE_DES_ECB, SKB_CIPHER_ALGORITHM_TRIPLE_DES_CBC,
        SKB_CIPHER_ALGORITHM_RSA, SKB_CIPHER_ALGORITHM_RSA_1_5, SKB_CIPHER_ALGORITHM_RSA_CMLA,
        SKB_CIPHER_ALGORITHM_RSA_OAEP_MD5, SKB_CIPHER_ALGORITHM_RSA_OAEP, SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA224,
        SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA256, SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA384, SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA512,
        SKB_CIPHER_ALGORITHM_ECC_ELGAMAL
    }

    public enum CipherDirection {
        SKB_CIPHER_DIRECTION_ENCRYPT, SKB_CIPHER_DIRECTION_DECRYPT
    }

    public enum CbcPadding {
        SKB_CBC_PADDING_TYPE_NONE, SKB_CBC_PADDING_TYPE_XMLENC
    }

    private final CipherAlgorithm algorithm;
    private final CipherDirection direction;
    private final SecureData key;

    Cipher(CipherAlgorithm algorithm, CipherDirection direction, SecureData key) {
        this.algorithm = algorithm;
        this.direction = direction;
        this.key = key;
    }

    public int processBuffer(byte[] input, int offset, int length, byte[] iv, byte[] output, int outputOffset)
            throws SkbException {
        byte[] result = process(input, offset, length, iv);
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    byte[] process(byte[] input, int offset, int length, byte[] iv) throws SkbException {
        String name = algorithm.name().substring("SKB_CIPHER_ALGORITHM_".length());
        String transformation;
        Key jceKey;
        try {
            if (name.startsWith("AES_")) {
                transformation = "AES/" + name.substring(name.lastIndexOf('_') + 1) + "/NoPadding";
                jceKey = new SecretKeySpec(key.bytes(), "AES");
            } else if (name.startsWith("DES_")) {
                transformation = "DES/" + name.substring(4) + "/NoPadding";
                jceKey = new SecretKeySpec(key.bytes(), 0, 8, "DES");
            } else if (name.startsWith("TRIPLE_DES_")) {
                transformation = "DESede/" + name.substring(11) + "/NoPadding";
                jceKey = new SecretKeySpec(tripleLength(key.bytes()), "DESede");
            } else if (name.equals("RSA") || name.equals("RSA_1_5") || name.equals("RSA_OAEP")) {
                transformation = name.equals("RSA") ? "RSA/ECB/NoPadding"
                        : name.equals("RSA_1_5") ? "RSA/ECB/PKCS1Padding" : "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
                jceKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key.bytes()));
            } else {
                throw new SkbException("Unsupported algorithm: " + algorithm);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(transformation);
            int mode = direction == CipherDirection.SKB_CIPHER_DIRECTION_ENCRYPT
                    ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
            if (transformation.contains("/CBC/") || transformation.contains("/CTR/")) {
                cipher.init(mode, jceKey, new IvParameterSpec(iv != null ? iv : new byte[cipher.getBlockSize()]));
            } else {
                cipher.init(mode, jceKey);
            }
            return cipher.doFinal(input, offset, length);
        } catch (SkbException e) {
            throw e;
        } catch (Exception e) {
            throw new SkbException(e);
        }
    }

    /** A double-length (16-byte) DES key K1K2 becomes K1K2K1; other lengths are kept. */
    private static byte[] tripleLength(byte[] k) {
        if (k.length != 16) {
            return k;
        }
        byte[] full = new byte[24];
        System.arraycopy(k, 0, full, 0, 16);
        System.arraycopy(k, 0, full, 16, 8);
        return full;
    }
}
