/*
 * Runs PaymentActivity through a whole purchase against answers from the test server. The order is
 * inserted, its answer leads to the checksum request, the checksum answer starts the gateway, and
 * the gateway's outcome is shown in the status views. setUp registers all three server answers and
 * the student id before each test, so a test only chooses how the gateway answers. A paid outcome
 * enables the product's subscription and sends a confirmation for the transaction, an unpaid one
 * does neither, and the result code set on going back tells the caller which of the two happened.
 */
package com.brasaren.vpsjangipur.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.activity.model3.Dashboard;
import app.subscription.SubscriptionManager;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmPGService;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Paying for a product through the gateway: an order is made, the gateway answers, a paid purchase is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * TX5 and ORD9 are the TransactionId and OrderId from the order answer below, so the
     * confirmation is only matched when it carries the ids the server handed out.
     */
    private static final String CONFIRM_PATH = "/ExampleWorksheetServices/updatePaymentTransaction/TX5/ORD9";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The payment reads the student id from these profile preferences, so it is stored before
        // the activity starts.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        server.answer("POST", "/ExampleWorksheetServices/InsertTransactionPayment", "{\"OrderId\":\"ORD9\",\"TransactionId\":\"TX5\"}");
        // The checksum answer carries the same ORD9 order id that the order answer gave.
        server.answer("POST", "/PayTMCheckSum/postForCheckSumGeneration", "{\"ORDER_ID\":\"ORD9\",\"MID\":\"shop\",\"CHECKSUMHASH\":\"x\"}");
        server.answer("PUT", CONFIRM_PATH, "{}");
    }

    private ActivityController<PaymentActivity> pay() throws InterruptedException {
        // The product is built from the same JSON fields the dashboard answer uses; buying it is
        // what the paid test expects to switch BASIC_COMMUNICATION on.
        Dashboard product = new Gson().fromJson("{\"Product_Desc\":\"Communication skills\",\"Product_CODE\":\"CCE\","
                + "\"Product_Price\":\"499\",\"CGST_Value\":\"45\",\"SGST_Value\":\"45\"}", Dashboard.class);
        ActivityController<PaymentActivity> screen = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(app, PaymentActivity.class).putExtra("product", product)).setup();
        // the order's answer asks for the checksum, whose answer starts the payment; its outcome is then shown
        AppHost.waitFor(() -> screen.get().findViewById(R.id.paymentStatus) != null && !text(screen, R.id.paymentStatus).isEmpty());
        // One more idle runs whatever the status update posted after the text appeared.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(ActivityController<PaymentActivity> screen, int view) {
        return ((TextView) screen.get().findViewById(view)).getText().toString();
    }

    @Test
    public void aPaidPurchaseIsSubscribedAndItsTransactionConfirmed() throws Exception {
        // The gateway is set to report the next payment as paid, with BANK77 as the value that
        // must reach the confirmation body.
        PaytmPGService.answerPaidOnce("BANK77");

        ActivityController<PaymentActivity> screen = pay();

        assertEquals("PAYMENT SUCCESSFUL", text(screen, R.id.paymentStatus));
        assertEquals("Your order id is : ORD9", text(screen, R.id.orderStatus));
        assertTrue(SubscriptionManager.ProductCode.BASIC_COMMUNICATION.isEnabled(app));
        RecordedRequest confirmed = null;
        // The confirmation is sent after the status is shown, so each round runs the main looper
        // and then waits up to 200 ms for the PUT, for at most 50 rounds.
        for (int i = 0; i < 50 && confirmed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            confirmed = server.awaitRequest("PUT", CONFIRM_PATH, 200);
        }
        assertNotNull("the transaction was not confirmed", confirmed);
        assertTrue(confirmed.getBody().readUtf8().contains("BANK77"));
        screen.get().findViewById(R.id.btnGoBack).performClick();
        // Going back after a paid purchase returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        screen.pause().stop().destroy();
    }

    @Test
    public void anUnpaidPurchaseStaysUnbought() throws Exception {
        // No paid answer is set here, so the gateway's outcome is a failure and the status reads
        // TRANSACTION ERROR.
        ActivityController<PaymentActivity> screen = pay();

        assertEquals("TRANSACTION ERROR", text(screen, R.id.paymentStatus));
        assertFalse(SubscriptionManager.ProductCode.BASIC_COMMUNICATION.isEnabled(app));
        // A full second with no PUT shows that no confirmation is sent for an unpaid purchase.
        assertNull(server.awaitRequest("PUT", CONFIRM_PATH, 1000));
        screen.get().findViewById(R.id.btnGoBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        screen.pause().stop().destroy();
    }
}
