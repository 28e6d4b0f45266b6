package com.selrifen.skb.provider;

import java.security.Key;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

/**
 * Abstract class for public keys derived from {@link SkbKey}. Contains a method for fetching
 * the key in X.509 encoded format.
 */
abstract class SkbPublicKey extends SkbKey implements PublicKey {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor with algorithm name
     *
     * @param algo Algorithm name
     */
    public SkbPublicKey(String algo) {
        super(algo);
    }

    /**
     * Returns an X.509 copy from the first provider, in preference order, that can translate this
     * key. Otherwise it returns this key itself.
     */
    public PublicKey tryGetInX509Format() {
        PublicKey finalKey = null;
        boolean continued = true;
        for (Provider skbProvider : Security.getProviders()) {
            // After a match the loop keeps running but skips every remaining provider. Provider
            // failures are skipped silently.
            if (continued) {
                try {
                    KeyFactory keyFactory = KeyFactory.getInstance(getAlgorithm(), skbProvider);
                    PublicKey tempKey = (PublicKey) keyFactory.translateKey(this);
                    if (tempKey.getFormat().equals("X.509")) {
                        finalKey = keyFactory.generatePublic(new X509EncodedKeySpec(tempKey.getEncoded()));
                        continued = false;
                    }
                } catch (Exception e) {
                    //continue to next provider
                }
            }
        }
        return finalKey == null ? this : finalKey;
    }

}
