package com.quamera.nofsdk.core;

import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

/**
 * Class containing various operations for bytes/hex formats.
 *
 */
public final class HexUtil {

	/**
	 * Returns null for null input and for input that is empty after spaces are removed, so callers
	 * must check for null rather than for an empty array.
	 */
	public static byte[] hexToBytes(String hexAsStr) {
		if (hexAsStr == null) {
			return null;
		}
		// remove any spaces
		hexAsStr = hexAsStr.replaceAll(" ", "");
		// Locale.US keeps the uppercase step from changing under locales with different casing
		// rules.
		hexAsStr = hexAsStr.toUpperCase(Locale.US);
		if (hexAsStr.length() == 0) {
			return null;
		}

		return HexUtil.parseHex(hexAsStr);
	}

	/**
	 * Converts a String hex to byte array, optionally pads with leading zero.
	 * 
	 * @param hexStringChars
	 * @return The byte array of the converted String hex.
	 */
	public static byte[] parseHex(String hexStringChars) {
		// An odd-length string gets a leading zero so the digits pair up, e.g. "ABC" becomes
		// "0ABC" and yields two bytes, 0x0A and 0xBC.
		hexStringChars = hexStringChars.length() % 2 > 0 ? Strings2.concat("0", hexStringChars) : hexStringChars;
		byte[] retb = new byte[hexStringChars.length() / 2];
		for (int i = 0; i < retb.length; i++) {
			// Each two-character slice parses to 0..255, and a non-hex character makes
			// Integer.parseInt throw NumberFormatException.
			int num = Integer.parseInt(hexStringChars.substring(i * 2, i * 2 + 2), 16);
			if (num < 0)
				num *= -1;
			// byteValue keeps the low 8 bits, so 0xFF is stored as -1.
			retb[i] = Integer.valueOf(num).byteValue();
		}
		return retb;
	}

	/**
	 * Calculates an XOR operation on the two given hexidecimal strings and
	 * returns the result.
	 * 
	 * @param hex1
	 *            Hex string of first argument to be XORed.
	 * @param hex2
	 *            Hex string of second argument to be XORed.
	 * 
	 * @return The resulting hex string of the XOR operation.
	 */
	public static String xorHex(String hex1, String hex2) {
		// Output length follows hex1, and hex2 must be at least that long or charAt throws. Both
		// strings must hold only hex digits, since an unknown digit gives index -1 to the XOR.
		StringBuffer rbuf = new StringBuffer(hex1.length());

		String val1 = hex1.toUpperCase(Locale.US);
		String val2 = hex2.toUpperCase(Locale.US);

		String what = new String("0123456789ABCDEF");
		for (int i = 0; i < val1.length(); i++) {
			// The XOR of two digit indexes in 0..15 stays within 0..15, e.g. 'A'(10) ^ '3'(3) = 9.
			int ichar = what.indexOf(val1.charAt(i)) ^ what.indexOf(val2.charAt(i));
			rbuf.append(what.charAt(ichar));
		}

		return rbuf.toString();
	}

	/**
	 * Makes every byte have an odd number of set bits by flipping bit 0 where the count is even,
	 * e.g. 0x03 (two bits) becomes 0x02. The input array is left unchanged.
	 */
	public static byte[] oddParity(byte[] data) {
		byte[] resultData = new byte[data.length];
		byte[] inputFlags = Arrays.copyOf(data, data.length);
		for (int i = 0; i < inputFlags.length; i++) {
			int bitCnt = 0;
			// Masking with 0xFF stops sign extension, so the loop counts only the 8 bits of the
			// byte.
			int value = inputFlags[i] & 0xFF;
			while (value > 0) {
				bitCnt += value & 0x01;
				value = value >>> 1;
			}
			if (bitCnt % 2 == 0) { // even bit count: flip the lowest bit
				resultData[i] = (byte) (inputFlags[i] ^ 0x01);
			} else {
				resultData[i] = inputFlags[i];
			}
		}
		return resultData;
	}

	/**
	 * Converts a single byte to a hex pair (e.g. 10 => "0A", 26 => "1A").
	 * 
	 * @param value
	 *            A single byte.
	 * @return A string containing hex pair of the original byte.
	 */
	public static String byteToHex(byte value) {
		StringBuffer hexvalue = new StringBuffer(2);

		int unsignedValue = value;
		if (unsignedValue < 0) {
			// Maps negative bytes to 128..255, e.g. -1 becomes 255 and prints "FF".
			unsignedValue = 256 + unsignedValue;
		}
		String temp = Integer.toHexString(unsignedValue);
		// Values below 16 give one hex digit, so a zero is prepended to keep two characters.
		if (unsignedValue < 16) {
			hexvalue.append("0");
		}

		hexvalue.append(temp);
		return hexvalue.toString().toUpperCase(Locale.US);
	}

	/**
	 * Converts bytes array to hexadecimal string.
	 * 
	 * @param data
	 *            byte array.
	 * 
	 * @return String containing hexadecimal representation.
	 */
	public static String bytesToHex(byte[] data) {
		StringBuffer hexvalue = new StringBuffer(32);

		// Throws NullPointerException on null data, and an empty array gives "".
		for (int i = 0; i < data.length; i++) {
			int unsignedValue = data[i];
			if (unsignedValue < 0) {
				unsignedValue = 256 + unsignedValue;
			}
			String temp = Integer.toHexString(unsignedValue);
			if (unsignedValue < 16)
				hexvalue.append("0");

			hexvalue.append(temp);
		}
		return hexvalue.toString().toUpperCase(Locale.US);
	}

	/**
	 * Null arrays are skipped in both passes, so the sum of lengths matches the bytes copied. No
	 * arguments gives an empty array.
	 */
	public static byte[] concat(byte[]... arrays) {
		int resultLength = 0;

		for (byte[] array : arrays) {
			if (null != array) {
				resultLength += array.length;
			}
		}

		byte[] result = new byte[resultLength];

		int offset = 0;
		for (byte[] array : arrays) {
			if (null != array) {
				System.arraycopy(array, 0, result, offset, array.length);
				offset += array.length;
			}
		}

		return result;
	}

	/**
	 * AES-128 in CBC mode with a zero IV and no padding; the key is the first 16 bytes of keyBytes
	 * and data must be a whole number of 16-byte blocks.
	 */
	public static byte[] encrypt128Cbc(byte[] keyBytes, byte[] data) {
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
					new javax.crypto.spec.SecretKeySpec(Arrays.copyOf(keyBytes, 16), "AES"),
					new javax.crypto.spec.IvParameterSpec(new byte[16]));
			return cipher.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toHexString(byte[] pData) {
		if (pData == null) {
			return null;
		}
		char[] dict = "0123456789ABCDEF".toCharArray();
		char[] data = new char[pData.length * 2];
		for (int i = 0; i < pData.length; i++) {
			int v = pData[i] & 0xFF;
			data[i * 2] = dict[v >>> 4];
			data[i * 2 + 1] = dict[v & 0xF];
		}
		return new String(data);
	}

	/**
	 * Expects an even length; an odd one throws at the last pair, and non-hex digits give wrong
	 * bytes without an error.
	 */
	public static byte[] fromHexString(String s) {
		if (s == null) {
			return null;
		}
		int len = s.length();
		byte[] r = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			r[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i + 1), 16));
		}
		return r;
	}

	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String manufacturerModel = manufacturer + " " + model;
		// Always exactly 24 characters: cut off, or padded with spaces.
		return
				manufacturerModel.length() > 24 ? manufacturerModel.substring(0, 24) : StringPadder.padRight(manufacturerModel, 24, ' ');

	}
}
