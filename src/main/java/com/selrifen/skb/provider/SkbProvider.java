package com.selrifen.skb.provider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.function.Function;

/**
 * JCA provider "selriFen": ciphers, key factories, key generation, key agreement and HMAC over
 * the white-box engine's keys; message digests are handed on to the platform.
 */
public final class SkbProvider extends Provider {
    private static final long serialVersionUID = 1L;
    public static final String PROVIDER_NAME = "selriFen";

    public SkbProvider() {
        super(PROVIDER_NAME, "1.0", "White-box key provider");
        for (String a : new String[]{"AES", "DES", "DESede", "RSA"}) {
            add("Cipher", a, SkbCipherSpi::new);
        }
        for (String a : new String[]{"AES", "DES", "DESede", "HmacSHA256"}) {
            add("SecretKeyFactory", a, SkbSecretKeyFactorySpi::new);
        }
        for (String a : new String[]{"EC", "RSA"}) {
            add("KeyFactory", a, SkbKeyFactorySpi::new);
        }
        for (String a : new String[]{"EC", "ECDH", "DH"}) {
            add("KeyPairGenerator", a, SkbKeyPairGeneratorSpi::new);
        }
        for (String a : new String[]{"ECDH", "DH"}) {
            add("KeyAgreement", a, SkbKeyAgreementSpi::new);
        }
        add("Mac", "HmacSHA256", SkbMacSpi::new);
        for (String a : new String[]{"SHA-1", "SHA-256", "SHA-512"}) {
            add("MessageDigest", a, name -> {
                try {
                    Provider[] ps = Security.getProviders("MessageDigest." + name);
                    for (Provider p : ps == null ? new Provider[0] : ps) {
                        if (!PROVIDER_NAME.equals(p.getName())) {
                            return MessageDigest.getInstance(name, p);
                        }
                    }
                    throw new NoSuchAlgorithmException(name);
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private void add(String type, String algorithm, Function<String, Object> factory) {
        putService(new Service(this, type, algorithm, factory.getClass().getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return factory.apply(algorithm);
            }
        });
    }
}
