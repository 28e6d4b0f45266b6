package com.caldefen.android;

import android.os.Build;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Devices identifier utility class
 */
public final class DeviceFingerprint {
    private static final byte[] encodedTable = {(byte)0x59, (byte)0x78, (byte)0xD3, (byte)0x4D, (byte)0xF2, (byte)0x0D, (byte)0xF7, (byte)0xF8, (byte)0x0B};

    static {
        StringBuilder phoneInfo = new StringBuilder();
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint != null) {
            phoneInfo.append(fingerprint);
        }
        String identifier = readBuildProperty();
        if (identifier != null) {
            phoneInfo.append(identifier);
        }
        phoneInfo.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void preload() {
    }

    private static String readBuildProperty() {
        try {
            byte[] result = new byte[6];
            result[0] = (byte) 0x53;
            result[1] = (byte)(result[0] + encodedTable[4]);
            result[2] = (byte)(result[1] + encodedTable[5]);
            result[3] = (byte)(result[2] + encodedTable[6]);
            result[4] = (byte)(result[3] + encodedTable[7]);
            result[5] = (byte)(result[4] + encodedTable[8]);
            String key = new String(result, 0).intern();
            Class<?> buildClass = Build.class;
            Field field = buildClass.getField(key);
            return (String) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

}
