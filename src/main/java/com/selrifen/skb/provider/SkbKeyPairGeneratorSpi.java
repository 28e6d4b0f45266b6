/*
 * Generates EC, ECDH or DH key pairs inside SKB, with the algorithm fixed at construction. Either
 * initialize method stores a parameter spec that generateKeyPair later reads, so one of them must
 * be called first. Without that call the EC path fails on the null spec, and the caller sees
 * "Failed to generate key pair". Neither initialize method uses its SecureRandom argument.
 */
package com.selrifen.skb.provider;

import com.quamera.nofsdk.core.StringBuilderFactory;
import com.selrifen.skb.Engine;
import com.selrifen.skb.SecureData;
import com.selrifen.skb.parameters.EccParameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

final class SkbKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

    private final Algo algorithm;
    private SkbEcParameterSpec ecParamSpec;
    private SkbDhParameterSpec dhParamSpec;

    public SkbKeyPairGeneratorSpi(String algoName) {
        SkbIntegrity.selfIntegrityChecking();
        this.algorithm = Algo.valueOf(algoName.toUpperCase());
        ecParamSpec = null;
        dhParamSpec = null;
    }

    /**
     * A bare key size becomes an SkbEcParameterSpec for EC and ECDH only; a DH generator rejects
     * it with a RuntimeException and must be given an SkbDhParameterSpec instead.
     */
    public void initialize(int keysize, SecureRandom random) {
        if (algorithm == Algo.EC || algorithm == Algo.ECDH)
            ecParamSpec = new SkbEcParameterSpec(keysize);
        else
            throw new RuntimeException(StringBuilderFactory.newBuilder("Operation not supported for algorithm: ")
                    .append(algorithm.toString()).toString());
    }

    public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // The spec type is not matched against the algorithm: an EC spec given to a DH generator
        // is stored in ecParamSpec while dhParamSpec stays as it was.
        if (params instanceof SkbDhParameterSpec) {
            dhParamSpec = (SkbDhParameterSpec) params;

        } else if (params instanceof SkbEcParameterSpec) {
            ecParamSpec = (SkbEcParameterSpec) params;

        } else {
            throw new InvalidAlgorithmParameterException(StringBuilderFactory.newBuilder("Operation not supported for algorithm parameter class: ")
                    .append(params.getClass()).toString());
        }
    }

    public KeyPair generateKeyPair() {
        try {
            final String algoStr = algorithm.toString();
            if (algorithm == Algo.EC) {
                EccParameters eccParam = ecParamSpec.getEccParameters();

                SecureData sdObjData = Engine.generateSecureData(SecureData.DataType.SKB_DATA_TYPE_ECC_PRIVATE_KEY, eccParam);

                SkbPrivateKey privateKey = new SkbPrivateKey(algoStr, sdObjData);
                // The public key is built from the newly generated private key and the same
                // parameter spec.
                SkbEcPublicKeySpec pubSpec = new SkbEcPublicKeySpec(algoStr, ecParamSpec, privateKey);
                return new KeyPair(pubSpec.getPublicKey(), privateKey);

            } else if (algorithm == Algo.ECDH) {
                // ECDH and DH private keys carry their own public key, which the pair takes from
                // them.
                final SkbEcdhPrivateKey ecdhPriKey = new SkbEcdhPrivateKey(algoStr, ecParamSpec);
                return new KeyPair(ecdhPriKey.getPublicKey(), ecdhPriKey);

            } else if (algorithm == Algo.DH) {
                final SkbDhPrivateKey dhPriKey = new SkbDhPrivateKey(algoStr, dhParamSpec);
                return new KeyPair(dhPriKey.getPublicKey(), dhPriKey);

            } else {
                throw new RuntimeException("Operation not supported for algorithm: " + algoStr);
            }
        } catch (final Exception ex) {
            throw new RuntimeException("Failed to generate key pair", ex);
        }
    }

    public static enum Algo {
        EC, ECDH, DH
    }
}
