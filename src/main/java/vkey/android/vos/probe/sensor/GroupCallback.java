/*
 * Folds the results of a group's samplers into one call on the outer listener. The first true
 * result is reported at once. Otherwise the result that brings completedCount up to successCount
 * is reported, and done allows at most one report. Example: with two samplers reporting false and
 * then true, the first call reports nothing and the second reports true.
 */
package vkey.android.vos.probe.sensor;

class GroupCallback implements SensorResultListener {
    public final SamplerGroup group;
    public final SensorResultListener callback;

    public GroupCallback(SamplerGroup samplerGroup, SensorResultListener sensorResultListener) {
        this.group = samplerGroup;
        this.callback = sensorResultListener;
    }

    @Override
    public void onResult(boolean result) {
        SamplerGroup.incrementCompleted(this.group);
        if (result && !SamplerGroup.isDone(this.group)) {
            this.callback.onResult(true);
            SamplerGroup.setDone(this.group, true);
        } else if (SamplerGroup.getCompletedCount(this.group) == SamplerGroup.getSuccessCount(this.group) && !SamplerGroup.isDone(this.group)) {
            this.callback.onResult(result);
            SamplerGroup.setDone(this.group, true);
        }
    }

    @Override
    public void onError(Exception exception) {
    }
}
