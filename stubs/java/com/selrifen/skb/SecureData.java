package com.selrifen.skb;

import com.selrifen.skb.parameters.WrappingParameters;

import java.security.KeyPair;

/**
 * Stand-in for the white-box engine's protected key object (see Engine): holds the key bytes
 * (raw secret, PKCS#8 private key) and, for generated keys, the key pair.
 */
public final class SecureData {

    public enum DataType {
        SKB_DATA_TYPE_BYTES, SKB_DATA_TYPE_ECC_PRIVATE_KEY, SKB_DATA_TYPE_RSA_PRIVATE_KEY
    }

    public enum DataFormat {
        SKB_DATA_FORMAT_RAW, SKB_DATA_FORMAT_PKCS8, SKB_DATA_FORMAT_ECC_BINARY
    }

    private final DataType type;
    private final byte[] bytes;
    private final KeyPair keyPair;

    SecureData(DataType type, byte[] bytes, KeyPair keyPair) {
        this.type = type;
        this.bytes = bytes.clone();
        this.keyPair = keyPair;
    }

    /** Rebuilds a key from the form export() gives. */
    public static SecureData fromExported(DataType type, byte[] exported) {
        return new SecureData(type, exported, null);
    }

    public DataType getType() {
        return type;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /** Size of the key in bytes. */
    public int getSize() {
        return bytes.length;
    }

    /** A copy of this key that holds only its first length bytes. */
    public SecureData truncate(int length) {
        byte[] part = new byte[Math.min(length, bytes.length)];
        System.arraycopy(bytes, 0, part, 0, part.length);
        return new SecureData(type, part, keyPair);
    }

    /** The key in a form that createDataFromWrapped or fromExported reads back. */
    public byte[] export() {
        return bytes.clone();
    }

    /** Encrypts this key's bytes with the wrapping key. */
    public byte[] wrap(Cipher.CipherAlgorithm algorithm, WrappingParameters parameters, SecureData wrappingKey)
            throws SkbException {
        byte[] iv = parameters instanceof com.selrifen.skb.parameters.AesWrapParameters
                ? ((com.selrifen.skb.parameters.AesWrapParameters) parameters).getIv() : null;
        return new Cipher(algorithm, Cipher.CipherDirection.SKB_CIPHER_DIRECTION_ENCRYPT, wrappingKey)
                .process(bytes, 0, bytes.length, iv);
    }

    byte[] bytes() {
        return bytes;
    }
}
