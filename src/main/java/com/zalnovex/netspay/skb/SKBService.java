/*
 * Process-wide key service that keeps keys inside a registered security provider and stores them
 * as exported hex blobs in preferences. initialize must run once to register the providers, bind
 * the device id and build a one-second key cache; getInstance throws until then. A one-time WBK
 * setup calls getA first to make an EC key pair, then initializeWBK runs key agreement with the
 * peer key, checks the KCV and stores the AES key. retrieve reads keys back through the cache,
 * which calls loadToCache on a miss, and resetWBK clears all of this state and rebuilds the DEK
 * cache.
 */
package com.zalnovex.netspay.skb;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.PreferenceUtil;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.selrifen.skb.Engine;
import com.selrifen.skb.provider.SkbEcParameterSpec;
import com.selrifen.skb.provider.SkbExportedKeySpec;
import com.selrifen.skb.provider.SkbHighSpeedAesProvider;
import com.selrifen.skb.provider.SkbProvider;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public class SKBService extends CryptoBase {

    /**
     * Set only by initialize; the first successful call fixes it for the life of the process.
     */
    private static SKBService INSTANCE = null;
    private static String LOGTAG = SKBService.class.getName();
    /**
     * Loaded keys stay cached for 1000 ms after loading and at most 10 aliases are held. After
     * expiry, retrieve imports the key again from preferences.
     */
    private static final long CACHE_EXPIRY_MILLISECONDS = 1000;
    private static final int MAX_CACHE_SIZE = 10;
    private LoadingCache<String, Key> cache;
    /**
     * Created lazily by getA and needed by initializeWBK, which fails with "Invalid State." if
     * getA has not run first.
     */
    private KeyPair myKeyPair;
    private Context context;

    private SKBService(Context context, String deviceId) throws SKBException {
        // The same provider name string is passed explicitly to the SecretKeyFactory lookups in
        // export and importKeyBytes.
        super("selriFen");
        this.context = context;
        try {
            Security.addProvider(new SkbProvider());
            Security.addProvider(new SkbHighSpeedAesProvider());
            Logger2.logDebug(LOGTAG, "Binding device");
            // The device id is turned into UTF-8 bytes. A null id throws inside the try block and
            // so comes out as an SKBException carrying only the message.
            Engine.setDeviceId(deviceId.getBytes("UTF-8"));
            this.cache = CacheBuilder.newBuilder()
                    .maximumSize(MAX_CACHE_SIZE)
                    .expireAfterWrite(CACHE_EXPIRY_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build(new CacheLoader<String, Key>() {
                        @Override
                        public final Key load(String key) throws Exception {
                            return SKBService.this.loadToCache(key);
                        }
                    });
        } catch (Exception e) {
            Logger2.logException(LOGTAG, e);
            throw new SKBException(e.getMessage());
        }
    }

    public static SKBService getInstance() throws ServiceNotInitializedException {
        if (INSTANCE == null) {
            throw new ServiceNotInitializedException();
        }
        return INSTANCE;
    }

    /**
     * Passes the public key through the default KeyFactory for algo and accepts only the X.509
     * encoding, returning its encoded bytes; any other format throws a RuntimeException.
     */
    private static byte[] getPublicKey(String algo, KeyPair kp) throws Exception {
        KeyFactory factory = KeyFactory.getInstance(algo);
        Key keyBlob = factory.translateKey(kp.getPublic());
        if (!keyBlob.getFormat().equals("X.509")) {
            throw new RuntimeException("Invalid format, X509 expected");
        }

        return keyBlob.getEncoded();
    }

    /**
     * Only the first call builds the instance; later calls ignore their context and deviceId and
     * return the existing one.
     */
    public static SKBService initialize(Context context, String deviceId) throws SKBException {
        if (INSTANCE == null) {
            INSTANCE = new SKBService(context, deviceId);
        }
        return INSTANCE;
    }

    /**
     * Asks the provider's factory for an SkbExportedKeySpec of the key and returns its encoded
     * blob; store persists this blob and importKeyBytes reverses it.
     */
    @Override
    public byte[] export(String algo, SecretKey key) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algo, "selriFen");
        Logger2.logDebug(LOGTAG, "SecretKeyFactory with " + algo + ", selriFen");
        SkbExportedKeySpec spec = (SkbExportedKeySpec) factory.getKeySpec(key, SkbExportedKeySpec.class);
        return spec.getEncoded();
    }

    /**
     * The 256-bit EC key pair is generated only once, so repeated calls return the same public key
     * bytes until the process ends.
     */
    @Override
    public byte[] getA() throws Exception {
        if (myKeyPair == null) {
            try {
                KeyPairGenerator e = KeyPairGenerator.getInstance(CryptoBase.KEY_AGREEMENT, provider);
                e.initialize(new SkbEcParameterSpec(256));
                myKeyPair = e.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                Logger2.logException(LOGTAG, e);
            } catch (NoSuchProviderException e) {
                Logger2.logException(LOGTAG, e);
            } catch (Exception e) {
                Logger2.logException(LOGTAG, e);
            }
        }

        return getPublicKey("EC", myKeyPair);
    }

    /**
     * Rebuilds a SecretKey inside the provider from a blob made by export; algorithm must name a
     * factory that the provider supports.
     */
    @Override
    public SecretKey importKeyBytes(String algorithm, byte[] key) throws Exception {
        Logger2.logDebug(LOGTAG, algorithm);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm, "selriFen");
        Logger2.logDebug(LOGTAG, "SecretKeyFactor with " + algorithm + ", selriFen");
        return factory.generateSecret(new SkbExportedKeySpec(algorithm, key));
    }

    /**
     * One-time setup: any stored value under KEY_WBK_INITIALIZED rejects a repeat call with
     * WBKAlreadyInitializedException. The shared AES128 secret comes from EC key agreement between
     * myKeyPair and the peer key. Its KCV is the first 6 hex characters (3 bytes) of an
     * AES/CBC/NoPadding encryption of a new 64-byte array (zero-filled by Java) with a new 16-byte
     * IV.
     */
    @Override
    public void initializeWBK(byte[] publicKeyBty, String kcv) throws Exception {
        String wbkInitialized = PreferenceUtil.getString(this.context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");
        if (wbkInitialized != null) {
            throw new WBKAlreadyInitializedException("Already initialized");
        }
        if (myKeyPair == null) {
            throw new SKBException("Invalid State.");
        }
        PublicKey peerKey = getPublicKeyFromBytes("EC", publicKeyBty);
        KeyAgreement ka = KeyAgreement.getInstance(CryptoBase.KEY_AGREEMENT, provider);
        ka.init(myKeyPair.getPrivate());
        ka.doPhase(peerKey, true);
        SecretKey aesKey = ka.generateSecret("AES128");
        byte input[] = new byte[64];
        byte iv[] = new byte[16];
        String inputHex = HexUtil.bytesToHex(input);
        String kcvCalculated = encrypt(inputHex, "AES/CBC/NoPadding", aesKey, iv).substring(0, 6);
        // The comparison ignores case, so "a1b2c3" matches "A1B2C3". A null kcv throws before any
        // key is stored.
        if (!kcv.toUpperCase(Locale.US).equalsIgnoreCase(kcvCalculated)) {
            Logger2.logDebug(LOGTAG, "KCV ERROR");
            throw new Exception("Key check value fails");
        }
        Logger2.logDebug(LOGTAG, "KCV OK");
        // The key is stored before the flag is set, so a failed KCV check or a failed store leaves
        // the flag unset and setup can run again.
        store("ALIAS_WBK", aesKey);
        PreferenceUtil.putString(this.context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED", "TRUE");
    }

    /**
     * Needs both alias_ALGO and alias_EXPORTED in preferences; if either is missing, it throws
     * SKBException. When called through cache.get, Guava wraps that checked exception in an
     * ExecutionException.
     */
    public Key loadToCache(String key) throws Exception {
        String alg = PreferenceUtil.getString(this.context, "CONFIG_SKB_SERVICE", key + "_ALGO");
        if (alg == null) {
            throw new SKBException("algo not found");
        }
        String exported = PreferenceUtil.getString(this.context, "CONFIG_SKB_SERVICE", key + "_EXPORTED");
        if (exported == null) {
            throw new SKBException("exported value not found");
        }
        return importKeyBytes(alg, HexUtil.hexToBytes(exported));
    }

    /**
     * Removes the WBK from this cache and from preferences, along with the wrapped KEK, the
     * KeyCache entries and the KEK-encrypted DEK parameters. It then reinitializes
     * DekSecurityManager and decrypts each DEK back into the cache. Any exception is logged, not
     * thrown, so steps that ran before the failure stay done.
     */
    public void resetWBK() {
        try {
            cache.asMap().remove("ALIAS_WBK");
            PreferenceUtil.removePreference(this.context, "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
            PreferenceUtil.removePreference(this.context, "CONFIG_SKB_SERVICE", "ALIAS_WBK_ALGO");
            PreferenceUtil.removePreference(this.context, "CONFIG_SKB_SERVICE", "ALIAS_WBK_EXPORTED");
            PreferenceUtil.removePreference(this.context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");
            KeyCache.cache.invalidate("KEK");
            KeyCache.cache.invalidate("DEK1");
            KeyCache.cache.invalidate("DEK1_BACKUP");
            KeyCache.cache.invalidate("DEK2");
            KeyCache.cache.invalidate("DEK2_BACKUP");
            SystemParam.removeParameter("SALT_FOR_KEK");
            SystemParam.removeParameter("DEK1_ENCRYPT_BY_KEK");
            SystemParam.removeParameter("DEK1_BACKUP_ENCRYPT_BY_KEK");
            SystemParam.removeParameter("DEK2_ENCRYPT_BY_KEK");
            SystemParam.removeParameter("DEK2_BACKUP_ENCRYPT_BY_KEK");
            DekSecurityManager.initialize();
            Object lock = new Object();
            DekSecurityManager.decryptKeyToCache("DEK1", lock);
            DekSecurityManager.decryptKeyToCache("DEK1_BACKUP", lock);
            DekSecurityManager.decryptKeyToCache("DEK2", lock);
            DekSecurityManager.decryptKeyToCache("DEK2_BACKUP", lock);
        } catch (Exception e) {
            Logger2.logException("SKBS0001", e);
        }
    }

    @Override
    public Key retrieve(String alias) throws Exception {
        return this.cache.get(alias);
    }

    @Override
    public synchronized void store(String alias, SecretKey key) throws Exception {
        String alg = key.getAlgorithm();
        Logger2.logDebug(LOGTAG, "Key algo " + alg);
        if (alg.contains("AES")) {
            alg = "AES";
        }
        LogHelper.log("wbk algo ", alg, LOGTAG);
        // The algorithm is written before export runs. If export throws, the alias has an _ALGO
        // entry but no _EXPORTED entry, and loadToCache later fails with "exported value not
        // found".
        PreferenceUtil.putString(this.context, "CONFIG_SKB_SERVICE", alias + "_ALGO", alg);
        String exported = HexUtil.bytesToHex(export(alg, key));
        PreferenceUtil.putString(this.context, "CONFIG_SKB_SERVICE", alias + "_EXPORTED", exported);
        Logger2.logDebug(LOGTAG, alg);
        Logger2.logDebug(LOGTAG, "WBK Exported");
    }

    @Override
    public SecretKey unwrap(String wrappedKey, String algo) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algo, provider);
        byte[] input = HexUtil.hexToBytes(wrappedKey);
        SecretKey key = factory.generateSecret(new SkbExportedKeySpec(algo, input));
        if (algo.contains("DES")) {
            Logger2.logDebug(LOGTAG, StringBuilderFactory.newBuilder("unwrap kcv :").append(getKcvOfDek(key)).toString());
        }
        return key;
    }

    @Override
    public String wrap(Key key) throws Exception {
        String algo = key.getAlgorithm();
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algo, provider);
        SkbExportedKeySpec spec = (SkbExportedKeySpec) factory.getKeySpec((SecretKey) key,
                SkbExportedKeySpec.class);
        if (algo.contains("DES")) {
            Logger2.logDebug(LOGTAG,
                    StringBuilderFactory.newBuilder("wrap kcv :").append(getKcvOfDek((SecretKey) key)).toString());
        }
        return HexUtil.bytesToHex(spec.getEncoded());
    }

}
