/*
 * Stores the magnetometer group's verdict in the shared ProbeState, replacing the pending -1
 * written by FeatureProbeTask.
 */
package vkey.android.vos.probe;

import vkey.android.vos.probe.sensor.SensorResultListener;

class ThirdStepCallback implements SensorResultListener {
    public final FeatureProbeTask owner;

    public ThirdStepCallback(FeatureProbeTask featureProbeTask) {
        this.owner = featureProbeTask;
    }

    @Override
    public void onResult(boolean z) {
        ProbeState probeState;
        int i;
        if (z) {
            probeState = this.owner.host;
            i = 1;
        } else {
            probeState = this.owner.host;
            i = 0;
        }
        // 1 when the group reported true, 0 otherwise.
        probeState.magnetometerState = i;
    }

    @Override
    public void onError(Exception exception) {
    }
}
