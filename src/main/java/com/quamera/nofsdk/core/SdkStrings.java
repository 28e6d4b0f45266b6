/*
 * Process-wide mutable holders for the last error and last message texts.
 */
package com.quamera.nofsdk.core;

public final class SdkStrings {
    public static String lastError = "";

    public static String lastMessage = "";
}
