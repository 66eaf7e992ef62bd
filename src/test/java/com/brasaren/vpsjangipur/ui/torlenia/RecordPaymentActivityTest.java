/*
 * Drives the fee-recording screen for one student. setUp logs in as a teacher with institution 12
 * and registers answers for the fee structures, the months, a 500 cost for class 5 and the
 * transaction. It launches with extras naming user 801, class 5 and January as paid, then waits
 * for the month and fee-structure requests. chooseFee taps the fee field until its dialog exists
 * and picks a row by title. The tests check a one-month payment of 500, a two-month total of 1000
 * even before the cost is delivered, refusal without fee or months, and a failed structure load.
 * tearDown destroys the screen and clears session preferences.
 */
package com.brasaren.vpsjangipur.ui.torlenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.fees.data.FeesViewModel;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.brasaren.vpsjangipur.R;
import java.util.ArrayList;
import java.util.Arrays;
import okhttp3.mockwebserver.RecordedRequest;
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

/** A teacher records a student's fee payment: the fee, the months not yet paid, the payment sent. */
@RunWith(RobolectricTestRunner.class)
public class RecordPaymentActivityTest {

    private static final String FEES = "/flaskapp/fee_management/feeManagement/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<RecordPaymentActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // The logged-in id 4711 is not the one paid for; the body must carry 801, taken from the
        // userId extra.
        ProfilePrefs profile = AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        profile.setInstitutionId(12);
        server.answer("GET", FEES + "getInstitutionActivity/3", "{\"attributes\":{\"Status\":\"success\",\"Student_List\":["
                + "{\"activityId\":\"7\",\"activityDescription\":\"Monthly Fee\"},{\"activityId\":\"8\",\"activityDescription\":\"School Admission Fee\"}]}}");
        server.answer("GET", FEES + "getMonth", "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Month_Id\":1,\"Month\":\"January\"},{\"Month_Id\":2,\"Month\":\"February\"},{\"Month_Id\":3,\"Month\":\"March\"}]}");
        // Holds the monthly-fee structure's activity id 7 and the class "5" from the Classs extra;
        // its cost of 500 is the base of every total below.
        server.answer("GET", FEES + "getInstitutionFeeByActivityAndClass/3/7/5", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"cost\":500}}");
        server.answer("POST", FEES + "feeTransaction", "{\"attributes\":{\"status\":\"success\"}}");
        // as the student's payment list starts it: January already paid
        Intent intent = new Intent(app, RecordPaymentActivity.class).putExtra("name", "Asha").putExtra("Classs", "5")
                .putExtra("userId", "801").putExtra("months", new ArrayList<>(Arrays.asList("January")));
        screen = Robolectric.buildActivity(RecordPaymentActivity.class, intent).setup();
        // Both loading requests must be sent before a test starts, and the idle delivers their
        // answers to the screen.
        assertNotNull(server.awaitRequest("GET", FEES + "getMonth", 5000));
        assertNotNull(server.awaitRequest("GET", FEES + "getInstitutionActivity/3", 5000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // Clearing the session preferences by name means the next test's login starts from empty
        // preferences.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private MaterialDialog shownDialog() {
        // Idling first lets the dialog finish showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void chooseFee(String fee) throws InterruptedException {
        // the fee structures are offered once they have loaded
        assertTrue(waitFor(() -> {
            screen.get().findViewById(R.id.txtSelectFeesStructure).performClick();
            return ShadowDialog.getLatestDialog() != null;
        }));
        MaterialDialog fees = shownDialog();
        RecyclerView list = DialogListExtKt.getRecyclerView(fees);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Rows are matched on md_title, and each row whose title equals fee is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (fee.equals(((TextView) list.getChildAt(i).findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(fee, ((EditText) screen.get().findViewById(R.id.txtSelectFeesStructure)).getText().toString());
    }

    @Test
    public void teacherRecordsAMonthlyFeeForTheMonthsChosen() throws Exception {
        chooseFee("Monthly Fee");
        // Picking "Monthly Fee" (activity 7) must trigger the cost request for class 5.
        assertNotNull(server.awaitRequest("GET", FEES + "getInstitutionFeeByActivityAndClass/3/7/5", 5000));
        // the monthly cost is kept when the fee's answer is delivered
        FeesViewModel viewModel = ViewModelProviders.of(screen.get()).get(FeesViewModel.class);
        assertTrue(waitFor(() -> viewModel.getFees().getValue() != null));

        // The fee dialog is remembered so the next wait can tell the months dialog apart from it.
        android.app.Dialog fees = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> {
            screen.get().findViewById(R.id.txtselectmonth).performClick();
            return ShadowDialog.getLatestDialog() != fees;
        }));
        MaterialDialog months = shownDialog();
        // the months already paid are not offered: February is the first
        DialogMultiChoiceExtKt.checkItems(months, new int[] {0});
        DialogActionExtKt.getActionButton(months, WhichButton.POSITIVE).performClick();
        // One month at 500 each gives a total of ₹500.
        assertTrue(((TextView) screen.get().findViewById(R.id.tv_totalamount)).getText().toString().endsWith("₹500"));

        screen.get().findViewById(R.id.bt_collectFees).performClick();
        RecordedRequest sent = server.awaitRequest("POST", FEES + "feeTransaction", 5000);
        assertNotNull("the payment was not sent", sent);
        String body = sent.getBody().readUtf8();
        // Institution 12 comes from the profile, user 801 from the extras, activity 7 from the
        // chosen structure, and month 2 is February; the amount is sent as a string.
        assertTrue(body, body.contains("\"institution_id\":12"));
        assertTrue(body, body.contains("\"institution_user_id\":801"));
        assertTrue(body, body.contains("\"activity_id\":7"));
        assertTrue(body, body.contains("\"amount\":\"500\""));
        assertTrue(body, body.contains("\"month_id\":2"));
        assertTrue(waitFor(screen.get()::isFinishing));
        assertEquals("Successfully save payment details.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthsChosenBeforeTheMonthlyCostArrivesArePricedWithIt() throws Exception {
        FeesViewModel viewModel = ViewModelProviders.of(screen.get()).get(FeesViewModel.class);
        // Months are loaded first, so the months dialog opens on the first tap without a retry
        // loop.
        assertTrue(waitFor(() -> viewModel.getMonths().getValue() != null));
        chooseFee("Monthly Fee");
        assertNotNull(server.awaitRequest("GET", FEES + "getInstitutionFeeByActivityAndClass/3/7/5", 5000));
        // the main looper is not run before the months are picked: the fee's answer waits there undelivered
        screen.get().findViewById(R.id.txtselectmonth).performClick();
        MaterialDialog months = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Rows 0 and 1 are February and March, so 2 × 500 gives an expected total of 1000 once the
        // cost arrives.
        DialogMultiChoiceExtKt.checkItems(months, new int[] {0, 1});
        DialogActionExtKt.getActionButton(months, WhichButton.POSITIVE).performClick();

        TextView total = screen.get().findViewById(R.id.tv_totalamount);
        // The result of waitFor is not asserted; the exact text, including its "Total Amount: \n"
        // prefix, is checked next.
        waitFor(() -> total.getText().toString().endsWith("₹1000"));
        assertEquals("Total Amount: \n₹1000", total.getText().toString());
        screen.get().findViewById(R.id.bt_collectFees).performClick();
        RecordedRequest sent = server.awaitRequest("POST", FEES + "feeTransaction", 5000);
        assertNotNull("the payment was not sent", sent);
        String body = sent.getBody().readUtf8();
        // The transaction carries the total as the string "1000".
        assertTrue(body, body.contains("\"total_amount\":\"1000\""));
    }

    @Test
    public void aPaymentWithoutFeeOrMonthsIsRefused() throws Exception {
        // With nothing chosen, the first error goes on the fee field.
        screen.get().findViewById(R.id.bt_collectFees).performClick();
        assertEquals("Please select fees structure", ((EditText) screen.get().findViewById(R.id.txtSelectFeesStructure)).getError());

        chooseFee("Monthly Fee");
        // With a fee chosen but no months, the error moves to the months field.
        screen.get().findViewById(R.id.bt_collectFees).performClick();
        assertEquals("Please select payment months", ((EditText) screen.get().findViewById(R.id.txtselectmonth)).getError());
        // Neither refusal may send a transaction; 300 ms is the wait allowed.
        assertNull(server.awaitRequest("POST", FEES + "feeTransaction", 300));
    }

    @Test
    public void feeStructuresThatFailToLoadAreNotOffered() throws Exception {
        // Replaced with status 500 before a second screen is built from the same intent.
        server.answer("GET", FEES + "getInstitutionActivity/3", 500, "{}");
        ActivityController<RecordPaymentActivity> failed =
                Robolectric.buildActivity(RecordPaymentActivity.class, screen.getIntent()).setup();
        // An array lets the lambda set the flag.
        boolean[] answered = {false};
        FeesViewModel viewModel = ViewModelProviders.of(failed.get()).get(FeesViewModel.class);
        // observeForever needs no lifecycle owner; any delivery sets the flag, and the value is
        // then expected to be null.
        viewModel.getActivities().observeForever(map -> answered[0] = true);
        assertTrue(waitFor(() -> answered[0]));
        assertNull(viewModel.getActivities().getValue());

        failed.get().findViewById(R.id.txtSelectFeesStructure).performClick();
        // With no structures loaded, tapping the field shows this toast instead of a dialog.
        assertEquals(app.getString(R.string.msg_activity_select_student), ShadowToast.getTextOfLatestToast());
        failed.pause().stop().destroy();
    }
}
