/*
 * Checks the contests dashboard. It asks for contests for student 4711, today's date and role S1,
 * adds the three served contests to three fixed tiles, and routes each tile's tap. A contest with
 * no play record opens TodaysContestActivity with its id; one with a record shows a toast instead.
 * The leaderboard and history tiles open their own screens. tile finds a row by its shown name, so
 * the test does not depend on tile order.
 */
package com.brasaren.vpsjangipur.ui.contest.myContest;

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
import com.brasaren.vpsjangipur.ui.contest.history.ContestHistoryActivity;
import com.brasaren.vpsjangipur.ui.contest.ruskin.leadersboard.LeaderBoardActivity;
import com.brasaren.vpsjangipur.ui.contest.todaycontest.TodaysContestActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** The contests dashboard (the home hub's contest tile): the served contests beside the fixed tiles, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyContestDashboardActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * played fills the UserContestDetails array: empty means not played, and a Marks object means
     * played.
     */
    private static String contest(int id, String name, String played) {
        return "{\"Contest_ID\":" + id + ",\"Contest_Description\":\"" + name + "\",\"Contest_Image_Url\":\"\",\"UserContestDetails\":["
                + played + "]}";
    }

    /**
     * Searches only the attached children, so the list must be laid out first; throws an
     * AssertionError when no row matches.
     */
    private static View tile(RecyclerView tiles, String name) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.menuName)).getText().toString())) return child;
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void contestsAndFixedTilesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        // Today's date in yyyy-MM-dd is part of the path, so the path is worked out on every run.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String path = "/ProductAndOfferServices/GetAllContestDetailsByUserIdAndUserRole/4711/" + today + "/S1";
        host.server().answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + contest(12, "Maths Quiz", "") + "," + contest(13, "Science Quiz", "{\"Marks\":4}") + ","
                + contest(14, "Weekly Leaderboard", "") + "]}");
        ActivityController<MyContestDashboardActivity> screen = Robolectric.buildActivity(MyContestDashboardActivity.class,
                new Intent(app, MyContestDashboardActivity.class)).setup();
        MyContestDashboardActivity activity = screen.get();
        // Waits up to 5000 ms for the request itself before polling the tiles.
        assertNotNull(host.server().awaitRequest("GET", path, 5000));
        RecyclerView tiles = activity.findViewById(R.id.rv_contestItem);
        // Polls up to 100 rounds of 50 ms idle plus 50 ms sleep until six tiles are counted.
        for (int i = 0; i < 100 && tiles.getAdapter().getItemCount() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("three contests and three fixed tiles", 6, tiles.getAdapter().getItemCount());
        tiles.measure(0, 0);
        // A taller layout than in the other tests, so more rows become children for tile to find.
        tiles.layout(0, 0, 1080, 3000);

        // The tap goes to the card view inside the row, not the row itself.
        tile(tiles, "Maths Quiz").findViewById(R.id.rl_cardview).performClick();
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodaysContestActivity.class.getName(), contest.getComponent().getClassName());
        // The contest id reaches the contest screen as the string 12.
        assertEquals("12", contest.getStringExtra("id"));

        tile(tiles, "Science Quiz").findViewById(R.id.rl_cardview).performClick();
        // Contest 13 has a Marks entry, so the tap shows this toast instead.
        assertEquals("You have already completed today's contest", ShadowToast.getTextOfLatestToast());

        // Weekly Leaderboard is a served contest, yet it opens LeaderBoardActivity rather than the
        // contest screen.
        tile(tiles, "Weekly Leaderboard").findViewById(R.id.rl_cardview).performClick();
        assertEquals(LeaderBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Contest History is one of the fixed tiles, not part of the server's list.
        tile(tiles, "Contest History").findViewById(R.id.rl_cardview).performClick();
        assertEquals(ContestHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }
}
