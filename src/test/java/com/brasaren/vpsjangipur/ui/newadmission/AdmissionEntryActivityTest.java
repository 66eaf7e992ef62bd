/*
 * Drives the admission screen against a scripted server. setUp saves credentials and profile
 * values, registers answers for the class list and the registration, builds the activity and waits
 * until the class list has been requested. The main test fills the form with type, picks a class
 * from the dialog and submits. It then checks both the posted JSON and the intent that opens the
 * payment screen. The other tests check that cancelling the date picker, or leaving the first name
 * blank, keeps the screen open and sends nothing. tearDown takes the activity through pause, stop
 * and destroy after every test.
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.afollestad.materialdialogs.MaterialDialog;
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
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A new admission: the student registered with the class chosen, then its fee collected on the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionEntryActivityTest {

    /**
     * Prefix shared by every fee-management endpoint; it is joined with each endpoint name both
     * when registering answers and when waiting for requests.
     */
    private static final String FEES = "/flaskapp/fee_management/feeManagement/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<AdmissionEntryActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // Credentials and profile are stored before the activity is built, so they are already
        // saved when setup() runs its lifecycle; institution 12 is what the registration body must
        // later carry.
        new SessionPrefs(app).saveCredentials("admin", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(12);
        profile.setUserRole("A1");
        // Registered before setup() because the class request is awaited right after it; class "5"
        // is listed first, so the dialog's row 0 is "5".
        server.answer("GET", FEES + "getInstitutionClass/3", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"class\":\"5\"},{\"class\":\"6\"}]}");
        // The userId 901 in this answer is what the payment intent must carry, as the string
        // "901".
        server.answer("POST", FEES + "studentRegistration", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"userId\":901}}");
        // as the admissions list's add button starts it
        screen = Robolectric.buildActivity(AdmissionEntryActivity.class, new Intent(app, AdmissionEntryActivity.class)).setup();
        // A null here means no class request arrived within 5000 ms, which fails setup before any
        // test taps the class field.
        assertNotNull(server.awaitRequest("GET", FEES + "getInstitutionClass/3", 5000));
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /**
     * Sets the text directly, with no key events, so only the field's final text matters.
     */
    private void type(int id, String text) {
        ((EditText) screen.get().findViewById(id)).setText(text);
    }

    @Test
    public void aStudentIsRegisteredAndGoesOnToTheFee() throws Exception {
        type(R.id.txtFirstName, "Asha");
        type(R.id.txtLastName, "Devi");
        type(R.id.txtaddhaarno, "123412341234");
        type(R.id.txtAddress, "Station Road");
        type(R.id.txtMobNo, "9830012345");
        // the social status sent unless another is picked shows as picked
        assertTrue(((RadioButton) screen.get().findViewById(R.id.radioBpl)).isChecked());
        // Picking OBC moves the choice off the default, and the body must then say "OBC" instead.
        screen.get().findViewById(R.id.radioObc).performClick();
        // The tap sits inside the condition, so it is repeated on each check until a
        // MaterialDialog is the latest dialog, which covers the time the classes take to load.
        assertTrue(waitFor(() -> {
            screen.get().findViewById(R.id.txtclass).performClick();
            return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
        }));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView classes = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        // The dialog's RecyclerView has no child views until it is measured and laid out; after
        // layout, child 0 is the row for "5".
        classes.measure(0, 0);
        classes.layout(0, 0, 1000, 1000);
        classes.getChildAt(0).performClick();
        assertEquals("5", ((TextView) screen.get().findViewById(R.id.txtclass)).getText().toString());

        screen.get().findViewById(R.id.bt_submit).performClick();
        RecordedRequest sent = server.awaitRequest("POST", FEES + "studentRegistration", 5000);
        assertNotNull("the admission was not sent", sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"firstName\":\"Asha\""));
        assertTrue(body, body.contains("\"class\":\"5\""));
        assertTrue(body, body.contains("\"primaryContactNumber\":\"9830012345\""));
        assertTrue(body, body.contains("\"institutionId\":12"));
        assertTrue(body, body.contains("\"social_category\":\"OBC\""));
        // The screen is expected to finish on its own once the registration answer is handled.
        assertTrue(waitFor(screen.get()::isFinishing));
        Intent payment = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AdmissionPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // "Classs" is the extra key the payment screen is given, spelled as the screen uses it.
        assertEquals("5", payment.getStringExtra("Classs"));
        assertEquals("Asha Devi", payment.getStringExtra("studentName"));
        assertEquals("901", payment.getStringExtra("userId"));
    }

    @Test
    public void cancellingTheBirthDateKeepsTheFormOpen() {
        type(R.id.txtFirstName, "Asha");
        screen.get().findViewById(R.id.txtDob).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the picker is no longer shown, yet the form and its typed first name
        // survive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.get().isFinishing());
        assertEquals("Asha", ((EditText) screen.get().findViewById(R.id.txtFirstName)).getText().toString());
    }

    @Test
    public void anAdmissionWithoutFirstNameIsRefused() throws Exception {
        // Nothing has been typed, so the first check rejects the empty first name.
        screen.get().findViewById(R.id.bt_submit).performClick();
        assertEquals("Please enter the first name", ((EditText) screen.get().findViewById(R.id.txtFirstName)).getError().toString());
        // A 300 ms wait that returns null shows that validation stopped the POST.
        assertNull(server.awaitRequest("POST", FEES + "studentRegistration", 300));
    }
}
