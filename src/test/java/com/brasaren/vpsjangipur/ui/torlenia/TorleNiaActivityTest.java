/*
 * Robolectric tests of TorleNiaActivity listing the logged-in student's own fee payments. setUp
 * logs in a pupil as user 4711 of institution 12. Each test registers the payments answer first
 * and only then calls start(), because building the activity fires the fetch. The tests wait
 * either on the list's adapter holding the rows or on the empty-list message.
 */
package com.brasaren.vpsjangipur.ui.torlenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import org.junit.After;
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

/** Fee payments: a student sees their own payments as the server serves them. */
@RunWith(RobolectricTestRunner.class)
public class TorleNiaActivityTest {

    /**
     * The path ends in the user id and the institution id set in setUp, so the screen only gets
     * this answer if it asks with both.
     */
    private static final String PAYMENTS_PATH = "/flaskapp/fee_management/feeManagement/transactionListForStudents/4711/12";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<TorleNiaActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        ProfilePrefs profile = AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // The institution id 12 becomes the last segment of the payments path.
        profile.setInstitutionId(12);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void start() {
        // the dashboard's fees tile starts it with a plain intent
        screen = Robolectric.buildActivity(TorleNiaActivity.class, new Intent(app, TorleNiaActivity.class)).setup();
    }

    @Test
    public void studentSeesTheirOwnPayments() throws Exception {
        server.answer("GET", PAYMENTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_Description\":"
                + "\"Monthly Fee\",\"amount\":500,\"month_dtls\":{\"Month\":\"February\",\"Year\":2026},\"month_id\":2,"
                + "\"paid_on\":\"2026-02-05\",\"institution_user_id\":4711,\"institution_id\":12,\"id\":1,\"transaction_id\":9}]}");
        start();
        RecyclerView payments = screen.get().findViewById(R.id.commonList);
        // The adapter may be attached before the answer arrives, so the wait is for both an
        // adapter and exactly one item.
        assertTrue(waitFor(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 1));
        // Children exist only after measure and layout; idling afterwards lets any posted binding
        // finish before the first row is read.
        payments.measure(0, 0);
        payments.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = payments.getChildAt(0);
        assertEquals("Monthly Fee", ((TextView) row.findViewById(R.id.lblTransactionDesc)).getText().toString());
        // The amount 500 is shown with a rupee sign prefixed.
        assertEquals("₹500", ((TextView) row.findViewById(R.id.lblTransactionAmount)).getText().toString());
        // The date label joins the month name and year from month_dtls, then two spaces, then
        // paid_on, as in "February 2026  2026-02-05".
        assertEquals("February 2026  2026-02-05", ((TextView) row.findViewById(R.id.lblTransactionDate)).getText().toString());
    }

    @Test
    public void noPaymentsIsTold() throws Exception {
        // An empty responseList is still a success answer, and it must produce the empty message
        // rather than an empty list.
        server.answer("GET", PAYMENTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        start();
        TextView message = screen.get().findViewById(R.id.lblCommonEmptyMessage);
        String none = app.getString(R.string.err_no_traction_found);
        // getText returns a CharSequence, hence contentEquals; the message must also be visible,
        // not only set.
        assertTrue(waitFor(() -> message.isShown() && none.contentEquals(message.getText())));
    }
}
