/*
 * Checks the teacher's class-test screen against server answers for the list path of teacher 4711.
 * setUp logs the teacher in before each test, and open() starts the screen and polls until either
 * rows or the empty-list message appear. Each test then reads the laid-out rows, the message, or
 * the intents a click starts. The last test answers the same path twice, so a refresh can be seen
 * replacing the empty state with rows.
 */
package com.brasaren.vpsjangipur.ui.classtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The teacher's class tests: listed as the server serves them, a test opening its details, the button opening a new test. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassTestActivityTest {

    /**
     * Ends in the user id 4711 that setUp logs in, so the screen must build the path from the
     * stored login.
     */
    private static final String LIST_PATH = "/flaskapp/teacher_portal/classTestController/listOfClassTestForTeacher/4711";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        // Taken from the rule, so every test answers and awaits requests on the same server the
        // screen talks to.
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // logged in as LoginActivity leaves a teacher
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    /** Opens the screen as the dashboard's class-test tile does for a teacher and waits for the list or its message. */
    private ActivityController<TeacherClassTestActivity> open() throws Exception {
        ActivityController<TeacherClassTestActivity> controller = Robolectric.buildActivity(TeacherClassTestActivity.class,
                new Intent(app, TeacherClassTestActivity.class)).setup();
        // Fails early if no list request reaches the server within five seconds.
        assertNotNull("the tests were not asked for", server.awaitRequest("GET", LIST_PATH, 5000));
        RecyclerView list = controller.get().findViewById(R.id.commonList);
        View message = controller.get().findViewById(R.id.commonMessage);
        // Waits at most 100 rounds of 50 ms of looper time plus a 50 ms sleep. The message check
        // lets an empty answer end the wait early instead of running out the rounds.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0 && message.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return controller;
    }

    @Test
    public void listsTheTestsAndOpensOnesDetails() throws Exception {
        server.answer("GET", LIST_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"test_id\":31,"
                + "\"title\":\"Fractions\",\"assigned_on\":\"2026-03-02\",\"submisson_date\":\"2026-03-05\",\"board\":\"CBSE\","
                + "\"classs\":\"5\",\"exam_starttime\":\"2026-03-05T09:00:00\",\"exam_endtime\":\"2026-03-05T12:30:00\","
                + "\"question_filepath\":\"http://files.example/fractions.pdf\",\"filename\":\"fractions.pdf\"}]}");

        ActivityController<TeacherClassTestActivity> controller = open();
        RecyclerView tests = controller.get().findViewById(R.id.commonList);
        // Rows exist only after measure and layout; without them getChildAt returns null.
        tests.measure(0, 0);
        tests.layout(0, 0, 1080, 1920);
        View row = tests.getChildAt(0);
        assertEquals("Fractions", ((TextView) row.findViewById(R.id.tv_mockTestName)).getText().toString());
        assertEquals("Assign Date: 02 Mar 2026", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // The board and classs values joined on one line, with no space between the colon and the
        // class.
        assertEquals("Board: CBSE, Class:5", ((TextView) row.findViewById(R.id.tv_board)).getText().toString());
        // The times of exam_starttime and exam_endtime on a 12-hour clock: 09:00 and 12:30 become
        // 09:00 AM - 12:30 PM.
        assertEquals("Exam Time: 09:00 AM - 12:30 PM", ((TextView) row.findViewById(R.id.timeslot)).getText().toString());

        // A click on the row starts the details screen with the test's fields as string extras.
        row.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateDetailsActivity.class.getName(), details.getComponent().getClassName());
        // test_id arrives as the number 31 and is passed on as the text 31.
        assertEquals("31", details.getStringExtra("testId"));
        assertEquals("Fractions", details.getStringExtra("name"));
        // submisson_date is reformatted as day, short month name and year before it is passed on.
        assertEquals("05 Mar 2026", details.getStringExtra("submissiondt"));
        // The question_filepath of the answer is handed on unchanged as filepath.
        assertEquals("http://files.example/fractions.pdf", details.getStringExtra("filepath"));

        // The floating button starts the screen that creates a new test.
        controller.get().findViewById(R.id.fb_createclasstest).performClick();
        assertEquals(CreateClassTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void noTestsShowsNoResult() throws Exception {
        // An empty responseList with a success status is the case that shows the message instead
        // of rows.
        server.answer("GET", LIST_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");

        ActivityController<TeacherClassTestActivity> controller = open();
        TextView message = controller.get().findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No result found", message.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void testsFoundOnARefreshAfterNoneAreListed() throws Exception {
        server.answer("GET", LIST_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        ActivityController<TeacherClassTestActivity> controller = open();
        // This second answer replaces the first for the same path, so the refresh receives one
        // test.
        server.answer("GET", LIST_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"test_id\":31,"
                + "\"title\":\"Fractions\",\"assigned_on\":\"2026-03-02\",\"submisson_date\":\"2026-03-05\",\"board\":\"CBSE\","
                + "\"classs\":\"5\",\"exam_starttime\":\"2026-03-05T09:00:00\",\"exam_endtime\":\"2026-03-05T12:30:00\"}]}");

        // the pull to refresh
        ((app.assignedto.TeacherClassTestFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.common_container)).onRefresh();
        RecyclerView list = controller.get().findViewById(R.id.commonList);
        // Waits until the refreshed list holds a row.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The refresh must switch back from the message, showing the list again and hiding the
        // message.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.commonMessage).getVisibility());
        controller.pause().stop().destroy();
    }
}
