/*
 * Exercises the delivery address screen for a reward, with the server answering both the pupil's
 * saved addresses and the redeem call. Each test opens the screen through open(), which waits for
 * the address fetch and then idles the main looper until a given condition holds. What follows
 * depends on the address list. With one address, the screen delivers to it. With two, the one
 * picked in the Change dialog is the one sent. An empty list opens the new-address form, and a
 * refused redeem shows no order dialog. The redeem POST body is parsed as JSON to check the
 * address, reward and student ids it carries.
 */
package com.brasaren.vpsjangipur.ui.contest.redeemrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Delivering a reward: my saved address, the redeem request sent for it, my new balance; the address picked in "Change"; without an address, the form and its checks. */
@RunWith(RobolectricTestRunner.class)
public class RedeemRequestAddressActivityTest {

    /**
     * The address path ends in the student id 4711 from setUp; the redeem path has no id and takes
     * its data in the POST body.
     */
    private static final String ADDRESSES_PATH = "/BrasarenContestService/getUsersDeliveryAddress/4711";
    private static final String REDEEM_PATH = "/BrasarenContestService/UpdateRewardProfileAndTransaction";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    /** Opens the screen with the intent the reward's request builds and waits until [done]. */
    private ActivityController<RedeemRequestAddressActivity> open(BooleanSupplier done) throws Exception {
        // These extras match what the request screen forwards; Id 5 and coins 100 come back as
        // redeemID and coins in the redeem body.
        Intent intent = new Intent(app, RedeemRequestAddressActivity.class).putExtra("coins", "100").putExtra("stars", "5")
                .putExtra("name", "Pencil box").putExtra("path", "http://files.example/box.png").putExtra("Id", "5");
        ActivityController<RedeemRequestAddressActivity> controller =
                Robolectric.buildActivity(RedeemRequestAddressActivity.class, intent).setup();
        // The helper waits for the address fetch before idling, so the condition is only checked
        // once the screen has asked for the addresses.
        assertNotNull("my addresses were not asked for", server.awaitRequest("GET", ADDRESSES_PATH, 5000));
        // A condition of () -> false runs all 100 rounds, about 5 s of looper time, while () ->
        // true returns at once.
        idleUntil(done);
        return controller;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop ends early once done holds. It never fails itself; the caller's assertions do.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void deliversToMySavedAddress() throws Exception {
        server.answer("GET", ADDRESSES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Address_ID\":12,"
                + "\"Full_Name\":\"Asha Sen\",\"Street_Address\":\"12 Lake Road\",\"State\":\"West Bengal\",\"Pincode\":\"742225\","
                + "\"Delivery_Contact_Number\":\"9000000001\",\"email\":\"asha@home.example\"}]}");
        // The POST answer is set before the screen opens, so the redeem call gets success and a
        // new balance of 20 coins and 2 stars.
        server.answer("POST", REDEEM_PATH, "{\"STATUS\":\"SUCCESS\",\"UpdatedCoin\":\"20\",\"UpdatedStar\":\"2\"}");
        ActivityController<RedeemRequestAddressActivity> controller = open(() -> false);
        TextView address = controller.get().findViewById(R.id.tv_fulladdress);
        idleUntil(() -> address.getText().length() > 0);
        // The shown address joins the fields with newlines, in the order name, street, state,
        // pincode, contact number, email.
        assertEquals("Asha Sen\n12 Lake Road\nWest Bengal\n742225\n9000000001\nasha@home.example", address.getText().toString());

        controller.get().findViewById(R.id.bt_deliver).performClick();
        RecordedRequest sent = server.awaitRequest("POST", REDEEM_PATH, 5000);
        assertNotNull("the redeem request was not sent", sent);
        JSONObject request = new JSONObject(sent.getBody().readUtf8());
        // addressID goes as the number 12, taken from Address_ID. redeemID, coins, stars and the
        // user id go as strings.
        assertEquals(12, request.getInt("addressID"));
        assertEquals("5", request.getString("redeemID"));
        assertEquals("100", request.getString("coins"));
        assertEquals("5", request.getString("stars"));
        // iNSTITUTIONUSERID carries the student id 4711 given at login.
        assertEquals("4711", request.getString("iNSTITUTIONUSERID"));
        // The stored balance takes UpdatedCoin and UpdatedStar from the answer, so the test polls
        // until the coins read 20.
        idleUntil(() -> "20".equals(ProfilePrefs.Companion.getCoins(app)));
        assertEquals("20", ProfilePrefs.Companion.getCoins(app));
        assertEquals("2", ProfilePrefs.Companion.getStars(app));
        // The success message is read from the latest dialog shown. Its text is fixed and must
        // match exactly, including the spaces around each line break.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("Order Placed Successfully \n Delivery by : Between 2 Weeks \n Please check the mail for further details.",
                message.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void theAddressPickedInChangeIsTheOneSent() throws Exception {
        // Two addresses, ids 12 and 13, each with only a name.
        server.answer("GET", ADDRESSES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Address_ID\":12,\"Full_Name\":\"Asha Sen\"},{\"Address_ID\":13,\"Full_Name\":\"Ravi Das\"}]}");
        server.answer("POST", REDEEM_PATH, "{\"STATUS\":\"SUCCESS\",\"UpdatedCoin\":\"20\",\"UpdatedStar\":\"2\"}");
        ActivityController<RedeemRequestAddressActivity> controller = open(() -> false);
        TextView address = controller.get().findViewById(R.id.tv_fulladdress);
        // With two addresses, the screen first shows the last one in the list, so the test waits
        // for the second entry's name.
        idleUntil(() -> address.getText().toString().startsWith("Ravi Das"));

        controller.get().findViewById(R.id.tv_change).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        RecyclerView rows = change.findViewById(R.id.rv_addresslist);
        // The dialog's list gets no layout pass by itself here. Measuring and laying it out
        // creates the row views, so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 0 is address 12; saving the dialog puts it into tv_fulladdress in place of the one
        // shown first.
        rows.getChildAt(0).performClick();
        change.findViewById(R.id.bt_save).performClick();
        assertTrue(address.getText().toString().startsWith("Asha Sen"));

        controller.get().findViewById(R.id.bt_deliver).performClick();
        RecordedRequest sent = server.awaitRequest("POST", REDEEM_PATH, 5000);
        assertNotNull("the redeem request was not sent", sent);
        // The id sent follows the pick: 12, not the 13 shown at first.
        assertEquals(12, new JSONObject(sent.getBody().readUtf8()).getInt("addressID"));
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAnAddressTheFormOpensAndChecksTheName() throws Exception {
        server.answer("GET", ADDRESSES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // With an empty list, the form dialog appears without a tap, so open() waits until any
        // dialog has been shown.
        ActivityController<RedeemRequestAddressActivity> controller = open(() -> ShadowDialog.getLatestDialog() != null);
        Dialog form = ShadowDialog.getLatestDialog();
        assertNotNull("the address form did not open", form.findViewById(R.id.txtFullName));

        form.findViewById(R.id.bt_save).performClick();
        // Saving an empty form stops at the full name check and sets that field's error text.
        assertEquals("Please enter the full name", ((TextView) form.findViewById(R.id.txtFullName)).getError().toString());
        // Every recorded request is a GET, which shows the failed check sent no redeem POST.
        for (RecordedRequest request : server.requests()) assertEquals("GET", request.getMethod());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRedeemTheServerRefusesPlacesNoOrder() throws Exception {
        server.answer("GET", ADDRESSES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Address_ID\":12,"
                + "\"Full_Name\":\"Asha Sen\",\"Street_Address\":\"12 Lake Road\"}]}");
        // A FAILURE status with no balance fields, which the screen must not treat as a placed
        // order.
        server.answer("POST", REDEEM_PATH, "{\"STATUS\":\"FAILURE\"}");
        // () -> true skips the extra idling; the address text is awaited separately below.
        ActivityController<RedeemRequestAddressActivity> controller = open(() -> true);
        TextView address = controller.get().findViewById(R.id.tv_fulladdress);
        idleUntil(() -> address.getText().length() > 0);

        controller.get().findViewById(R.id.bt_deliver).performClick();
        assertNotNull("the redeem request was not sent", server.awaitRequest("POST", REDEEM_PATH, 5000));
        // ViewModelProviders.of on the same activity returns the model instance the screen itself
        // uses. Its statusResult therefore shows when the answer has been handled.
        app.address.AddressViewModel model =
                androidx.lifecycle.ViewModelProviders.of(controller.get()).get(app.address.AddressViewModel.class);
        idleUntil(() -> model.getStatusResult().getValue() != null);
        assertNotNull("the answer did not arrive", model.getStatusResult().getValue());
        // A null latest dialog means no dialog was shown at all during the test, neither the
        // success message nor any other.
        assertEquals("no order was placed, but a dialog said so", null, ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
    }
}
