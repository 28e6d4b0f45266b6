package com.selrifen.skb.provider;

import java.security.Key;

/**
 * Base of the provider's keys: an algorithm name; the key material never leaves the engine.
 */
abstract class SkbKey implements Key {
    private static final long serialVersionUID = 1L;
    private final String algorithm;

    SkbKey(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
