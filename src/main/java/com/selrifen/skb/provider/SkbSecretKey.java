package com.selrifen.skb.provider;

import com.selrifen.skb.SecureData;

import javax.crypto.SecretKey;

/**
 * A secret key held by the engine.
 */
public class SkbSecretKey extends SkbSecureKey implements SecretKey {
    private static final long serialVersionUID = 1L;

    public SkbSecretKey(String algorithm, SecureData secureData) {
        super(algorithm, secureData);
    }

    /** Imports a key from its export form. */
    public SkbSecretKey(String algorithm, byte[] exported) {
        this(algorithm, SecureData.fromExported(SecureData.DataType.SKB_DATA_TYPE_BYTES, exported));
    }
}
