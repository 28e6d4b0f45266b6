package com.quamera.nofsdk.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-shot message digest by algorithm name.
 */
public final class Sha512Digest {
    private final String algorithm;

    public Sha512Digest(String algorithm) {
        this.algorithm = algorithm;
    }

    public byte[] digest(byte[] input) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
