/*
 * Logs text immediately followed by methodName, with no separator, as debug under className.
 */
package com.quamera.nofsdk.core;

public final class LogHelper {

    public static void log(String text, final String methodName,
            final String className) {
        Logger2.logDebug(className, new StringBuilder().append(text)
                .append(methodName).toString());

    }
}
