/*
 * A static holder of keyboard layout resource ids, EditText attribute indexes, a global listener
 * and string error codes. Nothing in this class assigns the non-final fields, so they stay 0 or
 * null until other code sets them.
 */
package com.caldefen.android.secure.keyboard;

import com.caldefen.android.SdkSession;

public class VKeySecureKeypad {

    /**
     * The Idx fields are positions within this attribute array, so they are only meaningful
     * alongside it.
     */
    public static int[] VKSecureEditTextAttrs;

    public static int VKSecureEditTextAdjustModeIdx;

    public static int VKSecureEditTextInDialogIdx;

    public static int VKSecureEditTextRandomizedIdx;

    public static int VKSecureKeyboardLayout;
    public static OnVKSecureKeyboardListener onVKSecureKeyboardListener;
    public static int numbersLayout;
    public static int numbersLayoutHorizontal;
    public static int numbersSymbolsLayout;
    public static int numbersSymbolsLayout2;
    public static int qwertyLayout;
    public static int qwertyCapsLayout;
    /**
     * The error codes are decimal strings in the range 20090 to 20096, compared as text rather
     * than as numbers.
     */
    public static final String ADD_TEXT_ERROR = "20091";
    public static final String UN_SUPPORT_APP_CONTEXT_ERROR = "20090";
    public static final String VK_SECURE_KEYBOARD_NOT_SHOWN_ERROR = "20092";
    public static final String MISSING_VK_STYLE_ERROR = "20093";
    public static final String MISSING_DECLARE_VK_LAYOUT_ERROR = "20094";
    public static final String ACCESS_DATA_FROM_CLIPBOARD_ERROR = "20095";
    public static final String DECRYPTED_DATA_ERROR = "20096";

    private static final byte[] ENCODED_DATA = {0x65, 0x5b, (byte) 0xf9, (byte) 0xa4, (byte) 0xfe, 0x00, 0x09, (byte) 0xfd, (byte) 0xfe, 0x00, 0x09, (byte) 0xfc, (byte) 0xfe, 0x00, 0x09, (byte) 0xfb, (byte) 0xfe, 0x00, 0x09, (byte) 0xfa, (byte) 0xfe, 0x00, 0x09, (byte) 0xf9, (byte) 0xfe, 0x00, 0x09, (byte) 0xf8, (byte) 0xfe, 0x00, 0x09, (byte) 0xf7};

    /**
     * The flag is written to the process-wide SdkSession.telemetryEnabled. The value is global,
     * not per keyboard.
     */
    public static void setEnableKeyboard(boolean enable) {
        SdkSession.telemetryEnabled = enable;
    }
}
