package com.selrifen.skb.provider;

import com.selrifen.skb.KeyAgreement;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A freshly generated Diffie-Hellman private key, with its public key.
 */
public class SkbDhPrivateKey extends SkbKey implements PrivateKey {
    private static final long serialVersionUID = 1L;
    private final transient KeyPair keyPair;

    public SkbDhPrivateKey(String algorithm, SkbDhParameterSpec params) throws Exception {
        super(algorithm);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(params);
        this.keyPair = generator.generateKeyPair();
    }

    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }

    public KeyAgreement getKeyAgreement() {
        return new KeyAgreement(keyPair.getPrivate());
    }
}
