/*
 * Implements ECDH and DH key agreement for the JCA on top of SKB KeyAgreement engines taken from
 * SKB private keys. engineInit takes the engine from the private key, and engineDoPhase turns the
 * peer public key into fixed-length big-endian bytes. engineGenerateSecret(String) then computes
 * the secret inside SKB and returns it only as an SkbSecretKey. Only one phase is supported, and
 * raw secret bytes are never returned.
 */
package com.selrifen.skb.provider;

import com.quamera.nofsdk.core.StringBuilderFactory;
import com.selrifen.skb.KeyAgreement;
import com.selrifen.skb.SecureData;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.util.Arrays;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

final class SkbKeyAgreementSpi extends KeyAgreementSpi {

    public enum Algo {
        ECDH,
        DH;
    }

    // One of ECDH or DH:
    private final Algo algorithm;
    // Key agreement engine:
    private KeyAgreement keyAgreement;
    // ECDH key size in bytes:
    private int ecKeySize;
    // Peer public key:
    private byte[] peerPublicKey;

    @Override
    public byte[] engineGenerateSecret()
    {
        throw new UnsupportedOperationException("Plain keys not supported");
    }

    @Override
    public int engineGenerateSecret(final byte[] secret, final int offset)
    {
        throw new UnsupportedOperationException("Plain keys not supported");
    }

    @Override
    public SecretKey engineGenerateSecret(final String algorithm)
    {
        try
        {
            final SecureData secretData = keyAgreement.computeSecret(peerPublicKey, 0);

            // valueOf here is case-sensitive, unlike in the constructor, so the name must match a
            // SkbSlicing.Algo constant exactly; a mismatch ends up in the RuntimeException below.
            final SkbSlicing.Algo algoType = SkbSlicing.Algo.valueOf(algorithm);
            final SecureData secretCopy = SkbSlicing.adjustSecureData(algoType, secretData);

            return new SkbSecretKey(SkbSlicing.getAlgoTypeStr(algoType), secretCopy);
        }
        catch (final Exception e)
        {
            throw new RuntimeException("Failed to generate secret", e);
        }
    }

    @Override
    public void engineInit(final Key key, final AlgorithmParameterSpec spec, final SecureRandom secureRandom)
    {
        // Initializing with an AlgorithmParameterSpec is not supported; the two-argument form must
        // be used.
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineInit(final Key key, final SecureRandom secureRandom) throws InvalidKeyException
    {
        // The key type must match the algorithm chosen at construction: ECDH needs
        // SkbEcdhPrivateKey and DH needs SkbDhPrivateKey.
        if (algorithm == Algo.ECDH && key instanceof SkbEcdhPrivateKey) {
            final SkbEcdhPrivateKey ecdhKey = (SkbEcdhPrivateKey)key;
            keyAgreement = ecdhKey.getKeyAgreement();
            // Bits are rounded up to whole bytes, so a 521-bit curve gives 66 and a 256-bit curve
            // gives 32.
            ecKeySize = (ecdhKey.getKeySize() + 7) / 8;
        } else if (algorithm == Algo.DH && key instanceof SkbDhPrivateKey) {
            keyAgreement = ((SkbDhPrivateKey)key).getKeyAgreement();
        } else {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                    .append(key.getClass())
                    .toString());
        }
        // Clears any peer key left from an earlier agreement so it cannot be combined with the new
        // private key.
        peerPublicKey = null;
    }

    @Override
    public Key engineDoPhase(final Key key, final boolean lastPhase) throws InvalidKeyException
    {
        if (algorithm == Algo.ECDH && key instanceof ECPublicKey) {
            final ECPublicKey ecPublicKey = (ECPublicKey)key;

            // Get x and y affine coordinates:
            final ECPoint w = ecPublicKey.getW();
            // toByteArray gives big-endian two's complement, which may carry an extra leading zero
            // sign byte or be shorter than ecKeySize.
            final byte[] x = w.getAffineX().toByteArray();
            final byte[] y = w.getAffineY().toByteArray();

            // Compose the peer key array: x | y, each right-aligned and zero padded
            peerPublicKey = new byte[ecKeySize * 2];
            Arrays.fill(peerPublicKey, (byte)0);

            final int xOffset = ecKeySize * 1;
            final int xUsefulLen = Math.min(ecKeySize, x.length);
            // Copies the lowest xUsefulLen bytes right-aligned into the first half. With ecKeySize
            // 32, a 33-byte x loses its sign byte and a 31-byte x gets one leading zero.
            System.arraycopy(x, x.length - xUsefulLen, peerPublicKey, xOffset - xUsefulLen, xUsefulLen);

            final int yOffset = ecKeySize * 2;
            final int yUsefulLen = Math.min(ecKeySize, y.length);
            // Same alignment for y in the second half, so the result is always x then y, each
            // exactly ecKeySize bytes.
            System.arraycopy(y, y.length - yUsefulLen, peerPublicKey, yOffset - yUsefulLen, yUsefulLen);

        } else if (algorithm == Algo.DH && key instanceof DHPublicKey) {
            final DHPublicKey dhPublicKey = (DHPublicKey) key;

            // Get the public value y:
            final BigInteger y = dhPublicKey.getY();
            peerPublicKey = y.toByteArray();

            // Zero pad or trim y so that it matches the byte length of the prime P.
            final DHParameterSpec dhParams = dhPublicKey.getParams();
            // Byte length of P rounded down, for example 256 for a 2048-bit prime.
            final int prime_length = dhParams.getP().bitLength() / 8;
            if (peerPublicKey.length != prime_length) {
                final byte[] zeroPadded = new byte[prime_length];
                final int fill_length = Math.min(prime_length, peerPublicKey.length);
                // Right-aligns y: a 257-byte value with a sign byte drops its first byte, and a
                // 255-byte one gains a leading zero.
                System.arraycopy(peerPublicKey, peerPublicKey.length - fill_length, zeroPadded, prime_length - fill_length, fill_length);
                peerPublicKey = zeroPadded;
                Arrays.fill(peerPublicKey, 0, prime_length - fill_length, (byte)0);
            }
        } else {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                    .append(key.getClass())
                    .toString());
        }

        // The check comes after peerPublicKey is stored, so a call with lastPhase false still
        // replaces the peer key before throwing.
        if (!lastPhase) {
            throw new IllegalStateException("Intermediate secrets are not supported!");
        }

        // Single-phase agreement produces no intermediate key.
        return null;
    }

    public SkbKeyAgreementSpi(final String algorithm) {
        SkbIntegrity.selfIntegrityChecking();
        // Case-insensitive; any name other than ECDH or DH throws IllegalArgumentException.
        this.algorithm = Algo.valueOf(algorithm.toUpperCase());
    }
}
