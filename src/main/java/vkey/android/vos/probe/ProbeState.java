package vkey.android.vos.probe;

import android.content.Context;

/**
 * Result holder of the sensor probe. Each sensor state is -2 (no such sensor), -1 (sampling),
 * 1 (stable readings) or 0 (unstable readings).
 */
public class ProbeState {
    private final Context context;
    public volatile boolean featuresMissing;
    public volatile int accelerometerState;
    public volatile int gyroscopeState;
    public volatile int magnetometerState;

    public ProbeState(Context context) {
        this.context = context;
    }

    public static Context getContext(ProbeState probeState) {
        return probeState.context;
    }

    /**
     * Starts the feature check and the sensor sampling it leads to.
     */
    public void probe() {
        new FeatureProbeTask(this).run();
    }
}
