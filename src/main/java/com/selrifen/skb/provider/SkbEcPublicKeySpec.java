package com.selrifen.skb.provider;

import java.security.PublicKey;
import java.security.spec.KeySpec;

/**
 * The public key that belongs to an engine-generated EC private key.
 */
public class SkbEcPublicKeySpec implements KeySpec {
    private final String algorithm;
    private final PublicKey publicKey;

    public SkbEcPublicKeySpec(String algorithm, SkbEcParameterSpec params, SkbPrivateKey privateKey) {
        this.algorithm = algorithm;
        this.publicKey = privateKey.getSecureData().getKeyPair().getPublic();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
