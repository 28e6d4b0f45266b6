// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.logger;

public interface LogAdapter {
    boolean isLoggable(int logLevel);

    void log(int logLevel, String tag, String subTag, String message, Throwable throwable);
}
