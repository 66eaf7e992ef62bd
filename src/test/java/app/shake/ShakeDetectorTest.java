/*
 * Starts the SDK with a shadow accelerometer registered, takes the ShakeDetector held by
 * InvocationManager's shake controller, and feeds it built sensor events through move. It checks
 * that the detector is registered as a listener, that a strong reading starts
 * InstabugDialogActivity whose first option starts BugReportingActivity and records "Report a bug"
 * as the draft's category, and that a weak reading starts nothing.
 */
package app.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import bug.reporting.BugSession;
import sdk.SdkStart;

/** Shake invocation: a strong enough shake opens the prompt (and through it the bug report), a gentle move does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeDetectorTest {
    private ShakeDetector detector;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh session is created, so the draft's categories hold only what this test records.
        BugSession.instance = new BugSession();
        // The accelerometer is added before SdkStart.start, so it already exists when the SDK
        // starts and the detector registers.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SdkStart.start();
        detector = InvocationManager.getInstance().shakeController.shakeDetector;
    }

    private void move(float x, float y, float z) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Setting the last shake half a second back makes every event be judged as if the previous
        // shake were 500 ms old, whatever ran before.
        detector.lastShakeTime = System.currentTimeMillis() - 500;
        detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void detectorListensToTheAccelerometer() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        assertEquals(true, shadowOf(sensors).hasListener(detector));
    }

    @Test
    public void shake_opensThePrompt_whoseFirstOptionOpensTheBugReport() {
        // Readings of 30 on each axis are the strong case; the gentle test uses 0.5 on each axis.
        move(30, 30, 30);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // The prompt activity is built from the very intent the shake started, so it shows the
        // options the SDK put in it.
        ListView options = Robolectric.buildActivity(InstabugDialogActivity.class, prompt).setup().get().listView;
        // populateItems creates the ListView's child views, which getChildAt needs.
        shadowOf(options).populateItems();
        assertEquals("Report a bug", ((TextView) options.getChildAt(0)).getText().toString());
        shadowOf(options).performItemClick(0);
        // the last started comes first: the report screen, over the prompt's dialog
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(BugReportingActivity.class.getName(), report.getComponent().getClassName());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(InstabugDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Choosing the option also stores its label as the draft's first category.
        assertEquals("Report a bug", BugSession.instance.draft.categories.get(0));
    }

    @Test
    public void gentleMove_doesNothing() {
        move(0.5f, 0.5f, 0.5f);
        // null means the weak reading started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
