/*
 * Checks that the redeem list opens only the rewards the stored balance covers. A logged-in pupil
 * with 120 coins and 7 stars in the profile preferences gets a list of two rewards from the
 * server. The test waits for the list to fill and lays out the RecyclerView so its rows exist,
 * then taps each row in turn. The affordable reward starts the request screen with its details as
 * string extras. The other starts nothing and shows a toast instead.
 */
package com.brasaren.vpsjangipur.ui.contest.redeemrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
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

/** The rewards to redeem: one my coins and stars cover opens its request, one they don't is refused. */
@RunWith(RobolectricTestRunner.class)
public class RedeemRewardActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void opensTheRewardICanAffordAndRefusesTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // the balance my rewards screen stored
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyCoins", "120");
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStars", "7");
        // The list path carries the student id 4711 and role S1 given to logIn.
        String path = "/BrasarenContestService/getAllRedeemBy/4711/S1";
        ServerStandIn server = host.server();
        // Reward 5 costs 100 coins and 5 stars, which 120 and 7 cover. Reward 6 costs 900 and 50,
        // beyond both.
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Redeem_Id\":5,\"Content_file_name\":\"Pencil box\",\"Content_file_path\":\"http://files.example/box.png\",\"Coins\":100,\"Star\":5},"
                + "{\"Redeem_Id\":6,\"Content_file_name\":\"Bicycle\",\"Content_file_path\":\"http://files.example/bike.png\",\"Coins\":900,\"Star\":50}]}");

        // as my rewards screen starts it
        ActivityController<RedeemRewardActivity> controller =
                Robolectric.buildActivity(RedeemRewardActivity.class, new Intent(app, RedeemRewardActivity.class)).setup();
        // Returns null after 5000 ms if the list was never requested.
        assertNotNull("the rewards were not asked for", server.awaitRequest("GET", path, 5000));
        RecyclerView rewards = controller.get().findViewById(R.id.rv_redeemItem);
        // Polls until the adapter holds items, for up to 100 rounds of 50 ms looper time plus a 50
        // ms sleep; it does not fail on its own.
        for (int i = 0; i < 100 && rewards.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Robolectric runs no layout pass here, so measuring and laying out the list is what
        // creates the child views read below.
        rewards.measure(0, 0);
        rewards.layout(0, 0, 1080, 1920);
        View box = rewards.getChildAt(0);
        assertEquals("Pencil box", ((TextView) box.findViewById(R.id.tv_itemname)).getText().toString());
        // The coins arrive as the JSON number 100 and are shown as the text 100.
        assertEquals("100", ((TextView) box.findViewById(R.id.tv_itemcoins)).getText().toString());

        box.findViewById(R.id.rl_redeemrewards).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RedeemRequestActivity.class.getName(), request.getComponent().getClassName());
        // The numeric Redeem_Id, Coins and Star become string extras: Id 5, coins 100, stars 5.
        assertEquals("5", request.getStringExtra("Id"));
        assertEquals("100", request.getStringExtra("coins"));
        assertEquals("5", request.getStringExtra("stars"));
        assertEquals("Pencil box", request.getStringExtra("name"));

        rewards.getChildAt(1).findViewById(R.id.rl_redeemrewards).performClick();
        // A null next intent means the refused reward started nothing. The earlier start was
        // already taken from the queue by the first getNextStartedActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("You have insufficient balance", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
