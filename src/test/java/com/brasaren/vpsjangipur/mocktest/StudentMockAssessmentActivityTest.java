/*
 * Robolectric tests of StudentMockAssessmentActivity against AppHost's mock server, logged in as
 * student 4711. open() serves one Essay question for download 41 and polls until the
 * SwipeAssessmentFragment is attached. Tests then press submit and check the POST to the submit
 * path, along with the toast or finishing state that follows. Other cases cover a question load
 * that fails and a file answer over the size limit, and tearDown destroys the screen and clears
 * QuizCache and the session preferences so no test sees another's state.
 */
package com.brasaren.vpsjangipur.mocktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.assessment.QuizCache;
import app.assessment2.SwipeAssessmentFragment;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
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
import testhost.AppHost;

/** A student takes a mock test: its questions are shown, and the answer sheet is sent on submit. */
@RunWith(RobolectricTestRunner.class)
public class StudentMockAssessmentActivityTest {

    /**
     * The last segment is the downloadId extra the tests start the activity with.
     */
    private static final String QUESTIONS_PATH = "/flaskapp/mock_test/MockTestQuestions/getMockTestQuestionForStudents/41";
    /**
     * 4711 is the student id given to logIn in setUp, and 41 is the download.
     */
    private static final String SUBMIT_PATH = "/flaskapp/mock_test/MockTestQuestions/mockTestSubmitStudentAnswersByPost/4711/41";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<StudentMockAssessmentActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    @After
    public void tearDown() {
        // Every test assigns screen, either through open() or directly.
        screen.pause().stop().destroy();
        // QuizCache is cleared so no questions carry over to the next test.
        QuizCache.INSTANCE.clearAll();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * A type-1 question with no options, no content file and an empty answer.
     */
    private static String question(int id, String text) {
        return "{\"Question_Type\":1,\"question_id\":" + id + ",\"Question\":\"" + text + "\",\"File_Type_ID\":0,"
                + "\"Content_FileName\":\"\",\"Content_file_path\":\"\",\"answer\":{\"Additional_Text\":\"\",\"Option_ID\":0},"
                + "\"options\":[]}";
    }

    /**
     * Wraps one question in an assessment type holding a single block that is not a passage.
     */
    private static String type(String desc, String question) {
        return "{\"assessment_desc\":\"" + desc + "\",\"assessment_desc_id\":\"1\",\"question_details\":[{\"is_passage\":\"0\","
                + "\"passage\":\"\",\"passage_desc\":\"\",\"questions\":[" + question + "]}]}";
    }

    /**
     * Depth-first search for a shown TextView containing the text; views that exist but are not
     * shown do not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens the test with one essay question, once its questions have come. */
    private void open() throws InterruptedException {
        // The answer is registered before the activity is built, because setup already requests
        // the questions.
        host.server().answer("GET", QUESTIONS_PATH, "{\"responseList\":[{\"activity_id\":\"3\",\"assessment_type_id\":["
                + type("Essay", question(8, "Write about your school")) + "]}]}");
        // As the student's mock-test introduction (StudentMockIntroFragment) starts it.
        Intent intent = new Intent(app, StudentMockAssessmentActivity.class).putExtra("downloadId", "41");
        screen = Robolectric.buildActivity(StudentMockAssessmentActivity.class, intent).setup();

        SwipeAssessmentFragment pager = null;
        // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 30 ms to let the
        // network thread deliver, until the pager fragment is attached.
        for (int i = 0; i < 100 && pager == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager = (SwipeAssessmentFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container);
            Thread.sleep(30);
        }
        assertNotNull(pager);
    }

    @Test
    public void questionsAreShownAndTheAnswerSheetIsSent() throws Exception {
        // Registered before open(), so the answer is ready whenever submit fires.
        host.server().answer("POST", SUBMIT_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        open();
        // One entry, matching the single type and single question served.
        assertEquals(1, screen.get().data.size());
        assertTrue(shows(screen.get().getWindow().getDecorView(), "Write about your school"));

        screen.get().findViewById(R.id.assessmentSubmit).performClick();
        RecordedRequest sent = host.server().awaitRequest("POST", SUBMIT_PATH, 5000);
        assertNotNull(sent);
        String body = sent.getBody().readUtf8();
        // For the unanswered essay question the sheet carries status c, question 8 and filetype
        // image.
        assertTrue(body, body.contains("\"status\":\"c\""));
        assertTrue(body, body.contains("\"question_id\":8"));
        assertTrue(body, body.contains("\"filetype\":\"image\""));
        // Waits up to 50 rounds for the activity to finish after a successful submit.
        for (int i = 0; i < 50 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aFailedSubmitIsToldAndTheTestStaysOpen() throws Exception {
        // A 500 reply makes the submit fail.
        host.server().answer("POST", SUBMIT_PATH, 500, "{}");
        open();

        screen.get().findViewById(R.id.assessmentSubmit).performClick();
        assertNotNull(host.server().awaitRequest("POST", SUBMIT_PATH, 5000));
        String message = app.getString(R.string.err_message);
        // Polls until the error toast is the latest one.
        for (int i = 0; i < 100 && !message.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void submittingWhenTheQuestionsFailedToLoadIsToldAndTheTestStaysOpen() throws Exception {
        // the server does not answer the questions' path: 404
        Intent intent = new Intent(app, StudentMockAssessmentActivity.class).putExtra("downloadId", "41");
        screen = Robolectric.buildActivity(StudentMockAssessmentActivity.class, intent).setup();
        // Awaiting the GET confirms the load was attempted before waiting for its failure toast.
        assertNotNull(host.server().awaitRequest("GET", QUESTIONS_PATH, 5000));
        // The load failure is reported with the empty-data message.
        String failed = app.getString(com.brasaren.myelsalib.R.string.err_empty_data);
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // With no questions loaded, submit shows err_message at once. awaitRequest returning null
        // within 300 ms shows that no POST was sent.
        screen.get().findViewById(R.id.assessmentSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.err_message), ShadowToast.getTextOfLatestToast());
        assertNull(host.server().awaitRequest("POST", SUBMIT_PATH, 300));
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void aFileOverTheLimitIsRefusedAndTheTestGoesOn() throws Exception {
        open();
        // setLength sizes the file to 6 * 1024 * 1024 = 6,291,456 bytes without writing any
        // content; the toast shows this is over the activity's limit.
        java.io.File video = java.io.File.createTempFile("answer", ".mp4");
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(video, "rw")) {
            file.setLength(6 * 1024 * 1024);
        }
        // as the question's file answer hands it on
        screen.get().onSubmit("video", video.getPath(), "8");

        assertEquals("File size limit has been exceeded", ShadowToast.getTextOfLatestToast());
        // A hidden progress bar shows no upload was started.
        assertFalse(screen.get().findViewById(R.id.assessmentProgressBar).isShown());
    }
}
