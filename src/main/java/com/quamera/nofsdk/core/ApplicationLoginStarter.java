/*
 * Cleanup hook that starts an application login through TaskManager, giving it a new
 * ApplicationLoginCallback each time.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.netspay.task.TaskManager;

public final class ApplicationLoginStarter implements Cleanable {

    @Override
    public final void cleanUp() {
        StatusCallback callback = new ApplicationLoginCallback();
        TaskManager.getInstance().applicationLogin(callback);
    }
}
