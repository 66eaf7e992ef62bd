/*
 * Plays the Ruskin Bond contest screen through its flow. The level list is fetched for today's
 * date, a level opens to its guide, the quiz runs in a child fragment pager, and the completion
 * fragment has the result posted in the background. The JobScheduler shadow keeps each piece of
 * enqueued work in a static list. Tests therefore run BondContestResultService themselves with
 * that work's intent and watch the completion note change. start() sets up the profile and level
 * list, and startQuiz() adds the question, answer and result replies and opens level 1.
 */
package com.brasaren.vpsjangipur.ui.contest.ruskin;

import static com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivityTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.account.ProfilePrefs;
import app.assessment.question.McqFragment;
import app.contest.Contest;
import app.contest.complete.ContestCompleteFragment;
import app.contest.complete.ContestLevelFragment;
import app.contest.complete.RuskinContestFragment;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/**
 * The Ruskin Bond contest quiz, started as its code expects (no extras; nothing in the program starts it): a level chosen,
 * its questions answered, the result handed to the background post and the completion screen told how it went.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class RuskinContestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Contest 31's question set. ANSWERS is posted by the quiz, and RESULT by the background
     * service.
     */
    private static final String QUESTIONS = "/AssessmentModule/lab-activities/GetassessmentByContestId/31";
    private static final String ANSWERS = "/AssessmentModule/lab-activities/InsertStudentAnswer";
    private static final String RESULT = "/BrasarenContestService/InsertBondContest";

    /**
     * The same polling as elsewhere: up to 100 rounds of 50 ms looper time and 50 ms sleep, then
     * one last idle; it never fails by itself.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Question pages sit in the quiz fragment's child manager. The page is found by its question
     * id through McqFragment.mQuestion, and option indexes the option views in order.
     */
    private static void choose(RuskinContestFragment quiz, String questionId, int option) {
        for (Fragment page : quiz.getChildFragmentManager().getFragments()) {
            if (page instanceof McqFragment && ((McqFragment) page).mQuestion.getId().equals(questionId)) {
                ((LinearLayout) page.requireView().findViewById(R.id.mcqOptionContainer)).getChildAt(option).performClick();
                return;
            }
        }
        throw new AssertionError("no page for " + questionId);
    }

    private ActivityController<RuskinContestActivity> start(String levels) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        // The details path ends in today's date as yyyy-MM-dd, so the answer matches the day the
        // screen asks about.
        host.server().answer("GET", "/BrasarenContestService/getBondContestDetails/4711/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + levels + "]}");
        ActivityController<RuskinContestActivity> screen =
                Robolectric.buildActivity(RuskinContestActivity.class, new Intent(app, RuskinContestActivity.class)).setup();
        RecyclerView levelList = screen.get().findViewById(R.id.commonHorizontalList);
        // Waits until at least one level is in the list, then lays the list out so level() can
        // reach its rows.
        waitFor(() -> levelList.getAdapter().getItemCount() > 0);
        levelList.measure(0, 0);
        levelList.layout(0, 0, 1080, 1920);
        return screen;
    }

    private static View level(RuskinContestActivity activity, int position) {
        // Rows only exist after start() has laid out the list.
        return ((RecyclerView) activity.findViewById(R.id.commonHorizontalList)).getChildAt(position);
    }

    private static void open(RuskinContestActivity activity, int position) {
        level(activity, position).findViewById(R.id.levelContainer).performClick();
        // Idles once so the fragment change from the tap takes effect before the caller looks at
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String snackbar(RuskinContestActivity activity) {
        // The snackbar text view is looked up in the decor view; null means no snackbar is
        // showing.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Level 1's quiz of two questions, the first option of each right, opened from the level list and started. */
    private ActivityController<RuskinContestActivity> startQuiz(ServerStandIn server) throws InterruptedException {
        // Questions Q1 and Q2 for assessment A9. With the first option right, choosing option 0
        // and then option 1 gives one right of two.
        server.answer("GET", QUESTIONS, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Assessment_ID\":\"A9\",\"Question\":["
                + question("Q1", "Who wrote Rusty?", "Ruskin Bond", "R. K. Narayan") + ","
                + question("Q2", "Where does Rusty live?", "Dehra", "Delhi") + "]}]}");
        server.answer("POST", ANSWERS, "{\"STATUS\":\"SUCCESS\"}");
        server.answer("POST", RESULT, "{\"STATUS\":\"SUCCESS\",\"Coins\":10}");
        ActivityController<RuskinContestActivity> screen =
                start("{\"Contest_Description\":\"Meet Ruskin Bond\",\"Contest_ID\":31,\"Start_Date\":\"2020-12-01\",\"End_Date\":\"2020-12-31\"}");
        RuskinContestActivity activity = screen.get();
        assertEquals("Level 1", ((TextView) level(activity, 0).findViewById(R.id.contestLevel)).getText().toString());
        open(activity, 0);
        View start = activity.findViewById(R.id.btnStartContest);
        // The start button turns visible only after the question set loads; the failed-fetch test
        // below shows it staying hidden.
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        assertEquals("Meet Ruskin Bond Contest", ((TextView) activity.findViewById(R.id.contestTitle)).getText().toString());
        start.performClick();
        // Returns once the quiz fragment has replaced the guide in the container.
        waitFor(() -> quiz(activity) != null);
        return screen;
    }

    private static RuskinContestFragment quiz(RuskinContestActivity activity) {
        // Null unless the container currently holds the quiz fragment.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return shown instanceof RuskinContestFragment ? (RuskinContestFragment) shown : null;
    }

    @Test
    public void aLevelIsPlayedToItsPostedResult() throws Exception {
        // The enqueued list is static and outlives each test, so it is emptied first for the count
        // of 1 to hold.
        WorkKeepingJobScheduler.enqueued.clear();
        ServerStandIn server = host.server();
        ActivityController<RuskinContestActivity> screen = startQuiz(server);
        RuskinContestActivity activity = screen.get();
        RuskinContestFragment quiz = quiz(activity);
        ViewPager pager = activity.findViewById(R.id.ruskinQuestionPager);
        choose(quiz, "Q1", 0);
        // Answering Q1 moves the pager on to the second question.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        choose(quiz, "Q2", 1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContestCompleteFragment);
        // The completion fragment shows this note while the background post is pending.
        assertEquals("Posting result...", ((TextView) activity.findViewById(R.id.thankYouNote)).getText().toString());

        // the work the completion screen enqueued, handed to the service as its job would
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        ServiceController<BondContestResultService> service = Robolectric.buildService(BondContestResultService.class).create();
        // Running onHandleWork with the kept intent makes the result post the job would make. Its
        // receiver then switches the note to thank_you.
        service.get().onHandleWork(WorkKeepingJobScheduler.enqueued.get(0).getIntent());
        service.destroy();
        waitFor(() -> activity.getString(R.string.thank_you).equals(((TextView) activity.findViewById(R.id.thankYouNote)).getText().toString()));
        assertEquals(activity.getString(R.string.thank_you), ((TextView) activity.findViewById(R.id.thankYouNote)).getText().toString());

        // Both POSTs were made before this point, so a 100 ms wait is enough.
        RecordedRequest answers = server.awaitRequest("POST", ANSWERS, 100);
        assertNotNull("the answers were not sent", answers);
        JsonArray sent = JsonParser.parseString(answers.getBody().readUtf8()).getAsJsonArray();
        assertEquals(2, sent.size());
        for (int i = 0; i < sent.size(); i++) {
            JsonObject answer = sent.get(i).getAsJsonObject();
            assertEquals("A9", answer.get("assessmentID").getAsString());
            assertEquals("4711", answer.get("studentID").getAsString());
            // Q1 took option 0 and Q2 took option 1, which gives the option ids Q1a and Q2b.
            assertEquals(answer.get("questionID").getAsString().equals("Q1") ? "Q1a" : "Q2b", answer.get("optionID").getAsString());
        }
        RecordedRequest result = server.awaitRequest("POST", RESULT, 100);
        assertNotNull("the result was not sent", result);
        JsonObject body = JsonParser.parseString(result.getBody().readUtf8()).getAsJsonObject();
        assertEquals("31", body.get("contestID").getAsString());
        assertEquals("4711", body.get("studentID").getAsString());
        // One right answer of two gives marks 50.
        assertEquals("50", body.get("marks").getAsString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aQuizTurnedMidwayGoesOnToItsResultWithTheAnswersKept() throws Exception {
        WorkKeepingJobScheduler.enqueued.clear();
        ActivityController<RuskinContestActivity> screen = startQuiz(host.server());
        ViewPager pager = screen.get().findViewById(R.id.ruskinQuestionPager);
        choose(quiz(screen.get()), "Q1", 0);
        waitFor(() -> pager.getCurrentItem() == 1);
        // the device turned: the screen made again from its saved state
        screen.recreate();
        // The activity is replaced, so screen.get() must be read again; the old activity and its
        // views are no longer used.
        RuskinContestActivity activity = screen.get();
        // The quiz fragment comes back from saved state in the new activity.
        waitFor(() -> quiz(activity) != null);
        choose(quiz(activity), "Q2", 1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContestCompleteFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContestCompleteFragment);
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        // The work's intent carries the Contest.Result as a parcel under the result extra key.
        Contest.Result result = WorkKeepingJobScheduler.enqueued.get(0).getIntent().getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_CONTEST_RESULT");
        assertEquals("31", result.getContestId());
        // Marks 50, as in the uninterrupted run, shows that the answer to Q1 given before the
        // recreation was kept.
        assertEquals("50", result.getMarks());
        screen.pause().stop().destroy();
    }

    @Test
    public void aCompletedOrLockedLevelStaysClosed() throws Exception {
        // Level 2's start is set to tomorrow from the current clock, so it is locked whatever day
        // the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ActivityController<RuskinContestActivity> screen = start(
                "{\"Contest_ID\":31,\"Start_Date\":\"2020-12-01\",\"Student\":[{\"Marks\":4}]},"
                + "{\"Contest_ID\":32,\"Start_Date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + "\"}");
        RuskinContestActivity activity = screen.get();
        // The pupil's Marks 4 from the Student entry shows as points over two lines.
        assertEquals("4\nPoints", ((TextView) level(activity, 0).findViewById(R.id.levelPoints)).getText().toString());
        level(activity, 0).findViewById(R.id.levelContainer).performClick();
        waitFor(() -> snackbar(activity) != null);
        // The level with a recorded mark refuses to open and says so in a snackbar.
        assertEquals("You have already completed this level", snackbar(activity));
        level(activity, 1).findViewById(R.id.levelContainer).performClick();
        waitFor(() -> "Level unlocks tomorrow".equals(snackbar(activity)));
        assertEquals("Level unlocks tomorrow", snackbar(activity));
        // Neither tap left the level list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContestLevelFragment);
        screen.pause().stop().destroy();
    }

    @Test
    public void aFailedQuestionSetIsToldOnTheGuide() throws Exception {
        // The question fetch fails with status 500.
        host.server().answer("GET", QUESTIONS, 500, "{}");
        ActivityController<RuskinContestActivity> screen = start("{\"Contest_ID\":31,\"Start_Date\":\"2020-12-01\"}");
        RuskinContestActivity activity = screen.get();
        open(activity, 0);
        TextView error = activity.findViewById(R.id.errorMessage);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The message comes from the library's err_empty_data string, not from the empty failed
        // response.
        assertEquals(activity.getString(com.brasaren.myelsalib.R.string.err_empty_data), error.getText().toString());
        // With no questions, the start button stays hidden, so the quiz cannot begin.
        assertEquals(View.GONE, activity.findViewById(R.id.btnStartContest).getVisibility());
        screen.pause().stop().destroy();
    }
}
