/*
 * Opens the assessment review screen for assessment 77 with mark "50" and checks what it shows
 * once the server answers with the question-and-answer list for student 4711. setUp stores login
 * credentials and the student id, and each test registers the server's answer before open() builds
 * the activity, because setup() starts the request. report() then waits until either a filled
 * report or the empty state appears. tearDown drives the controller that open() assigns, so every
 * test must call open().
 */
package com.brasaren.vpsjangipur.ui.viewer.review;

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

/** Reviewing a marked assessment: the student's answers against the right ones, counted. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentReviewActivityTest {

    /**
     * The last two segments are the student id stored in setUp and the assessmentId extra that
     * open() sends.
     */
    private static final String ANSWERS_PATH = "/flaskapp/usercontentprogress/ContentProgress/getAssessmentQuestionAndAnswer/4711/77";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<AssessmentReviewActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
    }

    @After
    public void tearDown() {
        // screen is assigned only in open(), so this teardown relies on each test having opened
        // the activity.
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void open() {
        // Both extras are strings; the mark "50" is what the outcome view later shows as "50%".
        Intent intent = new Intent(app, AssessmentReviewActivity.class).putExtra("assessmentId", "77").putExtra("mark", "50");
        screen = Robolectric.buildActivity(AssessmentReviewActivity.class, intent).setup();
    }

    private TextView report() throws InterruptedException {
        TextView report = screen.get().findViewById(R.id.tv_answerReport);
        // Polls at most 100 rounds while the report still reads zero questions and the list has
        // not been hidden, so it stops on either a bound answer list or the empty path that sets
        // commonList to GONE. Each round runs 100 ms of main-looper time and then sleeps 30 ms,
        // giving the background request real time to deliver.
        for (int i = 0; i < 100 && report.getText().toString().contains("Total Question: 0")
                && screen.get().findViewById(R.id.commonList).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return report;
    }

    @Test
    public void showsTheMarkedAnswers() throws Exception {
        // One question matches (Delhi against Delhi) and one does not (Mars against Jupiter), so
        // the report must read 2 total, 1 right and 1 wrong.
        host.server().answer("GET", ANSWERS_PATH, "{\"attributes\":{},\"responseList\":["
                + "{\"Question\":\"Capital of *India*?\",\"Student_Answer_Flag\":\"Delhi\",\"Right_Answer\":\"Delhi\"},"
                + "{\"Question\":\"Largest planet?\",\"Student_Answer_Flag\":\"Mars\",\"Right_Answer\":\"Jupiter\"}]}");
        open();

        TextView report = report();
        assertEquals("Total Question: 2\n Right Answer: 1\n Wrong Answer: 1", report.getText().toString());
        assertEquals("50%", ((TextView) screen.get().findViewById(R.id.assessmentOutcome)).getText().toString());
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Measuring and laying out on a 1080 by 1920 frame makes the RecyclerView create its rows;
        // without it getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // The asterisks in the sent question are absent on screen, so the row drops them before
        // display.
        assertEquals("Capital of India?", ((TextView) list.getChildAt(0).findViewById(R.id.reviewQuestion)).getText().toString());
        String wrong = ((TextView) list.getChildAt(1).findViewById(R.id.reviewAnswer)).getText().toString();
        assertTrue(wrong, wrong.contains("Jupiter") && wrong.contains("Mars"));
    }

    @Test
    public void noAnswersShowsTheMessage() throws Exception {
        // An empty responseList takes the path that hides the list and shows err_message.
        host.server().answer("GET", ANSWERS_PATH, "{\"attributes\":{},\"responseList\":[]}");
        open();

        report();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.commonMessage).getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.commonList).getVisibility());
        assertEquals(app.getString(R.string.err_message),
                ((TextView) screen.get().findViewById(R.id.commonMessage)).getText().toString());
    }
}
