/*
 * Keeps AES keys in an app-private Java KeyStore file and derives a wrapping key by EC key
 * agreement with a peer. initialize must run first: it creates the single shared instance and puts
 * the BouncyCastle provider at the front of the provider list, and getInstance throws until then.
 * The expected order is getA, which creates and caches this instance's EC key pair, then
 * initializeWBK, which agrees a secret with the peer's public key, checks it against the peer's
 * check value and stores it under ALIAS_WBK. store and retrieve share one KeyStore field, whose
 * password and file name live in the CONFIG_SKB_SERVICE preferences, and retrieve also consults
 * the shared KeyCache.
 */
package com.zalnovex.netspay.skb;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.google.common.cache.LoadingCache;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.PreferenceUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Locale;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class SpongyCastleService extends CryptoBase {

    /**
     * Key lengths in bytes, not bits: 256 / 8 = 32 and 128 / 8 = 16, which is the unit
     * getPeerAesSecret takes for its length argument.
     */
    private static final int AES_256 = 256 / 8;
    private static final int AES_128 = 128 / 8;

    /**
     * The platform default type is used both when creating and when reloading the keystore, so the
     * file written by store can be read back by retrieve.
     */
    private static final String KEYSTORE_TYPE = KeyStore.getDefaultType();

    private static String LOGTAG = SpongyCastleService.class.getName();
    private Context context = null;
    private KeyStore keyStore = null;
    private KeyPair myKeyPair = null;

    /**
     * Set once by initialize and never cleared; getInstance refuses to hand it out while it is
     * null.
     */
    private static SpongyCastleService INSTANCE = null;

    private SpongyCastleService(Context context) {
        super("SC");
        this.context = context;
    }

    /**
     * Encrypts a zero block with the key and returns the whole result as hex.
     */
    private String getFullKcv(String aesAlgo, SecretKey key) throws Exception {

        Logger2.logDebug(LOGTAG, "get kcv for key with algo " + aesAlgo);
        // The IV is all zeros and sized to the cipher block: 8 bytes when the algorithm name
        // contains DES, 16 otherwise.
        byte[] ivBytes;
        if (aesAlgo.indexOf("DES") >= 0) {
            ivBytes = new byte[8];
        } else {
            ivBytes = new byte[16];
        }

        // Sixteen zero bytes fill exactly one AES block or two DES blocks, so NoPadding never
        // meets a partial block; the whole encrypted string, not a prefix, becomes the alias in
        // export.
        byte[] plainText = new byte[16];
        return encrypt(HexUtil.bytesToHex(plainText), aesAlgo + "/CBC/NoPadding", key, ivBytes);
    }

    /**
     * Throws rather than creating the instance, because only initialize receives the Context the
     * service needs for preferences and files.
     */
    public static SpongyCastleService getInstance() throws ServiceNotInitializedException {
        if (INSTANCE == null)
            throw new ServiceNotInitializedException();
        return INSTANCE;
    }

    private SecretKey getPeerAesSecret(byte[] peerAes, int kenBytes) {

        // Keeps only the first kenBytes bytes of the agreed secret; with a 32-byte secret and
        // AES_128 that is bytes 0 to 15. An input shorter than kenBytes makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] peerAesBytes = new byte[kenBytes];
        System.arraycopy(peerAes, 0, peerAesBytes, 0, peerAesBytes.length);

        return new SecretKeySpec(peerAesBytes, "AES");
    }

    public static SpongyCastleService initialize(Context context) {

        // Only the first call creates the instance and registers the provider; later calls return
        // the existing instance and ignore their Context argument.
        if (INSTANCE == null) {
            INSTANCE = new SpongyCastleService(context);
            BouncyCastleProvider privider = new BouncyCastleProvider();
            // Position 1 is the highest priority, so algorithm lookups that name no provider try
            // BouncyCastle before the platform providers.
            Security.insertProviderAt(privider, 1);
        }
        return INSTANCE;
    }

    @Override
    public byte[] export(String aesAlgo, SecretKey key) throws Exception {
        LogHelper.log("export algo is ", aesAlgo, LOGTAG);

        // The check value doubles as the storage alias: export returns its bytes, and
        // importKeyBytes turns those bytes back into hex and uses that as the alias to look the
        // key up.
        String kcv = getFullKcv(aesAlgo, key);

        // store to keystore
        store(kcv, key);
        return HexUtil.hexToBytes(kcv);
    }

    @Override
    public byte[] getA() throws Exception {

        // The pair is generated once per instance and reused, so the public key sent to the peer
        // matches the private key that initializeWBK later uses.
        if (this.myKeyPair == null) {
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(KEY_AGREEMENT, provider);
                // prime256v1 is the named 256-bit curve; its agreed secret is 32 bytes, of which
                // getPeerAesSecret keeps 16.
                ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
                kpg.initialize(ecSpec);
                myKeyPair = kpg.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                Logger2.logException(LOGTAG, e);
            } catch (NoSuchProviderException e) {
                Logger2.logException(LOGTAG, e);
            } catch (Exception e) {
                Logger2.logException(LOGTAG, e);
            }
        }

        final PublicKey pubKey = myKeyPair.getPublic();

        // Returns the provider's standard encoded form of the public key, which callers pass on to
        // the peer.
        return pubKey.getEncoded();
    }

    @Override
    public SecretKey importKeyBytes(String aesAlgo, byte[]Wrapped) throws Exception {
        // aesAlgo plays no part in the lookup; the alias is purely the hex form of the given
        // bytes, matching the alias export stored under.
        final String key = HexUtil.bytesToHex(Wrapped);

        return (SecretKey) retrieve(key);
    }

    @Override
    public void initializeWBK(byte[] A, String kcv) throws Exception {

        // A non-null value means a wrapping key was already stored, so the agreement runs at most
        // once while that preference is set.
        final String WBK_INIT = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");

        if (WBK_INIT != null) {
            throw new WBKAlreadyInitializedException("Already initialized");
        }

        // myKeyPair is only set by getA, so calling this before getA ends in SKBException.
        if (this.myKeyPair != null) {

            PublicKey peerKey = getPublicKeyFromBytes("EC", A);
            final KeyAgreement ka = KeyAgreement.getInstance(KEY_AGREEMENT, provider);
            ka.init(this.myKeyPair.getPrivate());
            ka.doPhase(peerKey, true);

            final SecretKey peerAesSecret = getPeerAesSecret(ka.generateSecret(), AES_128);
            // Sixty-four zero bytes under a zero IV give four AES blocks, but only the first 6
            // characters of the encrypted string are compared with the supplied kcv, ignoring
            // case.
            final byte[] text = new byte[64];
            String encrypted = encrypt(HexUtil.bytesToHex(text), "AES/CBC/NoPadding", peerAesSecret, new byte[16]);

            String kcv1 = encrypted.substring(0, 6);
            boolean result = kcv.toUpperCase(Locale.US).equalsIgnoreCase(kcv1);
            if (result) {
                Logger2.logDebug(LOGTAG, "KCV OK");
                // The key is persisted before the flag is written, so if store throws the flag
                // stays unset and the exchange can be run again.
                store("ALIAS_WBK", peerAesSecret);
                PreferenceUtil.putString(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED", "TRUE");
            } else {
                Logger2.logDebug(LOGTAG, "KCV ERROR");
                throw new Exception("Key check value fails");
            }

        } else {
            throw new SKBException("Invalid State.");
        }

    }

    @Override
    public Key retrieve(String alias) throws Exception {

        // Lookups go to the shared in-memory cache first and reach the keystore file only on a
        // miss.
        LoadingCache<String, Key> cache = KeyCache.keyCache;

        Key key = null;
        try {
            key = cache.get(alias);
            // if no ex, key should still be null if mapping not found
        } catch (Exception ignored) {
            // key not in cache
        }

        if (key == null) {
            // no cached key
            String ksPwd = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_KS_PWD");
            // store creates this password on its first call; without it the keystore cannot be
            // opened, so the lookup stops here.
            if (ksPwd == null) {
                throw new SKBException("ks pwd null");
            }
            // The file is read only while the shared field is still null; once store or an earlier
            // retrieve has filled it, that in-memory copy is used without rereading the file.
            if (keyStore == null) {
                Logger2.logDebug(LOGTAG, "Keystore is null, going to load");
                keyStore = KeyStore.getInstance(KEYSTORE_TYPE);

                String ksFile = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_KS_FILE");
                if (ksFile == null) {
                    throw new SKBException("ksf null");
                } else {
                    FileInputStream input = context.openFileInput(ksFile);
                    keyStore.load(input, ksPwd.toCharArray());

                    input.close();
                }
            } else {
                Logger2.logDebug(LOGTAG, "Keystore is not null, okay, going to get key");
            }
            if (keyStore != null) {
                // The entry password is the keystore password, as store sets it, and the result is
                // cached so later calls for the same alias skip the keystore.
                key = keyStore.getKey(alias, ksPwd.toCharArray());
                cache.put(alias, key);
            } else {
                throw new SKBException("Keystore is null!");
            }

        } else {
            Logger2.logDebug(LOGTAG, "cached key found.");
        }

        return key;
    }

    /**
     * synchronized so two callers of store cannot interleave the load, add and write-back of the
     * keystore file and lose each other's entries.
     */
    @Override
    public synchronized void store(String alias, SecretKey WK) throws Exception {
        FileOutputStream output = null;

        if (keyStore == null) {
            keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        }

        String ksPwd = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_KS_PWD");

        // On first use a password from 16 random bytes, kept in hex, is created and saved before
        // any keystore file exists.
        if (ksPwd == null) {
            final byte[] ksPwdBytes = new byte[16];
            secureRandom.nextBytes(ksPwdBytes);

            ksPwd = HexUtil.bytesToHex(ksPwdBytes);
            // save ksPwd
            PreferenceUtil.putString(context, "CONFIG_SKB_SERVICE", "KEY_KS_PWD", ksPwd);
        }

        String ksFile = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_KS_FILE");
        FileInputStream input = null;

        // No file name yet means no keystore file: a random 16-byte name is saved in hex and the
        // keystore is initialised empty, which KeyStore requires before any entry can be set.
        if (ksFile == null) {

            final byte[] ksFileBytes = new byte[16];
            secureRandom.nextBytes(ksFileBytes);

            ksFile = HexUtil.bytesToHex(ksFileBytes);
            // save ksFile
            PreferenceUtil.putString(context, "CONFIG_SKB_SERVICE", "KEY_KS_FILE", ksFile);
            keyStore.load(null, null);
            Logger2.logDebug(LOGTAG, "create new KS");
        } else {
            // Otherwise the file is reloaded so that entries written earlier survive when the
            // whole keystore is written back below.
            input = context.openFileInput(ksFile);
            keyStore.load(input, ksPwd.toCharArray());
            Logger2.logDebug(LOGTAG, "existing ks");
            input.close();
        }
        // A secret key entry takes no certificate chain, hence null; an existing entry with the
        // same alias is replaced.
        keyStore.setKeyEntry(alias, WK, ksPwd.toCharArray(), null);

        try {
            // The file is overwritten with the full keystore each time; errors while closing are
            // ignored, but a failure while storing is rethrown to the caller.
            output = context.openFileOutput(ksFile, Context.MODE_PRIVATE);
            keyStore.store(output, ksPwd.toCharArray());
        } catch (Exception e) {
            throw e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }
        }

        LogHelper.log("stored -> ", alias, LOGTAG);
    }

    @Override
    public SecretKey getSKBProtectedAES(byte[] aes) throws Exception {

        // The bytes are wrapped directly as an AES key; SecretKeySpec throws
        // IllegalArgumentException for a null or empty array but checks no key length.
        SecretKey key = new SecretKeySpec(aes, "AES");

        return key;
    }
}
