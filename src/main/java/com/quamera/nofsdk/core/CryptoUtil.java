/*
 * Static crypto helpers that take and return hex strings. They cover triple-DES CBC encryption,
 * HMAC-SHA256, and RSA encryption with public keys registered once by ID. The key registry is a
 * static map shared by registerPublicKey and rsaEncrypt, keyed by upper-cased ID, so a key must be
 * registered before rsaEncrypt can use that ID.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

	/**
	 * Maps an upper-cased key ID to its RSA PublicKey. IDs that differ only in letter case share
	 * one entry.
	 */
	public static HashMap publicKeys = new HashMap();

	public static SecureRandom random;

	static {
		new HashMap();
		random = new SecureRandom();
	}

	/**
	 * The first registration for an ID wins, and later calls with the same ID are ignored even
	 * when the modulus differs. Modulus and exponent are read as hex, and any failure is logged
	 * and stores nothing.
	 */
	public static void registerPublicKey(final String keyID, final String modulus, final String exponent) {

		if(publicKeys.containsKey(keyID.toUpperCase())) {
			return;
		}

		BigInteger bModulus = new BigInteger(modulus, 16);
		BigInteger bExponent = new BigInteger(exponent, 16);

		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bModulus, bExponent);
		try {
			KeyFactory keyfactory = KeyFactory.getInstance("RSA");
			publicKeys.put(keyID.toUpperCase(), keyfactory.generatePublic(keySpec));
		} catch(Exception e) {
			Log.e(CryptoUtil.class.getName(), e.getMessage(), e);
			return;
		}
	}


	/**
	 * Returns the ciphertext as hex, or null on any failure. The plaintext is encoded with the
	 * platform default charset and padded with PKCS5 to 8-byte blocks, so 10 bytes give 16 bytes,
	 * which is 32 hex characters. The IV is all zeros.
	 */
	public static String encryptDesEde(final String keyString, String plainText) {
		byte[] encryptedIV;
		String resultStr;
		
		String tkeyString = keyString;
		
		// For example, a 32-character key K1K2 becomes K1K2K1, which is 48 hex characters or 24
		// bytes, the length DESedeKeySpec reads. Other lengths are used as given, and one under 24
		// bytes fails and yields null.
		if(keyString.length() == 32) {  // double-length key: append the first half to form a triple-length key
			tkeyString = keyString + keyString.substring(0, 16);
		}


		try {
			// Triple DES.
			DESedeKeySpec tripleDesKeySpec = new DESedeKeySpec(HexUtil.hexToBytes(tkeyString));
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyfactory.generateSecret(tripleDesKeySpec);

			// Encryption
			Cipher encCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			IvParameterSpec iv=new IvParameterSpec(new byte[8]);
			encCipher.init(Cipher.ENCRYPT_MODE, key, iv);
			encryptedIV = encCipher.doFinal(plainText.getBytes());
			resultStr = HexUtil.bytesToHex(encryptedIV);
			return resultStr;

		} catch (Exception e) {
			Log.e(CryptoUtil.class.getName(), e.getMessage(), e);
		}

		return null;
	}

	/**
	 * The key is decoded from hex and the data is read as UTF-8. It returns 32 bytes as 64 hex
	 * characters. Only an encoding failure is wrapped, and other crypto errors propagate to the
	 * caller.
	 */
	public static String hmacSha256(final String data, final String keyHex) throws GeneralSecurityException {
		Logger2.logDebug(CryptoUtil.class.getName(), "data: " + data);
        try {

            // decode the hex key first
            final byte[] keyBytes = HexUtil.hexToBytes(keyHex);
            final SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
            return HexUtil.bytesToHex(rawHmac);
        } catch (UnsupportedEncodingException ex) {
            throw new GeneralSecurityException(ex);
        }
    }

	/**
	 * The plaintext is hex and is decoded to bytes before encryption. It returns null when the ID
	 * is unregistered or any listed crypto error occurs. With PKCS1 padding the input must be at
	 * least 11 bytes shorter than the modulus, so a 2048-bit key takes at most 245 bytes.
	 */
	public static String rsaEncrypt(final String keyID, final String plainText) {
		Cipher	encCipher;
		String	resultStr;

		try {
			encCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PublicKey publicKey = (PublicKey) publicKeys.get(keyID.toUpperCase());
			if(publicKey != null) {
				encCipher.init(Cipher.ENCRYPT_MODE, publicKey);
				resultStr = HexUtil.bytesToHex(encCipher.doFinal(HexUtil.hexToBytes(plainText)));
			}
			else
				return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		}

		return resultStr;
	}
}
