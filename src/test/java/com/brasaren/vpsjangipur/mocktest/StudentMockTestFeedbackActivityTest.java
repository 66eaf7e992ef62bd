/*
 * Checks that a student's view of a completed mock test loads its result from the server and
 * renders one row per question. The server is given a result body at RESULT_PATH before the screen
 * is built. The test then polls until the horizontal list has items, lays the list out by hand,
 * and reads each row: question text with the asterisks dropped, the wrong-answer text, and a row
 * that carries only a content file path. Clicking that row's viewAnswer must put a
 * ContentViewerFragment, with arguments, into common_container.
 */
package com.brasaren.vpsjangipur.mocktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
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

/** A completed mock test's feedback: each question with the right and the student's answer, an uploaded sheet opening. */
@RunWith(RobolectricTestRunner.class)
public class StudentMockTestFeedbackActivityTest {

    /**
     * The last two segments, 4711 and 42, are the student id saved in setUp and the downloadId
     * extra, so changing either one means changing this path too.
     */
    private static final String RESULT_PATH = "/flaskapp/mock_test/MockTestQuestions/mockTestViewResultAndFeedback/4711/42";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<StudentMockTestFeedbackActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Credentials and student id are stored before the activity is built, because the screen
        // starts its request as soon as setup() runs.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
    }

    @After
    public void tearDown() {
        // screen is assigned only inside the test, so this teardown expects the test to have built
        // the activity.
        screen.pause().stop().destroy();
        // Only the session preferences file is wiped, so the next test starts logged out.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void answersAreMarkedAndAnUploadedSheetOpens() throws Exception {
        // Three rows are served: one answered right, one answered wrong, and one with no
        // correctAnswer but a Content_file_path. The last row is the one that should get a visible
        // viewAnswer button.
        host.server().answer("GET", RESULT_PATH, "{\"attributes\":{},\"responseList\":["
                + "{\"Question\":\"Capital of *India*?\",\"correctAnswer\":{\"Option\":\"Delhi\"},\"student_answer\":{\"answer\":\"Delhi\"}},"
                + "{\"Question\":\"Largest planet?\",\"correctAnswer\":{\"Option\":\"Jupiter\"},\"student_answer\":{\"answer\":\"Mars\"}},"
                + "{\"Question\":\"Describe your school.\",\"Content_file_path\":\"http://files.example/sheet.jpg\"}]}");
        // as the student's mock-test history opens a completed test
        Intent intent = new Intent(app, StudentMockTestFeedbackActivity.class).putExtra("downloadId", "42");
        screen = Robolectric.buildActivity(StudentMockTestFeedbackActivity.class, intent).setup();

        RecyclerView list = screen.get().findViewById(R.id.commonHorizontalList);
        // The response arrives off the main thread. Each round advances the main looper 100 ms and
        // sleeps 30 ms of real time, for at most 100 rounds (about 3 s of wall clock), and stops
        // as soon as the adapter has items.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // Robolectric does not lay out the RecyclerView by itself, so getChildCount would stay 0
        // without this exact 1080x1920 measure and layout, which is tall enough for all three
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        assertEquals("Capital of India?", ((TextView) list.getChildAt(0).findViewById(R.id.reviewQuestion)).getText().toString());
        String wrong = ((TextView) list.getChildAt(1).findViewById(R.id.tv_answer)).getText().toString();
        // The text itself is the failure message, so a wrong label shows up in the test report.
        assertTrue(wrong, wrong.contains("Correct Answer: Jupiter") && wrong.contains("Mars"));

        View viewAnswer = list.getChildAt(2).findViewById(R.id.viewAnswer);
        assertEquals(View.VISIBLE, viewAnswer.getVisibility());
        viewAnswer.performClick();
        // Runs the pending fragment transaction that the click posted, so that findFragmentById
        // can see the viewer.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the sheet's viewer did not open",
                screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container).getArguments());
        assertEquals("ContentViewerFragment",
                screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container).getClass().getSimpleName());
    }
}
