package com.quamera.crypto;

/**
 * Hex conversions used by the PIN block code.
 */
public final class NetsCryptoUtil {

    private NetsCryptoUtil() {
    }

    /** Upper-case hex, two digits a byte. */
    public static String convertHexArrayToString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** Parses an even-length hex string. */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
