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
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.voting.live.LiveVotingFragment2;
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

/** "Choose my friend" live voting, opened from the dashboard's tile: the friends' shares of the votes, and a vote cast once. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMyFriendActivityTest {

    private static final String API = "/flaskapp/voteforavatar/AvatarPoll/";

    @Rule
    public final AppHost host = new AppHost();

    private static String votes(String votedFor, int overall, int asha, int ravi) {
        return "{\"attributes\":{\"status\":\"success\",\"voted_for\":\"" + votedFor + "\"},\"responseList\":{\"OverallVotes\":"
                + overall + ",\"AvatarDtls\":[{\"avatar_name\":\"Asha\",\"avatar_id\":1,\"TotalVotes\":" + asha + "},"
                + "{\"avatar_name\":\"Ravi\",\"avatar_id\":2,\"TotalVotes\":" + ravi + "}]}}";
    }

    private static RecyclerView bars(ChooseMyFriendActivity activity, String ravisShare) throws InterruptedException {
        RecyclerView bars = ((HorizontalBar) activity.findViewById(R.id.votingBarChart)).getMRecyclerView();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            if (bars.getAdapter() != null && bars.getAdapter().getItemCount() == 2) {
                bars.measure(0, 0);
                bars.layout(0, 0, 1080, 1920);
                if (ravisShare.equals(((TextView) bars.getChildAt(1).findViewById(R.id.txtPercentage)).getText().toString())) break;
            }
        }
        return bars;
    }

    @Test
    public void studentSeesTheSharesAndVotesOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setUserRole("S1");
        profile.setStudentId(4711);
        ServerStandIn server = host.server();
        server.answer("GET", API + "getUserVoteDetails/4711", votes("", 10, 6, 4));
        server.answer("POST", API + "voteAvatarUsingPost", "{\"attributes\":{\"status\":\"success\"}}");
        server.answer("GET", API + "getVoteCount", votes("Ravi", 11, 6, 5));
        server.answer("GET", API + "getVoterList", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"AvatarDtls\":["
                + "{\"avatar_name\":\"Ravi\",\"user_id\":4712,\"avatar_id\":2,\"user_name\":\"Meena\",\"desc\":\"voted for\"},"
                + "{\"avatar_name\":\"Asha\",\"user_id\":4713,\"avatar_id\":1,\"user_name\":\"Kabir\",\"desc\":\"voted for\"}]}}");

        ActivityController<ChooseMyFriendActivity> controller = Robolectric.buildActivity(ChooseMyFriendActivity.class,
                new Intent(app, ChooseMyFriendActivity.class)).setup();
        ChooseMyFriendActivity activity = controller.get();
        RecyclerView bars = bars(activity, "40%");
        assertEquals("Asha", ((TextView) bars.getChildAt(0).findViewById(R.id.txtMes)).getText().toString());
        assertEquals("60%", ((TextView) bars.getChildAt(0).findViewById(R.id.txtPercentage)).getText().toString());
        assertEquals("40%", ((TextView) bars.getChildAt(1).findViewById(R.id.txtPercentage)).getText().toString());

        bars.getChildAt(1).findViewById(R.id.llRoot).performClick();
        RecordedRequest vote = server.awaitRequest("POST", API + "voteAvatarUsingPost", 5000);
        assertNotNull("the vote was not sent", vote);
        String body = vote.getBody().readUtf8();
        assertTrue(body, body.contains("\"avatar_id\":2") && body.contains("\"user_id\":4711"));
        bars = bars(activity, "45%");
        assertEquals("45%", ((TextView) bars.getChildAt(1).findViewById(R.id.txtPercentage)).getText().toString());

        bars.getChildAt(0).findViewById(R.id.llRoot).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You have already voted for"));
        assertEquals(1, server.requests().stream().filter(r -> r.getMethod().equals("POST")).count());

        activity.findViewById(R.id.tv_liveVoting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof LiveVotingFragment2);
        RecyclerView voters = activity.findViewById(R.id.votingList);
        for (int i = 0; i < 100 && voters.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        voters.measure(0, 0);
        voters.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        String line = ((TextView) voters.getChildAt(0).findViewById(R.id.tv_voter)).getText().toString();
        assertTrue(line, line.contains("Meena") && line.contains("voted for") && line.contains("Ravi"));
        controller.pause().stop().destroy();
    }
}
