package com.selrifen.skb.provider;

import com.selrifen.skb.Engine;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

/**
 * HMAC over an engine-held secret key.
 */
final class SkbMacSpi extends MacSpi {
    private final String algorithm;
    private Mac mac;

    SkbMacSpi(String algorithm) {
        SkbIntegrity.selfIntegrityChecking();
        this.algorithm = algorithm;
    }

    @Override
    protected int engineGetMacLength() {
        return mac.getMacLength();
    }

    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException {
        if (!(key instanceof SkbSecretKey)) {
            throw new InvalidKeyException("Unsupported key class: " + key.getClass());
        }
        try {
            mac = Engine.createHmac(algorithm, ((SkbSecretKey) key).getSecureData());
        } catch (Exception e) {
            throw new InvalidKeyException(e);
        }
    }

    @Override
    protected void engineUpdate(byte input) {
        mac.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        mac.update(input, offset, len);
    }

    @Override
    protected byte[] engineDoFinal() {
        return mac.doFinal();
    }

    @Override
    protected void engineReset() {
        mac.reset();
    }
}
