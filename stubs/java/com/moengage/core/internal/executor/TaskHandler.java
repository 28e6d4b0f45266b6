// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.executor;

public class TaskHandler {
    private final Object logger;

    public TaskHandler(Object logger) {
        this.logger = logger;
    }
}
