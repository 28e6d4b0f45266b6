package com.selrifen.skb;

import com.selrifen.skb.parameters.CipherParameters;
import com.selrifen.skb.parameters.EccParameters;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;

/**
 * Stand-in for the native white-box crypto engine binding (libskb): the same calls, done with the
 * JVM's own JCE providers. Key material is held in plain memory, not white-boxed.
 */
public final class Engine {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static byte[] deviceId = new byte[0];

    private Engine() {
    }

    /** Binds the engine to a device; the stand-in only keeps the id. */
    public static void setDeviceId(byte[] id) {
        deviceId = id.clone();
    }

    public static byte[] getRandomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Imports key material; with SKB_CIPHER_ALGORITHM_NULL the data is plain, otherwise it is
     * first decrypted with the unwrapping key.
     */
    public static SecureData createDataFromWrapped(byte[] data, SecureData.DataType type, SecureData.DataFormat format,
            Cipher.CipherAlgorithm algorithm, Object parameters, SecureData unwrappingKey) throws SkbException {
        byte[] plain = data;
        if (algorithm != Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_NULL) {
            Cipher cipher = new Cipher(algorithm, Cipher.CipherDirection.SKB_CIPHER_DIRECTION_DECRYPT, unwrappingKey);
            plain = cipher.process(data, 0, data.length, null);
        }
        return new SecureData(type, plain, null);
    }

    public static Cipher createCipher(Cipher.CipherAlgorithm algorithm, Cipher.CipherDirection direction, int flags,
            CipherParameters parameters, SecureData key) {
        return new Cipher(algorithm, direction, key);
    }

    /** Generates a private key (with its public key) on the curve the parameters name. */
    public static SecureData generateSecureData(SecureData.DataType type, EccParameters parameters) throws SkbException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec(parameters.getCurveName()), RANDOM);
            KeyPair pair = generator.generateKeyPair();
            return new SecureData(type, pair.getPrivate().getEncoded(), pair);
        } catch (Exception e) {
            throw new SkbException(e);
        }
    }

    /** An HMAC initialized with the engine-held key. */
    public static javax.crypto.Mac createHmac(String algorithm, SecureData key) throws SkbException {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance(algorithm);
            mac.init(new javax.crypto.spec.SecretKeySpec(key.bytes(), algorithm));
            return mac;
        } catch (Exception e) {
            throw new SkbException(e);
        }
    }
}
