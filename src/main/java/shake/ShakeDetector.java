/*
 * Detects shakes from accelerometer readings and reports them to a ShakeCallback. The constructor
 * registers the listener at once through start; stop unregisters it, and start can be called again
 * to register again. The callback is set only after construction, so the onSensorUnavailable path
 * in start can reach a callback only on a later start call.
 */
package shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private Context context;
    private ShakeCallback listener;
    private long lastSampleTime;
    private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
    private long lastShakeTime;
    private long lastMotionTime;
    private int shakeCount = 0;
    private SensorManager sensorManager;
    private Sensor sensor;

    public ShakeDetector(Context context) {
        this.context = context;
        start();
    }

    public interface ShakeCallback {
        void onShake();
        void onSensorUnavailable();
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
        }
    }

    /**
     * Throws UnsupportedOperationException when there is no sensor service, after notifying the
     * callback if one is set.
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            if (listener != null) {
                listener.onSensorUnavailable();
            }
            throw new UnsupportedOperationException("Sensors not supported");
        }

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Without an accelerometer the sensor is null and every event is ignored.
        if (sensor == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // shakeCount restarts when more than 500 ms have passed since the last sample above the
        // threshold.
        if (now - lastMotionTime > 500) {
            shakeCount = 0;
        }
        if (now - lastSampleTime > 100) {
            long timeDiff = now - lastSampleTime;
            // Speed is the change in the sum of the three axes per millisecond, multiplied by
            // 10000. For example, a sum change of 6 over 125 ms gives 480, which is above 400, so
            // the sample counts.
            float speed = Math.abs(values[0] + values[1] + values[2] - lastX - lastY - lastZ) / timeDiff * 10000;
            final float SHAKE_THRESHOLD = 400.0F;
            if (speed > SHAKE_THRESHOLD) {
                shakeCount++;
                if (shakeCount >= 3) {
                    // Within 1000 ms of the last shake the count keeps growing, and the callback
                    // fires on the first qualifying sample after that gap.
                    if (now - lastShakeTime > 1000) {
                        lastShakeTime = now;
                        shakeCount = 0;

                        if (listener != null) {
                            listener.onShake();
                        }
                    }
                }
                lastMotionTime = now;
            }
            lastSampleTime = now;
            lastX = values[0];
            lastY = values[1];
            lastZ = values[2];
        }
    }

    /**
     * Sets the ShakeCallback.  Every time a shake is detected, the callback method
     * "onShake" will be called.
     *
     * @param listener The object that implements the ShakeCallback interface that will receive
     *                 updates.
     */
    public void setShakeListener(ShakeCallback listener) {
        this.listener = listener;
    }
}
