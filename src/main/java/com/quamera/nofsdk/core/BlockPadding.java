/*
 * Right-pads text with spaces to a length divisible by 16, e.g. 20 characters become 32.
 */
package com.quamera.nofsdk.core;

public final class BlockPadding {
    public static String padToBlock(final String text) {
        String padded = text;
        while (padded.length() % 16 != 0) {
            padded += " ";
        }
        return padded;
    }
}
