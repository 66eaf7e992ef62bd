/*
 * Feeds VisualUserStepsManager either through a real activity lifecycle tracked by
 * InstabugInternalTrackingDelegate or through direct recordEvent calls, then inspects its
 * stepQueue. The queue holds groups named after a screen, each with its own steps, plus a
 * stepCount over all groups. setUp resets the SettingsManager and manager instances, so each test
 * works on a newly obtained manager. The session-end test posts a "session" "finished" core event
 * and checks the trim.
 */
package app.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.instabug.library.Instabug;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEventSubscriber;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lifecycle.gesture.GestureType;

/** User steps: the app's screens and gestures grouped by screen, trimmed to the newest 100 when a session ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualUserStepsManagerTest {
    private VisualUserStepsManager manager;

    @Before
    public void setUp() {
        Instabug.applicationContext = RuntimeEnvironment.getApplication();
        SettingsManager.instance = null;
        // Set before the manager is obtained, so the steps here are recorded with repro step
        // screenshots switched off.
        SettingsManager.getInstance().reproStepsScreenshotEnabled = false;
        VisualUserStepsManager.instance = null;
        manager = VisualUserStepsManager.getInstance();
    }

    @Test
    public void screensOfTheApp_areRecordedAsTheyOpen() {
        // Tracking is reset and attached to the application before the activity starts, so its
        // lifecycle callbacks reach the manager.
        InstabugInternalTrackingDelegate.instance = null;
        InstabugInternalTrackingDelegate.track(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();

        StepGroup group = manager.stepQueue.lastStep();
        assertEquals("Activity", group.name);
        // setup creates and resumes the activity. The two steps end with ACTIVITY_RESUMED, and the
        // group is named by the simple class name "Activity".
        assertEquals(2, group.steps.size());
        assertEquals(GestureType.ACTIVITY_RESUMED, group.steps.getLast().stepType);
        assertEquals(1, manager.stepQueue.steps.size());
    }

    @Test
    public void gestures_joinTheCurrentScreen() {
        manager.recordEvent(GestureType.ACTIVITY_CREATED, "HomeActivity", null);
        manager.recordEvent(GestureType.ACTIVITY_RESUMED, "HomeActivity", null);
        manager.recordEvent(GestureType.TAP, "HomeActivity", "Start quiz");
        // A second ACTIVITY_RESUMED for the same screen opens a new group. The first group keeps
        // created, resumed and the tap, and stepCount counts all 4 steps across the 2 groups.
        manager.recordEvent(GestureType.ACTIVITY_RESUMED, "HomeActivity", null);

        assertEquals(2, manager.stepQueue.steps.size());
        assertEquals("Start quiz", manager.stepQueue.steps.getFirst().steps.getLast().targetString);
        assertEquals(4, manager.stepQueue.stepCount);
    }

    @Test
    public void sessionEnd_keepsTheNewest100Steps() {
        manager.recordEvent(GestureType.ACTIVITY_CREATED, "A", null);
        manager.recordEvent(GestureType.TAP, "A", "first");
        // Together with the created step and "first", the loop's 120 taps make 122 steps.
        for (int i = 0; i < 120; i++) {
            manager.recordEvent(GestureType.TAP, "A", "tap " + i);
        }
        // Posted through the core event bus, as the SDK signals a session end.
        SDKCoreEventSubscriber.post(new SDKCoreEvent("session", "finished"));

        assertEquals(100, manager.stepQueue.stepCount);
        assertEquals("tap 119", manager.stepQueue.lastStep().steps.getLast().targetString);
        // Keeping the newest 100 of 122 drops the oldest 22: created, "first" and taps 0 to 19.
        // That leaves "tap 20" first and "tap 119" last.
        assertEquals("tap 20", manager.stepQueue.lastStep().steps.getFirst().targetString);
        // The surviving group carries no screenInfo.
        assertNull(manager.stepQueue.lastStep().screenInfo);
    }
}
