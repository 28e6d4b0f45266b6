package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;
import com.selrifen.skb.KeyAgreement;
import com.selrifen.skb.SecureData;

import java.security.PublicKey;

/**
 * A freshly generated ECDH private key held by the engine, with its public key.
 */
public class SkbEcdhPrivateKey extends SkbPrivateKey {
    private static final long serialVersionUID = 1L;
    private final int keySize;

    public SkbEcdhPrivateKey(String algorithm, SkbEcParameterSpec params) throws Exception {
        super(algorithm, Engine.generateSecureData(SecureData.DataType.SKB_DATA_TYPE_ECC_PRIVATE_KEY, params.getEccParameters()));
        this.keySize = params.getKeySize();
    }

    /** Curve size in bits. */
    public int getKeySize() {
        return keySize;
    }

    public PublicKey getPublicKey() {
        return getSecureData().getKeyPair().getPublic();
    }

    public KeyAgreement getKeyAgreement() {
        return new KeyAgreement(getSecureData().getKeyPair().getPrivate());
    }
}
