/*
 * Tests FeesTransactionActivity for an admin of institution 12. Started for a month and year, it
 * fetches that month's transactions from its first to its last day and lists them. The expense
 * report asks for a month in a dialog and fetches again. The expense form loads the institution's
 * activities, fills the amount from the chosen activity and posts the expense, or sets an error on
 * a field. setUp registers every answer and waits for the first fetch, so each test begins with
 * the transaction report loaded.
 */
package com.brasaren.vpsjangipur.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import java.time.YearMonth;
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

/** An admin's monthly fee transaction and expense reports, and an expense recorded (or refused). */
@RunWith(RobolectricTestRunner.class)
public class FeesTransactionActivityTest {

    /**
     * The institution id 12 is part of the path; the first and last day of the month are appended
     * as "first/last".
     */
    private static final String MONTHLY = "/ExpensesManagement/GetMonthlyTranascationByStudentId/0/12/";
    /**
     * One row of type "P" and one of type "E"; both reports get this same body, and each one shows
     * only one of the rows.
     */
    private static final String SERVED = "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
            + "{\"activityDescription\":\"Monthly Fee\",\"paymentvalue\":\"500\",\"date\":\"2024-03-05\",\"activityType\":\"P\"},"
            + "{\"activityDescription\":\"Electricity\",\"paymentvalue\":\"300\",\"date\":\"2024-03-09\",\"activityType\":\"E\"}]}";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<FeesTransactionActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        ProfilePrefs profile = AppHost.logIn(app, "admin", "secret", 4711, "A1");
        // The institution id feeds the monthly path, the activities path and the institution_Id of
        // a posted expense.
        profile.setInstitutionId(12);
        server.answer("GET", MONTHLY + "2024-03-01/2024-03-31", SERVED);
        // One activity, id 21, whose value of 300 is what fills the amount when it is chosen.
        server.answer("GET", "/SchoolLinkServices/lab-activities/Activity/12", "{\"attributes\":{\"Status\":\"success\",\"Student_List\":["
                + "{\"activityId\":\"21\",\"activityDescription\":\"Electricity\",\"Activity_value\":\"300\"}]}}");
        server.answer("POST", "/ExpensesManagement/addTransaction", "{\"activity_Id\":21,\"payment_value\":300}");
        // as the dashboard's transaction tile starts it, for a month and year
        Intent intent = new Intent(app, FeesTransactionActivity.class).putExtra("intent_key_month", "March").putExtra("Year", 2024);
        screen = Robolectric.buildActivity(FeesTransactionActivity.class, intent).setup();
        // Waits up to 5 s, so no test starts before the month's transactions have been requested.
        assertNotNull(server.awaitRequest("GET", MONTHLY + "2024-03-01/2024-03-31", 5000));
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Measured and laid out on every call so the rows exist as child views; callers ask again
     * after the adapter's data changes.
     */
    private RecyclerView shownList() {
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    private void openExpenseForm() throws InterruptedException {
        screen.get().findViewById(R.id.fabMenuExpense).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.awaitRequest("GET", "/SchoolLinkServices/lab-activities/Activity/12", 5000));
        // The field is clicked again on each poll until a MaterialDialog is the latest dialog, so
        // a click made before the picker can open is simply retried.
        assertTrue(waitFor(() -> {
            screen.get().findViewById(R.id.txtExpenseActivity).performClick();
            return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
        }));
    }

    private void chooseActivity(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Clicks every row whose title matches; when no title matches, nothing is chosen and the
        // form stays empty.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transactionAndExpenseReportsShowTheirMonthAsServed() throws Exception {
        // the month's transaction report shows the payments
        assertTrue(waitFor(() -> shownList().getChildCount() == 1));
        RecyclerView list = shownList();
        assertEquals("Monthly Fee", row(list, 0, R.id.lblTransactionDesc));
        // Only the end is checked, so any prefix in front of the amount is left open.
        assertTrue(row(list, 0, R.id.lblTransactionAmount).endsWith(" 500"));
        // The served date is shown in the form "dd MMM yyyy".
        assertEquals("05 Mar 2024", row(list, 0, R.id.lblTransactionDate));

        // the expense report, for the month picked
        YearMonth now = YearMonth.now();
        String path = MONTHLY + now.atDay(1) + "/" + now.atEndOfMonth();
        server.answer("GET", path, SERVED);
        screen.get().findViewById(R.id.tv_expenseReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.awaitRequest("GET", path, 5000));
        // Waits for the list to change to the "E" row, because the old transaction row is also one
        // child.
        assertTrue(waitFor(() -> shownList().getChildCount() == 1 && "Electricity".equals(row(shownList(), 0, R.id.lblTransactionDesc))));
        assertTrue(row(shownList(), 0, R.id.lblTransactionAmount).endsWith(" 300"));
    }

    @Test
    public void anExpenseIsRecorded() throws Exception {
        openExpenseForm();
        chooseActivity("Electricity");
        // The amount is filled from the chosen activity's value, with no typing.
        assertEquals("300", ((EditText) screen.get().findViewById(R.id.txtExpenseAmount)).getText().toString());
        shadowOf(screen.get()).clickMenuItem(R.id.action_save);
        RecordedRequest sent = server.awaitRequest("POST", "/ExpensesManagement/addTransaction", 5000);
        assertNotNull("the expense was not sent", sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"activity_Id\":21"));
        assertTrue(body, body.contains("\"payment_value\":300"));
        // The institution id comes from the profile set in setUp, not from the form.
        assertTrue(body, body.contains("\"institution_Id\":12"));
        assertTrue(waitFor(() -> "Expense recorded".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anExpenseWithoutActivityOrWithAnAmountNotANumberIsRefused() throws Exception {
        openExpenseForm();
        shadowOf(screen.get()).clickMenuItem(R.id.action_save);
        // Saving with no activity chosen sets this error on the activity field.
        assertEquals("Please select an activity", ((EditText) screen.get().findViewById(R.id.txtExpenseActivity)).getError().toString());

        chooseActivity("Electricity");
        ((EditText) screen.get().findViewById(R.id.txtExpenseAmount)).setText("three hundred");
        shadowOf(screen.get()).clickMenuItem(R.id.action_save);
        // Text that is not a number is refused with the amount-missing error.
        assertEquals("Please enter the amount", ((EditText) screen.get().findViewById(R.id.txtExpenseAmount)).getError().toString());
        // Waits 300 ms and expects null: neither refused save sent an expense.
        assertNull(server.awaitRequest("POST", "/ExpensesManagement/addTransaction", 300));
    }
}
