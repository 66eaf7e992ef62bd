/*
 * Checks that each of AttendanceActivity's two cards starts its matching attendance screen, read
 * from the application's queue of started activities.
 */
package com.brasaren.vpsjangipur.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The attendance menu: its two cards open the take and the view screens. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void cardsOpenTakeAndViewAttendance() {
        Application app = RuntimeEnvironment.getApplication();
        // as the dashboard's attendance tile starts it
        ActivityController<AttendanceActivity> menu =
                Robolectric.buildActivity(AttendanceActivity.class, new Intent(app, AttendanceActivity.class)).setup();

        menu.get().findViewById(R.id.cardTakeAttendance).performClick();
        // getNextStartedActivity takes the oldest entry off the queue, so each click is checked
        // right after it and in click order.
        assertEquals(TakeAttendanceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.get().findViewById(R.id.cardViewAttendance).performClick();
        assertEquals(ViewAttendanceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.pause().stop().destroy();
    }
}
