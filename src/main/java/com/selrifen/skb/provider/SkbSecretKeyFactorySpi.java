/*
 * Imports symmetric and HMAC key material into SKB-backed SkbSecretKey objects for one algorithm
 * fixed at construction, and exports them back. Exported SKB specs become keys directly. A RAW
 * SecretKeySpec, a DES or DESede spec, or a foreign RAW key passed to engineTranslateKey all go
 * through generateSecretKeyFromPlain, which creates the SecureData. checkKeySpecAlgorithm compares
 * incoming algorithm names with the factory's own before import or export.
 */
package com.selrifen.skb.provider;

import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.selrifen.skb.Cipher;
import com.selrifen.skb.Engine;
import com.selrifen.skb.SecureData;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class SkbSecretKeyFactorySpi extends SecretKeyFactorySpi {

    public static final String SECRET_KEY_FORMAT = "RAW";
    private final Algo algorithm;

    public SkbSecretKeyFactorySpi(String algo) {
        SkbIntegrity.selfIntegrityChecking();
        this.algorithm = Algo.valueOf(algo.toUpperCase());
    }

    /**
     * Accepts a name only when its uppercased form is this factory's constant, so "HmacSHA256"
     * matches HMACSHA256; null or unknown names throw inside the try and end in the same
     * InvalidKeySpecException.
     */
    private void checkKeySpecAlgorithm(String algo) throws InvalidKeySpecException {
        try {
            if (algorithm == Algo.valueOf(algo.toUpperCase())) {
                return;
            }
        } catch (Exception e) {
        }
        throw new InvalidKeySpecException(Strings2.concat("Unsupported key algorithm: ", algo));
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec key) throws InvalidKeySpecException {
        if (key instanceof SkbExportedKeySpec) {
            try {
                final SkbExportedKeySpec skbKeySpec = (SkbExportedKeySpec) key;
                checkKeySpecAlgorithm(skbKeySpec.getAlgorithm());
                return new SkbSecretKey(skbKeySpec.getAlgorithm(), skbKeySpec.getEncoded());
            } catch (final Exception ex) {
                throw new InvalidKeySpecException("Failed to import secret key", ex);
            }
        } else if (key instanceof SecretKeySpec) {
            SecretKeySpec secKeySpec = (SecretKeySpec) key;
            // The format check here is case-sensitive, while engineTranslateKey compares with
            // equalsIgnoreCase.
            if (!SECRET_KEY_FORMAT.equals(secKeySpec.getFormat())) {
                throw new InvalidKeySpecException(StringBuilderFactory.newBuilder("Unsupported SecretKeySpec format: ")
                        .append(secKeySpec.getFormat()).toString());
            }
            checkKeySpecAlgorithm(secKeySpec.getAlgorithm());
            // The key is created with the factory's constant name, not the spec's string: a spec
            // for "aes" in an AES factory is imported under "AES".
            return generateSecretKeyFromPlain(this.algorithm.toString(), secKeySpec.getEncoded());
        } else if (algorithm == Algo.DES && key instanceof DESKeySpec) {
            return generateSecretKeyFromPlain(algorithm.toString(), ((DESKeySpec) key).getKey());
        } else if (algorithm == Algo.DESEDE && key instanceof DESedeKeySpec) {
            return generateSecretKeyFromPlain(algorithm.toString(), ((DESedeKeySpec) key).getKey());
        } else {
            throw new InvalidKeySpecException(StringBuilderFactory.newBuilder("Unsupported keySpec: ")
                    .append(key.getClass()).toString());
        }
    }

    @Override
    public KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
        if (SkbExportedKeySpec.class.equals(keySpec) && key instanceof SkbSecretKey) {
            // A name mismatch is thrown here unwrapped, whereas failures of the export itself are
            // wrapped as "Failed to export key".
            checkKeySpecAlgorithm(key.getAlgorithm());
            try {
                return new SkbExportedKeySpec(key.getAlgorithm(), ((SkbSecretKey) key).exportKey());
            } catch (final Exception ex) {
                throw new InvalidKeySpecException("Failed to export key", ex);
            }
        }
        throw new InvalidKeySpecException(StringBuilderFactory.newBuilder("Cannot convert key ")
                .append(key.getClass()).append(" to key spec ").append(keySpec).toString());
    }

    @Override
    public SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
        if (key == null || key instanceof SkbSecretKey) {
            return key;
        }
        if (!SECRET_KEY_FORMAT.equalsIgnoreCase(key.getFormat())) {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key format: ")
                    .append(key.getFormat()).toString());
        }

        byte[] keyMaterial = key.getEncoded();
        // A key that gives no encoding has no plain bytes to import, so it is rejected before any
        // SKB call.
        if (keyMaterial == null) {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Key does not export encoding: ")
                    .append(key.getClass()).toString());
        }
        try {
            checkKeySpecAlgorithm(key.getAlgorithm());
            // Unlike engineGenerateSecret, the key is created with the caller's algorithm string
            // as given, so "aes" stays "aes"; a name mismatch or import failure is rethrown as
            // InvalidKeyException.
            return generateSecretKeyFromPlain(key.getAlgorithm(), keyMaterial);
        } catch (Exception e) {
            throw new InvalidKeyException(e);
        }
    }

    private SecretKey generateSecretKeyFromPlain(String algo, byte[] key_material)
            throws InvalidKeySpecException {
        try {
            // Key bytes are imported as raw SKB_DATA_TYPE_BYTES with the NULL cipher algorithm,
            // and any Engine failure is rewrapped as InvalidKeySpecException.
            final SecureData sdObjectData = Engine.createDataFromWrapped(key_material,
                    SecureData.DataType.SKB_DATA_TYPE_BYTES, SecureData.DataFormat.SKB_DATA_FORMAT_RAW,
                    Cipher.CipherAlgorithm.SKB_CIPHER_ALGORITHM_NULL, null, null);
            return new SkbSecretKey(algo, sdObjectData);
        } catch (final Exception ex) {
            throw new InvalidKeySpecException("Failed to import secret key", ex);
        }
    }

    /**
     * Names are matched after uppercasing, so the usual "DESede" and "HmacSHA1" spellings map to
     * DESEDE and HMACSHA1.
     */
    public static enum Algo {
        AES, DES, DESEDE, HMACSHA1, HMACSHA224, HMACSHA256, HMACSHA384, HMACSHA512, HMACMD5
    }
}
