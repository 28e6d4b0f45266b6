// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.executor;

import com.moengage.core.internal.global.GlobalResources;

/** Runs the SDK's background tasks on the shared executor. */
public class TaskHandler {
    public TaskHandler(Object logger) {
    }

    public void execute(Runnable task) {
        GlobalResources.getExecutor().submit(task);
    }
}
