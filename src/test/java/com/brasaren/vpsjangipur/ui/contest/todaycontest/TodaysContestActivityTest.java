/*
 * Plays today's contest end to end through Robolectric. The server answers the question set of
 * contest 12 with three MCQ questions, the test picks an option on each page, and the activity
 * posts its tracking result and the chosen answers before it finishes and opens the score screen.
 * question builds each question's JSON, page finds the pager page for a question ID among the
 * attached fragments, and choose taps an option. After each tap the pager moves on, so the test
 * waits for the next index before it looks up the next page. The captured score intent is then
 * used to build SubmitContestActivity, which shows the coins from the tracking answer.
 */
package com.brasaren.vpsjangipur.ui.contest.todaycontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.account.ProfilePrefs;
import app.contest.dialog.McqQuestionFragment;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Today's contest (a contest tile of the contests dashboard) played to its score: each question answered (the last one too), the answers sent, the coins shown. */
@RunWith(RobolectricTestRunner.class)
public class TodaysContestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Receives the contest result (contest, student and marks). The Coins value in its answer is
     * what the score screen shows.
     */
    private static final String TRACKING = "/BrasarenContestService/InsertStudentContestAssessmentTracking";
    private static final String ANSWERS = "/AssessmentModule/lab-activities/InsertStudentAnswer";

    /**
     * Polls like the other screens' tests, about 5 seconds at most. A final idle then runs any
     * work posted in the last round before the caller checks.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An MCQ question as the contests' question sets hold it: [right] is its answer, [other] the second option. */
    public static String question(String id, String text, String right, String other) {
        // Option IDs are the question ID plus "a" for the right option and "b" for the other, so a
        // wrong choice on Q2 is Q2b. The right option has sequence 1.
        return "{\"Question_ID\":\"" + id + "\",\"Question\":\"" + text + "\",\"Question_Type\":\"MCQ\",\"Assessment_Type_Desc\":\"MCQ\","
                + "\"File_Type_ID\":0,\"Content_FileName\":\"\",\"Content_File_Path\":\"\","
                + "\"Answer\":[{\"Question_ID\":\"" + id + "\",\"Additional_Text\":\"\",\"Option_ID\":\"" + id + "a\",\"text\":\"" + right + "\"}],"
                + "\"optn\":[{\"Option_ID\":\"" + id + "a\",\"OptionSequence_ID\":\"1\",\"Option\":\"" + right + "\"},"
                + "{\"Option_ID\":\"" + id + "b\",\"OptionSequence_ID\":\"2\",\"Option\":\"" + other + "\"}]}";
    }

    /**
     * Only pages the pager keeps attached are found, so a page is looked up once the pager is on
     * it or next to it. A missing page fails with an AssertionError that names the ID.
     */
    private static McqQuestionFragment page(TodaysContestActivity activity, String questionId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof McqQuestionFragment && ((McqQuestionFragment) fragment).mQuestion.getId().equals(questionId)) {
                return (McqQuestionFragment) fragment;
            }
        }
        throw new AssertionError("no page for " + questionId);
    }

    /**
     * The option index counts the option views in the container; the assertions below show index 0
     * giving the "a" option and index 1 the "b" option.
     */
    private static void choose(McqQuestionFragment page, int option) {
        ((LinearLayout) page.requireView().findViewById(R.id.mcqOptionContainer)).getChildAt(option).performClick();
    }

    @Test
    public void aContestIsPlayedToItsScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        ServerStandIn server = host.server();
        // The question set for contest 12 holds assessment A7 with Q1 to Q3. The tracking and
        // answer posts are answered before setup, so they succeed whenever they are sent.
        server.answer("GET", "/AssessmentModule/lab-activities/GetassessmentByContestId/12", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"Assessment_ID\":\"A7\",\"Question\":[" + question("Q1", "2 + 2 = ?", "4", "5") + ","
                + question("Q2", "3 x 3 = ?", "9", "6") + "," + question("Q3", "10 - 4 = ?", "6", "7") + "]}]}");
        server.answer("POST", TRACKING, "{\"STATUS\":\"SUCCESS\",\"Coins\":\"20\"}");
        server.answer("POST", ANSWERS, "{\"STATUS\":\"success\"}");
        // The "id" extra names the contest to load, here 12, which matches the path answered
        // above.
        ActivityController<TodaysContestActivity> screen = Robolectric.buildActivity(TodaysContestActivity.class,
                new Intent(app, TodaysContestActivity.class).putExtra("id", "12")).setup();
        TodaysContestActivity activity = screen.get();
        ViewPager pager = activity.findViewById(R.id.assessmentQuestionPager);
        // The adapter appears only once the questions have loaded, so both its presence and its
        // three pages are checked.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("2 + 2 = ?", ((TextView) page(activity, "Q1").requireView().findViewById(R.id.lblMcqQuestion)).getText().toString());

        // Choosing moves the pager on. Waiting for index 1 ensures Q2's page is attached before it
        // is looked up.
        choose(page(activity, "Q1"), 0);
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        choose(page(activity, "Q2"), 1);
        waitFor(() -> pager.getCurrentItem() == 2);
        // The last answer ends the contest instead of moving on: the result and the answers are
        // sent and the activity finishes.
        choose(page(activity, "Q3"), 0);
        waitFor(activity::isFinishing);

        // Both requests went out before the activity finished, so a 100 ms wait is enough.
        RecordedRequest tracking = server.awaitRequest("POST", TRACKING, 100);
        assertNotNull("the result was not sent", tracking);
        JsonObject result = JsonParser.parseString(tracking.getBody().readUtf8()).getAsJsonObject();
        assertEquals("12", result.get("contestID").getAsString());
        assertEquals("4711", result.get("studentID").getAsString());
        // Q1 and Q3 get their right option and Q2 the other, so two of three are right, and the
        // marks sent are expected as "67".
        assertEquals("67", result.get("marks").getAsString());
        RecordedRequest answers = server.awaitRequest("POST", ANSWERS, 100);
        assertNotNull("the answers were not sent", answers);
        JsonArray sent = JsonParser.parseString(answers.getBody().readUtf8()).getAsJsonArray();
        assertEquals(3, sent.size());
        // Every answer carries assessment A7 and the option chosen for its question: Q2b for Q2
        // and the "a" option for the rest.
        for (int i = 0; i < sent.size(); i++) {
            JsonObject answer = sent.get(i).getAsJsonObject();
            assertEquals("A7", answer.get("assessmentID").getAsString());
            String question = answer.get("questionID").getAsString();
            assertEquals(question.equals("Q2") ? "Q2b" : question + "a", answer.get("optionID").getAsString());
        }
        assertTrue(activity.isFinishing());
        // The score screen's intent is only captured, not run. Building SubmitContestActivity from
        // it afterwards checks what the intent carries.
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitContestActivity.class.getName(), score.getComponent().getClassName());
        screen.pause().stop().destroy();

        ActivityController<SubmitContestActivity> scoreScreen = Robolectric.buildActivity(SubmitContestActivity.class, score).setup();
        // The Coins value "20" from the tracking answer reaches this label as "20 Coins".
        assertEquals("20 Coins", ((TextView) scoreScreen.get().findViewById(R.id.tv_coins)).getText().toString());
        scoreScreen.pause().stop().destroy();
    }
}
