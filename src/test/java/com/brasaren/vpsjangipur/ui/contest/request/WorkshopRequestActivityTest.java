package com.brasaren.vpsjangipur.ui.contest.request;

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
import com.brasaren.vpsjangipur.ui.contest.torsano.TorsaNoContestActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Workshop game requests (the home hub's workshop tile): an invitation opens the spelling contest with its session. */
@RunWith(RobolectricTestRunner.class)
public class WorkshopRequestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private static final String GAMES = "/flaskapp/games_section/BookfairGamesController/getGameListByUserId/4711";

    @Test
    public void anInvitationOpensTheSpellingContest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        host.server().answer("GET", GAMES, "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"incompleteGames\":["
                + "{\"game_id\":1,\"session_id\":55,\"game_desc\":\"Spell Bee\"},{\"game_id\":7,\"session_id\":56,\"game_desc\":\"Other\"}],"
                + "\"completeGames\":[{\"game_id\":1,\"session_id\":44,\"game_desc\":\"Spell Bee\",\"final_score\":30,\"won\":\"yes\"}]}}");
        ActivityController<WorkshopRequestActivity> screen = Robolectric.buildActivity(WorkshopRequestActivity.class,
                new Intent(app, WorkshopRequestActivity.class)).setup();
        WorkshopRequestActivity activity = screen.get();
        assertEquals("Game requests", activity.getSupportActionBar().getTitle());
        assertNotNull(host.server().awaitRequest("GET", GAMES, 5000));
        RecyclerView invitations = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            invitations = activity.findViewById(R.id.commonHorizontalList);
            if (invitations != null && invitations.getAdapter() != null && invitations.getAdapter().getItemCount() > 0) break;
            Thread.sleep(50);
        }
        assertEquals("only the games the app plays are offered", 1, invitations.getAdapter().getItemCount());
        invitations.measure(0, 0);
        invitations.layout(0, 0, 1080, 1920);
        View row = invitations.getChildAt(0);
        assertEquals("Spell Bee", ((TextView) row.findViewById(R.id.gameName)).getText().toString());
        assertEquals("Invited", ((TextView) row.findViewById(R.id.gamePoint)).getText().toString());
        row.performClick();
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorsaNoContestActivity.class.getName(), contest.getComponent().getClassName());
        assertEquals("55", contest.getStringExtra("session_id"));
        assertEquals("1", contest.getStringExtra("game_id"));
        screen.pause().stop().destroy();
    }
}
