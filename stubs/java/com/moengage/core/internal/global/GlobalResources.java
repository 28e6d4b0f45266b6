// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.global;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GlobalResources {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private GlobalResources() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
