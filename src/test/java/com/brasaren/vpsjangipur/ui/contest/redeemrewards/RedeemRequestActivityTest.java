/*
 * Checks that the reward request screen shows the reward from its intent extras beside the balance
 * stored in preferences. It also checks that redeeming hands the reward on to the address screen
 * and closes the request screen. No server answer is set up here. Instead, the balance is written
 * straight into the profile preference keys under preference::profile, and the session and student
 * id are stored by hand.
 */
package com.brasaren.vpsjangipur.ui.contest.redeemrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** A reward's request: the reward beside my balance, and redeeming it going on to the delivery address. */
@RunWith(RobolectricTestRunner.class)
public class RedeemRequestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void showsTheRewardAndGoesOnToTheAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // Credentials and student id are written directly rather than through AppHost.logIn, and
        // nothing on this screen needs the server.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // The balance shown comes only from these two preferences: 120 coins and 7 stars appear
        // nowhere in the intent, yet tv_mycoins and tv_myStars must show them.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyCoins", "120");
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStars", "7");
        // the intent a reward of the redeem list builds
        Intent intent = new Intent(app, RedeemRequestActivity.class).putExtra("coins", "100").putExtra("stars", "5")
                .putExtra("name", "Pencil box").putExtra("path", "http://files.example/box.png").putExtra("Id", "5");
        ActivityController<RedeemRequestActivity> controller = Robolectric.buildActivity(RedeemRequestActivity.class, intent).setup();
        assertEquals("Pencil box", ((TextView) controller.get().findViewById(R.id.tv_itemname)).getText().toString());
        // The item cost 100 comes from the coins extra, while the 120 on the next line comes from
        // the preference, so the two must not be swapped.
        assertEquals("100", ((TextView) controller.get().findViewById(R.id.tv_itemcoins)).getText().toString());
        assertEquals("120", ((TextView) controller.get().findViewById(R.id.tv_mycoins)).getText().toString());
        assertEquals("7", ((TextView) controller.get().findViewById(R.id.tv_myStars)).getText().toString());

        controller.get().findViewById(R.id.tv_rewardredeem).performClick();
        Intent address = shadowOf(app).getNextStartedActivity();
        assertEquals(RedeemRequestAddressActivity.class.getName(), address.getComponent().getClassName());
        // Id and coins are carried through unchanged as strings, 5 and 100, to the address screen.
        assertEquals("5", address.getStringExtra("Id"));
        assertEquals("100", address.getStringExtra("coins"));
        // isFinishing shows the request screen closes itself right after starting the address
        // screen.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
