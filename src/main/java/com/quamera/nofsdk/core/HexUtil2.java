package com.quamera.nofsdk.core;

import android.os.Build;

/**
 * Hex conversion and a fixed-width device model string.
 */
public final class HexUtil2 {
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
