/*
 * Checks the contest history screen for student 4711 with role S1. The screen lists past contests
 * with title, marks and a formatted date. A tap on a row loads that contest's result and shows a
 * ReviewFragment with each question's right and given answers. The local waitFor idles the main
 * looper between polls, because the lists fill only after the server's replies are handled.
 */
package com.brasaren.vpsjangipur.ui.contest.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.review.ui.ReviewFragment;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Contest history (the contests dashboard's history tile): past contests, and a contest's answers reviewed. */
@RunWith(RobolectricTestRunner.class)
public class ContestHistoryActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Polls up to 100 times, each round idling the looper 50 ms and sleeping 50 ms, so about 5
     * seconds at most. It never fails on its own, so callers assert afterwards. The final idle
     * runs anything posted after the condition became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one question's JSON, keeping the space in the key Right Answer. For example,
     * question("2", "3 x 3 = ?", "9", "6") records a wrong answer.
     */
    private static String question(String id, String text, String right, String given) {
        return "{\"Question_ID\":\"" + id + "\",\"Question\":\"" + text + "\",\"Right Answer\":\"" + right
                + "\",\"Student_Answer_Flag\":\"" + given + "\"}";
    }

    @Test
    public void aPastContestIsReviewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        // The path is the student id followed by the role, the two values just stored.
        host.server().answer("GET", "/BrasarenContestService/getUserSContestHistory/4711/S1",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Contest_ID\":\"12\",\"Student_ID\":4711,"
                        + "\"Contest_Description\":\"Maths Quiz\",\"Marks\":8,\"Date\":\"2026-12-01\"}]}");
        // Results for contest 12 and student 4711. Question 1 is answered right; question 2
        // answers 6 where 9 is right.
        host.server().answer("GET", "/AssessmentModule/lab-activities/GetContestResultHistoryBy/12/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Assesment_ID\":7,\"Question_Details\":["
                        + question("1", "2 + 2 = ?", "4", "4") + "," + question("2", "3 x 3 = ?", "9", "6") + "]}]}");
        ActivityController<ContestHistoryActivity> screen =
                Robolectric.buildActivity(ContestHistoryActivity.class, new Intent(app, ContestHistoryActivity.class)).setup();
        ContestHistoryActivity activity = screen.get();
        RecyclerView history = activity.findViewById(R.id.commonHorizontalList);
        // Waits for the single contest row before laying the list out.
        waitFor(() -> history.getAdapter().getItemCount() == 1);
        history.measure(0, 0);
        history.layout(0, 0, 1080, 1920);
        assertEquals("Maths Quiz", ((TextView) history.getChildAt(0).findViewById(R.id.contestTitle)).getText().toString());
        // The marks label puts a line break between the word and the value, so 8 becomes Marks,
        // then 8 on the next line.
        assertEquals("Marks\n8", ((TextView) history.getChildAt(0).findViewById(R.id.contestMarks)).getText().toString());
        // The served date is shown as a two-digit day, the full month name and the year.
        assertEquals("01 December 2026", ((TextView) history.getChildAt(0).findViewById(R.id.contestDate)).getText().toString());

        history.getChildAt(0).performClick();
        // The tap's result loads before the fragment appears, so the test waits for the fragment
        // in common_container.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof ReviewFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof ReviewFragment);
        RecyclerView review = activity.findViewById(R.id.reviewList);
        assertEquals(2, review.getAdapter().getItemCount());
        review.measure(0, 0);
        review.layout(0, 0, 1080, 1920);
        assertEquals("3 x 3 = ?", ((TextView) review.getChildAt(1).findViewById(R.id.reviewQuestion)).getText().toString());
        // The second row, question 2, shows right answer 9 and given answer 6, separated by a
        // blank line.
        assertEquals("Correct Answer: 9\n\nYour Answer: 6", ((TextView) review.getChildAt(1).findViewById(R.id.reviewAnswer)).getText().toString());
        screen.pause().stop().destroy();
    }
}
