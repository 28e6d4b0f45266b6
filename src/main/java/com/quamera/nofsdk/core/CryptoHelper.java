/*
 * Tracks whether both static config strings, copied from SdkStrings at class load, are non-null,
 * and offers byte helpers for filling an array and formatting bytes as uppercase hex.
 */
package com.quamera.nofsdk.core;

public final class CryptoHelper {
    public static String configFirst = SdkStrings.lastError;
    public static String configSecond = SdkStrings.lastMessage;
    public boolean ready;
    public String statusText;

    public CryptoHelper() {
        this.ready = false;
        this.statusText = "";
        this.init();
    }

    // Reads the two-digit code that follows "Error no : " in the message
    public final int parseErrorCode(final String message) {
        // 11 is the length of "Error no : ", so the next two characters are parsed, e.g. "Error no
        // : 31 Invalid PIN message length" gives 31; a message without two digits there throws.
        final int start = message.indexOf("Error no : ") + 11;
        final int code = Integer.parseInt(message.substring(start, start + 2));
        final int state = SdkFlags.value;
        return code;
    }

    public final void init() {
        if (CryptoHelper.configFirst != null && CryptoHelper.configSecond != null) {
            this.ready = true;
            final int state = SdkFlags.value;
            return;
        }
        final int state = SdkFlags.value;
    }

    public static void fillBytes(final byte[] array, final int n) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            array[i] = (byte) n;
        }
    }

    public static String toHexString(final byte[] array) {
        final StringBuffer sb = new StringBuffer();
        for (int length = array.length, i = 0; i < length; ++i) {
            // High nibble then low, e.g. byte 0x3A gives "3A"; the masks keep negative bytes to
            // two hex digits.
            sb.append(Character.toUpperCase(Character.forDigit((array[i] & 0xF0) >> 4, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(array[i] & 0xF, 16)));
        }
        return new String(sb);
    }
}
