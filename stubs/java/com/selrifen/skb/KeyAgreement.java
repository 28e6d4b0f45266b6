package com.selrifen.skb;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Stand-in for the white-box engine's key agreement (see Engine): ECDH or DH with the JCE over
 * the engine's private key; the peer key comes as raw bytes (X||Y for EC, Y for DH).
 */
public final class KeyAgreement {

    private final PrivateKey privateKey;

    public KeyAgreement(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public SecureData computeSecret(byte[] peerPublicKey, int flags) throws SkbException {
        try {
            PublicKey peer;
            String algorithm;
            if (privateKey instanceof ECPrivateKey) {
                int half = peerPublicKey.length / 2;
                BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(peerPublicKey, 0, half));
                BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(peerPublicKey, half, peerPublicKey.length));
                peer = KeyFactory.getInstance("EC").generatePublic(
                        new ECPublicKeySpec(new ECPoint(x, y), ((ECPrivateKey) privateKey).getParams()));
                algorithm = "ECDH";
            } else {
                DHPrivateKey dh = (DHPrivateKey) privateKey;
                peer = KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(
                        new BigInteger(1, peerPublicKey), dh.getParams().getP(), dh.getParams().getG()));
                algorithm = "DH";
            }
            javax.crypto.KeyAgreement agreement = javax.crypto.KeyAgreement.getInstance(algorithm);
            agreement.init(privateKey);
            agreement.doPhase(peer, true);
            return new SecureData(SecureData.DataType.SKB_DATA_TYPE_BYTES, agreement.generateSecret(), null);
        } catch (Exception e) {
            throw new SkbException(e);
        }
    }
}
