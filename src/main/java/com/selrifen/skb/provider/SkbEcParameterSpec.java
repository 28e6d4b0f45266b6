package com.selrifen.skb.provider;

import com.selrifen.skb.parameters.EccParameters;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Elliptic-curve parameters by key size (a NIST prime curve).
 */
public class SkbEcParameterSpec implements AlgorithmParameterSpec {
    private final EccParameters eccParameters;

    public SkbEcParameterSpec(int keySize) {
        this.eccParameters = new EccParameters(keySize);
    }

    public EccParameters getEccParameters() {
        return eccParameters;
    }

    public int getKeySize() {
        return eccParameters.getKeySize();
    }
}
