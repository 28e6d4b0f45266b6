/*
 * Process-wide logger that forwards to a VosWrapper, created once through init. The three public
 * methods all go through dispatch, which does nothing until init has run and swallows any
 * exception thrown while formatting or logging. dispatch wraps key, tag and class name in format
 * patterns decoded from the byte table, and every call uses the same decoded tag.
 */
package com.caldefen.android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.caldefen.vos.vslogger.LogLevel;

import vkey.android.vos.VosWrapper;

public final class VosLogger {
    // Encoded string table used by decode().
    private static final byte[] table;
    @NonNull
    private final VosWrapper wrapper;
    /**
     * Stays null until init is called, and every log call before that is silently dropped.
     */
    private static VosLogger instance;

    static {
        table = new byte[]{53, 51, 57, -5, 20, -5, 17, 20, 66, 55, 8, -72, 56, 42, 5, 13, -7, 6, 25, -3, 14,
                7, 20, -5, 17, 12, 11, 71, 20, -5, 17, 13, 10, 71, -7, 13, 43, 0, -18, 28, 21, -5, 14, 6, 21};
    }

    private VosLogger(@NonNull final Context context) {
        wrapper = VosWrapper.getInstance(context);
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(@NonNull final Context context) {
        if (VosLogger.instance == null) {
            VosLogger.instance = new VosLogger(context);
        }
    }

    public static void logWarning(final String keyName, final String className, final String value, final boolean update) {
        // The update flag selects logging mode 3, otherwise 0.
        dispatch(LogLevel.WARNING, (update) ? ((short) 3) : ((short) 0), decode(VosLogger.table[18], -VosLogger.table[19], VosLogger.table[37]), className, keyName, value, new Object[0]);
    }

    public static void logDebug(final String keyName, final String className, final String value, final boolean update) {
        dispatch(LogLevel.DEBUG, (update) ? ((short) 3) : ((short) 0), decode(VosLogger.table[18], -VosLogger.table[19], VosLogger.table[37]), className, keyName, value);
    }

    public static void logFormatted(final String keyName, final String className, final String value, final boolean update, final Object... args) {
        // The mode here is always 0, and String.format runs outside dispatch's try, so a bad
        // pattern or mismatched arguments throw back to the caller.
        dispatch(LogLevel.DEBUG, (short) 0, decode(VosLogger.table[18], -VosLogger.table[19], VosLogger.table[37]), className, keyName, String.format(value, args));
    }

    private static void dispatch(final LogLevel level, final short mode, final String tag, final String className, final String keyName, final String message, final Object... args) {
        try {
            if (VosLogger.instance != null && VosLogger.instance.wrapper != null) {
                String formattedKey = String.format(decode(30, VosLogger.table[21], VosLogger.table[10]), keyName);
                String formattedTag = String.format(decode(VosLogger.table[25], VosLogger.table[21], VosLogger.table[21]), tag);
                String formattedClass = String.format(decode(VosLogger.table[17], VosLogger.table[21], VosLogger.table[21]), className);
                VosLogger.instance.wrapper.log(level, mode, formattedTag, formattedClass, formattedKey, message, args);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    // Rebuilds a string from the encoded table.
    private static String decode(final int start, final int base, final int sizeKey) {
        // The length is 14 - sizeKey, the first char is 86 - 7 * base, and each next char adds
        // table[34 - start + i] - 8.
        final int length = 14 - sizeKey;
        int value = 86 - base * 7;
        int index = 34 - start;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos = 0;
        while (true) {
            array[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            pos++;
            value = value + VosLogger.table[index] - 8;
            index++;
        }
        return new String(array, 0).intern();
    }
}
