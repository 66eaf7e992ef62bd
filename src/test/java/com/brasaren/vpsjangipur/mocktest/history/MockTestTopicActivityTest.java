/*
 * Robolectric tests of MockTestTopicActivity as a logged-in teacher reviewing student 501's mock
 * test 41. The first test serves two topics, MCQ with two questions and Short Answer Question with
 * one. It lays the list out by hand, checks the first row's name and count, and checks that
 * tapping that row starts MockTestPaperActivity. sendFeedback fills in the feedback dialog against
 * a PUT answered with a chosen status, and the tests then check the sent body or, for a refused
 * PUT, the error toast.
 */
package com.brasaren.vpsjangipur.mocktest.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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

/** A teacher reviews one student's mock test: its topics with their question counts, a topic opening its paper. */
@RunWith(RobolectricTestRunner.class)
public class MockTestTopicActivityTest {

    /**
     * 41 is the downloadid extra and 501 the studentId extra.
     */
    private static final String ANSWERS_PATH = "/flaskapp/mock_test/MockTestQuestions/mockTestGetStudentAnswers/41/501";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<MockTestTopicActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // The session preferences are cleared so the next test logs in afresh.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * A question worth two marks.
     */
    private static String question(int id, String text) {
        return "{\"Question\":\"" + text + "\",\"question_id\":" + id + ",\"marks\":2}";
    }

    @Test
    public void topicsShowTheirCountsAndOpenTheirPaper() throws Exception {
        host.server().answer("GET", ANSWERS_PATH, "{\"attributes\":{},\"responseList\":[{\"activity_id\":3,\"assessment_type_id\":["
                + "{\"assessment_desc\":\"MCQ\",\"assessment_desc_id\":1,\"question_details\":[{\"passage_id\":0,\"is_passage\":\"n\",\"passage\":\"\",\"passage_desc\":\"\","
                + "\"questions\":[" + question(1, "Capital of India?") + "," + question(2, "Largest planet?") + "]}]},"
                + "{\"assessment_desc\":\"Short Answer Question\",\"assessment_desc_id\":2,\"question_details\":[{\"passage_id\":0,\"passage\":\"\",\"passage_desc\":\"\","
                + "\"is_passage\":\"n\",\"questions\":[" + question(3, "Describe your school.") + "]}]}]}]}");
        // as the paper's students list opens a completed student's topics (TopicClickListener)
        Intent intent = new Intent(app, MockTestTopicActivity.class).putExtra("downloadid", "41").putExtra("studentId", "501")
                .putExtra("filePath", "mock/41.pdf").putExtra("feedback", "").putExtra("name", "Asha");
        screen = Robolectric.buildActivity(MockTestTopicActivity.class, intent).setup();

        RecyclerView topics = screen.get().findViewById(R.id.rv_mocktest);
        // Polls until the adapter has rows; the list is then measured and laid out at 1080 by 1920
        // by hand so its row views exist.
        for (int i = 0; i < 100 && topics.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        topics.layout(0, 0, 1080, 1920);
        // Two rows, one per assessment type, not one per question (three questions).
        assertEquals(2, topics.getChildCount());
        assertEquals("MCQ", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_topic)).getText().toString());
        // The count shown is the topic's number of questions: MCQ has two.
        assertEquals("2", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_nooftopic)).getText().toString());
        topics.getChildAt(0).performClick();
        Intent paper = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MockTestPaperActivity.class.getName(), paper.getComponent().getClassName());
        // The MCQ topic opens its paper with type "option".
        assertEquals("option", paper.getStringExtra("type"));
        assertEquals("501", paper.getStringExtra("studentId"));
    }

    /** Sends a "Great" rating with "Neat work" through the feedback dialog; the server answers with the status given. */
    private okhttp3.mockwebserver.RecordedRequest sendFeedback(int status) throws Exception {
        String feedbackPath = "/flaskapp/mock_test/MockTestQuestions/mockTestFeedbackByPut/501/41";
        // An empty responseList gives no topics, which the feedback tests do not need.
        host.server().answer("GET", ANSWERS_PATH, "{\"attributes\":{},\"responseList\":[]}");
        // The body is the same for every status, so only the status decides success.
        host.server().answer("PUT", feedbackPath, status, "{\"attributes\":{\"status\":\"success\"},\"responseList\":\"saved\"}");
        Intent intent = new Intent(app, MockTestTopicActivity.class).putExtra("downloadid", "41").putExtra("studentId", "501")
                .putExtra("filePath", "mock/41.pdf").putExtra("feedback", "").putExtra("name", "Asha");
        screen = Robolectric.buildActivity(MockTestTopicActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        screen.get().findViewById(R.id.btnFeedbackMockTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.brasaren.vpsjangipur.widget.SmileRating smileys = dialog.findViewById(R.id.smileyRatingBar);
        // The fifth smiley, index 4, is the rating that is sent as Great.
        smileys.getChildAt(4).performClick();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Submitting a rating without text is refused with this toast.
        assertEquals("Please write your feedback", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.review_box)).setText("Neat work");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        okhttp3.mockwebserver.RecordedRequest sent = host.server().awaitRequest("PUT", feedbackPath, 5000);
        // If no PUT arrives, the failure message lists every request the server received.
        org.junit.Assert.assertNotNull(String.valueOf(host.server().requests()), sent);
        return sent;
    }

    @Test
    public void teacherFeedbackIsSentWithItsRating() throws Exception {
        String body = sendFeedback(200).getBody().readUtf8();
        // The rating and the text travel as feedback and additional_feedback.
        org.junit.Assert.assertTrue(body, body.contains("\"feedback\":\"Great\"") && body.contains("\"additional_feedback\":\"Neat work\""));
    }

    @Test
    public void feedbackTheServerRefusesIsToldAsNotSaved() throws Exception {
        // The server answers 500; sendFeedback still confirms the PUT went out before the toast is
        // checked.
        sendFeedback(500);
        String message = app.getString(R.string.err_message);
        for (int i = 0; i < 100 && !message.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(message, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
