/*
 * Checks that the results screen lists every participant from all_users, shows the owner card with
 * the name stored in the profile, and opens the report screen. The profile names are set and the
 * answer is scripted before the activity is built. The test polls the main looper until the
 * adapter fills and lays the list out by hand to reach its rows.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin.result;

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
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The Young Ruskin Bond results: the participants the server ranks, my own card, and my contest report. */
@RunWith(RobolectricTestRunner.class)
public class YRBLeaderBoardActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void listsTheParticipantsAndOpensMyReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // logIn returns the profile, whose first and last names later show on the owner card
        // joined by a space, giving "Asha Sen".
        ProfilePrefs profile = AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        profile.setFirstName("Asha");
        profile.setLastName("Sen");
        // The path ends in the id given to logIn.
        String path = "/flaskapp/yrb_admin_portal/YRBAdminPortal/yrb_leaderboard/4711";
        ServerStandIn server = host.server();
        // Each participant has name and School_Name; user_certificate_path is served but not
        // checked here.
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"all_users\":["
                + "{\"name\":\"Ravi Das\",\"School_Name\":\"VPS Jangipur\"},{\"name\":\"Mina Roy\",\"School_Name\":\"DPS\"}],"
                + "\"user_certificate_path\":\"http://files.example/cert.pdf\"}}");

        // as the dashboard's Young Ruskin Bond results tile starts it
        ActivityController<YRBLeaderBoardActivity> controller =
                Robolectric.buildActivity(YRBLeaderBoardActivity.class, new Intent(app, YRBLeaderBoardActivity.class)).setup();
        assertNotNull("the leaderboard was not asked for", server.awaitRequest("GET", path, 5000));
        RecyclerView participants = controller.get().findViewById(R.id.commonList);
        // At most 100 rounds of 50 ms looper time plus 50 ms of sleep; the loop gives up without
        // failing.
        for (int i = 0; i < 100 && participants.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Measuring and laying out at fixed bounds creates the rows that getChildCount counts.
        participants.measure(0, 0);
        participants.layout(0, 0, 1080, 1920);
        assertEquals(2, participants.getChildCount());
        assertEquals("Ravi Das", ((TextView) participants.getChildAt(0).findViewById(R.id.leaderName)).getText().toString());
        // In this list the leaderPoints view shows the participant's School_Name.
        assertEquals("DPS", ((TextView) participants.getChildAt(1).findViewById(R.id.leaderPoints)).getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.cardOwnerRankCard).getVisibility());
        assertEquals("Asha Sen", ((TextView) controller.get().findViewById(R.id.cardOwnerRankNamePlaceHolder)).getText().toString());

        // reportDetails starts YRBContestReportActivity, which is taken from the started-activity
        // queue.
        controller.get().findViewById(R.id.reportDetails).performClick();
        assertEquals(YRBContestReportActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
