package com.brasaren.vpsjangipur.ui.contest.young_ruskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.contest.ui.WriteStoryFragment;
import app.contest.ui.YoungRuskinFragment;
import app.subscription.SubscriptionManager;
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

/** The Young Ruskin Bond contest: its items as the server serves them, the video gallery, and writing my story. */
@RunWith(RobolectricTestRunner.class)
public class YoungRuskinBondActivityTest {

    private static final String ITEMS_PATH = "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/31";

    @Rule
    public final AppHost host = new AppHost();

    private static String item(String id, String desc) {
        return "{\"Product_Image_Path\":\"\",\"Dashboard_ID\":31,\"Product_Desc\":\"Young Ruskin Bond\",\"Product_CODE\":\"YNGRB\","
                + "\"CGST_Value\":\"9\",\"Header\":\"" + desc + "\",\"Activity_Id\":\"" + id + "\",\"Activity_type\":\"YRB\","
                + "\"Activity_value\":\"1\",\"Product_Price\":\"199\",\"GST_Value\":\"18\",\"Last_Update_Id\":\"1\","
                + "\"Activity_Description\":\"" + desc + "\",\"SGST_Value\":\"9\",\"Content_File_path\":\"\",\"Body\":\"About " + desc + "\"}";
    }

    private ServerStandIn server;
    private Application app;

    /** Opens the contest as the dashboard's tile 31 does (YoungRuskinBondActivity.createIntent), joinable, and waits for its items. */
    private ActivityController<YoungRuskinBondActivity> open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        server = host.server();
        server.answer("GET", ITEMS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + item("71", "Your story") + "," + item("72", "In Conversation with Ruskin Bond") + "]}");
        server.answer("GET", "/flaskapp/getJoinContest", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"JoinContestDtls\":[{\"Contest_Name\":\"YRB\",\"Join_Contest\":\"Y\"}]}}");
        Intent intent = new Intent(app, YoungRuskinBondActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "31");
        ActivityController<YoungRuskinBondActivity> controller = Robolectric.buildActivity(YoungRuskinBondActivity.class, intent).setup();
        assertNotNull("the contest's items were not asked for", server.awaitRequest("GET", ITEMS_PATH, 5000));
        assertNotNull(server.awaitRequest("GET", "/flaskapp/getJoinContest", 5000));
        RecyclerView items = controller.get().findViewById(R.id.commonHorizontalList);
        idleUntil(() -> items.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        return controller;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTheContestOpensTheGalleryAndMyStory() throws Exception {
        ActivityController<YoungRuskinBondActivity> controller = open();
        RecyclerView items = controller.get().findViewById(R.id.commonHorizontalList);
        assertEquals(2, items.getChildCount());
        assertEquals("Your story", ((TextView) items.getChildAt(0).findViewById(R.id.lblCommActivityName)).getText().toString());
        assertEquals("Subscribe", ((Button) controller.get().findViewById(R.id.bt_startContest)).getText().toString());

        items.getChildAt(1).performClick();
        assertEquals(RuskinVideoGalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof WriteStoryFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedPaymentLeavesTheContestUnpaid() throws Exception {
        ActivityController<YoungRuskinBondActivity> controller = open();
        server.answer("POST", "/ExampleWorksheetServices/InsertTransactionPayment", "{\"OrderId\":\"ORD1\",\"TransactionId\":\"T1\"}");
        server.answer("POST", "/PayTMCheckSum/postForCheckSumGeneration", "{\"ORDER_ID\":\"ORD1\",\"MID\":\"MERCHANT\","
                + "\"TXN_AMOUNT\":\"199\",\"CUST_ID\":\"4711\",\"CHECKSUMHASH\":\"abc\"}");

        controller.get().findViewById(R.id.bt_startContest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        YoungRuskinFragment contest = (YoungRuskinFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        contest.getContestDialog().requireView().findViewById(R.id.cardPayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the order was not made", server.awaitRequest("POST", "/PayTMCheckSum/postForCheckSumGeneration", 5000));
        TextView status = controller.get().findViewById(R.id.paymentStatus);
        idleUntil(() -> status != null && "TRANSACTION ERROR".contentEquals(status.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TRANSACTION ERROR", ((TextView) controller.get().findViewById(R.id.paymentStatus)).getText().toString());
        assertEquals("Payments are not available",
                ((TextView) controller.get().findViewById(R.id.subscriptionMessage)).getText().toString());
        assertFalse(SubscriptionManager.ProductCode.YOUNG_RUSKIN_BOND_CONTEST.isEnabled(app));
        controller.pause().stop().destroy();
    }
}
