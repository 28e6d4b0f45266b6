package vkey.android.vos.probe.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The sensor-stability rule and the samplers that feed it: readings that never change mark a fake (emulated) sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalStabilityAnalyzerTest {
    private static float[][] series(int size, int changing) {
        float[][] v = new float[size][];
        for (int i = 0; i < size; i++) {
            v[i] = new float[] {1f, 2f, i < changing ? i : 3f};
        }
        return v;
    }

    @Test
    public void constantReadingsAreStableAndOneChangeIsNot() {
        SignalStabilityAnalyzer analyzer = new SignalStabilityAnalyzer();
        assertTrue(analyzer.isStable(series(100, 0), "t"));
        // One changed pair of 99 gives 98/99 < 0.99.
        assertFalse(analyzer.isStable(series(100, 1), "t"));
        // With two equal axes required, a change on one axis still counts as unchanged.
        assertTrue(new SignalStabilityAnalyzer(0.99d, 2).isStable(series(100, 100), "t"));
    }

    @Test
    public void singleAxisSeriesAndTooShortSeries() {
        SignalStabilityAnalyzer analyzer = new SignalStabilityAnalyzer();
        assertTrue(analyzer.isStableSeries(new float[] {5f, 5f, 5f}, "t"));
        assertFalse(analyzer.isStableSeries(new float[] {5f, 5f, 6f}, "t"));
        assertFalse(analyzer.isStableSeries(new float[] {5f}, "t"));
    }

    @Test
    public void eventsWhileASampleIsPendingKeepOneSampleEveryInterval() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        AccelerometerSampler accelerometer = new AccelerometerSampler(50, 100);
        GyroscopeSampler gyroscope = new GyroscopeSampler(50, 100);
        MagnetometerSampler magnetometer = new MagnetometerSampler(50, 100);
        PressureSampler pressure = new PressureSampler(50, 100);
        new SamplerGroup(accelerometer, gyroscope, magnetometer, pressure).startAll(app, new SensorResultListener() {
            @Override
            public void onResult(boolean stable) {
            }

            @Override
            public void onError(Exception exception) {
            }
        });
        // An event every 5 ms for one second: a sample every 50 ms makes 20 of each.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 200; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor, new float[] {i, i, i}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertEquals(Arrays.asList(20, 20, 20, 20), Arrays.asList(AccelerometerSampler.getCount(accelerometer),
                GyroscopeSampler.getCount(gyroscope), MagnetometerSampler.getCount(magnetometer), PressureSampler.getCount(pressure)));
    }
}
