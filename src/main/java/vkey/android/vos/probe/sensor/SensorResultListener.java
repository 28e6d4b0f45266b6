package vkey.android.vos.probe.sensor;

/**
 * Receives a sampler's verdict: true when its readings were stable.
 */
public interface SensorResultListener {
    void onResult(boolean stable);

    void onError(Exception exception);
}
