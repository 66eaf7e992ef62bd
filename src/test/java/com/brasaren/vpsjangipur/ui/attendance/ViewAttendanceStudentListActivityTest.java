/*
 * Drives ViewAttendanceStudentListActivity when started with startDt and endDt extras, as a
 * session row starts it. The teacher's email is saved in ProfilePrefs, and the screen's request
 * path is built from that email and the two extras. Tests check the Present and Absent row texts
 * and the search filter. They also check that stopping and restarting the screen asks again and
 * replaces an empty result with rows.
 */
package com.brasaren.vpsjangipur.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Who attended a session: the students the server lists for its start and end, present or absent, searched by name. */
@RunWith(RobolectricTestRunner.class)
public class ViewAttendanceStudentListActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Unlike the other attendance tests' helper, this one ends without a final idle; callers
     * measure and lay out the list themselves afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * The path holds the profile email followed by both extras unchanged, colons included.
     */
    private static final String PATH =
            "/flaskapp/teacher_portal/teacher_portal/getAttendanceBatchDetails/teacher@school.example/2026-03-05T09:00:00/2026-03-05T11:00:00";

    private static Application signInTheTeacher() {
        Application app = RuntimeEnvironment.getApplication();
        // Prefs are written directly here so that setEmail can supply the email segment the
        // request path needs.
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setEmail("teacher@school.example");
        profile.setUserRole("TA");
        return app;
    }

    /** The intent a session row of the attendance list builds (09:00 to 11:00 on 2026-03-05). */
    private static Intent sessionRowIntent(Application app) {
        return new Intent(app, ViewAttendanceStudentListActivity.class)
                .putExtra("startDt", "2026-03-05T09:00:00").putExtra("endDt", "2026-03-05T11:00:00");
    }

    @Test
    public void listsWhoAttendedAndSearchesByName() throws Exception {
        Application app = signInTheTeacher();
        ServerStandIn server = host.server();
        server.answer("GET", PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"student_name\":\"Asha\",\"phone_no\":\"9000000001\",\"status\":\"1\"},"
                + "{\"student_name\":\"Ravi\",\"phone_no\":\"9000000002\",\"status\":\"0\"}]}");

        Intent intent = sessionRowIntent(app);
        ActivityController<ViewAttendanceStudentListActivity> controller =
                Robolectric.buildActivity(ViewAttendanceStudentListActivity.class, intent).setup();
        assertNotNull("asked: " + server.requests().stream().map(r -> r.getMethod() + " " + ServerStandIn.pathOf(r)).collect(java.util.stream.Collectors.toList()), server.awaitRequest("GET", PATH, 5000));
        RecyclerView students = controller.get().findViewById(R.id.commonList);
        idleUntil(() -> students.getAdapter().getItemCount() > 0);
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        assertEquals(2, students.getChildCount());
        assertEquals("Asha", ((TextView) students.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A status of "1" shows Present and "0" shows Absent; an absent row also makes imv_absent
        // visible.
        assertEquals("Present", ((TextView) students.getChildAt(0).findViewById(R.id.tv_present)).getText().toString());
        assertEquals("Absent", ((TextView) students.getChildAt(1).findViewById(R.id.tv_present)).getText().toString());
        assertEquals(View.VISIBLE, students.getChildAt(1).findViewById(R.id.imv_absent).getVisibility());

        ((EditText) controller.get().findViewById(R.id.inputSearch)).setText("rav");
        idleUntil(() -> students.getAdapter().getItemCount() == 1);
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        assertEquals(1, students.getChildCount());
        assertEquals("Ravi", ((TextView) students.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void studentsListedOnReturnAreShownAfterAnEmptyAnswer() throws Exception {
        Application app = signInTheTeacher();
        ServerStandIn server = host.server();
        server.answer("GET", PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        Intent intent = sessionRowIntent(app);
        ActivityController<ViewAttendanceStudentListActivity> controller =
                Robolectric.buildActivity(ViewAttendanceStudentListActivity.class, intent).setup();
        assertNotNull(server.awaitRequest("GET", PATH, 5000));
        TextView message = controller.get().findViewById(R.id.commonMessage);
        // The empty-state text comes from the com.rilixtech library's no_result_found string.
        String noResult = app.getString(com.rilixtech.R.string.no_result_found);
        idleUntil(() -> noResult.equals(message.getText().toString()));
        assertEquals(noResult, message.getText().toString());

        // back on the screen, the session now has its students
        server.answer("GET", PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"student_name\":\"Asha\",\"phone_no\":\"9000000001\",\"status\":\"1\"}]}");
        // Pausing, stopping, restarting and resuming makes the screen ask again; the wait below
        // only passes if that second reply is shown.
        controller.pause().stop().restart().start().resume();
        RecyclerView students = controller.get().findViewById(R.id.commonList);
        idleUntil(() -> students.getAdapter().getItemCount() > 0);
        assertEquals(1, students.getAdapter().getItemCount());
        // After a non-empty reply, the list is visible and the empty message is gone again.
        assertEquals(View.VISIBLE, students.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        controller.pause().stop().destroy();
    }
}
