/*
 * Manages a two-tier Triple DES key hierarchy. A key-encryption key (KEK), generated by PBKDF2
 * from the device ID and a random salt, wraps four data-encryption keys: DEK1 and DEK2, plus
 * DEK1_BACKUP and DEK2_BACKUP. DEK1 encrypts card records and DEK2 encrypts token records. Live
 * keys sit in the shared KeyCache under these fixed names, and their wrapped hex forms are
 * persisted through SystemParam; decryptKeyToCache rebuilds missing cache entries on demand.
 * Record ciphertext has two layers, the provider's decryptWithWKB layer inside and DES CBC under a
 * DEK outside, and a salted SHA-256 over the key's kcv tells which DEK encrypted a record. init
 * must run first, and reEncryptDb periodically decrypts every record, rotates the keys and
 * re-encrypts inside one database transaction.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.j256.ormlite.misc.TransactionManager;

public final class DekSecurityManager {

    private static final String TAG = "com.quamera.nofsdk.o.h1";

    /**
     * Every key import, export and cipher operation below goes through this shared provider. It is
     * set by init, and loadKek throws when it is still null.
     */
    public static CryptoBase provider;

    /**
     * Shared generator for the KEK salt, fresh DEK material and per-record salts in
     * assignTokenSaltAndHash.
     */
    public static SecureRandom random = new SecureRandom();

    static {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * The provider must be assigned before initialize runs, because initialize may reach loadKek,
     * which refuses to work without a provider.
     */
    public static void init(CryptoBase cryptoBase) {
        DekSecurityManager.provider = cryptoBase;
        initialize();
    }


    /**
     * Only DEK1 and DEK2 are freshly generated here, and only if they are not already cached. The
     * backup slots re-wrap whatever key objects the cache holds under DEK1_BACKUP and DEK2_BACKUP
     * with the current KEK. On a first run no backups are cached, so encryptKeyWithKek returns
     * null and null is stored for both backups.
     */
    public static void storeEncryptedDeks() throws DBNotInitialisedException, SQLException {
        SystemParam.setEncryptedDEK1(generateDekEncryptedByKek("DEK1"));
        SystemParam.setEncryptedDEK2(generateDekEncryptedByKek("DEK2"));
        SystemParam.setEncryptedDEK1Backup(encryptKeyWithKek("DEK1_BACKUP", false));
        SystemParam.setEncryptedDEK2Backup(encryptKeyWithKek("DEK2_BACKUP", false));
    }

    /**
     * Each call draws and persists a new 8-byte salt, so calling it again replaces both the salt
     * and the KEK.
     */
    public static void generateKek() throws DBNotInitialisedException, SQLException {
        SecretKey skb = null;
        byte[] keyBytes = null;
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        SystemParam.setSalt(HexUtil.bytesToHex(salt));
        // The device ID is the PBKDF2 password, so the KEK can only be re-derived on the same
        // device with the same stored salt.
        String deviceId = NetsSdk.instance.deviceIdProvider.getDeviceId();
        char[] secret = deviceId.toCharArray();
        int iterations = 1000;
        // 192 bits gives 24 bytes, which is the length of a three-key DESede key.
        int keylen = 192;
        DekHolder keyHolder = new DekHolder();

        Logger2.logDebug(TAG, "in get allstuff kek");
        try {
            PBEKeySpec pbeks = new PBEKeySpec(secret, salt, iterations, keylen);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            keyBytes = factory.generateSecret(pbeks).getEncoded();
        } catch (Exception e) {
        }
        try {
            Logger2.logDebug(TAG, "after PBKDF 2");
            // The derived bytes are imported into a provider-protected key. Its exported (wrapped)
            // form is what gets stored as hex in SystemParam, and loadKek later reimports it with
            // importKeyBytes.
            skb = provider.getSKBProtectedDESede(keyBytes);
            byte[] wrappedKek = provider.export("DESede", skb);
            SystemParam.setKEK(HexUtil.bytesToHex(wrappedKek));
            keyHolder.init(skb, provider);
            // Caching the KEK here means storeEncryptedDeks, called right after in both callers,
            // can wrap the DEKs without reloading.
            KeyCache.cache.put("KEK", keyHolder);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "exception in deriving the kek " + e.getLocalizedMessage());
        }
    }


    /**
     * This does work only when no salt is stored, which in practice means first run. Otherwise it
     * returns without touching the keys.
     */
    public static synchronized void initialize() {
        Logger2.logDebug(TAG, "initializing SecurityManager");
        try {
            String saltHex = SystemParam.getSalt();
            if (saltHex == null || saltHex.isEmpty()) {
                Logger2.logDebug(TAG, "Salt not present");
                byte[] saltBytes = new byte[8];
                random.nextBytes(saltBytes);
                SystemParam.setSalt(HexUtil.bytesToHex(saltBytes));
                Logger2.logDebug(TAG, "New Salt " + SystemParam.getSalt());
                // A KEK cached from before would make loadKek return early and skip creating a KEK
                // that belongs with the new salt.
                if (KeyCache.getEntry("KEK") != null) {
                    Logger2.logDebug(TAG, "found KEK going to invalidate");
                    KeyCache.cache.invalidate("KEK");
                }
                // loadKek must finish first, because storeEncryptedDeks wraps the new DEKs with
                // the cached KEK. With no stored KEK, loadKek calls generateKek, which replaces
                // the salt just written.
                loadKek();
                // Setting the date marks the freshly created keys as current, so reEncryptDb
                // measures its interval from now.
                SystemParam.setDateParameter("LAST_DB_ENCRYPT", new Date());
                storeEncryptedDeks();
            }

        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
    }

    /**
     * Checks only that the last 16 hex characters (the final 8-byte block) begin with 80. For
     * example, "AABB800000000000" has idx 0 and suffix "AABB…", so it returns false. A
     * 32-character value ending in "8000000000000000" returns true. Null input or input shorter
     * than 16 characters logs and returns false.
     */
    public static boolean hasValidPadding(String decrypted) {
        if (decrypted != null) {
            int idx = decrypted.length() - 16;
            if (idx >= 0) {
                String paddingSuffix = decrypted.substring(idx);
                return paddingSuffix.toUpperCase(Locale.US).startsWith("80");
            } else {
                Logger2.logError("SE0001", "decrypted data incorrect length");
            }
        } else {
            Logger2.logError("SE0001", "decrypted data is null");
        }
        return false;
    }


    /**
     * Appends an 80 byte and then 00 bytes until the hex length is a multiple of 16 (8 bytes). For
     * example, "AABB" becomes "AABB80" and then "AABB800000000000". A 32-character DEK grows from
     * 34 to 48 characters, so a full padding block is added when the input is already aligned.
     * Odd-length hex returns null.
     */
    public static String addPadding(final String decryptedData) {
        String padded = null;
        if (decryptedData.length() % 2 != 1) // odd length hex is invalid for padding
        {
            padded = Strings2.concat(decryptedData, "80");
            while (padded.length() % 16 != 0) {
                padded = Strings2.concat(padded, "00");
            }
        } else {
            padded = null;
        }
        return padded;
    }

    /**
     * Looks for the marker only in the last 16 hex characters and keeps everything before it. For
     * example, 48 characters ending in "8000000000000000" give padStart 0, so the first 32
     * characters are returned. Input must have at least 16 characters, or substring throws.
     * Returns null on null input or when no 80 appears in the final block.
     */
    public static String removePadding(String decryptedData) {
        String out = null;

        if (decryptedData == null) {
            Logger2.logError(TAG, "[removePadDataforDes3] data is null");
        } else {
            int startIndx = decryptedData.length() - 16;
            String paddingSuffix = decryptedData.substring(startIndx, decryptedData.length());
            // lastIndexOf searches by character, not by byte, so the position found can be odd if
            // the data itself contains "80" across a byte boundary.
            int padStart = paddingSuffix.toUpperCase(Locale.US).lastIndexOf("80");
            if (padStart == -1) {
                Logger2.logError(TAG, "[removePadDataforDes3] Does not contain 80 at the end");
            } else {
                String unpadded = paddingSuffix.substring(0, padStart);
                out = decryptedData.substring(0, decryptedData.length() - 16) + unpadded;
            }
        }
        return out;

    }


    // key encrypted with kek
    public static void loadKek()
            throws SQLException, DBNotInitialisedException, SecureServiceProviderNotInitializedException {
        boolean debugEnabled = Logger2.debugEnabled;

        // Resolves the KEK in order: the cached entry, then the wrapped KEK stored in SystemParam,
        // then a freshly generated one. If importing a stored KEK fails, the method throws instead
        // of generating a replacement, so an existing stored KEK is never silently overwritten
        // here.
        if (DekSecurityManager.provider == null) {
            throw new SecureServiceProviderNotInitializedException();
        }
        // if kek already in cache return
        if (KeyCache.getEntry("KEK") != null) {
            Logger2.logDebug(TAG, "KEK already in cache");
            return;
        }
        // from db
        String encryptedWrappedKEK = SystemParam.getKEK();
        // The stored value is the provider-exported form written by generateKek, so it goes back
        // through importKeyBytes and not through a PBKDF2 derivation.
        if (encryptedWrappedKEK != null) {
            Logger2.logDebug(TAG, "found KEK but not in cache");
            try {
                byte[] encryptedKEKBytes = HexUtil.hexToBytes(encryptedWrappedKEK);
                SecretKey skb = provider.importKeyBytes("DESede", encryptedKEKBytes);
                DekHolder kekHolder = new DekHolder();
                kekHolder.init(skb, provider);
                KeyCache.cache.put("KEK", kekHolder);
                return;

            } catch (Exception e) {
                Logger2.logException(TAG, e);
                throw new SecureServiceProviderNotInitializedException();
            }
        }

        // These checks only log. generateKek runs regardless and writes its own new salt.
        if (SystemParam.getSalt() == null) {
            Logger2.logDebug(TAG, "Null salt");
        }
        if (NetsSdk.instance.deviceIdProvider.getDeviceId() == null) {
            Logger2.logDebug(TAG, "Null deviceid");
        }

        generateKek();
        debugEnabled = Logger2.debugEnabled;
    }


    /**
     * Mode 2 is Cipher.DECRYPT_MODE. The result keeps its 80 00 padding, which lets reEncryptDb
     * check it with hasValidPadding and encrypt it again under NoPadding without any re-alignment.
     */
    public static String decryptWithNamedKey(String keyName, String input) throws SQLException, DBNotInitialisedException {
        DekHolder des3KeyHolder = KeyCache.getEntry(keyName);
        return desCbcCrypt(des3KeyHolder, input, 2);
    }

    /**
     * Skips when the configured interval has not yet passed. Otherwise, under KeyCache.lock, it
     * decrypts every card and token in memory, checks the padding, and then in one transaction
     * optionally rotates the KEK and DEKs, re-encrypts all records with fresh salts and hashes,
     * and stamps the date. A padding failure returns before the transaction, so nothing is
     * written.
     */
    public static void reEncryptDb() throws SecureServiceProviderNotInitializedException {
        boolean doReEncrypt = true;
        DB db;

        Date lastdate = null;
        try {
            lastdate = SystemParam.getDateParameter("LAST_DB_ENCRYPT");
        } catch (DBNotInitialisedException e) {
            Logger2.logError(TAG, "DB is not initialised");
        } catch (SQLException e) {
            Logger2.logError(TAG, "DB is not initialised");
        }
        if (lastdate == null) {
            Logger2.logError(TAG, "No record of last encrypt date in system param");
            doReEncrypt = true;
        } else {
            // Elapsed time is in seconds. For example, if the last encryption was 100 seconds ago
            // and getDBReencryptInterval() returns 3600, then 3600 > 100 and the method returns.
            // With a missing date or a missing SDK or transactionManager it always proceeds.
            long interval = (new Date().getTime() - lastdate.getTime()) / 1000;
            NetsSdk api = NetsSdk.instance;
            if (api != null) {
                if (api.transactionManager != null) {
                    long dbReEncryptInterval = HCEConfiguration.getDBReencryptInterval();
                    if (dbReEncryptInterval > interval) {
                        doReEncrypt = false;
                    } else {
                        doReEncrypt = true;
                    }
                } else {
                    Logger2.logError(TAG, "No config service");
                    doReEncrypt = true;
                }
            } else {
                Logger2.logError(TAG, "null hceapi instance");
                doReEncrypt = true;
            }
        }
        if (!doReEncrypt) {
            return;
        }
        Logger2.logDebug(TAG,
                "going to enter synchronized block in reEncryptDB() on lock " + KeyCache.lock);
        // Holding KeyCache.lock keeps decryptCardData and decryptTokenData, which pass the same
        // lock into decryptKeyToCache, from rebuilding cache entries while the keys are being
        // rotated.
        synchronized (KeyCache.lock) {
            Logger2.logDebug(TAG, "Gotten lock " + KeyCache.lock);
            boolean flagUseBkup = false;
            try {
                db = DB.getInstance();
                if (db == null) {
                    Logger2.logError(TAG, "NO DB instance");
                    return;
                }
                // This object is shared only by the decryptKeyToCache calls inside this method,
                // including those in the transaction callback.
                final Object lock = new Object();

                // All four keys must be cached before the hash comparisons, because computeKeyHash
                // returns null for an uncached key and that record would then match nothing.
                decryptKeyToCache("DEK1", lock);
                decryptKeyToCache("DEK1_BACKUP", lock);
                decryptKeyToCache("DEK2", lock);
                decryptKeyToCache("DEK2_BACKUP", lock);

                Logger2.logDebug(TAG, "gotten the old DEKs");

                // The same list objects are reused inside the transaction. The plaintext set on
                // them here is what gets re-encrypted, and nothing is written back until then.
                final List<CardData> cards = db.getAllCardData();

                if (cards != null && !cards.isEmpty()) {
                    for (int i = 0; i < cards.size(); i++) {
                        CardData cardData = cards.get(i);

                        if (cardData != null) {

                            String b64hash = cardData.getHashHex();
                            String b64salt = cardData.getSaltHex();

                            // Presence is recorded before decryption so that a field that was null
                            // from the start is not treated as a padding failure later.
                            boolean haspaddedTlv = false;
                            if (cardData.getEncryptedTLVs() != null) {
                                haspaddedTlv = true;
                            }
                            boolean hasTrack2 = false;
                            if (cardData.getTrack2DiscretionaryData() != null) {
                                hasTrack2 = true;
                            }
                            // A record with salt and hash is matched to the key whose salted hash
                            // equals the stored one. A record without them is assumed to be under
                            // DEK1. If it matches neither key, its fields are left as stored.
                            if (b64hash != null && b64salt != null) {
                                byte[] salt = HexUtil.hexToBytes(b64salt);

                                String hash1 = computeKeyHash("DEK1", salt);
                                String hash1bkup = computeKeyHash("DEK1_BACKUP", salt);
                                // equalsIgnoreCase makes the toUpperCase redundant for the primary
                                // key. The backup branch instead uppercases the stored hash and
                                // compares exactly, so it relies on sha256 returning uppercase
                                // hex.
                                if (hash1 != null && hash1.toUpperCase(Locale.US).equalsIgnoreCase(b64hash)) {
                                    // decrypt encryptedTLVs
                                    cardData.setEncryptedTLVs(decryptWithNamedKey("DEK1", cardData.getEncryptedTLVs()));
                                    // decrypt Track2DiscretionaryData
                                    cardData.setTrack2DiscretionaryData(decryptWithNamedKey("DEK1", cardData.getTrack2DiscretionaryData()));

                                } else if (hash1bkup != null && b64hash.toUpperCase(Locale.US).equals(hash1bkup)) {
                                    // decrypt encryptedTLVs
                                    cardData.setEncryptedTLVs(decryptWithNamedKey("DEK1_BACKUP", cardData.getEncryptedTLVs()));
                                    // decrypt Track2DiscretionaryData
                                    cardData.setTrack2DiscretionaryData(decryptWithNamedKey("DEK1_BACKUP", cardData.getTrack2DiscretionaryData()));
                                    // Any record still under a backup key turns off key rotation
                                    // in the transaction. That keeps the backups unchanged, so
                                    // this record stays readable until it has been moved onto
                                    // DEK1.
                                    flagUseBkup = true;
                                }

                            } else {
                                // decrypt TLV
                                cardData.setEncryptedTLVs(decryptWithNamedKey("DEK1", cardData.getEncryptedTLVs()));
                                // decrypt Track2DiscretionaryData
                                cardData.setTrack2DiscretionaryData(decryptWithNamedKey("DEK1", cardData.getTrack2DiscretionaryData()));
                            }
                            // A block that is not 80-prefixed at the end means the key or
                            // ciphertext did not match. Returning here aborts the whole run before
                            // anything is persisted or rotated.
                            if (haspaddedTlv && !hasValidPadding(cardData.getEncryptedTLVs())) {
                                return;
                            }

                            if (hasTrack2 && !hasValidPadding(cardData.getTrack2DiscretionaryData())) {
                                return;
                            }
                        }

                    }
                }

                Logger2.logDebug(TAG, "decrypted card data");
                // Token records follow the same steps as cards, but with DEK2 and its backup and
                // only the TLV field.
                final List<TokenData> tokens = db.getAllTokenData();

                if (tokens != null && !tokens.isEmpty()) {

                    for (int i = 0; i < tokens.size(); i++) {
                        TokenData tokenData = tokens.get(i);

                        if (tokenData != null) {
                            String b64hash = tokenData.getHashHex();
                            String b64salt = tokenData.getSaltHex();

                            boolean haspaddedTlv = false;
                            if (tokenData.getEncryptedTLVs() != null) {
                                haspaddedTlv = true;
                            }

                            if (b64hash != null && b64salt != null) {
                                byte[] salt = HexUtil.hexToBytes(b64salt);
                                String hash2 = computeKeyHash("DEK2", salt);
                                String hash2bkup = computeKeyHash("DEK2_BACKUP", salt);

                                if (hash2 != null && b64hash.toUpperCase(Locale.US).equals(hash2)) {
                                    // decrypt encryptedTLVs
                                    tokenData.setEncryptedTLVs(decryptWithNamedKey("DEK2", tokenData.getEncryptedTLVs()));

                                } else if (hash2bkup != null && b64hash.toUpperCase(Locale.US).equals(hash2bkup)) {
                                    tokenData.setEncryptedTLVs(decryptWithNamedKey("DEK2_BACKUP", tokenData.getEncryptedTLVs()));
                                    flagUseBkup = true;
                                }
                            } else {
                                tokenData.setEncryptedTLVs(decryptWithNamedKey("DEK2", tokenData.getEncryptedTLVs()));
                            }
                            if (haspaddedTlv && !hasValidPadding(tokenData.getEncryptedTLVs())) {
                                return;
                            }
                        }
                    }
                }

                Logger2.logDebug(TAG, "decrypted LUKs");
                // The flag is copied into a final local so the anonymous Callable can read it.
                final boolean usedBkup = flagUseBkup;

                // ORMLite's callInTransaction commits when call returns and rolls back if it
                // throws, so a failure while updating any record leaves the rows as they were.
                TransactionManager.callInTransaction(DB.getInstance().getDbHelper().getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Rotation happens only when every record was under the primary keys. The
                        // current DEK objects become the backups, so records not yet re-encrypted
                        // can still be decrypted through the backup path.
                        if (usedBkup == false) {
                            // Clearing the salt mirrors the first-run state that initialize checks
                            // for. generateKek below then writes a new non-empty salt.
                            SystemParam.setSalt("");
                            DekHolder bkup1holder = KeyCache.getEntry("DEK1");
                            KeyCache.cache.put("DEK1_BACKUP", bkup1holder);
                            DekHolder bkup2holder = KeyCache.getEntry("DEK2");
                            KeyCache.cache.put("DEK2_BACKUP", bkup2holder);
                            // Removing DEK1 and DEK2 from the cache is what lets
                            // generateDekEncryptedByKek create new keys. While they are still
                            // cached it returns null.
                            KeyCache.cache.invalidate("DEK1");
                            KeyCache.cache.invalidate("DEK2");

                            Logger2.logDebug(TAG, "invalidated DEKs");
                            // This makes a new salt and KEK and caches the KEK. storeEncryptedDeks
                            // then wraps the new DEKs and the moved backups with it.
                            generateKek();
                            storeEncryptedDeks();
                        }

                        // Reloads all four keys through the stored wrapped forms, so the cache
                        // matches what was just persisted. Entries that are still cached are
                        // overwritten with the unwrapped copies.
                        decryptKeyToCache("DEK1", lock);
                        decryptKeyToCache("DEK2", lock);
                        decryptKeyToCache("DEK1_BACKUP", lock);
                        decryptKeyToCache("DEK2_BACKUP", lock);
                        Logger2.logDebug(TAG, "gotten new DEKs");


                        SecureRandom r = new SecureRandom();

                        // Every card is re-encrypted with the current DEK1 whichever key decrypted
                        // it. Its fresh salt and hash then point future reads back to DEK1.
                        for (int i = 0; i < cards.size(); i++) {
                            CardData cardData = cards.get(i);
                            cardData.setEncryptedTLVs(encryptWithKey("DEK1", cardData.getEncryptedTLVs()));
                            cardData.setTrack2DiscretionaryData(encryptWithKey("DEK1", cardData.getTrack2DiscretionaryData()));
                            // A new 16-byte salt per record keeps the stored hash different for
                            // records under the same key.
                            byte[] bytesalt = new byte[16];
                            r.nextBytes(bytesalt);
                            cardData.setSaltHex(HexUtil.bytesToHex(bytesalt));
                            cardData.setHashHex(computeKeyHash("DEK1", bytesalt));
                            DB.getInstance().updateCardData(cardData);

                        }
                        Logger2.logDebug(TAG, "done encrypt card data with DEK1");
                        // encrypt the LUKs
                        for (int i = 0; i < tokens.size(); i++) {
                            // Tokens are re-encrypted with the current DEK2 in the same way, each
                            // with its own new salt and hash.
                            TokenData tokenData = tokens.get(i);
                            tokenData.setEncryptedTLVs(encryptWithKey("DEK2", tokenData.getEncryptedTLVs()));

                            byte[] bytesalt = new byte[16];
                            r.nextBytes(bytesalt);
                            tokenData.setSaltHex(HexUtil.bytesToHex(bytesalt));
                            tokenData.setHashHex(computeKeyHash("DEK2", bytesalt));
                            DB.getInstance().updateTokenData(tokenData);
                        }
                        Logger2.logDebug(TAG, "done encrypt LUKs with DEK2");
                        // The date is written inside the transaction, so the interval clock
                        // restarts only if all updates succeed.
                        SystemParam.setDateParameter("LAST_DB_ENCRYPT", new Date());
                        return true;
                    }
                });

            } catch (DBNotInitialisedException dbe) {
                // Both handlers swallow the error, so a failed run is seen only in the log and
                // will be retried on the next call once the interval check allows it.
                Logger2.logError(TAG, "DB not intiialised exception when re-encrypting DB");
            } catch (SQLException sqle) {
                Logger2.logError(TAG, "SQL exception when re-encrypt DB");
            } finally {
                Logger2.logDebug(TAG, "In finally block for re-encrypt");
            }
            Logger2.logDebug(TAG, "going to exist synchronized block on lock " + KeyCache.lock);
        }
    }


    /**
     * Tags a token record as encrypted under the current DEK2. If DEK2 is not cached,
     * computeKeyHash returns null and the hash is set to null, and readers then fall back to DEK2.
     */
    public static void assignTokenSaltAndHash(TokenData tokenData) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);

        tokenData.setSaltHex(HexUtil.bytesToHex(salt));
        String b64hash = computeKeyHash("DEK2", salt);
        tokenData.setHashHex(b64hash);
    }

    /**
     * Returns null for null or empty input or when the provider throws. The zeroed 16-byte array
     * is handed to the provider along with CBC and NoPadding.
     */
    public static String decryptWithWbk(String hexcipherText) {
        if (hexcipherText != null && !hexcipherText.isEmpty()) {
            try {
                byte[] hexdecoded = new byte[16];
                String decrypted = provider.decryptWithWBKWithPadding(hexcipherText, hexdecoded, "CBC", "NoPadding");
                return decrypted;
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        return null;
    }

    /**
     * Creates and caches a new 16-byte double-length DEK and returns it wrapped by the KEK. It
     * returns null, without replacing anything, when that name is already cached, and also returns
     * null when the provider fails.
     */
    public static String generateDekEncryptedByKek(String dekName) {

        Logger2.logDebug(TAG, "IN generate dek encrypted by kek : " + dekName);

        if (KeyCache.getEntry(dekName) == null) {
            byte[] n = new byte[16];
            random.nextBytes(n);
            // set odd parity in the low bit of each DES key byte
            for (int i = 0; i < 16; i++) {
                // Adjusts each byte for odd DES parity. The new low bit is bit7 XOR bits 1 to 6
                // XOR 1. For example, 0x00 becomes 0x01, and 0x03 (bits 0 and 1) gets low bit
                // 0^1^1=0, so it becomes 0x02; both end up with one set bit.
                int lsb = (n[i] >> 1) ^ (n[i] >> 2) ^ (n[i] >> 3) ^ (n[i] >> 4) ^ (n[i] >> 5) ^ (n[i] >> 6);
                int parity = (n[i] >> 7) ^ (lsb) ^ 1;
                n[i] = (byte) (n[i] & 0xfe);
                n[i] = (byte) (n[i] | (parity & 1));
            }
            SecretKey skb;
            DekHolder keyHolder = new DekHolder();
            try {
                skb = provider.getSKBProtectedDESede(n);
                keyHolder.init(skb, provider);
                KeyCache.cache.put(dekName, keyHolder);
                // The new key must already be cached, because encryptKeyWithKek looks it up by
                // name.
                return encryptKeyWithKek(dekName, true);

            } catch (Exception e) {
                Logger2.logException(TAG, e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Single-DES ECB with no padding: the key must be 8 bytes and the data a multiple of 8 bytes,
     * or the cipher throws and null is returned.
     */
    public static String desEncrypt(String keyHex, String cipherText) {
        byte[] keyb = HexUtil.hexToBytes(keyHex);
        byte[] data = HexUtil.hexToBytes(cipherText);
        SecretKey skb;
        try {
            skb = new SecretKeySpec(keyb, "DES");
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, skb);
            return HexUtil.bytesToHex(c.doFinal(data));
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            return null;
        }
    }

    /**
     * Decrypts a card record's TLVs with DEK1 or DEK1_BACKUP, chosen by the stored salted hash. A
     * record without salt or hash is assumed to be under DEK1. It returns null when the record is
     * null, when neither hash matches, or when decryption fails. Empty issuer ID or ciphertext is
     * only logged.
     */
    public static String decryptCardData(NOFCardData cardData) throws DBNotInitialisedException, SQLException, SecureServiceProviderNotInitializedException {
        String out = null;
        Object lock = KeyCache.lock;
        if (cardData != null) {

            // Passing the shared KeyCache.lock serializes these cache rebuilds with reEncryptDb.
            if (KeyCache.getEntry("DEK1") == null) {
                decryptKeyToCache("DEK1", lock);
            }
            if (KeyCache.getEntry("DEK1_BACKUP") == null) {
                decryptKeyToCache("DEK1_BACKUP", lock);
            }

            boolean debugEnabled = Logger2.debugEnabled;
            String issuerid = cardData.getIssuerID();
            String enc = cardData.getEncryptedTLVs();
            if (issuerid == null || issuerid.isEmpty()) {
                Logger2.logError(TAG, "[decryptCardData] Null or empty issuer ID");
            }
            if (enc == null || enc.isEmpty()) {
                Logger2.logError(TAG, "[decryptCardData] Null or empty cipher text");
            }
            String b64salt = cardData.getSaltHex();
            String b64hash = cardData.getHashHex();
            if (b64hash == null || b64salt == null) {
                out = decryptDataWithDek(enc, "DEK1");
            } else {
                byte[] salt = HexUtil.parseHex(b64salt);
                String hash1 = computeKeyHash("DEK1", salt);
                if (hash1 != null && hash1.toUpperCase(Locale.US).equalsIgnoreCase(b64hash)) {
                    out = decryptDataWithDek(enc, "DEK1");
                } else {
                    // The backup hash is computed only if the primary one does not match.
                    String hash1Bkup = computeKeyHash("DEK1_BACKUP", salt);
                    if (hash1Bkup != null && hash1Bkup.toUpperCase(Locale.US).equalsIgnoreCase(b64hash)) {
                        out = decryptDataWithDek(enc, "DEK1_BACKUP");
                    }
                }
            }
        }
        return out;
    }


    /**
     * Mode 1 is Cipher.ENCRYPT_MODE. The input must already be block-aligned hex, since
     * desCbcCrypt uses NoPadding.
     */
    public static String encryptWithKey(String keyName, String data) throws SQLException, DBNotInitialisedException {
        DekHolder des3KeyHolder = KeyCache.getEntry(keyName);
        String output = desCbcCrypt(des3KeyHolder, data, 1);

        return output;

    }

    /**
     * This is the counterpart of decryptWithWbk: it returns null for null or empty input or on a
     * provider exception.
     */
    public static String encryptWithWbk(String input) {

        if (input != null && !input.isEmpty()) {
            try {
                byte[] hexdecoded = new byte[16];
                String output = provider.encryptWithWBK(input, hexdecoded, "CBC", "NoPadding");

                return output;
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        return null;
    }


    public static String decryptWithDek1(String cipherText) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
        return decryptDataWithDek(cipherText, "DEK1");
    }

    /**
     * Mirrors decryptCardData for token records, using DEK2 and DEK2_BACKUP.
     */
    public static String decryptTokenData(TokenData tokenData) throws DBNotInitialisedException, SQLException, SecureServiceProviderNotInitializedException {
        String ret = null;
        Object lock = KeyCache.lock;

        if (tokenData != null) {
            if (KeyCache.getEntry("DEK2") == null) {
                decryptKeyToCache("DEK2", lock);
            }

            if (KeyCache.getEntry("DEK2_BACKUP") == null) {
                decryptKeyToCache("DEK2_BACKUP", lock);
            }

            String issuerid = tokenData.getIssuerID();
            String enc = tokenData.getEncryptedTLVs();
            if (issuerid == null || issuerid.isEmpty()) {
                Logger2.logError(TAG, "[decryptCardData] Null or empty issuer ID");
            }
            if (enc == null || enc.isEmpty()) {
                Logger2.logError(TAG, "[decryptCardData] Null or empty cipher text");
            }

            String b64salt = tokenData.getSaltHex();
            String b64hash = tokenData.getHashHex();
            if (b64hash == null || b64salt == null) {
                ret = decryptDataWithDek(enc, "DEK2");
            } else {
                byte[] salt = HexUtil.parseHex(b64salt);
                String hash = computeKeyHash("DEK2", salt);
                if (hash != null && hash.toUpperCase(Locale.US).equalsIgnoreCase(b64hash)) {
                    ret = decryptDataWithDek(enc, "DEK2");
                } else {
                    String hashbkup = computeKeyHash("DEK2_BACKUP", salt);
                    if (hashbkup != null && hashbkup.toUpperCase(Locale.US).equalsIgnoreCase(b64hash)) {
                        ret = decryptDataWithDek(enc, "DEK2_BACKUP");
                    }
                }
            }
        }

        return ret;
    }


    /**
     * Imports raw bytes as a DESede provider key. This is used both for wrapped KEKs from storage
     * and for unwrapped DEK bytes.
     */
    public static DekHolder createKeyHolder(byte[] keyBytes) throws Exception {
        SecretKey skb = provider.importKeyBytes("DESede", keyBytes);
        DekHolder des3DecryptKeyHolder = new DekHolder();
        des3DecryptKeyHolder.init(skb, provider);
        return des3DecryptKeyHolder;
    }

    /**
     * Unwraps the stored DEK for dekName and caches it. Lookups are case-insensitive, and an
     * unknown name or missing stored value logs and returns. The KEK comes from the cache if
     * present, otherwise from preferences, then SystemParam, then loadKek. Failures are logged
     * rather than thrown, except those raised by loadKek.
     */
    public static void decryptKeyToCache(String dekName, Object lock)
            throws DBNotInitialisedException, SQLException, SecureServiceProviderNotInitializedException {

        Logger2.logDebug(TAG, "trying to enter method decryptKeyEncryptedByKEKToCache synchronized on " + lock);

        synchronized (lock) {
            Logger2.logDebug(TAG, "in synchronized block on " + lock);
            String encryptedDek = null;
            if ("DEK1".equalsIgnoreCase(dekName)) {
                encryptedDek = SystemParam.getEncryptedDEK1();
            } else if ("DEK2".equalsIgnoreCase(dekName)) {
                encryptedDek = SystemParam.getEncryptedDEK2();
            } else if ("DEK1_BACKUP".equalsIgnoreCase(dekName)) {
                encryptedDek = SystemParam.getEncryptedDEK1Backup();
            } else if ("DEK2_BACKUP".equalsIgnoreCase(dekName)) {
                encryptedDek = SystemParam.getEncryptedDEK2Backup();
            }
            if (encryptedDek == null) {
                Logger2.logError(TAG, dekName + " is null !!! ");
                return;
            }
            // load the KEK into memory
            DekHolder keyEncryptionKeyHolder = KeyCache.getEntry("KEK");

            // legacy KEK kept in preferences
            legacyKek:
            if (keyEncryptionKeyHolder == null) {
                // The legacy route runs only when no KEK is cached. It reads a KEK held as hex in
                // preferences under CONFIG_SECURITY_MANAGER / KEY_WRAPPED_KEK.
                String base64KEk;
                DekHolder legacykekHolder;
                try {
                    base64KEk = PreferenceUtil.getString(NetspayService.getInstance().getContext(),
                            "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
                    // The labelled break leaves this block and goes to the SystemParam route. Any
                    // exception below does the same.
                    if (base64KEk == null) {
                        break legacyKek;
                    }
                    byte[] kekBytes = HexUtil.hexToBytes(base64KEk);
                    legacykekHolder = createKeyHolder(kekBytes);
                    // Mode 2 decrypts. The wrapped DEK was padded by addPadding before encryption,
                    // so the padding is removed before import.
                    String legacyDeksClear = desCbcCrypt(legacykekHolder, encryptedDek, 2);

                    //remove any padding
                    String deksClear = removePadding(legacyDeksClear);
                    byte[] deksBytes = HexUtil.hexToBytes(deksClear);
                    DekHolder legacyKeyHolder = createKeyHolder(deksBytes);

                    KeyCache.cache.put(dekName, legacyKeyHolder);
                } catch (Exception e) {
                    break legacyKek;
                }
                // On success the legacy KEK is cached and copied into SystemParam, so later calls
                // take the stored-KEK route.
                try {
                    KeyCache.cache.put("KEK", legacykekHolder);
                    SystemParam.setKEK(base64KEk);
                    return;
                } catch (Exception e) {
                    // If caching or persisting fails, this KEK is kept so the final block still
                    // unwraps the DEK with it.
                    keyEncryptionKeyHolder = legacykekHolder;
                }
            }

            // KEK stored in the system params
            storedKek:
            if (keyEncryptionKeyHolder == null) {
                DekHolder kekHolder;
                DekHolder dekHolder;
                try {
                    // The KEK wrapped form written by generateKek or copied from preferences. When
                    // it is absent, control falls to loadKek.
                    String encodedKek = SystemParam.getKEK();
                    if (encodedKek == null) {
                        break storedKek;
                    }
                    byte[] kekBytes = HexUtil.hexToBytes(encodedKek);
                    kekHolder = createKeyHolder(kekBytes);
                    String deksClearPadded = desCbcCrypt(kekHolder, encryptedDek, 2);

                    //remove any padding
                    String deksClear = removePadding(deksClearPadded);
                    byte[] deksBytes = HexUtil.hexToBytes(deksClear);
                    dekHolder = createKeyHolder(deksBytes);
                } catch (Exception e) {
                    break storedKek;
                }
                try {
                    KeyCache.cache.put(dekName, dekHolder);
                    KeyCache.cache.put("KEK", kekHolder);
                    return;
                } catch (Exception e) {
                    keyEncryptionKeyHolder = kekHolder;
                }
            }

            // With no KEK anywhere, loadKek generates a new one. A DEK wrapped under an older KEK
            // then fails to unwrap, and the exception is only logged.
            if (keyEncryptionKeyHolder == null) {
                //reload the kek
                loadKek();
                keyEncryptionKeyHolder = KeyCache.getEntry("KEK");
            }

            try {
                DekHolder deksKeyHolder = new DekHolder();
                // This final block runs when the KEK was already cached, or after a fallback route
                // left the key in keyEncryptionKeyHolder.
                String clearBase64DEK = desCbcCrypt(keyEncryptionKeyHolder, encryptedDek, 2);
                String deksClear = removePadding(clearBase64DEK);
                byte[] deksHex = HexUtil.hexToBytes(deksClear);

                SecretKey skb = provider.importKeyBytes("DESede", deksHex);
                // Init and load to cache
                deksKeyHolder.init(skb, provider);
                KeyCache.cache.put(dekName, deksKeyHolder);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
    }


    /**
     * Expands a 16-byte double-length key to 24 bytes as K1 K2 K1 and encrypts with DESede ECB, no
     * padding. The key hex needs at least 32 characters, or arraycopy throws before the try. Data
     * that is not a multiple of 8 bytes returns null.
     */
    public static String tripleDesEncrypt(String keyHex, String cipherText) {
        byte[] tripleDesKey = new byte[24];
        byte[] keyb = HexUtil.hexToBytes(keyHex);
        // K1 K2 K1 key from the 16 byte double length key
        System.arraycopy(keyb, 0, tripleDesKey, 0, 16);
        System.arraycopy(keyb, 0, tripleDesKey, 16, 8);
        byte[] data = HexUtil.hexToBytes(cipherText);
        try {
            SecretKey skb = new SecretKeySpec(tripleDesKey, "DESede");
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, skb);
            return HexUtil.bytesToHex(c.doFinal(data));
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            return null;
        }
    }

    /**
     * Removes the outer layer (DEK CBC decrypt and unpadding) and then the inner layer with
     * provider.decryptWithWKB. All four DEKs are loaded first, whichever one is requested. Null
     * ciphertext, an uncached key, or a failed CBC step returns null, and a failed inner step is
     * logged and also returns null.
     */
    public static String decryptDataWithDek(String cipherText, String dekName) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
        String decrypted = null;
        Object lock;

        if (cipherText != null) {
            // A fresh lock object is made per call.
            lock = new Object();
            if (KeyCache.getEntry("DEK1") == null) {
                decryptKeyToCache("DEK1", lock);
            }
            if (KeyCache.getEntry("DEK1_BACKUP") == null) {
                decryptKeyToCache("DEK1_BACKUP", lock);
            }
            if (KeyCache.getEntry("DEK2") == null) {
                decryptKeyToCache("DEK2", lock);
            }
            if (KeyCache.getEntry("DEK2_BACKUP") == null) {
                decryptKeyToCache("DEK2_BACKUP", lock);
            }
            DekHolder dekHolder = KeyCache.getEntry(dekName);
            if (dekHolder != null) {
                String clearDek = desCbcCrypt(dekHolder, cipherText, 2);
                if (clearDek == null) {
                    Logger2.logError(TAG, "Null clear Text in decrypt Token Data");
                    return null;
                }
                // Unpadding happens between the two layers, so the inner call receives exactly the
                // bytes that were padded before the outer encryption.
                String clearText = removePadding(clearDek);
                try {
                    boolean debugEnabled = Logger2.debugEnabled;
                    byte[] hexdecoded = new byte[16];
                    decrypted = provider.decryptWithWKB(clearText, hexdecoded);
                } catch (Exception e) {
                    Logger2.logException(TAG, e);
                }
                boolean debugEnabled = Logger2.debugEnabled;
            }
        }
        return decrypted;
    }


    /**
     * Decrypts with the given holder and encrypts under the named cached key with no padding
     * change, so block-aligned hex passes straight through. A null holder for the target key
     * returns null; a failure in either step makes desCbcCrypt return null.
     */
    public static String decryptAndReEncrypt(DekHolder des3KeyHolder, String keyname, String cipherText) {
        String out = null;
        DekHolder holder = KeyCache.getEntry(keyname);
        if (holder != null) {
            if (cipherText == null) {
                Logger2.logError(TAG, "[decryptWithKey1EncryptWithKey2] null cipherText");
            }
            String des2clearText = desCbcCrypt(des3KeyHolder, cipherText, 2);
            String clearText = desCbcCrypt(holder, des2clearText, 1);
            out = clearText;
        } else {
            Logger2.logError(TAG, "[decryptAndReEncryptUsingDEK] null encryptKey");
        }
        return out;
    }

    /**
     * Exports the cached key, pads its hex with addPadding, and CBC-encrypts it with the cached
     * KEK. For example, a 16-byte key gives 32 hex characters, which become 48 after padding, so
     * 24 bytes are encrypted. Any exception, including a missing cache entry, returns null; the
     * boolean only decides whether it is logged.
     */
    public static String encryptKeyWithKek(String keyname, boolean propagateException) {
        Logger2.logDebug(TAG, "encryptKeyWithKeyEncryptionKey keyname:" + keyname + " using kekname:KEK");
        String out = null;
        DekHolder dekHolder = KeyCache.getEntry(keyname);
        DekHolder kekHolder = KeyCache.getEntry("KEK");
        try {
            byte[] dekBytes = provider.export("DESede", dekHolder.key);
            String dekHex = HexUtil.bytesToHex(dekBytes);
            String padded = addPadding(dekHex);
            String encrypted = desCbcCrypt(kekHolder, padded, 1);
            out = encrypted;

        } catch (Exception e) {
            if (propagateException) {
                Logger2.logException(TAG, e);
            }
        }

        return out;
    }

    /**
     * cryptMode takes the Cipher constants: 1 encrypts and 2 decrypts, and any other value returns
     * null. CBC runs with an 8-byte zero IV and no padding, so input hex must be a multiple of 16
     * characters. The same IV on both sides is what lets the stored data decrypt again.
     */
    public static String desCbcCrypt(final DekHolder holder, String cipherText, int cryptMode) {
        try {
            if (cipherText == null) {
                Logger2.logError(TAG, "[des3cipherCBC] Null cipherText");
            }
            if (cryptMode == Cipher.ENCRYPT_MODE) {
                return provider.encrypt(cipherText, "DESede/CBC/NoPadding", holder.key, new byte[8]);
            } else if (cryptMode == Cipher.DECRYPT_MODE) {
                return provider.decrypt(cipherText, "DESede/CBC/NoPadding", holder.key, new byte[8]);
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "error in crypto " + e.getMessage());
            Logger2.logException(TAG, e);
        }
        // These checks run only after a failure, to log which input caused it. The method still
        // returns null.
        if (cipherText == null) {
            Logger2.logError(TAG, "Null cipher text");
        }
        if (holder == null) {
            Logger2.logError(TAG, "Null key object");
        } else if (holder.key == null) {
            Logger2.logError(TAG, "Null secret key");
        }
        return null;
    }

    /**
     * Computes SHA-256 over the salt followed by the key's kcv bytes. Because it uses the key
     * check value and not the key itself, it can identify which DEK encrypted a record. Returns
     * null when the salt is null, the key is not cached, or hashing throws.
     */
    public static String computeKeyHash(String keyName, byte[] salt) {
        try {
            if (salt != null) {
                DekHolder keyHolder = KeyCache.getEntry(keyName);
                if (keyHolder != null) {
                    byte[] hashInput = HexUtil.concat(salt, HexUtil.hexToBytes(keyHolder.kcv));
                    return provider.sha256(hashInput);
                }
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        return null;
    }
}
