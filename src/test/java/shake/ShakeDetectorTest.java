/*
 * Robolectric test that feeds accelerometer events to ShakeDetector through the shadow
 * SensorManager and counts onShake calls. Four small alternating values give no shake and four
 * large ones give one. Further events after stop() give none.
 */
package shake;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private int shakes;

    private void jolt(ShadowSensorManager sensors, Sensor sensor, float x) throws InterruptedException {
        // The 150 ms sleep spaces the events in real time, and each event's timestamp is taken
        // from System.nanoTime; only x changes, while y and z stay 0.
        Thread.sleep(150);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, 0f, 0f}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void threeQuickJoltsGiveOneShakeAndSmallMovesNone() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = Shadows.shadowOf(manager);
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ShakeDetector detector = new ShakeDetector(context);
        detector.setShakeListener(new ShakeDetector.ShakeCallback() {
            @Override public void onShake() { shakes++; }
            @Override public void onSensorUnavailable() { }
        });

        // 0.1f * (i % 2) gives x = 0, 0.1, 0, 0.1.
        for (int i = 0; i < 4; i++) jolt(sensors, accelerometer, 0.1f * (i % 2));
        assertEquals("small movements are no shake", 0, shakes);

        // 20f * (i % 2) gives x = 0, 20, 0, 20: three large swings in under a second, which must
        // count as exactly one shake.
        for (int i = 0; i < 4; i++) jolt(sensors, accelerometer, 20f * (i % 2));
        assertEquals(1, shakes);

        detector.stop();
        for (int i = 0; i < 4; i++) jolt(sensors, accelerometer, 20f * (i % 2));
        assertEquals("no events once stopped", 1, shakes);
    }
}
