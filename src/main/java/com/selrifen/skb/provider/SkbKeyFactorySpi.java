/*
 * Converts between key specs and SKB-backed keys for one algorithm, RSA or EC, fixed when the
 * factory is built. Private keys are imported into SecureData through Engine.createDataFromWrapped
 * and wrapped in SkbPrivateKey. The input can be an SKB export, an RSA PKCS#8 encoding, or an EC
 * scalar repacked by encodeEcPrivateKey. Only SkbPrivateKey can be exported back to an
 * SkbExportedKeySpec. engineTranslateKey sends foreign PKCS#8 private keys through
 * engineGeneratePrivate.
 */
package com.selrifen.skb.provider;

import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.selrifen.skb.Cipher;
import com.selrifen.skb.Engine;
import com.selrifen.skb.SecureData;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

final class SkbKeyFactorySpi extends KeyFactorySpi {

    public static final String PKCS8_KEY_FORMAT = "PKCS#8";
    private final Algo algorithm;

    public SkbKeyFactorySpi(String algo) {
        SkbIntegrity.selfIntegrityChecking();
        // The name is uppercased before lookup, so "rsa" and "Ec" are accepted; a name outside
        // Algo makes valueOf throw IllegalArgumentException and no factory is built.
        this.algorithm = Algo.valueOf(algo.toUpperCase());
    }

    /**
     * Returns normally only when the uppercased name is this factory's own Algo constant; a null
     * or unknown name makes valueOf throw, which is swallowed so every rejection ends in the same
     * InvalidKeySpecException.
     */
    public void checkKeySpecAlgorithm(String algo) throws InvalidKeySpecException {
        try {
            if (algorithm == Algo.valueOf(algo.toUpperCase())) {
                return;
            }
        } catch (Exception e) {
        }
        throw new InvalidKeySpecException(Strings2.concat("Unsupported key algorithm: ", algo));
    }

    @Override
    public PrivateKey engineGeneratePrivate(KeySpec key) throws InvalidKeySpecException {
        try {
            if (key instanceof SkbExportedKeySpec) {
                final SkbExportedKeySpec skbKeySpec = (SkbExportedKeySpec) key;
                // A failed name check is thrown inside the try, so the caller sees it wrapped in
                // "Failed to import key" rather than directly.
                checkKeySpecAlgorithm(skbKeySpec.getAlgorithm());
                return new SkbPrivateKey(skbKeySpec.getAlgorithm(), skbKeySpec.getEncoded());
            } else {
                // Only an RSA factory accepts PKCS#8 and only an EC factory accepts
                // ECPrivateKeySpec; any other pairing, including PKCS#8 given to an EC factory,
                // falls through to the unsupported-class exception below.
                if (algorithm == Algo.RSA && key instanceof PKCS8EncodedKeySpec) {
                    final SecureData sdObjectData = Engine.createDataFromWrapped(((PKCS8EncodedKeySpec) key).getEncoded(),
                            SecureData.DataType.SKB_DATA_TYPE_RSA_PRIVATE_KEY, SecureData.DataFormat.SKB_DATA_FORMAT_PKCS8,
                            Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_NULL, null, null);
                    return new SkbPrivateKey(algorithm.toString(), sdObjectData);
                } else if (algorithm == Algo.EC && key instanceof ECPrivateKeySpec) {
                    final ECPrivateKeySpec ecPrivateKeySpec = (ECPrivateKeySpec) key;

                    // toByteArray gives the scalar as minimal big-endian two's complement, so a
                    // small scalar yields a short array that encodeEcPrivateKey right-aligns.
                    byte[] rcData = ecPrivateKeySpec.getS().toByteArray();
                    byte[] keyData = encodeEcPrivateKey(rcData, ecPrivateKeySpec.getParams());

                    final SecureData sdObjectData = Engine.createDataFromWrapped(keyData,
                            SecureData.DataType.SKB_DATA_TYPE_ECC_PRIVATE_KEY, SecureData.DataFormat.SKB_DATA_FORMAT_ECC_BINARY,
                            Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_NULL, null, null);
                    return new SkbPrivateKey(algorithm.toString(), sdObjectData);
                }
            }
        } catch (final Exception ex) {
            throw new InvalidKeySpecException("Failed to import key", ex);
        }
        throw new InvalidKeySpecException(StringBuilderFactory.newBuilder("Unsupported key spec class: ")
                .append(key.getClass()).toString());
    }

    /**
     * Encodes an EC private scalar as a buffer whose first four bytes hold the curve's field size
     * in bits (big-endian), followed by the scalar right-aligned in the remaining bytes.
     *
     * @param rcData big-endian private scalar
     * @param ansiX962Params curve parameters
     * @return the encoded key data
     */
    private static byte[] encodeEcPrivateKey(byte[] rcData, ECParameterSpec ansiX962Params) {
        BigInteger p = BigInteger.valueOf(ansiX962Params.getCurve().getField().getFieldSize());
        // Field size in bytes, rounded up, plus four for the header: a 256-bit field gives 32 + 4
        // = 36, and a 521-bit field gives 66 + 4 = 70.
        int keyLen = (p.intValue() + 7) / 8 + 4;
        byte[] keyData = new byte[keyLen];
        Arrays.fill(keyData, (byte) 0);
        System.arraycopy(rcData, 0, keyData, keyLen - rcData.length, rcData.length);
        byte[] fileLengthInt = p.toByteArray();
        // Right-aligns the field size in the four-byte header: 256 gives the two bytes 0x01 0x00,
        // written at offset 2 so the header reads 00 00 01 00.
        System.arraycopy(fileLengthInt, 0, keyData, 4 - fileLengthInt.length, fileLengthInt.length);
        return keyData;
    }

    @Override
    public PublicKey engineGeneratePublic(KeySpec key) throws InvalidKeySpecException {
        // Only an EC factory produces public keys, and it returns the spec's getPublicKey() result
        // rather than building a key here.
        if (algorithm == Algo.EC && key instanceof SkbEcPublicKeySpec) {
            final SkbEcPublicKeySpec skbKeySpec = (SkbEcPublicKeySpec) key;
            checkKeySpecAlgorithm(skbKeySpec.getAlgorithm());
            return skbKeySpec.getPublicKey();
        }
        throw new InvalidKeySpecException(StringBuilderFactory.newBuilder("Unsupported key specification format: ")
                .append(key.getClass()).toString());
    }

    @Override
    public <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec)
            throws InvalidKeySpecException {
        // Export works only for SkbPrivateKey; the unchecked cast to T holds because keySpec was
        // matched exactly against SkbExportedKeySpec.class.
        if (SkbExportedKeySpec.class.equals(keySpec) && key instanceof SkbPrivateKey) {
            try {
                return (T) new SkbExportedKeySpec(key.getAlgorithm(), ((SkbPrivateKey) key).exportKey());
            } catch (final Exception ex) {
                throw new InvalidKeySpecException("Failed to export key", ex);
            }
        }
        throw new InvalidKeySpecException(StringBuilderFactory.newBuilder("Cannot convert key ")
                .append(key.getClass()).append(" to key spec ").append(keySpec).toString());
    }

    @Override
    public Key engineTranslateKey(Key key) throws InvalidKeyException {
        if (key == null || key instanceof SkbPrivateKey) {
            return key;
        }
        if (!(key instanceof PrivateKey)) {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                    .append(key.getClass()).toString());
        }
        if (!PKCS8_KEY_FORMAT.equalsIgnoreCase(key.getFormat())) {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key format: ")
                    .append(key.getFormat()).toString());
        }
        try {
            // The foreign key's PKCS#8 bytes are re-imported, which succeeds only in an RSA
            // factory because engineGeneratePrivate takes no PKCS#8 for EC; any import failure
            // becomes an InvalidKeyException.
            return engineGeneratePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));
        } catch (InvalidKeySpecException e) {
            throw new InvalidKeyException("Failed to translate key", e);
        }
    }

    public static enum Algo {
        RSA, EC
    }
}
