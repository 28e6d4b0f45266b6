/*
 * Groups samplers so that their results reach one listener once. countAvailable must run before
 * startAll, because it sets successCount, which GroupCallback compares with completedCount to
 * decide when the last result has arrived. completedCount and done are never reset, so a group
 * reports at most once.
 */
package vkey.android.vos.probe.sensor;

import android.content.Context;

public class SamplerGroup {
    private boolean done;
    private int successCount;
    private BaseSensorSampler[] samplers;
    private int completedCount;

    public SamplerGroup(BaseSensorSampler... samplers) {
        this.samplers = samplers;
    }

    public static int incrementCompleted(SamplerGroup group) {
        return group.completedCount++;
    }

    public static boolean setDone(SamplerGroup group, boolean done) {
        group.done = done;
        return done;
    }

    public static boolean isDone(SamplerGroup group) {
        return group.done;
    }

    public static int getCompletedCount(SamplerGroup group) {
        return group.completedCount;
    }

    public static int getSuccessCount(SamplerGroup group) {
        return group.successCount;
    }

    public int getSuccessCount() {
        return this.successCount;
    }

    public void countAvailable(Context context) {
        // Reset so that repeated calls don't accumulate; each isAvailable call blocks on that
        // sampler's executor.
        this.successCount = 0;
        for (BaseSensorSampler baseSensorSampler : this.samplers) {
            if (baseSensorSampler.isAvailable(context)) {
                this.successCount++;
            }
        }
    }

    public void startAll(Context context, SensorResultListener sensorResultListener) {
        // One shared callback, so all samplers update the same counters. If countAvailable was
        // skipped, successCount is 0 and only a true result can be reported, because
        // completedCount is already 1 when the first check runs.
        GroupCallback groupCallback = new GroupCallback(this, sensorResultListener);
        for (BaseSensorSampler start : this.samplers) {
            start.start(context, groupCallback);
        }
    }

    public int getCompletedCount() {
        return this.completedCount;
    }

    public boolean isDone() {
        return this.done;
    }
}
