/*
 * Adapts the SKB white-box engine to the JCE CipherSpi contract for AES, DES, DESEDE, RSA,
 * ECCELGAMAL and AESWRAP. The constructor fixes the algorithm and picks a default mode and
 * padding, which the JCE setters may override. Each engineInit variant clears the IV, collects an
 * IV or engine parameters, and calls init. init maps the transformation and key size to an SKB
 * CipherAlgorithm, checks it against the operation mode, creates the native cipher for encrypt and
 * decrypt, and generates a random IV where one is needed. Data is processed only in a single
 * engineDoFinal call, while wrap and unwrap go straight to SecureData and Engine.
 */
package com.selrifen.skb.provider;

import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.Strings2;
import com.selrifen.skb.Cipher;
import com.selrifen.skb.Cipher.CipherAlgorithm;
import com.selrifen.skb.Cipher.CipherDirection;
import com.selrifen.skb.Engine;
import com.selrifen.skb.SecureData;
import com.selrifen.skb.SecureData.DataFormat;
import com.selrifen.skb.SecureData.DataType;
import com.selrifen.skb.parameters.AesUnwrapParameters;
import com.selrifen.skb.parameters.AesWrapParameters;
import com.selrifen.skb.parameters.CipherParameters;
import com.selrifen.skb.parameters.WrappingParameters;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * WhiteBox cipher implementation of the {@link javax.crypto.CipherSpi} abstract class.
 */
final class SkbCipherSpi extends CipherSpi {

    /**
     * Constant names must equal the uppercased algorithm name passed to the constructor, because
     * it is parsed with valueOf.
     */
    public enum Algo {
        AES, DES, DESEDE, RSA, ECCELGAMAL, AESWRAP
    }

    /**
     * Parsed from the JCE mode string after uppercasing; NONE is the default for the non-block
     * algorithms.
     */
    public enum Mode {
        NONE, CBC, CTR, ECB, CMLA
    }

    /**
     * Parsed from the JCE padding string after uppercasing, so the constant names must match the
     * transformation spelling exactly.
     */
    public enum Pad {
        NOPADDING, ISO10126PADDING, PKCS1PADDING, PKCS5PADDING,
        OAEPWITHMD5ANDMGF1PADDING, OAEPWITHSHA1ANDMGF1PADDING, OAEPWITHSHA224ANDMGF1PADDING,
        OAEPWITHSHA256ANDMGF1PADDING, OAEPWITHSHA384ANDMGF1PADDING, OAEPWITHSHA512ANDMGF1PADDING
    }

    /**
     * Only these algorithms take an IV from init parameters or get a random one in setRandomIv.
     */
    private static final Set<Algo> BLOCK_CIPHERS = new HashSet<Algo>(
            Arrays.asList(Algo.AES, Algo.DES, Algo.DESEDE));

    /**
     * Modes that need an IV; ECB, NONE and CMLA never read or generate one.
     */
    private static final Set<Mode> MODES_WITH_IV = new HashSet<Mode>(
            Arrays.asList(Mode.CBC, Mode.CTR));

    /**
     * Mode used until engineSetMode is called; filled in the static block.
     */
    private static final Map<Algo, Mode> DEFAULT_MODE_MAP = new HashMap<Algo, Mode>();

    /**
     * Padding used until engineSetPadding is called. The AES default, PKCS5PADDING, is not
     * accepted by setSkbAlgorithm, so AES callers must choose NOPADDING, or ISO10126PADDING with
     * CBC.
     */
    private static final Map<Algo, Pad> DEFAULT_PADDING_MAP = new HashMap<Algo, Pad>();

    /**
     * Key sizes in bits; SkbSecureKey.getSize() is in bytes and is multiplied by 8 before this
     * check.
     */
    private static final List<Integer> AES_KEY_SIZES = Arrays.asList(128, 192, 256);

    /**
     * Lookup of mode, then key size in bits, to the SKB AES algorithm. Only ECB, CBC and CTR are
     * keys; CMLA is resolved separately in setSkbAlgorithm.
     */
    private static final Map<Mode, Map<Integer, CipherAlgorithm>> AES_SKB_ALGORITHM_MAP;

    static {

        DEFAULT_MODE_MAP.put(Algo.AES, Mode.ECB);
        DEFAULT_MODE_MAP.put(Algo.DES, Mode.ECB);
        DEFAULT_MODE_MAP.put(Algo.DESEDE, Mode.ECB);
        DEFAULT_MODE_MAP.put(Algo.ECCELGAMAL, Mode.NONE);
        DEFAULT_MODE_MAP.put(Algo.RSA, Mode.NONE);
        DEFAULT_MODE_MAP.put(Algo.AESWRAP, Mode.NONE);

        DEFAULT_PADDING_MAP.put(Algo.AES, Pad.PKCS5PADDING);
        DEFAULT_PADDING_MAP.put(Algo.DES, Pad.NOPADDING);
        DEFAULT_PADDING_MAP.put(Algo.DESEDE, Pad.NOPADDING);
        DEFAULT_PADDING_MAP.put(Algo.ECCELGAMAL, Pad.NOPADDING);
        DEFAULT_PADDING_MAP.put(Algo.RSA, Pad.PKCS1PADDING);
        DEFAULT_PADDING_MAP.put(Algo.AESWRAP, Pad.NOPADDING);

        Map<Integer, CipherAlgorithm> algMapECB = new HashMap<Integer, CipherAlgorithm>();
        algMapECB.put(128, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_ECB);
        algMapECB.put(192, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_ECB);
        algMapECB.put(256, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_ECB);

        Map<Integer, CipherAlgorithm> algMapCBC = new HashMap<Integer, CipherAlgorithm>();
        algMapCBC.put(128, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_CBC);
        algMapCBC.put(192, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_CBC);
        algMapCBC.put(256, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_CBC);

        Map<Integer, CipherAlgorithm> algMapCTR = new HashMap<Integer, CipherAlgorithm>();
        algMapCTR.put(128, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_CTR);
        algMapCTR.put(192, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_CTR);
        algMapCTR.put(256, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_CTR);

        AES_SKB_ALGORITHM_MAP = new HashMap<Mode, Map<Integer, CipherAlgorithm>>();
        AES_SKB_ALGORITHM_MAP.put(Mode.ECB, algMapECB);
        AES_SKB_ALGORITHM_MAP.put(Mode.CBC, algMapCBC);
        AES_SKB_ALGORITHM_MAP.put(Mode.CTR, algMapCTR);
    }

    /**
     * Fixed for the lifetime of the instance; mode and padding can still change until the next
     * init.
     */
    private final Algo algorithm;

    private Pad padding;

    private Mode mode;

    /**
     * One of the javax.crypto.Cipher mode constants passed to init; it chooses the checks, the
     * cipher direction and the output-size rule.
     */
    private int opmode;

    /**
     * Key from the latest init; in wrap and unwrap it is the wrapping or unwrapping key, not the
     * key being processed.
     */
    private SkbSecureKey key;

    /**
     * Set only for AES (16) and DES/DESEDE (8); for other algorithms it keeps its previous value,
     * which is 0 on a fresh instance.
     */
    private int blockSize;

    /**
     * Created only for ENCRYPT_MODE and DECRYPT_MODE; wrap and unwrap never use it.
     */
    private Cipher skbCipher;

    /**
     * Passed to every processBuffer call and to AES wrap. Comes from init parameters or
     * setRandomIv, and is null for modes without an IV.
     */
    private byte[] iv;

    /**
     * Recomputed on every init by setSkbAlgorithm; wrap, unwrap and initCipher all read it.
     */
    private CipherAlgorithm skbAlgorithm = null;

    /**
     * Set only when an SkbEcParameterSpec is given. Otherwise it keeps the value from an earlier
     * init on this instance.
     */
    private CipherParameters skbParameters = null;

    /**
     * Only the AlgorithmParameters init stores a value here. The AlgorithmParameterSpec init
     * clears it, and the SecureRandom-only init leaves it untouched.
     */
    private AlgorithmParameters params;

    public SkbCipherSpi(String algorithm) {
        SkbIntegrity.selfIntegrityChecking();
        // Uppercasing makes the name case-insensitive, so "aes" becomes Algo.AES. An unknown name
        // throws IllegalArgumentException from valueOf.
        this.algorithm = Algo.valueOf(algorithm.toUpperCase());
        this.mode      = DEFAULT_MODE_MAP.get(this.algorithm);
        this.padding   = DEFAULT_PADDING_MAP.get(this.algorithm);
    }

    /**
     * Unwraps with the key and skbAlgorithm set by init. wrappedKeyType must fit the wrapped
     * algorithm: SECRET_KEY for AES and DES, PRIVATE_KEY for EC and RSA. The result is an
     * SkbPrivateKey or SkbSecretKey holding the unwrapped SecureData.
     */
    @Override
    public Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // valueOf is case-sensitive here, unlike the constructor; an unknown name throws
        // IllegalArgumentException, not NoSuchAlgorithmException.
        SkbSlicing.Algo algo = SkbSlicing.Algo.valueOf(wrappedKeyAlgorithm);
        DataType dataType;
        DataFormat dataFormat;
        switch (algo) {
            case AES:
            case AES128:
            case AES192:
            case AES256:
            case DES:
                verifyCipherType(wrappedKeyType, javax.crypto.Cipher.SECRET_KEY);
                dataType = DataType.SKB_DATA_TYPE_BYTES;
                dataFormat = DataFormat.SKB_DATA_FORMAT_RAW;
                break;
            case EC:
            case ECDSA:
            case ECDH:
                verifyCipherType(wrappedKeyType, javax.crypto.Cipher.PRIVATE_KEY);
                dataType = DataType.SKB_DATA_TYPE_ECC_PRIVATE_KEY;
                dataFormat = DataFormat.SKB_DATA_FORMAT_ECC_BINARY;
                break;
            case RSA:
                verifyCipherType(wrappedKeyType, javax.crypto.Cipher.PRIVATE_KEY);
                dataType = DataType.SKB_DATA_TYPE_RSA_PRIVATE_KEY;
                dataFormat = DataFormat.SKB_DATA_FORMAT_PKCS8;
                break;
            // Any other SkbSlicing.Algo constant is rejected before Engine is called.
            default:
                throw new NoSuchAlgorithmException(Strings2.concat("Unsupported wrapped key algorithm: ",
                        wrappedKeyAlgorithm));
        }
        // RSA wrapped keys always get null parameters. AES/CBC unwrapping passes the CBC padding
        // type: ISO10126PADDING maps to XMLENC and NOPADDING to NONE. ECCELGAMAL reuses the
        // parameters from an SkbEcParameterSpec.
        WrappingParameters wrappingParameters = null;
        if (algo != SkbSlicing.Algo.RSA) {
            // FORTIFY-DISABLE: weakCryptoAlgorithm
            if ((this.algorithm == Algo.AES) && (this.mode == Mode.CBC)) {
                if (this.padding == Pad.ISO10126PADDING)
                    wrappingParameters = new AesUnwrapParameters(
                            Cipher.CbcPadding.SKB_CBC_PADDING_TYPE_XMLENC);
                else if (this.padding == Pad.NOPADDING)
                    wrappingParameters = new AesUnwrapParameters(
                            Cipher.CbcPadding.SKB_CBC_PADDING_TYPE_NONE);
            } else if (this.algorithm == Algo.ECCELGAMAL)
                wrappingParameters = (WrappingParameters) this.skbParameters;
        }

        SecureData sKey;
        try {

            // The engine opens the blob with the unwrapping key's SecureData, so the key never
            // leaves SecureData form. Any failure in this block surfaces as a RuntimeException.
            sKey = Engine.createDataFromWrapped(wrappedKey, dataType, dataFormat, this.skbAlgorithm,
                    wrappingParameters, this.key.getSecureData());

            // TODO Verify parity check is not required
            if ((this.algorithm != Algo.AESWRAP)
                    && (this.padding == SkbCipherSpi.Pad.NOPADDING))
                sKey = SkbSlicing.adjustSecureData(algo, sKey);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // RSA and algorithms accepted by SkbSlicing.isEC give a private key; everything else gives
        // a secret key, named by SkbSlicing.getAlgoTypeStr.
        if ((algo == SkbSlicing.Algo.RSA) || SkbSlicing.isEC(algo))
            return new SkbPrivateKey(SkbSlicing.getAlgoTypeStr(algo), sKey);
        else
            return new SkbSecretKey(SkbSlicing.getAlgoTypeStr(algo), sKey);
    }

    /**
     * Wraps the given key with the init key, which must be AES. The given key must itself be an
     * SkbSecureKey because its SecureData performs the wrap.
     */
    @Override
    public byte[] engineWrap(Key key) throws InvalidKeyException {

        SkbSecureKey wrappingKey = this.key;

        if (!(key instanceof SkbSecureKey)) {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported wrapping key class: ")
                    .append(key.getClass()).toString());
        }

        SkbSecureKey wrappedKey = (SkbSecureKey) key;

        // getAlgorithm() is uppercased and parsed with valueOf, so a name outside Algo throws
        // IllegalArgumentException before the AES check.
        Algo wrappingAlg = Algo.valueOf(wrappingKey.getAlgorithm().toUpperCase());

        if (Algo.AES != wrappingAlg)
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported wrapping key algorithm: ")
                    .append(wrappingKey.getAlgorithm()).toString());

        // The IV reaches the engine only when one exists and the mode is not CTR; otherwise null
        // parameters are passed.
        AesWrapParameters wrappingParameters = null;
        if ((this.iv != null) && (this.mode != Mode.CTR)) {
            wrappingParameters = new AesWrapParameters(this.iv);
        }

        try {
            return wrappedKey.getSecureData().wrap(this.skbAlgorithm, wrappingParameters,
                    wrappingKey.getSecureData());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only records the padding; whether it fits the algorithm and mode is checked at the next
     * init. A null or unknown name is caught and reported as NoSuchPaddingException.
     */
    @Override
    public void engineSetPadding(String padding) throws NoSuchPaddingException {
        try {
            this.padding = Pad.valueOf(padding.toUpperCase());
        } catch (Exception e) {
            throw new NoSuchPaddingException(Strings2.concat("Unsupported cipher padding: ", padding));
        }
    }

    /**
     * Only records the mode; it is validated at the next init. A null or unknown name becomes
     * NoSuchAlgorithmException.
     */
    @Override
    public void engineSetMode(String mode) throws NoSuchAlgorithmException {
        try {
            this.mode = Mode.valueOf(mode.toUpperCase());
        } catch (Exception e) {
            throw new NoSuchAlgorithmException(Strings2.concat("Unsupported cipher mode: ", mode));
        }
    }

    /**
     * Returns a size in bits. RSA public keys give the modulus length and EC public keys give the
     * field size, for example 256 for a 256-bit prime curve. SkbSecureKey gives bytes times 8, so
     * 32 bytes become 256. Any other key, or an SkbSecureKey reporting size 0 or less, gets
     * InvalidKeyException.
     */
    @Override
    public int engineGetKeySize(Key key) throws InvalidKeyException {
        if (key instanceof RSAPublicKey) {
            return ((RSAPublicKey) key).getModulus().bitLength();
        }
        else if (key instanceof ECPublicKey) {
            ECParameterSpec params = ((ECPublicKey)key).getParams();
            if (params == null) {
                throw new RuntimeException("No implicitly CA ECC parameters specified in SkbProvider");
            }
            return params.getCurve().getField().getFieldSize();
        }
        else if (key instanceof SkbSecureKey) {
            int keySize = ((SkbSecureKey) key).getSize();
            if (keySize > 0)
                return keySize * 8;
        }
        throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                .append(key.getClass()).toString());
    }

    /**
     * Transformation string is algorithm/mode/padding.
     */
    private String getTransformation() {
        // Enum names print as their constants, for example "AES/CBC/NOPADDING"; used only in error
        // messages.
        return String.format("%s/%s/%s", this.algorithm, this.mode, this.padding);
    }

    /**
     * Resolves algorithm, mode, padding and key size to one SKB CipherAlgorithm. Any combination
     * not matched leaves skbAlgorithm null and ends in NoSuchAlgorithmException. Also sets
     * blockSize for the block ciphers.
     */
    private void setSkbAlgorithm() throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException {
        skbAlgorithm = null;
        switch (this.algorithm) {
            case AES:
                this.blockSize = 16;
                // For ECB, CBC and CTR, AES accepts NOPADDING in every mode and ISO10126PADDING
                // only with CBC. For example AES/CTR/ISO10126PADDING throws
                // NoSuchPaddingException.
                if (AES_SKB_ALGORITHM_MAP.containsKey(this.mode)) {
                    // FORTIFY-DISABLE: weakCryptoAlgorithm
                    if ((this.padding != Pad.NOPADDING) &&
                            ((this.mode != Mode.CBC) || (this.padding != Pad.ISO10126PADDING)))
                        throw new NoSuchPaddingException(StringBuilderFactory
                                .newBuilder("Unsupported padding for AES transformation: ")
                                .append(getTransformation()).toString());
                    // A 24-byte key gives 192 bits; with CBC the lookup yields
                    // SKB_CIPHER_ALGORITHM_AES_192_CBC. A 20-byte key gives 160 bits and is
                    // rejected.
                    int keySize = this.key.getSize() * 8;
                    if (!AES_KEY_SIZES.contains(keySize)) {
                        throw new InvalidKeyException("Invalid AES key size: " + keySize);
                    }
                    this.skbAlgorithm = AES_SKB_ALGORITHM_MAP.get(this.mode).get(keySize);
                } else if (this.mode == Mode.CMLA) {
                    // AES/CMLA has no key-size lookup and accepts NOPADDING only.
                    if (this.padding == Pad.NOPADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_CMLA;
                }
                break;
            // DES and DESEDE support only ECB or CBC with NOPADDING; the key size is not checked
            // here.
            case DES:
                this.blockSize = 8;
                if ((this.mode == Mode.ECB) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_DES_ECB;
                else if ((this.mode == Mode.CBC) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_DES_CBC;
                break;
            case DESEDE:
                this.blockSize = 8;
                if ((this.mode == Mode.ECB) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_TRIPLE_DES_ECB;
                else if ((this.mode == Mode.CBC) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_TRIPLE_DES_CBC;
                break;
            // CMLA needs NOPADDING. NONE and ECB are treated the same and map each padding
            // constant to its own SKB RSA variant, for example PKCS1PADDING to RSA_1_5.
            case RSA:
                if ((this.mode == Mode.CMLA) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_CMLA;
                else if ((this.mode == Mode.NONE) || (this.mode == Mode.ECB)) {
                    if (this.padding == Pad.NOPADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA;
                    else if (this.padding == Pad.PKCS1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_1_5;
                    else if (this.padding == Pad.OAEPWITHMD5ANDMGF1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_OAEP_MD5;
                    else if (this.padding == Pad.OAEPWITHSHA1ANDMGF1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_OAEP;
                    else if (this.padding == Pad.OAEPWITHSHA224ANDMGF1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA224;
                    else if (this.padding == Pad.OAEPWITHSHA256ANDMGF1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA256;
                    else if (this.padding == Pad.OAEPWITHSHA384ANDMGF1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA384;
                    else if (this.padding == Pad.OAEPWITHSHA512ANDMGF1PADDING)
                        this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_OAEP_SHA512;
                }
                break;
            // ECCELGAMAL and AESWRAP are accepted only with mode NONE and NOPADDING, which are
            // their defaults.
            case ECCELGAMAL:
                if ((this.mode == Mode.NONE) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_ECC_ELGAMAL;
                break;
            case AESWRAP:
                if ((this.mode == Mode.NONE) && (this.padding == Pad.NOPADDING))
                    this.skbAlgorithm = CipherAlgorithm.SKB_CIPHER_ALGORITHM_NIST_AES;
                break;
            default:
                break;
        }
        if (this.skbAlgorithm == null)
            throw new NoSuchAlgorithmException(StringBuilderFactory.newBuilder("Unsupported cipher transformation: ")
                    .append(getTransformation()).toString());
    }

    /**
     * Runs after setSkbAlgorithm, because the UNWRAP_MODE branch reads skbAlgorithm. Exceptions
     * here are wrapped as InvalidKeyException by init.
     */
    private void verifyAlgorithmAndOpmode() throws
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        // FORTIFY-DISABLE: weakCryptoAlgorithm
        switch (this.opmode) {
            // ENCRYPT_MODE allows DES, DESEDE, and AES only with NOPADDING; RSA, ECCELGAMAL and
            // AESWRAP are refused.
            case javax.crypto.Cipher.ENCRYPT_MODE:
                if ((this.algorithm != Algo.DES) && (this.algorithm != Algo.DESEDE) &&
                        ((this.algorithm != Algo.AES) || (this.padding != Pad.NOPADDING)))
                    throw new NoSuchAlgorithmException(StringBuilderFactory
                            .newBuilder("Unsupported cipher transformation for ENCRYPT_MODE: ")
                            .append(getTransformation()).toString());
                break;
            // DECRYPT_MODE allows AES only with NOPADDING outside CMLA, and RSA in any mode except
            // CMLA.
            case javax.crypto.Cipher.DECRYPT_MODE:
                if ((this.algorithm == Algo.DES) || (this.algorithm == Algo.DESEDE)
                        || ((this.algorithm == Algo.AES) && (this.mode != Mode.CMLA) && (this.padding == Pad.NOPADDING))
                        || ((this.algorithm == Algo.RSA) && (this.mode != Mode.CMLA))
                        || (this.algorithm == Algo.ECCELGAMAL)
                        || (this.algorithm == Algo.AESWRAP))
                    break;
                else
                    throw new NoSuchAlgorithmException(StringBuilderFactory
                            .newBuilder("Unsupported cipher transformation for DECRYPT_MODE: ")
                            .append(getTransformation()).toString());
            // WRAP_MODE needs AES with ISO10126PADDING; setSkbAlgorithm accepts that padding only
            // with CBC, so only AES/CBC/ISO10126PADDING reaches this point.
            case javax.crypto.Cipher.WRAP_MODE:
                if ((this.algorithm != Algo.AES) || (this.padding != Pad.ISO10126PADDING))
                    throw new NoSuchAlgorithmException(StringBuilderFactory
                            .newBuilder("Unsupported cipher transformation for WRAP_MODE: ")
                            .append(getTransformation()).toString());
                break;
            // UNWRAP_MODE accepts the listed algorithms; DES and DESEDE are refused.
            case javax.crypto.Cipher.UNWRAP_MODE:
                if ((this.algorithm == Algo.AES) || (this.algorithm == Algo.RSA)
                        || (this.skbAlgorithm == CipherAlgorithm.SKB_CIPHER_ALGORITHM_RSA_CMLA)
                        || (this.algorithm == Algo.ECCELGAMAL)
                        || (this.algorithm == Algo.AESWRAP))
                    break;
                else
                    throw new NoSuchAlgorithmException(StringBuilderFactory
                            .newBuilder("Unsupported cipher transformation for UNWRAP_MODE: ")
                            .append(getTransformation()).toString());
                // FORTIFY-DISABLE: *
            default:
                // Unknown opmode values end here; init reports them as InvalidKeyException.
                throw new IllegalStateException(StringBuilderFactory.newBuilder("Invalid operation mode: ")
                        .append(this.opmode).toString());
        }
    }

    /**
     * Generates an IV only when none was supplied and the mode is CBC or CTR. DECRYPT_MODE and
     * non-block algorithms throw instead. Any other opmode, including UNWRAP_MODE, gets blockSize
     * random bytes, for example 16 for AES/CBC encryption, readable through engineGetIV.
     */
    private void setRandomIv() throws InvalidKeyException {
        if ((this.iv == null) && MODES_WITH_IV.contains(this.mode)) {
            if ((this.opmode == javax.crypto.Cipher.DECRYPT_MODE) || (!BLOCK_CIPHERS.contains(this.algorithm)))
                throw new InvalidKeyException("No IV specified for decryption");
            try {
                this.iv = Engine.getRandomBytes(this.blockSize);
            } catch (Exception e) {
                throw new RuntimeException("Failed to get Random Bytes from SKB library", e);
            }
        }
    }

    /**
     * The message reports the expected constant, not the one the caller passed.
     */
    private void verifyCipherType(int type, int expectedType) throws InvalidKeyException {
        if (type != expectedType) {
            throw new InvalidKeyException("Invalid unwrap key type: " + expectedType);
        }
    }

    /**
     * Each key is an SkbSecureKey, so these instanceof checks test whether its subclass also
     * implements PrivateKey or PublicKey. Only ENCRYPT_MODE and DECRYPT_MODE create the engine
     * cipher, with the current skbParameters; the IV is supplied later at processBuffer time.
     */
    private void initCipher() throws Exception {
        switch (this.opmode) {
            case javax.crypto.Cipher.ENCRYPT_MODE:
                if (this.key instanceof PrivateKey)
                    throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported encryption key class: ")
                            .append(this.key.getClass()).toString());
                this.skbCipher = Engine.createCipher(this.skbAlgorithm,
                        CipherDirection.SKB_CIPHER_DIRECTION_ENCRYPT, 0, this.skbParameters, this.key.getSecureData());
                break;
            case javax.crypto.Cipher.DECRYPT_MODE:
                if (this.key instanceof PublicKey)
                    throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported decryption key class: ")
                            .append(this.key.getClass()).toString());
                this.skbCipher = Engine.createCipher(this.skbAlgorithm,
                        CipherDirection.SKB_CIPHER_DIRECTION_DECRYPT, 0, this.skbParameters, this.key.getSecureData());
                break;
            case javax.crypto.Cipher.WRAP_MODE:
                if (this.key instanceof PrivateKey)
                    throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported wrapping key class: ")
                            .append(this.key.getClass()).toString());
                break;
            case javax.crypto.Cipher.UNWRAP_MODE:
                if (this.key instanceof PublicKey)
                    throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported unwrapping key class: ")
                            .append(this.key.getClass()).toString());
                break;
            // FORTIFY-DISABLE: *
            default:
                break;
        }
    }

    /**
     * Order matters: the key and opmode must be stored before setSkbAlgorithm reads the key size,
     * and skbAlgorithm must exist before the opmode check and cipher creation. setRandomIv runs
     * last and outside the try, so its own InvalidKeyException passes through unwrapped.
     */
    private void init(int opmode, Key key) throws InvalidKeyException {

        if (!(key instanceof SkbSecureKey))
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                    .append(key.getClass()).toString());

        this.key = (SkbSecureKey) key;
        this.opmode = opmode;
        try {
            setSkbAlgorithm();
            verifyAlgorithmAndOpmode();
            initCipher();
        } catch (Exception e) {
            throw new InvalidKeyException(e);
        }
        setRandomIv();

    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        return this.params;
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // The IV is cleared on every init so that one from an earlier init is never reused.
        this.iv = null;
        this.params = params;
        // An IV is taken from the parameters only for block ciphers in CBC or CTR; in other cases
        // params is still stored but not read.
        if ((params != null) && (BLOCK_CIPHERS.contains(this.algorithm))
                && MODES_WITH_IV.contains(this.mode))
            try {
                this.iv = params.getParameterSpec(IvParameterSpec.class).getIV();
            } catch (InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException("Failed to find IV parameters");
            }
        init(opmode, key);
    }

    @Override
    public void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // No IV source is given, so CBC and CTR encryption get a random IV from setRandomIv, and
        // decryption in those modes fails.
        this.iv = null;
        init(opmode, key);
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
			SecureRandom random) throws InvalidKeyException,
			InvalidAlgorithmParameterException {
        // this.params is cleared, so the this.params == null test below always holds here.
        this.iv         = null;
        this.params     = null;
        
        if (params instanceof SkbEcParameterSpec)
        	this.skbParameters = ((SkbEcParameterSpec) params).getEccParameters();
        
        if ( (params != null) &&
    	     (this.params == null) &&
             (BLOCK_CIPHERS.contains(this.algorithm)) &&
             MODES_WITH_IV      .contains(this.mode))  {
                // For block ciphers in CBC or CTR, a non-null spec must be an IvParameterSpec. An
                // SkbEcParameterSpec is accepted only where this condition does not apply.
                if (params instanceof IvParameterSpec )
                    this.iv = ((IvParameterSpec )params).getIV();
                else
                    throw new InvalidAlgorithmParameterException("Failed to find IV parameters");                
            }
        
        init(opmode, key);
        
    }

    /**
     * Allocates engineGetOutputSize(inputLen) bytes, runs the whole input in one call, and trims
     * the array when fewer bytes were produced. For example, 20 input bytes for AES/CBC/NOPADDING
     * encryption get a 20-byte buffer.
     */
    @Override
    public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {

        int outLen = engineGetOutputSize(inputLen);
        byte[] output = new byte[outLen];

        int actualLen = engineDoFinal(input, inputOffset, inputLen, output, 0);
        if (actualLen < outLen) {
            byte[] resizedOutput = new byte[actualLen];
            System.arraycopy(output, 0, resizedOutput, 0, actualLen);
            output = resizedOutput;
        }

        return output;
    }

    /**
     * The entire message must arrive in this call because engineUpdate is unsupported. The IV is
     * passed on each call, and engine errors become RuntimeException.
     */
    @Override
    public int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output,
                                int outputOffset) {
        try {
            return this.skbCipher.processBuffer(input, inputOffset, inputLen, this.iv, output,
                    outputOffset);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int engineGetBlockSize() {
        // Returns 0 for non-block algorithms on a fresh instance.
        return this.blockSize;
    }

    @Override
    public byte[] engineGetIV() {
        // Returns the field itself, whether it came from the caller or from setRandomIv; null when
        // the mode takes no IV.
        return this.iv;
    }

    /**
     * Estimates the buffer size for engineDoFinal. Block ciphers grow by padding only when
     * encrypting with padding: 20 bytes with a 16-byte block give 20 + 16 - 4 = 32, and 32 bytes
     * give a full extra block, 48. RSA allows one byte more than the modulus: 2048 bits give (2048
     * + 7) / 8 + 1 = 257. ECCELGAMAL uses the key's byte size directly.
     */
    @Override
    public int engineGetOutputSize(int inputLen) {

        int outputSize;
        try {
            switch (this.algorithm) {

                case AES:
                case DES:
                case DESEDE:
                case AESWRAP:
                    if ((this.padding == Pad.NOPADDING) || (this.opmode == javax.crypto.Cipher.DECRYPT_MODE))
                        outputSize = inputLen;
                    else
                        outputSize = inputLen + this.blockSize - inputLen % this.blockSize;
                    break;
                case RSA:
                    outputSize = (engineGetKeySize(this.key) + 7) / 8 + 1;
                    break;
                case ECCELGAMAL:
                    outputSize = this.key.getSize();
                    break;
                // FORTIFY-DISABLE: *
                default:
                    throw new IllegalStateException(
                            "Invalid call to engineGetOutputSize(). Please report the issue. Opmode: "
                                    + this.opmode + ", transformation: " + getTransformation());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return outputSize;
    }

    @Override
    public int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
        // Only single-call processing through engineDoFinal exists; any update call throws.
        throw new UnsupportedOperationException("Multi-part encryption/decryption not supported");
    }

    @Override
    public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        // Same restriction as the buffer variant; callers must use doFinal with the whole input.
        throw new UnsupportedOperationException("Multi-part encryption/decryption not supported");
    }
}
