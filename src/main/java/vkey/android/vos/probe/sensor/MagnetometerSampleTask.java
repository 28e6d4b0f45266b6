package vkey.android.vos.probe.sensor;

/**
 * Takes one magnetometer sample per run and reschedules itself until the buffer is full, then
 * stops the sampler and reports whether the readings were stable.
 */
class MagnetometerSampleTask implements Runnable {
    public final MagnetometerSampler owner;
    public final SensorResultListener callback;

    public MagnetometerSampleTask(MagnetometerSampler magnetometerSampler, SensorResultListener sensorResultListener) {
        this.owner = magnetometerSampler;
        this.callback = sensorResultListener;
    }

    @Override
    public void run() {
        if (MagnetometerSampler.getCount(this.owner) < MagnetometerSampler.getSamples(this.owner).length) {
            MagnetometerSampler.getSamples(this.owner)[MagnetometerSampler.getCount(this.owner)] =
                    MagnetometerSampler.copyValuesOf(this.owner, MagnetometerSampler.getValues(this.owner));
            MagnetometerSampler.nextIndex(this.owner);
            if (MagnetometerSampler.getCount(this.owner) != MagnetometerSampler.getSamples(this.owner).length) {
                MagnetometerSampler.getHandler(this.owner).postDelayed(this, MagnetometerSampler.getSize(this.owner));
            } else {
                this.owner.stop();
                this.callback.onResult(MagnetometerSampler.getAnalyzer(this.owner).isStable(
                        MagnetometerSampler.getSamples(this.owner), MagnetometerSampler.class.getSimpleName()));
                MagnetometerSampler.setRunning(this.owner, false);
            }
        }
    }
}
