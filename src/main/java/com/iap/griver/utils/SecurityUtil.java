/*
 * Turns strings into lowercase hexadecimal MD5 and SHA-1 digests, returning null for null or empty
 * input or when the algorithm is unavailable. Each digest byte becomes exactly two hex characters;
 * md5 does this in its own loop, and sha1 delegates to bytesToHex.
 */
package com.iap.griver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.security.MessageDigest;
import java.util.Locale;

public class SecurityUtil {

    public static String md5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            RVLogger.e("SecurityUtil", "exception detail", e);
            return null;
        }
        // Each char keeps only its low 8 bits instead of being charset-encoded; for example, 'A'
        // (0x41) becomes byte 0x41.
        char[] cs = plainText.toCharArray();
        byte[] in = new byte[cs.length];
        for (int i = 0; i < cs.length; i++) {
            in[i] = (byte) cs[i];
        }

        byte[] digest = md.digest(in);
        StringBuffer sb = new StringBuffer();
        for (byte b : digest) {
            int temp = 0;
            // The OR sign-extends a negative byte, so 0xAB becomes 0xFFFFFFAB, and the mask brings
            // it back to 171. Values below 0x10 get a leading zero so every byte gives two digits.
            temp |= b;
            temp &= 0x000000FF;
            if (temp < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(temp));
        }
        return sb.toString();
    }

    public static String sha1(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            return null;
        }
        // getBytes() uses the platform default charset, unlike md5's per-char narrowing.
        md.update(data.getBytes());
        byte[] sha1Hash = md.digest();
        return bytesToHex(sha1Hash);
    }

    /**
     * Masking with 0xff prints negative bytes as two digits: -1 gives "ff" and 5 gives "05". An
     * empty array yields "".
     */
    public static String bytesToHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                result += ('0' + hex);
            } else {
                result += hex;
            }
        }
        return result.toLowerCase(Locale.ENGLISH);
    }

}
