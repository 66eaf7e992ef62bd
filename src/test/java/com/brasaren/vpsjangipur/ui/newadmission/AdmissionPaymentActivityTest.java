/*
 * Robolectric tests collect a fee on the admission payment screen, started with the same extras
 * the admission entry sends. setUp logs a teacher in for institution 12 and scripts two fee
 * activities, three months, the admission fee's cost and the transaction answer, then starts the
 * screen and waits until the activity list has been requested. chooseFee picks a fee type from the
 * screen's list dialog, chooseMonthlyFee adds a cost of 500 and ticks months once the view model
 * has loaded them, and tick taps list rows by label. The tests check what each choice puts in the
 * transaction body, and that nothing is sent when no fee is chosen.
 */
package com.brasaren.vpsjangipur.ui.newadmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.brasaren.vpsjangipur.R;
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

/** The newly admitted student's admission fee collected, as the admission entry starts this screen. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionPaymentActivityTest {

    private static final String FEES = "/flaskapp/fee_management/feeManagement/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<AdmissionPaymentActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        ProfilePrefs profile = AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        profile.setInstitutionId(12);
        // Activity 7 is the monthly fee and 8 the admission fee; those ids reappear in the
        // fee-cost paths and in the body's activity_id.
        server.answer("GET", FEES + "getInstitutionActivity/3", "{\"attributes\":{\"Status\":\"success\",\"Student_List\":["
                + "{\"activityId\":\"7\",\"activityDescription\":\"Monthly Fee\"},{\"activityId\":\"8\",\"activityDescription\":\"School Admission Fee\"}]}}");
        server.answer("GET", FEES + "getMonth", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Month_Id\":1,\"Month\":\"January\"},"
                + "{\"Month_Id\":2,\"Month\":\"February\"},{\"Month_Id\":3,\"Month\":\"March\"}]}");
        // This is the cost request made once the fee with activityId 8 is picked for class "5";
        // its cost of 1200 is what the fee field and the body's amount must show.
        server.answer("GET", FEES + "getInstitutionFeeByActivityAndClass/3/8/5", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"cost\":1200}}");
        server.answer("POST", FEES + "feeTransaction", "{\"attributes\":{\"status\":\"success\"}}");
        // The extras are those the admission entry passes on: the class, the student's name and
        // the user id its registration returned.
        Intent intent = new Intent(app, AdmissionPaymentActivity.class)
                .putExtra("Classs", "5").putExtra("studentName", "Asha Devi").putExtra("userId", "901");
        screen = Robolectric.buildActivity(AdmissionPaymentActivity.class, intent).setup();
        assertNotNull(server.awaitRequest("GET", FEES + "getInstitutionActivity/3", 5000));
        // Idling lets the answered activity list reach the screen before a test opens its dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // The session preferences file is emptied after the screen is destroyed, so the login
        // written in setUp does not carry over to the next test.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void theAdmissionFeeIsCollected() throws Exception {
        assertEquals("Asha Devi", ((TextView) screen.get().findViewById(R.id.txtStudentName)).getText().toString());
        chooseFee("School Admission Fee");
        assertNotNull(server.awaitRequest("GET", FEES + "getInstitutionFeeByActivityAndClass/3/8/5", 5000));
        // The fee field shows the cost with a rupee sign, filled in once the cost answer arrives.
        assertTrue(waitFor(() -> "₹1200".equals(((EditText) screen.get().findViewById(R.id.txtAdmissionFee)).getText().toString())));

        screen.get().findViewById(R.id.bt_collectFees).performClick();
        RecordedRequest sent = server.awaitRequest("POST", FEES + "feeTransaction", 5000);
        assertNotNull("the fee was not sent", sent);
        String body = sent.getBody().readUtf8();
        // The user id extra "901" goes out as the number institution_user_id, and the amount as
        // the string "1200".
        assertTrue(body, body.contains("\"institution_user_id\":901"));
        assertTrue(body, body.contains("\"activity_id\":8"));
        assertTrue(body, body.contains("\"amount\":\"1200\""));
        assertTrue(waitFor(screen.get()::isFinishing));
        assertEquals("Successfully save payment details.", ShadowToast.getTextOfLatestToast());
    }

    /** Picks this fee structure from the screen's list of them. */
    private void chooseFee(String label) throws Exception {
        // Tapped again until a dialog exists, as the fee types come from the server
        // asynchronously.
        assertTrue(waitFor(() -> {
            screen.get().findViewById(R.id.txtSelectFeesStructure).performClick();
            return ShadowDialog.getLatestDialog() != null;
        }));
        tick(label);
    }

    /** Picks the monthly fee (500 a month) and, once the months and its cost have loaded, ticks these months. */
    private void chooseMonthlyFee(String... months) throws Exception {
        // The monthly cost is scripted only for the tests that need it, under activity 7's path.
        server.answer("GET", FEES + "getInstitutionFeeByActivityAndClass/3/7/5", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"cost\":500}}");
        chooseFee("Monthly Fee");
        // The screen's own FeesViewModel is taken from the same provider; ticking months before
        // both months and cost have loaded would find no rows to tap.
        FeesViewModel fees = ViewModelProviders.of(screen.get()).get(FeesViewModel.class);
        assertTrue("months or fee not loaded", waitFor(() -> fees.getMonths().getValue() != null && fees.getFees().getValue() != null));
        screen.get().findViewById(R.id.txtselectmonth).performClick();
        tick(months);
        // The positive button confirms the ticked months, and idling applies the new total.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the items of the latest dialog's list that bear these labels, in this order. */
    private static void tick(String... labels) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (String label : labels) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (label.equals(((TextView) list.getChildAt(i).findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString())) {
                    list.getChildAt(i).performClick();
                }
            }
        }
    }

    @Test
    public void theMonthlyFeeIsChargedForTheMonthsTickedOnly() throws Exception {
        // March then January are ticked at 500 each, so the total is 2 × 500 = 1000 and February
        // is left out.
        chooseMonthlyFee("March", "January");
        assertEquals("Total Amount: \n₹1000", ((TextView) screen.get().findViewById(R.id.tv_totalamount)).getText().toString());

        screen.get().findViewById(R.id.bt_collectFees).performClick();
        RecordedRequest sent = server.awaitRequest("POST", FEES + "feeTransaction", 5000);
        assertNotNull("the fee was not sent", sent);
        String body = sent.getBody().readUtf8();
        // Each ticked month is sent with its Month_Id, 3 and 1, and the untouched month 2 must be
        // absent.
        assertTrue(body, body.contains("\"month_id\":3") && body.contains("\"month_id\":1"));
        assertFalse(body, body.contains("\"month_id\":2"));
        assertTrue(body, body.contains("\"total_amount\":\"1000\""));
    }

    @Test
    public void monthsTickedBeforeSwitchingToTheAdmissionFeeAreNotCharged() throws Exception {
        // Months ticked under the monthly fee must be dropped once the admission fee is chosen
        // instead.
        chooseMonthlyFee("March", "January");
        chooseFee("School Admission Fee");
        assertTrue(waitFor(() -> "₹1200".equals(((EditText) screen.get().findViewById(R.id.txtAdmissionFee)).getText().toString())));

        screen.get().findViewById(R.id.bt_collectFees).performClick();
        RecordedRequest sent = server.awaitRequest("POST", FEES + "feeTransaction", 5000);
        assertNotNull("the fee was not sent", sent);
        String body = sent.getBody().readUtf8();
        // The admission fee goes out as activity 8 for 1200 with month_id 0, and the earlier March
        // tick must not appear.
        assertTrue(body, body.contains("\"activity_id\":8") && body.contains("\"amount\":\"1200\"") && body.contains("\"month_id\":0"));
        assertFalse(body, body.contains("\"month_id\":3"));
    }

    @Test
    public void noFeeChosenIsRefused() throws Exception {
        // Collecting before any fee type is chosen sets an error on the fee-structure field.
        screen.get().findViewById(R.id.bt_collectFees).performClick();
        assertEquals("Please select fees structure", ((EditText) screen.get().findViewById(R.id.txtSelectFeesStructure)).getError());
        // A null after 300 ms shows that no transaction was sent.
        assertNull(server.awaitRequest("POST", FEES + "feeTransaction", 300));
    }
}
