package com.selrifen.skb.provider;

import com.selrifen.skb.SecureData;

import java.security.PrivateKey;

/**
 * A private key (RSA or EC) held by the engine.
 */
public class SkbPrivateKey extends SkbSecureKey implements PrivateKey {
    private static final long serialVersionUID = 1L;

    public SkbPrivateKey(String algorithm, SecureData secureData) {
        super(algorithm, secureData);
    }

    /** Imports a key from its export form. */
    public SkbPrivateKey(String algorithm, byte[] exported) {
        this(algorithm, SecureData.fromExported("RSA".equalsIgnoreCase(algorithm)
                ? SecureData.DataType.SKB_DATA_TYPE_RSA_PRIVATE_KEY : SecureData.DataType.SKB_DATA_TYPE_ECC_PRIVATE_KEY, exported));
    }
}
