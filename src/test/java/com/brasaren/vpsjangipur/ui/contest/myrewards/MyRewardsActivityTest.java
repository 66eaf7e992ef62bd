/*
 * Drives the rewards screen under Robolectric against the server from the AppHost rule, which
 * answers scripted JSON by method and path and records each request it gets. Each test logs a
 * pupil in first and then builds the activity through its whole start-up. The first test waits for
 * the rewards request and polls the main looper until the fetched balance reaches both the views
 * and the stored profile. It then checks that the redeem button leads on. The second test takes
 * the network away and checks that nothing is requested at all.
 */
package com.brasaren.vpsjangipur.ui.contest.myrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.contest.redeemrewards.RedeemRewardActivity;
import java.time.Duration;
import org.junit.Before;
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

/** My rewards: the coins and stars the server counts for me, and the way to redeem them. */
@RunWith(RobolectricTestRunner.class)
public class MyRewardsActivityTest {

    /**
     * The path ends in the student id 4711 and role S1 that setUp logs in with, so it only matches
     * when the screen builds its request from those stored values.
     */
    private static final String REWARDS_PATH = "/BrasarenContestService/getUserRewardProfile/4711/S1";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // Logging in comes before any activity is built, because the request the screen makes must
        // carry this id and role to match REWARDS_PATH.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    @Test
    public void showsMyCoinsAndStarsAndOpensRedeeming() throws Exception {
        server.answer("GET", REWARDS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Coins\":\"120\",\"Star\":\"7\",\"Medel\":\"2\"}]}");

        // as the contests dashboard's rewards tile starts it
        ActivityController<MyRewardsActivity> controller =
                Robolectric.buildActivity(MyRewardsActivity.class, new Intent(app, MyRewardsActivity.class)).setup();
        // awaitRequest waits up to 5000 ms and returns null if the call never comes; the message
        // turns that null into a readable failure.
        assertNotNull("my rewards were not asked for", server.awaitRequest("GET", REWARDS_PATH, 5000));
        TextView coins = controller.get().findViewById(R.id.tv_myrewards);
        // Polls for up to 100 rounds. Each round idles the main looper for 50 ms of clock time and
        // sleeps 50 ms, so work off the main thread can post its result. The loop ends early once
        // the coins text reads 120 and never fails by itself; the assertions after it decide.
        for (int i = 0; i < 100 && !"120".contentEquals(coins.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("120", coins.getText().toString());
        assertEquals("7", ((TextView) controller.get().findViewById(R.id.tv_starts)).getText().toString());
        // The fetched coins are also saved to the profile, which the redeem screens later read as
        // the balance.
        assertEquals("120", ProfilePrefs.Companion.getCoins(app));

        controller.get().findViewById(R.id.tv_redeem).performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the next recorded start intent.
        assertEquals(RedeemRewardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineSaysSoAndAsksNothing() {
        // A null active network makes the connectivity check report the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ActivityController<MyRewardsActivity> controller =
                Robolectric.buildActivity(MyRewardsActivity.class, new Intent(app, MyRewardsActivity.class)).setup();
        assertEquals(app.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        // No request is recorded by the time setup returns, so the offline check stops the fetch
        // instead of letting a request fail.
        assertEquals(0, server.requests().size());
        controller.pause().stop().destroy();
    }
}
