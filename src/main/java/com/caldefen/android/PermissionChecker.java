package com.caldefen.android;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Package permission utility class
 */
public final class PermissionChecker {
    private static int seed = 3;

    private static final byte[] encodedTable = {(byte)0x4B, (byte)0x12, (byte)0xD4, (byte)0xAE, (byte)0xF4, (byte)0x0B, (byte)0xF3, (byte)0x04, (byte)0x07, (byte)0x06, (byte)0x37, (byte)0xBF, (byte)0x0C, (byte)0xF4, (byte)0x06, (byte)0x05, (byte)0xF7, (byte)0x01, (byte)0x0B, (byte)0xFB, (byte)0x02, (byte)0x41, (byte)0xDE, (byte)0xFD, (byte)0x11, (byte)0xF4, (byte)0xFA, (byte)0xFB, (byte)0x1F, (byte)0xF6, (byte)0x01, (byte)0xEE, (byte)0x10, (byte)0x10, (byte)0xFF, (byte)0xF9, (byte)0x0B, (byte)0xFB, (byte)0x03, (byte)0xF3};

    public static boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        } else {
            int length = 37 - (seed - 3) * 3;
            byte[] result = new byte[length];

            int i;
            for(i = 0; i < length; i++) {
                if(i == 0){
                    result[i] = (byte)(97 - (seed - 3) * 2);
                } else {
                    result[i] = (byte)(result[i - 1] - encodedTable[i + 3 - (seed - 3) * 3] + 1);
                }
            }

            return ContextCompat.checkSelfPermission(context, new String(result, 0).intern()) == 0;
        }
    }
}
