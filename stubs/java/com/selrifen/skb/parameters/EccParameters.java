package com.selrifen.skb.parameters;

/**
 * Stand-in for the white-box engine's elliptic-curve parameters: a NIST prime curve by key size.
 */
public class EccParameters implements CipherParameters, WrappingParameters {
    private final int keySize;

    public EccParameters(int keySize) {
        this.keySize = keySize;
    }

    public int getKeySize() {
        return keySize;
    }

    /** The JCE name of the curve: secp192r1, secp224r1, secp256r1, secp384r1 or secp521r1. */
    public String getCurveName() {
        return "secp" + keySize + "r1";
    }
}
