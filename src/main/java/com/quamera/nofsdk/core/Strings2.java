/*
 * Joins two strings with +, so a null argument becomes "null".
 */
package com.quamera.nofsdk.core;

public final class Strings2 {
    public static String concat(String self, String that) {
        return self + that;
    }
}
