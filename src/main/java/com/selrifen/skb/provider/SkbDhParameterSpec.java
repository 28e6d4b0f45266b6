package com.selrifen.skb.provider;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie-Hellman group parameters for the provider's DH key pairs.
 */
public class SkbDhParameterSpec extends DHParameterSpec {

    public SkbDhParameterSpec(BigInteger p, BigInteger g) {
        super(p, g);
    }
}
