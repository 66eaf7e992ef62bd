/*
 * Couples a ShakeDetector to an InvocationListener, with this controller acting as the detector's
 * ShakeListener. listen registers the detector on the accelerometer and sleep unregisters it. Each
 * listen needs a matching sleep, or the detector stays registered with the SensorManager.
 */
package app.invocation.ui;

import android.content.Context;
import android.hardware.SensorManager;

import app.invocation.InvocationListener;
import app.shake.ShakeDetector;

/**
 * Invokes the SDK when the device is shaken: listens to the accelerometer through a ShakeDetector.
 */
public class ShakeInvocationController implements ShakeDetector.ShakeListener {
    public final InvocationListener invocationListener;
    public final ShakeDetector shakeDetector;

    public ShakeInvocationController(Context context, InvocationListener invocationListener) {
        this.invocationListener = invocationListener;
        // Passes this while still constructing, so that the detector reports shakes back to this
        // controller.
        this.shakeDetector = new ShakeDetector(context, this);
    }

    public void listen() {
        // SENSOR_DELAY_UI gives a moderate sampling rate, which is enough to detect shakes.
        shakeDetector.sensorManager.registerListener(shakeDetector, shakeDetector.accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void sleep() {
        shakeDetector.sensorManager.unregisterListener(shakeDetector);
    }
}
