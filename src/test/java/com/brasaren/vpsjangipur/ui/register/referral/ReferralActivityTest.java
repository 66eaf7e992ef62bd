package com.brasaren.vpsjangipur.ui.register.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import java.util.function.BooleanSupplier;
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

/** Entering a referral code (the dashboard drawer's "redeem" item). */
@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {

    private static final String REDEEM = "/StudentDashBoardServices/redeemReferralCode/4711/";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ActivityController<ReferralActivity> open() {
        return Robolectric.buildActivity(ReferralActivity.class, new Intent(app, ReferralActivity.class)).setup();
    }

    @Test
    public void aTakenCodeEarnsTheCoins() throws Exception {
        server.answer("POST", REDEEM + "FRIEND42", "{\"attributes\":{\"status\":\"success\"}}");
        ActivityController<ReferralActivity> controller = open();
        ((EditText) controller.get().findViewById(R.id.txtReferralCode)).setText("FRIEND42");
        controller.get().findViewById(R.id.btnRedeemCode).performClick();

        assertNotNull("the code was not sent", server.awaitRequest("POST", REDEEM + "FRIEND42", 5000));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("You have Collected: 100 Coins", ((TextView) reward.findViewById(R.id.tst_message)).getText().toString());
        assertTrue(app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).getBoolean("prefKeyRedeemDone", false));
        reward.findViewById(R.id.imv_close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyOrRefusedCodeIsNotTaken() throws Exception {
        server.answer("POST", REDEEM + "WRONG", "{\"attributes\":{\"status\":\"failure\"}}");
        ActivityController<ReferralActivity> controller = open();
        EditText code = controller.get().findViewById(R.id.txtReferralCode);
        controller.get().findViewById(R.id.btnRedeemCode).performClick();
        assertEquals("Please enter a valid referral code", code.getError().toString());
        assertTrue(server.requests().stream().noneMatch(r -> "POST".equals(r.getMethod())));

        code.setText("WRONG");
        controller.get().findViewById(R.id.btnRedeemCode).performClick();
        assertNotNull(server.awaitRequest("POST", REDEEM + "WRONG", 5000));
        await(() -> "Please enter a valid referral code".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }
}
