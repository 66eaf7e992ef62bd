/*
 * Resets four tracking singletons so that starting the SDK wires fresh ones, taps a Start button
 * through AppHost, and checks the last recorded step. The step is checked in both the step
 * recorder and the visual steps queue.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.instabug.library.Instabug;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lifecycle.gesture.GestureType;
import app.lifecycle.model.GestureEvent;
import app.lifecycle.recording.StepRecorder;
import app.steps.VisualUserStepsManager;
import testhost.AppHost;

/** User steps: a tap on a view of the app is recorded with the view's label, type and screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureTrackerTest {
    @Test
    public void tapOnAButton_isAUserStep() {
        // Nulling these before the start makes it build new trackers, so no step from an earlier
        // test is read as the last one.
        InstabugInternalTrackingDelegate.instance = null;
        GestureTracker.instance = null;
        StepRecorder.instance = null;
        VisualUserStepsManager.instance = null;
        Instabug.start(RuntimeEnvironment.getApplication());
        AppHost.tapStartInAScreen();

        GestureEvent step = StepRecorder.getInstance().steps.getLast();
        assertEquals(GestureType.TAP, step.type);
        // The message names the label, the widget class and the activity class, in that order and
        // with those quotes.
        assertEquals("Tap in \"Start\" of type \"android.widget.Button\" in \"android.app.Activity\"", step.message);
        assertEquals("Start", VisualUserStepsManager.getInstance().stepQueue.lastStep().steps.getLast().targetString);
    }
}
