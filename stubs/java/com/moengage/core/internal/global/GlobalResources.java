// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.global;

import android.os.Handler;
import android.os.HandlerThread;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GlobalResources {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Handler ioExecutor = newIoHandler();

    private GlobalResources() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    private static Handler newIoHandler() {
        HandlerThread thread = new HandlerThread("moe_io");
        thread.start();
        return new Handler(thread.getLooper());
    }
}
