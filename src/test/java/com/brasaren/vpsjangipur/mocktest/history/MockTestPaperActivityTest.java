/*
 * Checks the teacher's marking screen for a written answer without any GET. The single question is
 * built in the test as a QuestionDetail and passed in the "questions" extra, along with passage
 * flags, the ids, the type and the student name. The test checks the row's title and answer label,
 * types marks into the row's EditText, and submits. It then expects a PUT carrying the question id
 * and the marks, after which the activity finishes.
 */
package com.brasaren.vpsjangipur.mocktest.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import assessment.question.AnswerContent;
import assessment.question.OptionDetail;
import assessment.question.QuestionDetail;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import java.util.ArrayList;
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
import testhost.AppHost;

/** A teacher marks a student's written answers: the answers are shown, the marks typed are sent and the paper closes. */
@RunWith(RobolectricTestRunner.class)
public class MockTestPaperActivityTest {

    /**
     * Segments are the studentId extra 501 and then the downloadId extra 41, the reverse of the
     * order in the topics screen's answers path.
     */
    private static final String MARKS_PATH = "/flaskapp/mock_test/MockTestQuestions/mockTestSubmitMarksbyPut/501/41";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<MockTestPaperActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void marksTypedAreSentForTheStudent() throws Exception {
        // Registered before the screen is built, so the PUT sent on submit gets a success body.
        host.server().answer("PUT", MARKS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":\"Marks saved\"}");
        QuestionDetail question = new QuestionDetail();
        question.question = "Describe your school.";
        question.questionId = 3;
        // These marks appear in the row title as "(Marks:5)".
        question.marks = 5;
        question.correctAnswer = new OptionDetail();
        question.correctAnswer.option = "Any description";
        question.studentAnswer = new AnswerContent();
        question.studentAnswer.answer = "It is big.";
        ArrayList<QuestionDetail> questions = new ArrayList<>();
        questions.add(question);
        // As the topics screen opens a written (not MCQ/TF) topic (MockTestLauncher).
        Intent intent = new Intent(app, MockTestPaperActivity.class).putExtra("questions", questions).putExtra("passage", "")
                .putExtra("passagedesc", "").putExtra("isPassage", "n").putExtra("downloadId", "41").putExtra("studentId", "501")
                .putExtra("type", "others").putExtra("studentName", "Asha Roy");
        screen = Robolectric.buildActivity(MockTestPaperActivity.class, intent).setup();
        // Runs the posted work so that the paper list is bound before it is measured.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView paper = screen.get().findViewById(R.id.rv_paper);
        // Laid out by hand because Robolectric leaves a RecyclerView with no children until
        // measure and layout have run.
        paper.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        paper.layout(0, 0, 1080, 1920);
        View row = paper.getChildAt(0);
        assertEquals("Describe your school.(Marks:5)", ((TextView) row.findViewById(R.id.reviewQuestion)).getText().toString());
        // The label uses only the first word of the studentName extra, followed by "'s Answer: ".
        assertTrue(((TextView) row.findViewById(R.id.answer)).getText().toString().contains("Asha's Answer: "));
        ((EditText) row.findViewById(R.id.et__marks)).setText("4");
        screen.get().findViewById(R.id.btnSubmitMarks).performClick();

        // Waits up to 5000 ms for the PUT and returns null if none came. The failure message then
        // lists every request the server did receive.
        RecordedRequest sent = host.server().awaitRequest("PUT", MARKS_PATH, 5000);
        assertNotNull(String.valueOf(host.server().requests()), sent);
        String body = sent.getBody().readUtf8();
        // question_id 3 comes from the QuestionDetail above, and both values are sent as JSON
        // numbers rather than strings.
        assertTrue(body, body.contains("\"question_id\":3") && body.contains("\"marks\":4"));
        // The activity finishes only after the PUT's response is handled, so the test polls for up
        // to 50 rounds of 100 ms looper time.
        for (int i = 0; i < 50 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(screen.get().isFinishing());
    }
}
