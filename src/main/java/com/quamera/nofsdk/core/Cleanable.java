/*
 * Contract for a cleanup step that HousekeepManager drains and runs in a background task.
 */
package com.quamera.nofsdk.core;

public abstract interface Cleanable {
    public abstract void cleanUp();
}
