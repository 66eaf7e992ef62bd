/*
 * Drives the leaderboard screen through Robolectric against the server that the AppHost rule
 * provides, which answers the board request with canned JSON. Each test goes through start, which
 * stores the profile, registers the answer for the role's board path, builds the activity and
 * waits until the request arrives. The test then polls with waitFor until the list or the message
 * shows, lays the list out so its rows exist, and checks the views. The profile and the answer
 * must be in place before setup, because the request goes out while the activity is being created.
 */
package com.brasaren.vpsjangipur.ui.contest.ruskin.leadersboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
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

/** The contest leaderboard (the contests dashboard's leaderboard tile): the user's own rank and the ranked students. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    /**
     * Each test gets its own server through this rule, so answers and recorded requests do not
     * carry over between tests.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Board path prefix whose last segment is the student ID 4711 that start stores; start appends
     * the role, so a student asks for .../4711/S1.
     */
    private static final String BOARD = "/BrasarenContestService/getLeaderBoard/4711/";

    /**
     * Polls up to 100 rounds, each advancing the main looper 50 ms and sleeping 50 ms of real time
     * so background work can finish, about 5 seconds at most. It returns quietly on timeout, so
     * the assertions after it are what fail.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * The role picks both the stored role and the path that is answered. awaitRequest gives null
     * if the request is not seen within 5000 ms, and that fails the assertion.
     */
    private ActivityController<LeaderBoardActivity> start(String role, String board) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole(role);
        profile.setFirstName("Tara");
        profile.setLastName("Sen");
        host.server().answer("GET", BOARD + role, board);
        ActivityController<LeaderBoardActivity> screen =
                Robolectric.buildActivity(LeaderBoardActivity.class, new Intent(app, LeaderBoardActivity.class)).setup();
        assertNotNull(host.server().awaitRequest("GET", BOARD + role, 5000));
        return screen;
    }

    @Test
    public void showsTheOwnRankAndTheRankedStudents() throws Exception {
        ActivityController<LeaderBoardActivity> screen = start("S1", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{"
                + "\"Event_Coin\":\"120\",\"rank\":\"2\",\"Student\":[{\"fullname\":\"Anika Roy\",\"Event_Coin\":150,\"rank\":\"1\"},"
                + "{\"fullname\":\"Tara Sen\",\"Event_Coin\":120,\"rank\":\"2\"}]}]}");
        LeaderBoardActivity activity = screen.get();
        assertEquals(activity.getString(R.string.title_activity_leader_board), activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.commonList);
        // The student response holds two entries in its Student array, so the list is ready once
        // it has two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View own = activity.findViewById(R.id.cardOwnerRankCard);
        assertEquals(View.VISIBLE, own.getVisibility());
        // The own-rank card shows the stored first and last name and the 120 points the response
        // gives this user.
        assertEquals("Tara Sen", ((TextView) own.findViewById(R.id.leaderName)).getText().toString());
        assertEquals("120 points", ((TextView) own.findViewById(R.id.leaderPoints)).getText().toString());
        // A RecyclerView creates its rows only when laid out. Measuring with 0 (an unspecified
        // size) and laying out at 1080 by 1920 gives room for every row; without it getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Anika Roy", ((TextView) list.getChildAt(0).findViewById(R.id.leaderName)).getText().toString());
        assertEquals("150 points", ((TextView) list.getChildAt(0).findViewById(R.id.leaderPoints)).getText().toString());
        // The rank label is "Rank", a line break and the rank value.
        assertEquals("Rank\n1", ((TextView) list.getChildAt(0).findViewById(R.id.contestRank)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aTeacherSeesTheTeachersRanked() throws Exception {
        // A teacher's response carries both arrays. The two rows expected match the Teacher array,
        // not the one-entry Student array.
        ActivityController<LeaderBoardActivity> screen = start("TA", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{"
                + "\"Event_Coin\":\"90\",\"rank\":\"1\",\"Student\":[{\"fullname\":\"Anika Roy\",\"Event_Coin\":150,\"rank\":\"1\"}],"
                + "\"Teacher\":[{\"fullname\":\"Tara Sen\",\"Event_Coin\":90,\"rank\":\"1\"},{\"fullname\":\"Ravi Das\",\"Event_Coin\":40,\"rank\":\"2\"}]}]}");
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 shows the second teacher, so the list keeps the response's order.
        assertEquals("Ravi Das", ((TextView) list.getChildAt(1).findViewById(R.id.leaderName)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void anEmptyBoardShowsItsMessage() throws Exception {
        // An empty responseList must show the empty-data message rather than an empty list.
        ActivityController<LeaderBoardActivity> screen = start("S1", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        TextView message = screen.get().findViewById(R.id.commonMessage);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(screen.get().getString(R.string.err_empty_data), message.getText().toString());
        screen.pause().stop().destroy();
    }
}
