/*
 * Robolectric tests for the student's list of assignments, with its pending and completed tabs
 * each filled from its own GET, one with status "w" and one with "c". The tests answer both calls,
 * start the activity with a plain intent, find each tab's fragment by class, and read its list or
 * its message view. One test checks the row texts, the toast a completed row gives, and the intent
 * a pending row starts; the other checks that an empty list and a failed load show the same
 * empty-data message.
 */
package com.brasaren.vpsjangipur.ui.newassignement.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.assignment.model.Assignment;
import app.ui.assignment.incomplete.CompletedAssignmentFragment;
import app.ui.assignment.incomplete.IncompleteAssignmentFragment;
import com.brasaren.vpsjangipur.R;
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
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student's assignments: the completed and the pending tab as the server serves them. */
@RunWith(RobolectricTestRunner.class)
public class StudentAssignmentActivityTest {

    /**
     * The status letter is appended to this path: "w" fetches the pending tab and "c" the
     * completed one.
     */
    private static final String BY_STUDENT = "/AcmeIntelliTeachersParentServicesbyservice2/getAssignmentDetailsByStudent_Id/4711/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<StudentAssignmentActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // logged in as LoginActivity leaves a student
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    @After
    public void tearDown() {
        // Stops the activity if one was built and clears the session prefs so the login from setUp
        // does not carry over.
        if (screen != null) screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Builds one assignment row; iD is always the assignment id plus 100, so 51 gives 151, and
     * marks and resultRemarks fill the completed row.
     */
    static String assignment(int id, String title, String status, int marks, String remarks) {
        return "{\"assignment_ID\":" + id + ",\"iD\":" + (id + 100) + ",\"teacher_ID\":77,\"assignment_Type\":\"T\",\"content_Master_ID\":0,"
                + "\"content_path\":\"\",\"remarks\":0,\"content_File_Type\":\"Image\",\"title\":\"" + title + "\",\"status\":\""
                + status + "\",\"result\":" + marks + ",\"paramater_Id\":\"\",\"resultRemarks\":\"" + remarks + "\","
                + "\"teacherName\":\"Mrs Rao\",\"lastUpdateTs\":\"2026-12-02 09:00:00\"}";
    }

    /**
     * Wraps the rows in one studentAssignmentDetails array inside responseList; with no arguments
     * the array is empty, which is the empty case tested below.
     */
    static String listOf(String... assignments) {
        return "{\"attributes\":{\"Status\":\"success\"},\"responseList\":[{\"studentAssignmentDetails\":["
                + String.join(",", assignments) + "]}]}";
    }

    private View tab(Class<? extends Fragment> kind) {
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            // requireView throws if the fragment has no view yet, so a tab that was never laid out
            // fails here.
            if (kind.isInstance(fragment)) return fragment.requireView();
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list so it attaches its rows; without that getChildAt returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    @Test
    public void studentSeesPendingAndCompletedAssignmentsAndOpensAPendingOne() throws Exception {
        server.answer("GET", BY_STUDENT + "w", listOf(assignment(51, "Map work", "w", 0, "")));
        server.answer("GET", BY_STUDENT + "c", listOf(assignment(52, "Essay", "c", 8, "Well done"), assignment(53, "Sums", "c", 6, "")));
        // the dashboard's assignments tile starts it with a plain intent
        screen = Robolectric.buildActivity(StudentAssignmentActivity.class, new Intent(app, StudentAssignmentActivity.class)).setup();

        RecyclerView pending = tab(IncompleteAssignmentFragment.class).findViewById(R.id.commonHorizontalList);
        RecyclerView completed = tab(CompletedAssignmentFragment.class).findViewById(R.id.commonHorizontalList);
        // Each tab loads by its own request, so the test waits until both adapters report their
        // counts.
        assertTrue(waitFor(() -> pending.getAdapter().getItemCount() == 1 && completed.getAdapter().getItemCount() == 2));

        View essay = row(completed, 0);
        assertEquals("Essay", ((TextView) essay.findViewById(R.id.assignmentTitle)).getText().toString());
        // Marks are shown with a label above the number, so 8 reads as the label, a line break,
        // then 8.
        assertEquals("Marks\n8", ((TextView) essay.findViewById(R.id.assignmentMarks)).getText().toString());
        assertEquals("Well done", ((TextView) essay.findViewById(R.id.assignmentRemarks)).getText().toString());
        // Empty result remarks show "No remarks".
        assertEquals("No remarks", ((TextView) row(completed, 1).findViewById(R.id.assignmentRemarks)).getText().toString());
        essay.performClick();
        // A completed row only answers with a toast.
        assertEquals("You have already completed this assignment", ShadowToast.getTextOfLatestToast());

        View mapWork = row(pending, 0);
        assertEquals("Map work", ((TextView) mapWork.findViewById(R.id.incomAssignmentTitle)).getText().toString());
        assertEquals("Mrs Rao", ((TextView) mapWork.findViewById(R.id.incomAssignedBy)).getText().toString());
        assertEquals("02 Dec 2026", ((TextView) mapWork.findViewById(R.id.incomAssignmentDate)).getText().toString());
        // Clearing the started activities means the next one read is the one the row tap starts.
        shadowOf(app).clearNextStartedActivities();
        mapWork.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The pending row passes its Assignment under the same "student_assignment" key that the
        // detail screen's tests use.
        Assignment given = opened.getParcelableExtra("student_assignment");
        assertEquals(51, given.getAssignmentId());
    }

    @Test
    public void emptyOrFailedListsAreTold() throws Exception {
        server.answer("GET", BY_STUDENT + "w", listOf());
        // The completed tab's request fails with a 500 while the pending tab's comes back empty.
        server.answer("GET", BY_STUDENT + "c", 500, "");
        screen = Robolectric.buildActivity(StudentAssignmentActivity.class, new Intent(app, StudentAssignmentActivity.class)).setup();

        TextView pending = tab(IncompleteAssignmentFragment.class).findViewById(R.id.commonHorizontalMessage);
        TextView completed = tab(CompletedAssignmentFragment.class).findViewById(R.id.commonHorizontalMessage);
        String empty = app.getString(R.string.err_empty_data);
        // An empty list and a failed load both show the same empty-data text in each tab's message
        // view.
        assertTrue(waitFor(() -> pending.isShown() && empty.contentEquals(pending.getText())));
        assertTrue(waitFor(() -> completed.isShown() && empty.contentEquals(completed.getText())));
    }
}
