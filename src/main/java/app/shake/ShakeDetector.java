/*
 * Turns raw accelerometer readings into shake detection and asks the invocation controller to open
 * the SDK when a shake is strong enough. Each accepted reading is compared with the last one, and
 * readings that come less than 400 ms after it are ignored. Per accepted reading, the summed
 * change of the three axes is divided by the milliseconds since the previous reading, scaled by
 * 10000 and checked against the threshold.
 */
package app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.instabug.library.util.InstabugSDKLogger;

import app.invocation.ui.ShakeInvocationController;

public class ShakeDetector implements SensorEventListener {

    public ShakeListener listener;
    public SensorManager sensorManager;
    public Sensor accelerometer;

    public long lastShakeTime = 0;

    public float lastX;
    public float lastY;
    public float lastZ;

    /**
     * Compared against the scaled velocity: a summed axis change of 30 over 401 ms gives about
     * 0.0748 times 10000, which is about 748 and fires, while a change of 20 gives about 499,
     * which does not.
     */
    public int threshold = 650;

    public ShakeDetector(final Context context, final ShakeListener invocationListener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        listener = invocationListener;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            final long currentTime = System.currentTimeMillis();

            // The first reading measures against a time of 0, so it only sets the baseline and
            // cannot fire.
            if (currentTime - lastShakeTime > 400) {

                // Only the sum of the axes is compared, so opposite changes on two axes cancel
                // each other out.
                final float shakeAmplitude = (x + y + z) - lastX - lastY - lastZ;
                final float shakeVelocity = Math.abs(shakeAmplitude) / (currentTime - lastShakeTime);
                final float normalizedAmplitude = shakeVelocity * 10000;

                if (normalizedAmplitude > threshold) {
                    // shake has been detected, the listener is always the shake invocation controller
                    ShakeInvocationController controller = (ShakeInvocationController) listener;
                    InstabugSDKLogger.d(controller, "Shake detected, invoking SDK");
                    controller.invocationListener.onInvocationRequested();
                }
                // Set on every accepted reading, fired or not, so the next one again needs a gap
                // of more than 400 ms.
                lastShakeTime = currentTime;
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int i) {
        // not interested
    }

    public interface ShakeListener {
    }
}
