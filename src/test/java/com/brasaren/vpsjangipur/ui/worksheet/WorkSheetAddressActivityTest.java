/*
 * Exercises the worksheet ordering screen for product WS7, from delivery address to payment. setUp
 * registers the answers every test shares: the product details, one saved address with id 12, a
 * payment row naming order ORD9, and a checksum reply whose responseCode TX5 and order id make up
 * CONFIRM_PATH. order() adds the time-discount answer and starts the activity with amount 90.00.
 * Placing an order runs in sequence: insert the payment row, send its order id for a checksum, let
 * the checksum's answer start the gateway, and send the confirming PUT only on a paid result.
 * Tests needing no address or two addresses re-answer the address path before calling order().
 */
package com.brasaren.vpsjangipur.ui.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.paytm.pgsdk.PaytmPGService;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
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

/** A worksheet order: its delivery address, its price (or its time discount), then the payment through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetAddressActivityTest {

    /**
     * The segments are the checksum answer's responseCode and the order id from the payment row's
     * answer.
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
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        // Delivery_Charges_Waived_Flag "Y" is why the price line reads "Delivery: Free"; the price
        // shown and charged follows the intent's 90.00, not this Product_Price of 100.
        server.answer("GET", "/InvoiceBuilder/getProductDetails/WS7", "{\"responseList\":[{\"productDetails\":"
                + "{\"Product_CODE\":\"WS7\",\"Product_Desc\":\"Fractions worksheets\",\"Product_Price\":100,"
                + "\"Delivery_Charges_Waived_Flag\":\"Y\",\"CGST_Value\":9,\"SGST_Value\":9}}]}");
        server.answer("GET", "/BrasarenContestService/getUsersDeliveryAddress/4711", "{\"responseList\":[{\"Address_ID\":12,"
                + "\"Full_Name\":\"Asha Roy\",\"Street_Address\":\"Lake Road\",\"State\":\"West Bengal\",\"Pincode\":\"742213\"}]}");
        // The OrderId ORD9 from this answer is what the checksum request and the order status line
        // carry.
        server.answer("POST", "/WorksheetServices/InsertTransactionPayment", "{\"STATUS\":\"SUCCESS\",\"OrderId\":\"ORD9\",\"TransactionId\":\"5\"}");
        // Together with ORD9, the responseCode here forms the path of the confirming PUT.
        server.answer("POST", "/PayTMCheckSum/postForCheckSumGeneration", "{\"ORDER_ID\":\"ORD9\",\"responseCode\":\"TX5\",\"MID\":\"shop\",\"CHECKSUMHASH\":\"x\"}");
        server.answer("PUT", CONFIRM_PATH, "{}");
    }

    /**
     * eligible becomes is_eligible: "y" turns on the time discount and its countdown, and "n"
     * leaves the total at the intent's amount.
     */
    private ActivityController<WorkSheetAddressActivity> order(String eligible) throws InterruptedException {
        // price 10, discount 50 and timeleft 2 are the same in every test; only the flag changes.
        server.answer("GET", "/flaskapp/time_discount/YRBProductDiscount/getTimeAndDiscount/4711/WS7", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"ProductDiscountDtls\":{\"is_eligible\":\"" + eligible + "\",\"price\":10,\"discount\":50,\"timeleft\":2}}}");
        server.answer("POST", "/flaskapp/time_discount/YRBProductDiscount/postTime", "{}");
        // product_code WS7 matches the product and discount paths, and amount is passed as the
        // string "90.00".
        Intent intent = new Intent(app, WorkSheetAddressActivity.class).putExtra("amount", "90.00").putExtra("Id", "31")
                .putExtra("product_code", "WS7").putExtra("product_name", "Fractions");
        ActivityController<WorkSheetAddressActivity> screen = Robolectric.buildActivity(WorkSheetAddressActivity.class, intent).setup();
        // the product's answer starts the address list's load: the screen is ready once the list has come
        AppHost.waitFor(() -> !text(screen, R.id.tv_fulladdress1).isEmpty() || ShadowToast.getLatestToast() != null);
        // Two more seconds of looper time let the discount answer, and any dialog or toast from
        // the load, settle.
        idle();
        return screen;
    }

    private static String text(ActivityController<WorkSheetAddressActivity> screen, int view) {
        return ((TextView) screen.get().findViewById(view)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds give 2 seconds of looper time and about 0.6 seconds of real waiting.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void aPaidOrderIsPlacedForItsAddressAndPriceAndConfirmed() throws Exception {
        // After this call, per the checks below, the payment ends as successful and the
        // confirmation body carries BANK77.
        PaytmPGService.answerPaidOnce("BANK77");
        ActivityController<WorkSheetAddressActivity> screen = order("n");
        assertTrue(text(screen, R.id.tv_fulladdress1).startsWith("Asha Roy\nLake Road"));
        assertEquals("Price:\u20b990.00\nDelivery: Free", text(screen, R.id.tv_productDetails));

        screen.get().findViewById(R.id.tv_deliver).performClick();
        // the order's answer asks for the checksum, whose answer starts the payment
        assertTrue(AppHost.waitFor(() -> screen.get().findViewById(R.id.paymentStatus) != null
                && "PAYMENT SUCCESSFUL".equals(text(screen, R.id.paymentStatus))));

        String payment = server.awaitRequest("POST", "/WorksheetServices/InsertTransactionPayment", 5000).getBody().readUtf8();
        // The address id goes as the string "12", and the amount as the number 90.0 taken from the
        // "90.00" extra.
        assertTrue(payment, payment.contains("\"addressId\":\"12\"") && payment.contains("\"transactionAmount\":90.0"));
        String checksum = server.awaitRequest("POST", "/PayTMCheckSum/postForCheckSumGeneration", 5000).getBody().readUtf8();
        assertTrue(checksum, checksum.contains("\"tranxnAmt\":90.0") && checksum.contains("\"orderId\":\"ORD9\""));
        assertEquals("Your order id is : ORD9", text(screen, R.id.orderStatus));
        RecordedRequest confirmed = null;
        // The confirmation follows the gateway's result on the main looper, so each round runs the
        // queued tasks and then waits up to 200 ms, for at most 50 rounds.
        for (int i = 0; i < 50 && confirmed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            confirmed = server.awaitRequest("PUT", CONFIRM_PATH, 200);
        }
        assertNotNull("the transaction was not confirmed", confirmed);
        assertTrue(confirmed.getBody().readUtf8().contains("BANK77"));
        screen.pause().stop().destroy();
    }

    @Test
    public void anUnpaidOrderAtTheTimeDiscountIsNotConfirmed() throws Exception {
        // With is_eligible "y", price 10 and discount 50, the total shown goes from 90.00 to
        // 85.00, and the screen posts its time to postTime.
        ActivityController<WorkSheetAddressActivity> screen = order("y");
        assertTrue(AppHost.waitFor(() -> "Total: \u20b985.00".equals(text(screen, R.id.tv_productAmount))));
        assertNotNull(server.awaitRequest("POST", "/flaskapp/time_discount/YRBProductDiscount/postTime", 1000));

        screen.get().findViewById(R.id.tv_deliver).performClick();
        // No paid result is set for the gateway in this test, so the payment ends in TRANSACTION
        // ERROR.
        assertTrue(AppHost.waitFor(() -> screen.get().findViewById(R.id.paymentStatus) != null
                && "TRANSACTION ERROR".equals(text(screen, R.id.paymentStatus))));

        String payment = server.awaitRequest("POST", "/WorksheetServices/InsertTransactionPayment", 5000).getBody().readUtf8();
        assertTrue(payment, payment.contains("\"transactionAmount\":85.0"));
        // Without a paid result no confirming PUT is sent; a 1 second wait finds none.
        assertNull(server.awaitRequest("PUT", CONFIRM_PATH, 1000));
        screen.pause().stop().destroy();
    }

    @Test
    public void withNoAddressOneMustBeAddedWithItsFieldsBeforeTheOrder() throws Exception {
        server.answer("GET", "/BrasarenContestService/getUsersDeliveryAddress/4711", "{\"responseList\":[]}");
        server.answer("POST", "/BrasarenContestService/InsertUsersDeliveryAddress", "{}");
        ActivityController<WorkSheetAddressActivity> screen = order("n");
        // An empty address list gives this toast when it loads, before any click.
        assertEquals("You have not save any address. Please add address for smoothly delivery", ShadowToast.getTextOfLatestToast());
        screen.get().findViewById(R.id.tv_deliver).performClick();
        assertEquals("We have not detect any address.Please add your valid address", ShadowToast.getTextOfLatestToast());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());

        ((TextView) form.findViewById(R.id.txtFullName)).setText("Asha Roy");
        form.findViewById(R.id.bt_save).performClick();
        // With only the full name filled, saving stops at the missing mobile number, sets
        // err_no_mobile as that field's error, and sends no insert within 300 ms.
        assertEquals(app.getString(R.string.err_no_mobile), ((TextView) form.findViewById(R.id.txtMobileNumber)).getError().toString());
        assertNull(server.awaitRequest("POST", "/BrasarenContestService/InsertUsersDeliveryAddress", 300));

        ((TextView) form.findViewById(R.id.txtMobileNumber)).setText("9000000001");
        ((TextView) form.findViewById(R.id.txtEmailAddress)).setText("asha@example.org");
        ((TextView) form.findViewById(R.id.txtAlternateMobile)).setText("742213");
        ((TextView) form.findViewById(R.id.txtLocality)).setText("Lake Road");
        ((TextView) form.findViewById(R.id.txtPinCode)).setText("742213");
        ((TextView) form.findViewById(R.id.txtCity)).setText("Jangipur");
        ((TextView) form.findViewById(R.id.txtCountry)).setText("West Bengal");
        // Re-answering with one address before the second save lets the reload after saving show
        // it on the screen.
        server.answer("GET", "/BrasarenContestService/getUsersDeliveryAddress/4711", "{\"responseList\":[{\"Address_ID\":12,"
                + "\"Full_Name\":\"Asha Roy\",\"Street_Address\":\"Lake Road\",\"State\":\"West Bengal\",\"Pincode\":\"742213\"}]}");
        form.findViewById(R.id.bt_save).performClick();
        String saved = server.awaitRequest("POST", "/BrasarenContestService/InsertUsersDeliveryAddress", 5000).getBody().readUtf8();
        // The body carries the typed name, mobile and locality plus the stored student id.
        assertTrue(saved, saved.contains("Asha Roy") && saved.contains("9000000001") && saved.contains("Lake Road") && saved.contains("4711"));
        idle();
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isShowing());
        assertTrue(text(screen, R.id.tv_fulladdress1).startsWith("Asha Roy\nLake Road"));
        screen.pause().stop().destroy();
    }

    @Test
    public void anAddressPickedFromTheListIsTheOrders() throws Exception {
        server.answer("GET", "/BrasarenContestService/getUsersDeliveryAddress/4711", "{\"responseList\":[{\"Address_ID\":12,"
                + "\"Full_Name\":\"Asha Roy\"},{\"Address_ID\":13,\"Full_Name\":\"Ravi Das\"}]}");
        ActivityController<WorkSheetAddressActivity> screen = order("n");
        // tv_change1 opens a dialog listing both saved addresses.
        screen.get().findViewById(R.id.tv_change1).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rows = list.findViewById(R.id.rv_addresslist);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The first row is Address_ID 12, and the dialog's bt_save applies the choice to the
        // order.
        rows.getChildAt(0).performClick();
        list.findViewById(R.id.bt_save).performClick();
        assertTrue(text(screen, R.id.tv_fulladdress1).startsWith("Asha Roy"));

        screen.get().findViewById(R.id.tv_deliver).performClick();
        idle();
        String payment = server.awaitRequest("POST", "/WorksheetServices/InsertTransactionPayment", 5000).getBody().readUtf8();
        assertTrue(payment, payment.contains("\"addressId\":\"12\""));
        screen.pause().stop().destroy();
    }

    @Test
    public void theTimeDiscountEndsWithItsCountdown() throws Exception {
        ActivityController<WorkSheetAddressActivity> screen = order("y");
        // order("y") has already idled 2 seconds; two more let the countdown started from timeleft
        // 2 run out, which puts the amount back to the payment text for 90.00 and hides tv_time.
        idle();
        assertEquals(app.getString(R.string.payment, "90.00"), text(screen, R.id.tv_productAmount));
        assertEquals(android.view.View.GONE, screen.get().findViewById(R.id.tv_time).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void aNewAddressIsSavedWithItsPinCode() throws Exception {
        server.answer("GET", "/BrasarenContestService/getUsersDeliveryAddress/4711", "{\"responseList\":[]}");
        server.answer("POST", "/BrasarenContestService/InsertUsersDeliveryAddress", "{}");
        ActivityController<WorkSheetAddressActivity> screen = order("n");
        // With no saved address, the latest dialog after loading is the form that takes a new
        // address.
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.txtFullName)).setText("Asha Roy");
        ((TextView) form.findViewById(R.id.txtMobileNumber)).setText("9000000001");
        ((TextView) form.findViewById(R.id.txtEmailAddress)).setText("asha@example.org");
        ((TextView) form.findViewById(R.id.txtAlternateMobile)).setText("9000000002");
        ((TextView) form.findViewById(R.id.txtLocality)).setText("Lake Road");
        ((TextView) form.findViewById(R.id.txtPinCode)).setText("742213");
        ((TextView) form.findViewById(R.id.txtCity)).setText("Jangipur");
        ((TextView) form.findViewById(R.id.txtCountry)).setText("West Bengal");
        form.findViewById(R.id.bt_save).performClick();
        String saved = server.awaitRequest("POST", "/BrasarenContestService/InsertUsersDeliveryAddress", 5000).getBody().readUtf8();
        // The pin code is sent as a string under the key pincode.
        assertTrue(saved, saved.contains("\"pincode\":\"742213\""));
        screen.pause().stop().destroy();
    }
}
