/*
 * Opens StudentMockTestActivity for student 4711 against a canned list of assigned tests and
 * follows each row's route. A test with status "p" shows its introduction within the same screen,
 * with a preview button and a take button. Status "c" starts the feedback screen. An empty list
 * shows the shared empty-data message. open() waits until the list has rows or the message is
 * visible, then lays out the RecyclerView so its rows exist as children. test() builds a list
 * entry whose download id also names its file path, so the extras can be checked against it.
 */
package com.brasaren.vpsjangipur.mocktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** A student's mock tests: the assigned tests, a pending one's introduction and paper, a completed one's feedback. */
@RunWith(RobolectricTestRunner.class)
public class StudentMockTestActivityTest {

    /**
     * Ends in the logged-in student's id 4711.
     */
    private static final String TESTS_PATH = "/flaskapp/mock_test/MockTestQuestions/getMockTestListForStudents/4711";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<StudentMockTestActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * The download id is used both as download_id and in the file path. In the tests, status is
     * "p" or "c".
     */
    private static String test(int downloadId, String name, String status) {
        return "{\"teacher_id\":9,\"download_id\":" + downloadId + ",\"teacher_name\":\"Mrs Rao\",\"filename\":\"" + name
                + "\",\"content_filepath\":\"http://files.example/mock/" + downloadId + ".pdf\",\"assigned_on\":\"2026-12-01\","
                + "\"completion_status\":\"" + status + "\"}";
    }

    /** Opened from the exam-centre hub's mock-test card, as MyGartaVio starts it for a student. */
    private RecyclerView open() throws InterruptedException {
        screen = Robolectric.buildActivity(StudentMockTestActivity.class, new Intent(app, StudentMockTestActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // && binds tighter than ||, so the wait ends as soon as the list has items or the message
        // shows, and the empty case returns too. The result is ignored, and the tests assert on
        // the list and message directly.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                || screen.get().findViewById(R.id.commonMessage).getVisibility() == View.VISIBLE ? list : null);
        // Exact 1080×1920 specs let both rows fit, so getChildAt can reach each of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingTestShowsItsIntroductionPaperAndTake() throws Exception {
        host.server().answer("GET", TESTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + test(41, "Unit test 1", "p") + "," + test(42, "Unit test 2", "c") + "]}");
        RecyclerView list = open();

        assertEquals(2, list.getChildCount());
        assertEquals("Unit test 1", text(list.getChildAt(0), R.id.tv_mockTestName));
        // The row puts "Given by: " before the teacher's name.
        assertEquals("Given by: Mrs Rao", text(list.getChildAt(0), R.id.tv_board));
        list.getChildAt(0).performClick();
        // Idling lets the introduction be shown within the same activity, which is why its header
        // is found through the window's decor view.
        shadowOf(Looper.getMainLooper()).idle();

        // The header joins the file name and the teacher's name, with an "Assign by:" prefix that
        // differs from the row's.
        assertEquals("Unit test 1\nAssign by: Mrs Rao", text(screen.get().getWindow().getDecorView(), R.id.mockHeader));
        screen.get().findViewById(R.id.btnDownloadMockPDF).performClick();
        Intent preview = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's web_url is the test's content_filepath.
        assertEquals("http://files.example/mock/41.pdf", preview.getStringExtra("web_url"));

        View take = screen.get().findViewById(R.id.btnTakeMockTest);
        assertTrue(take.isShown());
        take.performClick();
        Intent paper = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(StudentMockAssessmentActivity.class.getName(), paper.getComponent().getClassName());
        // download_id was a JSON number, but it is passed on as the string "41". Starting the
        // paper also finishes this screen.
        assertEquals("41", paper.getStringExtra("downloadId"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void completedTestOpensItsFeedback() throws Exception {
        host.server().answer("GET", TESTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + test(42, "Unit test 2", "c") + "]}");
        RecyclerView list = open();

        list.getChildAt(0).performClick();

        Intent feedback = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(StudentMockTestFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The completed test's download id is likewise passed as the string "42".
        assertEquals("42", feedback.getStringExtra("downloadId"));
    }

    @Test
    public void noTestsShowsTheMessage() throws Exception {
        host.server().answer("GET", TESTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        open();

        TextView message = screen.get().findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        // With an empty responseList, the message shows the app's err_empty_data string.
        assertEquals(app.getString(R.string.err_empty_data), message.getText().toString());
    }
}
