/*
 * Drives the live voting screen against poll answers for student 4711, whose id is stored in the
 * profile preference before the activity starts. On start the screen fetches the user's vote
 * details and fills a horizontal bar chart with one row per avatar. Clicking a row posts a vote
 * carrying the avatar and user ids, and the vote's answer triggers a fresh count request. A second
 * vote from the same screen is refused with a toast, and the live-voting label asks for the
 * voters' list, whose rows join voter, verb and avatar.
 */
package com.brasaren.vpsjangipur.ui.voting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.util.horizontalbar.HorizontalBar;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** "Choose my friend" live voting (the dashboard's tile): one vote for a classmate, then the counts; and the voters' list. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMyFriendActivityTest {

    /**
     * Base path shared by every poll endpoint; each answer appends the endpoint name.
     */
    private static final String POLL = "/flaskapp/voteforavatar/AvatarPoll/";

    @Rule
    public final AppHost host = new AppHost();

    private static void idle() throws InterruptedException {
        // Twenty rounds give the main looper 2 seconds of its own time, while the real sleeps,
        // about 0.4 seconds in all, let callbacks from network threads reach its queue.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static RecyclerView bars(ActivityController<ChooseMyFriendActivity> screen) {
        // The chart keeps its rows in an inner RecyclerView; measuring with zero specs and laying
        // out on 1000 by 2000 makes it bind children so getChildAt can reach them.
        RecyclerView rows = ((HorizontalBar) screen.get().findViewById(R.id.votingBarChart)).getMRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void oneVoteIsSentThenTheCountsShowAndTheVotersListOpens() throws Exception {
        ServerStandIn server = host.server();
        Application app = RuntimeEnvironment.getApplication();
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        // Two %d slots hold each avatar's TotalVotes, so the same pair can carry 6 and 4 before
        // the vote and 6 and 5 after it.
        String avatars = "\"AvatarDtls\":[{\"avatar_name\":\"Asha\",\"avatar_id\":1,\"TotalVotes\":%d},"
                + "{\"avatar_name\":\"Ravi\",\"avatar_id\":2,\"TotalVotes\":%d}]";
        server.answer("GET", POLL + "getUserVoteDetails/4711", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{"
                + "\"OverallVotes\":10," + String.format(avatars, 6, 4) + "}}");
        server.answer("POST", POLL + "voteAvatarUsingPost", "{\"attributes\":{\"status\":\"success\"}}");
        // After the vote, the overall count is 11 and the second avatar rises from 4 to 5,
        // matching the row the test clicks.
        server.answer("GET", POLL + "getVoteCount", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{"
                + "\"OverallVotes\":11," + String.format(avatars, 6, 5) + "}}");
        ActivityController<ChooseMyFriendActivity> screen =
                Robolectric.buildActivity(ChooseMyFriendActivity.class, new Intent(app, ChooseMyFriendActivity.class)).setup();
        assertNotNull(server.awaitRequest("GET", POLL + "getUserVoteDetails/4711", 5000));
        assertTrue(AppHost.waitFor(() -> bars(screen).getAdapter() != null && bars(screen).getAdapter().getItemCount() == 2));

        // Row index 1 is the second avatar, so the vote body must carry avatar_id 2 together with
        // the stored user id.
        bars(screen).getChildAt(1).findViewById(R.id.llRoot).performClick();
        idle();
        RecordedRequest vote = server.awaitRequest("POST", POLL + "voteAvatarUsingPost", 5000);
        assertNotNull(vote);
        String body = vote.getBody().readUtf8();
        assertTrue(body, body.contains("\"avatar_id\":2") && body.contains("\"user_id\":4711"));
        // the counts are asked once the vote's answer has reached the main looper
        assertTrue(AppHost.waitFor(() -> server.requests().stream()
                .anyMatch(r -> ServerStandIn.pathOf(r).startsWith(POLL + "getVoteCount"))));
        idle();
        // The chart still has two rows once the fresh counts have been bound.
        assertEquals(2, bars(screen).getAdapter().getItemCount());

        // one vote a user
        bars(screen).getChildAt(0).findViewById(R.id.llRoot).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have already voted for"));

        // getVoterList has no registered answer in this test, so only the outgoing request is
        // checked.
        screen.get().findViewById(R.id.tv_liveVoting).performClick();
        idle();
        assertNotNull(server.awaitRequest("GET", POLL + "getVoterList", 5000));
        screen.pause().stop().destroy();
    }

    @Test
    public void aVotersListOfOneVoterShowsIt() throws Exception {
        ServerStandIn server = host.server();
        Application app = RuntimeEnvironment.getApplication();
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        // A single avatar with one vote, so the chart has one row before the voters' list opens.
        server.answer("GET", POLL + "getUserVoteDetails/4711", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{"
                + "\"OverallVotes\":1,\"AvatarDtls\":[{\"avatar_name\":\"Ravi\",\"avatar_id\":2,\"TotalVotes\":1}]}}");
        server.answer("GET", POLL + "getVoterList", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{"
                + "\"AvatarDtls\":[{\"user_name\":\"Asha\",\"desc\":\"voted for\",\"avatar_name\":\"Ravi\"}]}}");
        ActivityController<ChooseMyFriendActivity> screen =
                Robolectric.buildActivity(ChooseMyFriendActivity.class, new Intent(app, ChooseMyFriendActivity.class)).setup();
        idle();

        screen.get().findViewById(R.id.tv_liveVoting).performClick();
        // The voters' list view may not exist until the label is clicked, hence the null check
        // before its adapter is read.
        assertTrue(AppHost.waitFor(() -> screen.get().findViewById(R.id.votingList) != null
                && ((RecyclerView) screen.get().findViewById(R.id.votingList)).getAdapter() != null
                && ((RecyclerView) screen.get().findViewById(R.id.votingList)).getAdapter().getItemCount() == 1));
        RecyclerView voters = screen.get().findViewById(R.id.votingList);
        voters.measure(0, 0);
        voters.layout(0, 0, 1000, 2000);
        // The row text is user_name, desc and avatar_name joined by single spaces.
        assertEquals("Asha voted for Ravi", ((TextView) voters.getChildAt(0).findViewById(R.id.tv_voter)).getText().toString());
        screen.pause().stop().destroy();
    }
}
