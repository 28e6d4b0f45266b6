package com.selrifen.skb.provider;

import com.selrifen.skb.SecureData;

/**
 * A key held by the engine as SecureData.
 */
abstract class SkbSecureKey extends SkbKey {
    private static final long serialVersionUID = 1L;
    private final transient SecureData secureData;

    SkbSecureKey(String algorithm, SecureData secureData) {
        super(algorithm);
        this.secureData = secureData;
    }

    public SecureData getSecureData() {
        return secureData;
    }

    /** Key size in bytes. */
    public int getSize() {
        return secureData.getSize();
    }

    /** The key in the engine's export form, which SkbExportedKeySpec carries. */
    public byte[] exportKey() {
        return secureData.export();
    }
}
