package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;

import com.instabug.library.Instabug;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.lifecycle.gesture.GestureType;
import app.lifecycle.model.GestureEvent;
import app.lifecycle.recording.StepRecorder;
import app.steps.VisualUserStepsManager;

/** User steps: a tap on a view of the app is recorded with the view's label, type and screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureTrackerTest {
    @Test
    public void tapOnAButton_isAUserStep() {
        InstabugInternalTrackingDelegate.instance = null;
        GestureTracker.instance = null;
        StepRecorder.instance = null;
        VisualUserStepsManager.instance = null;
        Instabug.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button start = new Button(activity);
        start.setText("Start");
        activity.setContentView(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int[] location = new int[2];
        start.getLocationInWindow(location);
        float x = location[0] + 5;
        float y = location[1] + 5;
        long time = SystemClock.uptimeMillis();
        Window.Callback callback = activity.getWindow().getCallback();
        callback.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        callback.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        GestureEvent step = StepRecorder.getInstance().steps.getLast();
        assertEquals(GestureType.TAP, step.type);
        assertEquals("Tap in \"Start\" of type \"android.widget.Button\" in \"android.app.Activity\"", step.message);
        assertEquals("Start", VisualUserStepsManager.getInstance().stepQueue.lastStep().steps.getLast().targetString);
    }
}
