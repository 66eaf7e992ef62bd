/*
 * Opens CouponDialogFragment by tapping the first tile of a dashboard started with "TA", types a
 * code, presses apply and returns the toast that follows. Meanwhile AppHost's server answers the
 * validation POST with "valid", "invalid" or "used". apply polls because the answer comes back
 * asynchronously: up to 100 rounds of 50 ms, each idling the main looper and sleeping, so about
 * five seconds at most before it reads the latest toast, which is null if none appeared. Other
 * tests check the product_code sent for each tile, and a coupon applied on the contest screen the
 * dashboard opened, after which the dashboard shows no success toast of its own.
 */
package app.subscription;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.start;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.subscriptions;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tap;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.contest.ui.YoungRuskinFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.YoungRuskinBondActivity;
import com.brasaren.vpsjangipur.ui.contest.young_ruskin.YoungRuskinBondActivityTest;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** A coupon code applied from the dashboard: the server's valid, invalid and used answers, an empty field, the tile's product; one applied on a screen the dashboard opened. */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogFragmentTest {

    /**
     * The same path is used to register the server's answer and to await the recorded request.
     */
    private static final String VALIDATE = "/flaskapp/coupon_validation/ValidateCoupon/validateCoupon";

    @Rule
    public final AppHost host = new AppHost();

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /** The coupon dialog the locked live-classroom tile opens for a teacher without that product. */
    private CouponDialogFragment open(ActivityController<DashboardActivity> dashboard) {
        RecyclerView tiles = dashboard.get().findViewById(R.id.dashboardMenuList);
        // tap returns the intent of any activity it started; null means the locked tile opened the
        // dialog in place instead.
        assertNull(tap(tiles, 0));
        shadowOf(Looper.getMainLooper()).idle();
        CouponDialogFragment dialog = null;
        // The dialog is found by type among all attached fragments, so no tag is needed; if
        // several match, the last one wins.
        for (androidx.fragment.app.Fragment fragment : dashboard.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CouponDialogFragment) dialog = (CouponDialogFragment) fragment;
        }
        assertNotNull("no coupon dialog", dialog);
        return dialog;
    }

    /** Enters [code] and applies it; the server answers [answer]; the message the user then sees. */
    private String apply(CouponDialogFragment dialog, String code, String answer) throws Exception {
        // The answer is registered before the click, so it is ready when the request arrives.
        host.server().answer("POST", VALIDATE, answer);
        ((EditText) dialog.requireView().findViewById(R.id.txtCouponCode)).setText(code);
        // Resetting makes the polling loop stop only on a toast raised by this click.
        ShadowToast.reset();
        dialog.requireView().findViewById(R.id.btnApplyCoupon).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            // idleFor advances the looper clock and runs posted work, while the sleep gives the
            // request's own thread real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theServerSaysWhetherTheCodeIsValidInvalidOrUsed() throws Exception {
        ActivityController<DashboardActivity> dashboard =
                start(host, "TA", subscriptions(), tile("50", "myLive Classroom"));

        CouponDialogFragment dialog = open(dashboard);
        // With an empty field the message comes from the dialog itself. The next line confirms
        // that no POST was sent.
        assertEquals("Enter valid coupon code", apply(dialog, "", "valid"));
        assertTrue(host.server().requests().stream().noneMatch(r -> r.getMethod().equals("POST")));

        assertEquals("This coupon code is not valid.", apply(dialog, "WRONG1", "invalid"));
        RecordedRequest sent = host.server().awaitRequest("POST", VALIDATE, 1000);
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("WRONG1", body.getString("Coupon"));
        assertEquals("myLiveClass", body.getString("product_code"));
        // 4711 is the same user id the host's URLs carry in the contest test below.
        assertEquals(4711, body.getInt("Institution_user_Id"));
        // An answered coupon closes the dialog, so each later case opens it again.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());

        dialog = open(dashboard);
        assertEquals("This coupon has already been used.", apply(dialog, "OLD22", "used"));

        dialog = open(dashboard);
        apply(dialog, "GOOD33", "valid");
        // The success toast can be followed by more main-thread work, so the looper is idled again
        // before all shown toasts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Coupon code verified. You are now subscribed."));
        assertTrue(!dialog.isAdded());
        // the tiles are loaded again for the new subscription
        assertTrue(dashboard.get().getSupportFragmentManager().findFragmentById(R.id.dashboard_container)
                instanceof app.dashboard.DashboardFragment2);
        dashboard.pause().stop().destroy();
    }

    @Test
    public void theMyLibraryTilesCouponIsCheckedForMyLibrary() throws Exception {
        // Tile "57" sends "myLibrary" as its product code, where tile "50" sent "myLiveClass".
        ActivityController<DashboardActivity> dashboard = start(host, "TA", subscriptions(), tile("57", "myLibrary"));

        apply(open(dashboard), "LIB44", "invalid");
        JSONObject body = new JSONObject(host.server().awaitRequest("POST", VALIDATE, 1000).getBody().readUtf8());
        assertEquals("myLibrary", body.getString("product_code"));
        dashboard.pause().stop().destroy();
    }

    @Test
    public void aCouponAppliedOnTheContestTheDashboardOpenedIsLeftToTheContest() throws Exception {
        ActivityController<DashboardActivity> dashboard = start(host, "S1", subscriptions(), tile("31", "Young Ruskin Bond"));
        Intent opened = tap(dashboard.get().findViewById(R.id.dashboardMenuList), 0);
        // Pausing and stopping the dashboard mirrors it being covered by the contest screen that
        // tap started.
        dashboard.pause().stop();
        // Both answers are registered before the contest activity is built, so its loads find them
        // on first request.
        host.server().answer("GET", "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/31",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[" + YoungRuskinBondActivityTest.item("71", "Your story") + "]}");
        host.server().answer("GET", "/flaskapp/getJoinContest", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"JoinContestDtls\":[{\"Contest_Name\":\"YRB\",\"Join_Contest\":\"Y\"}]}}");
        ActivityController<YoungRuskinBondActivity> contest = Robolectric.buildActivity(YoungRuskinBondActivity.class, opened).setup();
        RecyclerView items = contest.get().findViewById(R.id.commonHorizontalList);
        assertNotNull(host.server().awaitRequest("GET", "/flaskapp/getJoinContest", 5000));
        // The list fills asynchronously, so the test waits for at least one item before touching
        // the contest.
        AppHost.waitFor(() -> items.getAdapter().getItemCount() > 0);
        // the start button works once the join answer, a load of its own, has come
        assertTrue(AppHost.waitFor(() -> contest.get().findViewById(R.id.bt_startContest).hasOnClickListeners()));
        // The contest fragment is captured before the start button is pressed, since its contest
        // and coupon dialogs are reached through it.
        YoungRuskinFragment shown = (YoungRuskinFragment) contest.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        contest.get().findViewById(R.id.bt_startContest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown.getContestDialog().requireView().findViewById(R.id.applyCoupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the contest screen the success message names the contest, unlike the dashboard's.
        assertEquals("Coupon code verified. You are now subscribed to Young Ruskin Contest", apply(shown.getCouponDialog(), "GOOD33", "valid"));
        contest.pause().stop().destroy();

        // back on the dashboard, which showed no coupon dialog of its own
        ShadowToast.reset();
        // restart followed by resume brings the dashboard back to the foreground after the contest
        // is destroyed.
        dashboard.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("Coupon code verified. You are now subscribed."));
        dashboard.pause().stop().destroy();
    }
}
