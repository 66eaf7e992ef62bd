/*
 * Robolectric tests for OrderHistoryActivity and OrderHistoryDetailsActivity against the
 * ServerStandIn. The view_type extra picks which list the activity shows. "order_history" fills
 * commonList from the worksheet order history, and "subscriptions" fills commonHorizontalList from
 * the subscription call. Order details are opened either from the intent the list itself started
 * or from a hand-built OrderItem. The invoice test follows a click through the started
 * WorksheetDownloadService to the server.
 */
package com.brasaren.vpsjangipur.ui.orderhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.api.order.OrderItem;
import app.subscription.SubscriptionManager;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.orderhistory.details.OrderHistoryDetailsActivity;
import com.brasaren.vpsjangipur.ui.orderhistory.download.WorksheetDownloadService;
import java.io.File;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The drawer's orders and subscriptions: my worksheet orders (one opened in its details), and my subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    /**
     * Ends in the student id 4711 stored in setUp.
     */
    private static final String ORDERS_PATH = "/SampleWorksheetServices/getWorksheetOrderHistory/4711";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The student id is written straight into the preference under prefKeyStudentId.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
    }

    private ActivityController<OrderHistoryActivity> open(String viewType) {
        return Robolectric.buildActivity(OrderHistoryActivity.class,
                new Intent(app, OrderHistoryActivity.class).putExtra("view_type", viewType)).setup();
    }

    /** Idles until [list] of the screen shows one row. */
    private static void awaitOneRow(ActivityController<OrderHistoryActivity> screen, int list) throws InterruptedException {
        RecyclerView rows = screen.get().findViewById(list);
        // Waits until an adapter is attached and holds exactly one item; a list with zero or two
        // items keeps waiting until AppHost.waitFor gives up.
        assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
    }

    private static View firstRow(ActivityController<OrderHistoryActivity> screen, int list) {
        RecyclerView rows = screen.get().findViewById(list);
        // A measure of (0, 0) uses unspecified specs, and the 1000x2000 layout makes the list bind
        // its first child.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.getChildAt(0);
    }

    @Test
    public void myOrdersAreListedAndOneOpensItsDetails() throws Exception {
        // Transaction_Status "C" with an empty Delivery_Status is expected to show "Preparing your
        // order" in the row.
        server.answer("GET", ORDERS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"order_id\":\"ORD9\","
                + "\"Product_Desc\":\"Maths worksheets\",\"Transaction_Status\":\"C\",\"Delivery_Status\":\"\",\"Product_Amount\":\"199\","
                + "\"CGST\":\"9\",\"SGST\":\"9\",\"Full_Name\":\"Asha\",\"Street_Address\":\"1 Park St\",\"State\":\"WB\","
                + "\"Pincode\":\"700001\",\"Invoice_Image\":\"\",\"deliveryCharges\":\"0\",\"deliveryChargesWaived\":\"Y\"}]}");
        ActivityController<OrderHistoryActivity> screen = open("order_history");
        assertNotNull(server.awaitRequest("GET", ORDERS_PATH, 1000));
        awaitOneRow(screen, R.id.commonList);

        View order = firstRow(screen, R.id.commonList);
        assertEquals("Maths worksheets", ((TextView) order.findViewById(R.id.itemName)).getText().toString());
        assertEquals("Preparing your order", ((TextView) order.findViewById(R.id.item_purchasedate)).getText().toString());
        // The click only records the start; the captured intent is reused below, so the details
        // screen gets exactly the order the list put in it.
        order.findViewById(R.id.activityCard).performClick();
        Intent details = shadowOf(screen.get()).getNextStartedActivity();
        // The list is torn down before the details screen is built from its intent.
        screen.pause().stop().destroy();

        // Write permission to external storage is granted before the details screen is built, the
        // same as in details().
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<OrderHistoryDetailsActivity> detail = Robolectric.buildActivity(OrderHistoryDetailsActivity.class, details).setup();
        // Idling runs main-thread work the details screen posted during setup, before its texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order ID: ORD9", ((TextView) detail.get().findViewById(R.id.tv_orderID)).getText().toString());
        assertEquals("Maths worksheets", ((TextView) detail.get().findViewById(R.id.orderName)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void noOrdersSayThereAreNone() throws Exception {
        server.answer("GET", ORDERS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        ActivityController<OrderHistoryActivity> screen = open("order_history");

        TextView message = screen.get().findViewById(R.id.commonMessage);
        // Waits until the message text equals the empty-order string; contentEquals compares it
        // with the view's CharSequence.
        assertTrue(AppHost.waitFor(() -> app.getString(R.string.err_empty_order).contentEquals(message.getText())));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.err_empty_order), message.getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void mySubscriptionsAreListedAndAnActiveOneUnlocksItsProduct() throws Exception {
        // The subscription sits one level down, in responseList[0].result[0], with active_Status
        // "Y" and product_CODE "myLibrary".
        server.answer("GET", "/Monetisation/getUserSubscrption/4711", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{"
                + "\"result\":[{\"user_Subscription_Id\":1,\"active_Status\":\"Y\",\"product_CODE\":\"myLibrary\",\"remarks\":\"My library\"}]}]}");
        ActivityController<OrderHistoryActivity> screen = open("subscriptions");
        awaitOneRow(screen, R.id.commonHorizontalList);

        View subscription = firstRow(screen, R.id.commonHorizontalList);
        assertEquals("My library", ((TextView) subscription.findViewById(R.id.subsTitle)).getText().toString());
        // After the list loads, the active myLibrary subscription is expected to enable the
        // MYLIBRARY product code.
        assertTrue(SubscriptionManager.ProductCode.MYLIBRARY.isEnabled(app));
        screen.pause().stop().destroy();
    }

    /** An order of Maths worksheets for 199 and its taxes. */
    private static OrderItem order(String id) {
        // Amounts are strings: with no delivery charge set, the details screen is expected to
        // total 199 + 9 + 9 = 217, shown as ₹217.0.
        OrderItem order = new OrderItem();
        order.orderId = id;
        order.productDesc = "Maths worksheets";
        order.productAmount = "199";
        order.cgst = "9";
        order.sgst = "9";
        return order;
    }

    /** The order's details, opened as the order list opens them. */
    private ActivityController<OrderHistoryDetailsActivity> details(OrderItem order) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Parcelable cast selects the putExtra(String, Parcelable) overload under the key
        // "Orderlist".
        ActivityController<OrderHistoryDetailsActivity> detail = Robolectric.buildActivity(OrderHistoryDetailsActivity.class,
                new Intent(app, OrderHistoryDetailsActivity.class).putExtra("Orderlist", (Parcelable) order)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void anOrderWithoutDeliveryChargesShowsItsDetails() {
        OrderItem order = order("ORD10");
        order.deliveryChargesWaived = "N";
        ActivityController<OrderHistoryDetailsActivity> detail = details(order);
        assertEquals("\u20b90.0", ((TextView) detail.get().findViewById(R.id.tv_deliveryPrice)).getText().toString());
        assertEquals("\u20b9217.0", ((TextView) detail.get().findViewById(R.id.tv_amount)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void anInvoiceTheServerCannotGiveIsNotSaved() throws Exception {
        // Mounted external storage gives the download a place to write, so a missing file below
        // comes from the failed download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OrderItem order = order("ORD11");
        order.deliveryChargesWaived = "Y";
        order.transactionStatus = "C";
        // No answer is registered for this path, and the test awaits exactly /invoices/ORD11.pdf
        // on the server.
        order.invoiceImage = "http://api.example:8080/invoices/ORD11.pdf"; // the server has no such file
        ActivityController<OrderHistoryDetailsActivity> detail = details(order);
        detail.get().findViewById(R.id.cv_invoice).performClick();

        // The click only records the service start; the service is built from that intent and
        // started with flags 0 and start id 1.
        Intent download = shadowOf(detail.get()).getNextStartedService();
        ServiceController<WorksheetDownloadService> service =
                Robolectric.buildService(WorksheetDownloadService.class, download).create().startCommand(0, 1);
        assertNotNull(server.awaitRequest("GET", "/invoices/ORD11.pdf", 5000));
        // Waits for the service to stop itself once the download attempt ends.
        assertTrue(AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DownloadManager/ORD11.pdf").exists());
        service.destroy();
        detail.pause().stop().destroy();
    }
}
