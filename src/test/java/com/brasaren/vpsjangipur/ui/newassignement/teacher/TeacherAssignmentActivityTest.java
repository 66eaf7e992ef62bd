/*
 * Robolectric tests for the teacher's list of assignments, loaded by one GET for the logged-in
 * teacher id. setUp logs in as a teacher and sets the institution id; start builds the activity
 * with a plain intent. One test checks the rows, the intent a tap sends to the detail screen, and
 * the two create buttons; the other checks the message for an empty list, then answers with a
 * failure and restarts the activity to check the message for a failed load.
 */
package com.brasaren.vpsjangipur.ui.newassignement.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.assignment.model.AssignmentRecord;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.assignment.creamsoncontent.BrasarenContentActivity;
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.TeacherContentActivity;
import com.brasaren.vpsjangipur.ui.newassignement.detail.AssignmentDetailActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A teacher's assignments: the list the server serves, opening one, and starting a new one. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAssignmentActivityTest {

    /**
     * Ends with the teacher id that setUp stores through AppHost.logIn.
     */
    private static final String LIST_PATH = "/AcmeIntelliTeachersParentServicesbyservice2/getAssignmentDetailsByTeacherdId/4711";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<TeacherAssignmentActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // logged in as LoginActivity leaves a teacher
        ProfilePrefs profile = AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        // The institution id is set on the profile that logIn returns, after the login itself.
        profile.setInstitutionId(12);
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        // Clears the session prefs so the teacher login does not leak into other tests.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * contentMasterId picks the row's source label: in the test 0 shows the teacher-content label
     * and 7 the other label.
     */
    static String record(int id, String title, String fileType, int contentMasterId) {
        return "{\"Status\":\"w\",\"Assignment_ID\":" + id + ",\"Assignment_Type\":\"T\",\"Content_path\":\"http://files.example/a.pdf\","
                + "\"Remarks\":0,\"Content_File_Type\":\"" + fileType + "\",\"Title\":\"" + title + "\",\"Content_Master_ID\":"
                + contentMasterId + ",\"Last_Update_TS\":\"2026-12-01 10:00:00\",\"strDate\":\"\"}";
    }

    private void start() {
        // the dashboard's assignments tile starts it with a plain intent
        screen = Robolectric.buildActivity(TeacherAssignmentActivity.class, new Intent(app, TeacherAssignmentActivity.class)).setup();
    }

    @Test
    public void teacherSeesTheirAssignmentsAndOpensOne() throws Exception {
        server.answer("GET", LIST_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + record(31, "Fractions", "Image", 0) + "," + record(32, "Poems", "Video", 7) + "]}");
        start();
        RecyclerView list = screen.get().findViewById(R.id.teacherAssignmentList);
        // The adapter fills once the answer arrives, so the test waits for both rows.
        assertEquals(true, waitFor(() -> list.getAdapter().getItemCount() == 2));
        // The list is measured and laid out so it attaches its rows for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        assertEquals("Fractions", ((TextView) first.findViewById(R.id.teacherAssignmentTitle)).getText().toString());
        assertEquals("Teacher content", ((TextView) first.findViewById(R.id.teacherAssignmentSource)).getText().toString());
        // The row date is a day, month and year form of Last_Update_TS, since strDate is empty.
        assertEquals("01 Dec 2026", ((TextView) first.findViewById(R.id.teacherAssignmentDate)).getText().toString());
        assertEquals("Brightwell content",
                ((TextView) list.getChildAt(1).findViewById(R.id.teacherAssignmentSource)).getText().toString());

        // Clearing the started activities means the next one read is the one the row tap starts.
        shadowOf(app).clearNextStartedActivities();
        first.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The record travels under "teacher_assignment", the key the detail screen's teacher tests
        // use.
        AssignmentRecord given = opened.getParcelableExtra("teacher_assignment");
        assertEquals(31, given.getAssignmentId());

        // Each create button starts its own content activity, checked in turn with
        // getNextStartedActivity.
        screen.get().findViewById(R.id.fabCreateTeacherContent).performClick();
        assertEquals(TeacherContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.get().findViewById(R.id.fabCreateBrasarenContent).performClick();
        assertEquals(BrasarenContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAssignmentsOrAFailedLoadShowsAMessage() throws Exception {
        // A success status with an empty responseList shows the no-assignment message.
        server.answer("GET", LIST_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        start();
        TextView message = screen.get().findViewById(R.id.teacherAssignmentMessage);
        String none = app.getString(R.string.err_assignment);
        assertEquals(true, waitFor(() -> message.isShown() && none.contentEquals(message.getText())));

        // The new answer replaces the old one for this path, and stopping and starting the
        // activity makes it ask for the list again.
        server.answer("GET", LIST_PATH, 500, "");
        screen.pause().stop().start().resume();
        assertNotNull(server.awaitRequest("GET", LIST_PATH, 1000));
        // A failed load shows the library's empty-data string, which differs from the
        // no-assignment message shown for an empty list.
        String failed = app.getString(com.brasaren.myelsalib.R.string.err_empty_data);
        assertEquals(true, waitFor(() -> failed.contentEquals(message.getText())));
    }
}
