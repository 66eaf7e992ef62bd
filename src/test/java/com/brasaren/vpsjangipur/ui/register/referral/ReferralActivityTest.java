/*
 * Tests the referral-code screen. setUp stores student id 4711 in the profile preferences before
 * the activity is built, and tearDown destroys the activity after each test. redeem() types a
 * code, presses redeem and then polls until a dialog or a toast appears. A success reply shows the
 * coins dialog and sets a redeem flag in the session preferences. A failure status, an HTTP 500 or
 * an empty code all give the invalid-code message.
 */
package com.brasaren.vpsjangipur.ui.register.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Entering a referral code (the drawer's redeem item): the code goes to the server, which grants the coins or not. */
@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {

    /**
     * The redeem path has the stored student id 4711 and the code FRIEND42 in it.
     */
    private static final String REDEEM_PATH = "/StudentDashBoardServices/redeemReferralCode/4711/FRIEND42";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<ReferralActivity> screen;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The student id is written straight into the profile preferences under its key, so the
        // screen can read it when it builds the redeem path.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        screen = Robolectric.buildActivity(ReferralActivity.class, new Intent(app, ReferralActivity.class)).setup();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private void redeem(String code) throws InterruptedException {
        ((EditText) screen.get().findViewById(R.id.txtReferralCode)).setText(code);
        screen.get().findViewById(R.id.btnRedeemCode).performClick();
        // An empty code is rejected before any request, so there is nothing to wait for.
        if (code.isEmpty()) return;
        assertNotNull(server.awaitRequest("POST", REDEEM_PATH, 5000));
        // Polls up to 50 rounds, advancing the looper 100 ms each time, until the reward dialog or
        // a toast appears.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void acceptedCodeShowsTheCoinsAndIsRemembered() throws Exception {
        server.answer("POST", REDEEM_PATH, "{\"attributes\":{\"status\":\"success\"}}");

        redeem("FRIEND42");

        Dialog reward = ShadowDialog.getLatestDialog();
        assertNotNull(reward);
        assertEquals("You have Collected: 100 Coins", ((TextView) reward.findViewById(R.id.tst_message)).getText().toString());
        // A successful redeem sets the redeem flag in the session preferences.
        assertTrue(ViewUtils2.INSTANCE.getPreference(app, "prefs::session", "prefKeyRedeemDone", false));
        reward.findViewById(R.id.imv_close).performClick();
        // Closing the reward dialog finishes the screen.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void refusedOrFailedOrEmptyCodeSaysTheCodeIsInvalid() throws Exception {
        String invalid = app.getString(R.string.err_referral_code);
        server.answer("POST", REDEEM_PATH, "{\"attributes\":{\"status\":\"failure\"}}");
        redeem("FRIEND42");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());

        // The toast is reset so the next assertion sees only the toast from the HTTP error case.
        ShadowToast.reset();
        server.answer("POST", REDEEM_PATH, 500, "");
        redeem("FRIEND42");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());

        // The request count is taken before the empty attempt, so any request it sent would show
        // as a difference.
        int sent = server.requests().size();
        redeem("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests().size());
        // An empty code puts the invalid-code message on the field as an error, not in a toast.
        assertEquals(invalid, String.valueOf(((EditText) screen.get().findViewById(R.id.txtReferralCode)).getError()));
    }
}
