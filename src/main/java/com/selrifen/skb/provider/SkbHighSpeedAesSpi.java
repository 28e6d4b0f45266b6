/*
 * Exposes AES through the JCA CipherSpi interface, while the actual work is done by an SKB Cipher
 * created from an SkbSecretKey's secure data. Callers set the mode and padding first, then call
 * engineInit. Init checks the key, picks the SKB algorithm from mode and key size, builds the
 * cipher and makes sure CBC and CTR have an IV. All data then goes through a single engineDoFinal
 * call, since both update methods throw. Only NOPADDING gets past initialization, although
 * PKCS5PADDING is the constructor default, so the padding must be set explicitly.
 */
package com.selrifen.skb.provider;

import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.selrifen.skb.Cipher;
import com.selrifen.skb.Cipher.CipherAlgorithm;
import com.selrifen.skb.Cipher.CipherDirection;
import com.selrifen.skb.Engine;
import com.selrifen.skb.parameters.CipherParameters;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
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

final class SkbHighSpeedAesSpi extends CipherSpi {

    /**
     * Sizes in bits, compared against the key's byte size times eight.
     */
    private static final List<Integer> AES_KEY_SIZES = Arrays.asList(128, 192, 256);

    // Supported modes:
    public enum Mode {
        NONE, CBC, CTR, ECB;
    }

    // Modes that need an IV:
    private static final Set<Mode> MODES_WITH_IV = new HashSet<Mode>(Arrays.asList(
            Mode.CBC,
            Mode.CTR
    ));

    // Supported paddings:
    public enum Pad {
        NOPADDING, ISO10126PADDING, PKCS5PADDING
    }

    // Supported algorithms:
    public enum Algo {
        AES
    }

    /**
     * Two-level lookup, first by mode and then by key bits; for example, a 24-byte key in CBC mode
     * gives 192 and selects AES_192_CBC.
     */
    private static final Map<Mode, Map<Integer, CipherAlgorithm>> AES_SKB_ALGORITHM_MAP = new HashMap<>();

    static {
        Map<Integer, CipherAlgorithm> aes_mac = new HashMap<>();
        aes_mac.put(128, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_ECB);
        aes_mac.put(192, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_ECB);
        aes_mac.put(256, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_ECB);

        Map<Integer, CipherAlgorithm> aes_cbc_mac = new HashMap<>();
        aes_cbc_mac.put(128, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_CBC);
        aes_cbc_mac.put(192, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_CBC);
        aes_cbc_mac.put(256, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_CBC);

        Map<Integer, CipherAlgorithm> aes_ctr_mac = new HashMap<>();
        aes_ctr_mac.put(128, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_128_CTR);
        aes_ctr_mac.put(192, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_192_CTR);
        aes_ctr_mac.put(256, CipherAlgorithm.SKB_CIPHER_ALGORITHM_AES_256_CTR);

        AES_SKB_ALGORITHM_MAP.put(Mode.ECB, aes_mac);
        AES_SKB_ALGORITHM_MAP.put(Mode.CBC, aes_cbc_mac);
        AES_SKB_ALGORITHM_MAP.put(Mode.CTR, aes_ctr_mac);
    }

    /**
     * Holds javax.crypto.Cipher.ENCRYPT_MODE or DECRYPT_MODE once init succeeds; initCipher
     * rejects any other value.
     */
    private int opmode;

    private SkbSecretKey key;
    private final int blockSize;
    /**
     * Null until setSkbAlgorithm runs during init.
     */
    private CipherAlgorithm skbAlgorithm;
    private Mode mode;
    private Pad padding;
    /**
     * Either taken from the init parameters or generated by setRandomIv; stays null for ECB unless
     * supplied.
     */
    private byte[] iv;
    private AlgorithmParameters params;
    private Cipher cipher;
    /**
     * Stays null and is passed as the parameters argument of Engine.createCipher.
     */
    private final CipherParameters skbParameters;

    @Override
    public int engineDoFinal(final byte[] in, final int inOfs, final int inLen, final byte[] out, final int outOfs)
    {
        try
        {
            // The whole input is processed in one call with the stored IV; the return value is the
            // number of bytes written to out.
            return cipher.processBuffer(
                    in,
                    inOfs,
                    inLen,
                    iv,
                    out,
                    outOfs
            );
        }
        catch (Exception e)
        {
            // The overridden signature declares no checked exceptions, so any SKB failure surfaces
            // as an unchecked RuntimeException with the cause kept.
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] engineDoFinal(final byte[] input, final int ofs, final int inputLen)
    {
        // Output is first sized to the input length, which is exact since no padding is allowed,
        // then trimmed if the cipher reports fewer bytes. For example, 32 bytes in with 32 written
        // returns the buffer as is.
        final int outputLen = engineGetOutputSize(inputLen);
        final byte[] ret = new byte[outputLen];
        final int real = engineDoFinal(input, ofs, inputLen, ret, 0);
        if (real < outputLen)
        {
            final byte[] tmp = new byte[real];
            System.arraycopy(ret, 0, tmp, 0, real);
            return tmp;
        }
        return ret;
    }

    @Override
    public int engineGetBlockSize()
    {
        return blockSize;
    }

    @Override
    public byte[] engineGetIV()
    {
        // Returns the stored array itself, not a copy. After encrypting in CBC or CTR without a
        // supplied IV, this is where the generated IV can be read.
        return iv;
    }

    @Override
    public int engineGetKeySize(final Key key) throws InvalidKeyException
    {
        if (!(key instanceof SkbSecretKey))
        {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                    .append(key.getClass())
                    .toString());
        }

        // Key size is kept in bytes, so a 16-byte key reports 128.
        return ((SkbSecretKey)key).getSize() * 8;
    }

    @Override
    public int engineGetOutputSize(final int inputLen)
    {
        // Equal to the input length because padding must be NOPADDING for init to succeed.
        return inputLen;
    }

    @Override
    public AlgorithmParameters engineGetParameters()
    {
        return params;
    }

    private void init(final int opmode, final Key key) throws InvalidKeyException
    {
        if (!(key instanceof SkbSecretKey))
        {
            throw new InvalidKeyException(StringBuilderFactory.newBuilder("Unsupported key class: ")
                    .append(key.getClass())
                    .toString());
        }
        // Key and opmode must be stored before setSkbAlgorithm and initCipher run, because both
        // read them from the fields.
        this.key = (SkbSecretKey)key;
        this.opmode = opmode;

        try
        {
            setSkbAlgorithm();
            initCipher();
        }
        catch (final Exception e)
        {
            // Padding, key-size and cipher-creation errors all reach the caller as
            // InvalidKeyException.
            throw new InvalidKeyException(e);
        }

        // Runs last, so an IV supplied through engineInit is kept and only a missing one is
        // generated.
        setRandomIv();
    }

    @Override
    public void engineInit(final int opmode, final Key key, final AlgorithmParameters params, final SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        // The IV is cleared on each init so that one from an earlier init is never reused.
        iv = null;
        this.params = params;
        if (params != null)
        {
            // The mode is read here, so engineSetMode must be called before engineInit for CBC or
            // CTR to pick up the IV. For ECB the parameters are stored but no IV is read.
            if (MODES_WITH_IV.contains(mode))
            {
                try
                {
                    iv = params.getParameterSpec(IvParameterSpec.class).getIV();
                }
                catch (final InvalidParameterSpecException e)
                {
                    throw new InvalidAlgorithmParameterException("Failed to find IV parameters");
                }
            }
        }
        init(opmode, key);
    }

    @Override
    public void engineInit(final int opmode, final Key key, final SecureRandom random) throws InvalidKeyException
    {
        iv = null;
        // The SecureRandom argument is not used; any IV comes from the SKB engine in setRandomIv.
        init(opmode, key);
    }

    @Override
    public void engineInit(final int opmode, final Key key, final AlgorithmParameterSpec params, final SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        iv = null;
        // Parameters given as a spec are not kept, so engineGetParameters returns null after this
        // overload.
        this.params = null;
        if (params != null)
        {
            if (MODES_WITH_IV.contains(mode))
            {
                // For CBC and CTR, any spec other than IvParameterSpec is rejected; with ECB the
                // spec is ignored.
                if (!(params instanceof IvParameterSpec))
                {
                    throw new InvalidAlgorithmParameterException("Failed to find IV parameters");
                }

                iv = ((IvParameterSpec)params).getIV();
            }
        }
        init(opmode, key);
    }

    @Override
    public void engineSetMode(final String mode) throws NoSuchAlgorithmException
    {
        try
        {
            // Matching is case-insensitive, so cbc and CBC both work; unknown names such as GCM
            // become NoSuchAlgorithmException.
            this.mode = Mode.valueOf(mode.toUpperCase());
        }
        catch (final Exception e)
        {
            throw new NoSuchAlgorithmException(Strings2.concat("Unsupported cipher mode: ", mode));
        }
    }

    @Override
    public void engineSetPadding(final String padding) throws NoSuchPaddingException
    {
        try
        {
            this.padding = Pad.valueOf(padding.toUpperCase());
        }
        catch (final Exception e)
        {
            throw new NoSuchPaddingException(Strings2.concat("Unsupported cipher padding: ", padding));
        }
    }

    @Override
    public int engineUpdate(final byte[] input, final int inOfs, final int inputLen, final byte[] output, final int outOfs)
            throws ShortBufferException
    {
        // Only single-shot engineDoFinal is supported; every update call fails.
        throw new UnsupportedOperationException("Multi-part encryption/decryption not supported");
    }

    @Override
    public byte[] engineUpdate(final byte[] input, final int inputOfs, final int inputLen)
    {
        throw new UnsupportedOperationException("Multi-part encryption/decryption not supported");
    }

    public SkbHighSpeedAesSpi() {
        // The integrity check runs before any field is set.
        SkbIntegrity.selfIntegrityChecking();
        skbAlgorithm = null;
        skbParameters = null;
        mode = Mode.ECB;
        // With this default, init fails until NoPadding is requested.
        padding = Pad.PKCS5PADDING;
        blockSize = 16;
    }

    private String getTransformation() {
        return String.format("%s/%s/%s", Algo.AES, mode, padding);
    }

    private void setRandomIv() throws InvalidKeyException
    {
        if (iv == null)
        {
            if (MODES_WITH_IV.contains(mode))
            {
                // Decryption cannot make up an IV, so a missing one fails here.
                if (opmode == javax.crypto.Cipher.DECRYPT_MODE)
                {
                    throw new InvalidKeyException("No IV specified for decryption");
                }
                try
                {
                    // Encryption gets one fresh random block of 16 bytes from the SKB engine.
                    iv = Engine.getRandomBytes((int)blockSize);
                }
                catch (Exception e)
                {
                    throw new RuntimeException("Failed to get Random Bytes from SKB library", e);
                }
            }
        }
    }

    private void setSkbAlgorithm() throws InvalidKeyException, NoSuchPaddingException
    {
        // Padding is checked before the key size, so a wrong padding is reported even when the key
        // is also bad.
        if (padding != Pad.NOPADDING)
            throw new NoSuchPaddingException(StringBuilderFactory.newBuilder("Unsupported padding for AES transformation: ")
                    .append(getTransformation())
                    .toString());

        // Key size in bits: 32 bytes gives 256, while a 20-byte key gives 160 and is rejected.
        final int num_key_bits = key.getSize() * 8;
        if (!AES_KEY_SIZES.contains(num_key_bits))
        {
            throw new InvalidKeyException("Invalid AES key size: " + num_key_bits);
        }
        skbAlgorithm =  AES_SKB_ALGORITHM_MAP.get(mode).get(num_key_bits);
    }

    private void initCipher() throws Exception
    {
        final CipherDirection direction;
        // Only encrypt and decrypt are mapped; wrap and unwrap modes fail here.
        switch(opmode)
        {
            case javax.crypto.Cipher.ENCRYPT_MODE:
                direction = CipherDirection.SKB_CIPHER_DIRECTION_ENCRYPT;
                break;

            case javax.crypto.Cipher.DECRYPT_MODE:
                direction = CipherDirection.SKB_CIPHER_DIRECTION_DECRYPT;
                break;

            default:
                throw new IllegalStateException(StringBuilderFactory.newBuilder("Invalid operation mode: ")
                        .append(opmode)
                        .toString());
        }

        if (padding != Pad.NOPADDING)
        {
            throw new NoSuchAlgorithmException(StringBuilderFactory.newBuilder("Unsupported cipher transformation: ")
                    .append(getTransformation())
                    .toString());
        }

        // The key's secure data, not raw key bytes, goes to the engine.
        cipher = Engine.createCipher(
                skbAlgorithm,
                direction,
                1,
                skbParameters,
                key.getSecureData());
    }
}
