package com.quamera.nofsdk.core;

import com.zalnovex.netspay.api.NetspayService;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base class providing symmetric and asymmetric crypto operations
 *
 */
public abstract class CryptoBase {

    private static final String LOGTAG = "com.quamera.nofsdk.o.b";
    public static final String MODE_ECB = "ECB";
    /** Alias for white box key */
    public static final String ALIAS_WBK = "ALIAS_WBK";
    public static final String WBK_EXPORTED = "WBK_EXPORTED";
    public static final String WBK_ALGO = "WBK_ALGO";
    public static final String KEY_KS_FILE = "KEY_KS_FILE";
    public static final String KEY_KS_PWD = "KEY_KS_PWD";
    public static final String KEY_WBK_INITIALIZED = "KEY_WBK_INITIALIZED";
    public static final String KEY_DEVICE_BINDED = "KEY_DEVICE_BINDED";

    public static final String ALGO_DESEDE = "DESede";
    public static final String MODE_CBC = "CBC";
    public static final String PADDING_NO = "NoPadding";
    public static final String PADDING_ISO10126 = "ISO10126PADDING";
    public static final String MODE_CTR = "CTR";
    public static String KEY_AGREEMENT = "ECDH";
    public static final String PADDING_PKCS5 = "PKCS5Padding";
    public static final String CONFIG_SKB_SERVICE = "CONFIG_SKB_SERVICE";



    public String provider;
    public SecureRandom secureRandom;

    public CryptoBase(String provider) {
        this.provider = provider;
        secureRandom = new SecureRandom();
    }


    public abstract Key retrieve(String alias) throws Exception;

    public abstract void store(String alias, SecretKey secretKey)throws Exception;

    public abstract byte[] getA() throws Exception;

    public abstract SecretKey importKeyBytes(String algo, byte[] keyBytes) throws Exception;

    public abstract byte[] export(String alias, SecretKey key) throws Exception;

    public abstract void initializeWBK(byte[] wbkBytes, String wbkAlgo) throws Exception;

    /**
     * Hex in, hex out. An IV is required: a null ivBytes throws when the IvParameterSpec is built,
     * so ECB cannot go through this method.
     */
    public String decrypt(String input, String xform, Key key, byte[] ivBytes) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance(xform, provider);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

        return HexUtil.bytesToHex(cipher.doFinal(HexUtil.hexToBytes(input)));
    }

    /**
     *
     * @param input String
     * @param xform String
     * @param key Key
     * @param ivBytes byte[]
     * @return String
     * @throws Exception throw
     */
    public String encrypt(String input, String xform, Key key, byte[] ivBytes) throws Exception {
        Logger2.logDebug(LOGTAG, "provider is " + provider);
        Cipher cipher = Cipher.getInstance(xform, provider);
        if (ivBytes != null) {
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        return HexUtil.bytesToHex(cipher.doFinal(HexUtil.hexToBytes(input)));
    }

    /**
     *
     * @param input String
     * @param iv byte[]
     * @param mode String
     * @param padding String
     * @return String
     * @throws Exception throw
     */
    public String encryptStringWithWBK(String input, byte[] iv, String mode, String padding) throws Exception {
        Key key = retrieve(ALIAS_WBK);
        // Hex-encodes the platform-default bytes of input first, so the text encoding has to match
        // on decrypt.
        return encrypt(HexUtil.bytesToHex(input.getBytes()), "AES/" + mode + "/" + padding, key, iv);
    }

    /**
     *
     * @param input String
     * @param iv byte[]
     * @param mode String
     * @param padding String
     * @return String
     * @throws Exception throw
     */
    public String encryptWithWBK(String input, byte[] iv, String mode, String padding) throws Exception {
        Key key = retrieve(ALIAS_WBK);
        return encrypt(input, "AES/" + mode + "/" + padding, key, iv);
    }

    /**
     * decrypt string with WBK
     * @param input string
     * @param iv byte array
     * @param mode string  (Mode e.g. CBC, ECB, CTR)
     * @param padding string (Padding e.g. NoPadding, ISO10126Padding)
     * @return string
     * @throws Exception throw exception
     */
    public String decryptStringWithWBKWithPadding(String input, byte[] iv, String mode, String padding)
            throws Exception {
        Key key = retrieve(ALIAS_WBK);
        String hex = decrypt(input, "AES/" + mode + "/" + padding, key, iv);

        // Turns the plaintext back into text using the platform default charset, the reverse of
        // encryptStringWithWBK.
        return new String(HexUtil.hexToBytes(hex));
    }

    /**
     * use Decrypt with WKB
     *
     * @param input  String
     * @param iv     byte[]
     * @param mode   String
     * @param padding String
     * @return String
     * @throws Exception throw
     */
    public String decryptWithWBKWithPadding(String input, byte[] iv, String mode, String padding) throws Exception {
        Logger2.logDebug(LOGTAG, "going to retrieve WBK " + mode + "/" + padding);
        Key key = retrieve(ALIAS_WBK);
        Logger2.logDebug(LOGTAG, "found wbk = " + (key != null));

        return decrypt(input, "AES/" + mode + "/" + padding, key, iv);
    }

    /**
     * decrypt with WKB
     * @param encdata enod data
     * @param iv byte array
     * @return string
     * @throws Exception throw exception
     */

    public String decryptWithWKB(String encdata, byte[] iv) throws Exception {
        // NoPadding means encdata must be a whole number of 16-byte AES blocks.
        return decryptWithWBKWithPadding(encdata, iv, MODE_CBC, PADDING_NO);
    }

    /**
     * Check if white box key already exists
     * @return boolean
     */
    public final boolean isWBKExists() {
        try {
            // Any failure to retrieve the key counts as "no key".
            return retrieve(ALIAS_WBK) != null;
        } catch (Exception ignored) {
            //do nothing
        }
        return false;
    }

    /**
     * Wraps the given key with the white box key (AES/CBC/ISO10126Padding, zero IV)
     *
     * @param keyToWrap Key
     * @return String hex of the wrapped key
     * @throws Exception throw
     */
    public String wrap(Key keyToWrap) throws Exception {
        Key key = retrieve(ALIAS_WBK);
        // All-zero IV. wrap and unwrap must use the same one, so changing it here also requires
        // changing it in unwrap.
        byte[] iv = new byte[16];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding", provider);
        cipher.init(Cipher.WRAP_MODE, key, ivParameterSpec);
        byte[] wrappedKey = cipher.wrap(keyToWrap);
        return HexUtil.bytesToHex(wrappedKey);

    }

    /**
     * Unwraps a hex encoded key with the white box key (AES/CBC/ISO10126Padding, zero IV)
     *
     * @param data String
     * @param keyAlg String
     * @return SecretKey
     * @throws Exception    throw
     */
    public SecretKey unwrap(String data, String keyAlg) throws Exception {
        Key key = retrieve(ALIAS_WBK);
        byte[] iv = new byte[16];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding", provider);
        cipher.init(Cipher.UNWRAP_MODE, key, ivParameterSpec);
        byte[] wrappedKeyBytes = HexUtil.hexToBytes(data);
        // keyAlg names the algorithm of the key being unwrapped, not the algorithm of the wrapping
        // key.
        Key resKey = cipher.unwrap(wrappedKeyBytes, keyAlg, Cipher.SECRET_KEY);
        return (SecretKey) resKey;
    }

    /**
     * Builds a DESede key from TK bytes; a 16 byte key is extended to 24 bytes (K1 K2 K1)
     *
     * @param tkBytes byte array of tk
     * @return TK
     * @throws Exception throw exception
     */

    public SecretKey getSKBProtectedDESede(byte[] tkBytes) throws Exception {
        byte[] keyBytes = new byte[24];
        // A 16-byte key is made into K1 K2 K1: bytes 0-7 are copied into 16-23. Example: with K1 =
        // bytes 0-7 and K2 = bytes 8-15, the 24-byte key is K1 K2 K1. A 24-byte key is copied as
        // is. A key longer than 24 bytes throws, and a shorter one leaves zero bytes at the end.
        if (16 == tkBytes.length){
            System.arraycopy(tkBytes, 0, keyBytes, 16, 8);
        }

        System.arraycopy(tkBytes, 0, keyBytes, 0, tkBytes.length);

        return SecretKeyFactory.getInstance("DESede", provider).generateSecret(new DESedeKeySpec(keyBytes));
    }

    public SecretKey getSKBProtectedAES(byte[] tkBytes) throws Exception { SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("AES", provider);
        SecretKeySpec secretKeySpec = new SecretKeySpec(tkBytes, "AES");
        return secretKeyFactory.generateSecret(secretKeySpec);

    }

    /**
     * Use to perform calculation of HMAC-SHA256.
     *
     * @param secretKey   Key
     * @param macComputationSubstring byte[]
     * @return String hex of the MAC
     * @throws Exception throw exception
     */
    public String hmacSha256(Key secretKey, byte[] macComputationSubstring) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256", provider);

        mac.init(secretKey);

        byte[] r = mac.doFinal(macComputationSubstring);
        return HexUtil.bytesToHex(r);
    }

    /**
     * To get the app secret
     * 1. get the TK	TK = decrypt(wrapped TK, wbk key)
     * 2. build the TK DESede key and decrypt the stored app secret with it
     *
     * @return String
     * @throws Exception throw
     */
    public String getAppSecret() throws Exception {
        String wrappedTk = NetspayService.getInstance().get("KEY_WRAPPED_TK");
        if (wrappedTk == null) throw new Exception("TK not found");
        String appSecret = NetspayService.getInstance().get("KEY_APP_SECRET");
        if (appSecret == null) throw new Exception("App Secret not found");

        LogHelper.log("Going to unwrap tk from ", wrappedTk, LOGTAG);
        // The wrapped TK is decrypted with AES/CBC/NoPadding under the WBK with a zero IV. It is
        // not unwrapped with the ISO10126 cipher used by unwrap.
        String tk = this.decryptWithWKB(wrappedTk, new byte[16]);
        Logger2.logDebug(LOGTAG, "gotten tk");
        SecretKey tkSecretKey = getSKBProtectedDESede(HexUtil.hexToBytes(tk));
        Logger2.logDebug(LOGTAG, "tk key ok");

        // DESede/CBC with an 8-byte zero IV and no padding, so the stored secret must be a whole
        // number of 8-byte blocks.
        String decAppSecret = decrypt(appSecret, "DESEDE/" + MODE_CBC + "/" + PADDING_NO, tkSecretKey, new byte[8]);
        return decAppSecret;
    }

    /**
     * generate random bytes and return it to caller
     *
     * @return byte[]
     */
    public byte[] getDek() {
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        // Sixteen random bytes go through HexUtil.oddParity, so the size of what is returned
        // depends on that helper.
        return HexUtil.oddParity(bytes);
    }

    /**
     * To get random data with requested length parameter
     *
     * @param length int
     * @return byte[]
     */
    public byte[] getRandom(int length) {
        byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * generate SHA-256 messageDigest and return it as hex
     *
     * @param input byte[]
     * @return String
     * @throws Exception throw
     */
    public String sha256(byte[] input) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256", provider);
        return HexUtil.bytesToHex(messageDigest.digest(input));
    }

    /**
     * To Calculate the KCV of the DEK: first 6 hex digits of a zero block encrypted with DESede/ECB
     *
     * @param dekKey key
     * @return String
     * @throws Exception throw exception
     */
    public String getKcvOfDek(SecretKey dekKey) throws Exception {
        byte[] zero = new byte[8];


            // KCV: the first 3 bytes (6 hex digits) of one zero block encrypted under DESede/ECB.
            String ecbResult =encrypt(HexUtil.bytesToHex(zero), ALGO_DESEDE + "/ECB/" + PADDING_NO, dekKey, null);

        try {
            // This CBC result is only logged and does not affect the KCV. With a null IV the
            // provider chooses the IV.
            String cbcResult =encrypt(HexUtil.bytesToHex(zero), ALGO_DESEDE+ "/CBC/" + PADDING_NO, dekKey, null);
            Logger2.logDebug(LOGTAG, "KCV2 : " + cbcResult);
        } catch (Exception e) {
            Logger2.logException(LOGTAG, e);
        }



        return ecbResult.substring(0, 6);
    }

    /**
     * get public key from bytes
     *
     * @param keyAgreement String
     * @param publicKeyBytes byte[]
     * @return PublicKey
     * @throws Exception throw
     */
    public PublicKey getPublicKeyFromBytes(String keyAgreement, byte[] publicKeyBytes) throws Exception {
        // Uses the default provider, not this.provider. The key bytes must be X.509
        // SubjectPublicKeyInfo.
        KeyFactory keyFactory = KeyFactory.getInstance(keyAgreement);
        // From byte
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        return keyFactory.generatePublic(publicKeySpec);
    }


    /**
     * compute message digest with algo using provider
     *
     * @param type String
     * @param data String
     * @return String
     * @throws Exception throw
     */

    public String messageDigest(String type, String data) throws Exception {
        // data is hex and is decoded before hashing.
        MessageDigest messageDigest = MessageDigest.getInstance(type, provider);

        messageDigest.update(HexUtil.hexToBytes(data));
        return HexUtil.bytesToHex(messageDigest.digest());
    }

    /**
     * compute message digest of file input stream with algo using provider
     *
     * @param type String
     * @param fis FileInputStream
     * @return String
     * @throws Exception throw exception
     */
    public String messageDigestFileInputStream(String type, FileInputStream fis) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(type, provider);
        byte[] buffer = new byte[8 * 1024];
        int read;
        // Stops at end of stream, when read returns -1. The stream is not closed here.
        while ((read = fis.read(buffer)) > 0) {
            messageDigest.update(buffer, 0, read);
        }


        return HexUtil.bytesToHex(messageDigest.digest());
    }

    /**
     * digest data with the hex salt appended and combine the result with the salt
     *
     * @param algo String
     * @param data String
     * @param salt byte[]
     * @return String
     * @throws Exception throw
     */
    public String saltDigest(String algo, String data, byte[] salt) throws Exception {
        // Salt to be used
        String s = HexUtil.bytesToHex(salt);

        // Hashes the data with the hex salt appended, then joins the digest with the salt so the
        // salt can be recovered for checking.
        String dataSalt = data + s;

        String r = messageDigest(algo, dataSalt);
        return Strings2.concat(r, s);
    }








}
