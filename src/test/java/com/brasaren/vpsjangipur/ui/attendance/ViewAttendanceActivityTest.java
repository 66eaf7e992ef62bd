/*
 * Drives ViewAttendanceActivity, which opens with a DatePickerDialog. The picked day is put into
 * the getAttendanceBatch path together with the teacher id, and the reply is listed as session
 * rows or as the no-result message. Tapping a row starts ViewAttendanceStudentListActivity with
 * the session's start and end passed as extras.
 */
package com.brasaren.vpsjangipur.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Viewing attendance: a date picked, the sessions of that day listed, a session opening its students. */
@RunWith(RobolectricTestRunner.class)
public class ViewAttendanceActivityTest {

    /**
     * The day segment has no zero padding for month or day, unlike the ISO times in the replies,
     * and the request must match it exactly.
     */
    private static final String BATCHES_PATH = "/flaskapp/teacher_portal/teacher_portal/getAttendanceBatch/4711/2026-3-5";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    /** Opens the screen as the attendance menu does and picks 5 March 2026 in the date dialog it opens with. */
    private ActivityController<ViewAttendanceActivity> openOnTheFifthOfMarch() throws Exception {
        ActivityController<ViewAttendanceActivity> controller = Robolectric.buildActivity(ViewAttendanceActivity.class,
                new Intent(app, ViewAttendanceActivity.class)).setup();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 and day 5 produce the "-3-5" day segment
        // of BATCHES_PATH.
        dialog.updateDate(2026, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure message lists every method and path received, which shows the mismatch when
        // the batch path is not asked.
        assertNotNull("asked: " + server.requests().stream().map(r -> r.getMethod() + " " + ServerStandIn.pathOf(r)).collect(java.util.stream.Collectors.toList()), server.awaitRequest("GET", BATCHES_PATH, 5000));
        RecyclerView list = controller.get().findViewById(R.id.commonList);
        TextView message = controller.get().findViewById(R.id.commonMessage);
        // Stops when rows appear or the message becomes visible, so the same wait serves both the
        // success and the failure test; it gives up after about five seconds.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0 && message.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return controller;
    }

    @Test
    public void listsTheDaysSessionsAndOpensOnesStudents() throws Exception {
        server.answer("GET", BATCHES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"batch_name\":\"Class 5 A\","
                + "\"batch_start_time\":\"2026-03-05T09:00:00\",\"batch_end_time\":\"2026-03-05T12:15:00\"}]}");

        ActivityController<ViewAttendanceActivity> controller = openOnTheFifthOfMarch();
        RecyclerView sessions = controller.get().findViewById(R.id.commonList);
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        assertEquals(1, sessions.getChildCount());
        View row = sessions.getChildAt(0);
        assertEquals("Class 5 A", ((TextView) row.findViewById(R.id.tv_mockTestName)).getText().toString());
        // The ISO times 09:00 and 12:15 are shown in 12-hour form with AM and PM.
        assertEquals("Time Slot: 09:00 AM - 12:15 PM", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewAttendanceStudentListActivity.class.getName(), opened.getComponent().getClassName());
        // The extras carry the reply's ISO strings unchanged, which is what the student list
        // screen puts into its path.
        assertEquals("2026-03-05T09:00:00", opened.getStringExtra("startDt"));
        assertEquals("2026-03-05T12:15:00", opened.getStringExtra("endDt"));
        controller.pause().stop().destroy();
    }

    @Test
    public void failedRequestShowsNoResult() throws Exception {
        // A 500 reply must hide the list and show "No result found" instead.
        server.answer("GET", BATCHES_PATH, 500, "{}");

        ActivityController<ViewAttendanceActivity> controller = openOnTheFifthOfMarch();
        TextView message = controller.get().findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No result found", message.getText().toString());
        assertEquals(View.GONE, controller.get().findViewById(R.id.commonList).getVisibility());
        controller.pause().stop().destroy();
    }
}
