/*
 * Drives the sign-up activity under Robolectric against the server that the AppHost rule provides.
 * Each test registers replies for the endpoints it needs, clicks through the role choice and the
 * form, and then checks the recorded requests, the fragment in the container, the activity started
 * next and the saved preferences. Server replies arrive off the main thread, so waitFor alternates
 * idling the main looper with short sleeps until a condition holds. shown() follows the flow from
 * role choice to RegisterFragment to the OTP screen. Every test ends by taking the activity
 * through pause, stop and destroy.
 */
package com.brasaren.vpsjangipur.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.institution.dto.MobileOtpVerificationFragment;
import app.register.flow.AddressDialogFragment;
import app.register.flow.RegisterFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.login.LoginActivity;
import com.brasaren.vpsjangipur.ui.register.board.BoardActivity;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Sign-up: role, form, the number checked, the OTP generated and verified, the user registered, then the board. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String MOBILE = "9876543210";
    /**
     * The number-check path has the number in it, so a reply registered here matches only a form
     * submitted with MOBILE.
     */
    private static final String VALIDATE_PATH = "/LoginDBServices/mobileNumberValidation/" + MOBILE;
    private static final String OTP_PATH = "/NewSignUpService/postInstitutionUserOtp";
    private static final String REGISTER_PATH = "/NewSignUpService/RegistrationService";

    /**
     * The rule supplies the server that every test answers from, through host.server().
     */
    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        // The server is fetched before the activity is built, so replies can be registered before
        // any click reaches the network.
        server = host.server();
        // started as the intro leaves for it
        controller = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup();
        activity = controller.get();
    }

    /**
     * Runs up to 200 rounds of idling plus a 25 ms sleep, about five seconds in all. On timeout it
     * returns without failing, so the caller's next assertion reports the failure. The final idle
     * runs whatever the last reply posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the screen started, past the permission requests. */
    private Intent nextStartedActivity() {
        // Intents with no component are drained and skipped. The loop returns the first explicit
        // intent, or null once the queue is empty.
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(activity).getNextStartedActivity();
        return started;
    }

    /**
     * Reads the screen's private int field by reflection to learn the OTP it received. If the
     * field is renamed, the test fails with an IllegalStateException instead of silently comparing
     * against zero.
     */
    private static int expectedOtp(Fragment otpScreen) {
        try {
            Field expected = MobileOtpVerificationFragment.class.getDeclaredField("expectedOtp");
            expected.setAccessible(true);
            return expected.getInt(otpScreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Fragment shown() {
        // Returns null until a role is chosen and a fragment is committed into the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A student fills the form and submits it. */
    private void submitStudentForm() {
        activity.findViewById(R.id.student).performClick();
        // The fragment transaction only commits when the looper idles. Without this, the form's
        // views would not exist yet and the lookups below would return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof RegisterFragment);
        ((TextView) activity.findViewById(R.id.txt_first_name)).setText("Asha");
        ((TextView) activity.findViewById(R.id.txt_last_name)).setText("Roy");
        ((TextView) activity.findViewById(R.id.txt_mobile_no)).setText(MOBILE);
        ((TextView) activity.findViewById(R.id.txt_address)).setText("12 Lake Road,Jangipur,West Bengal,742213,India");
        ((CheckBox) activity.findViewById(R.id.chkTermsOfUse)).setChecked(true);
        // The address is typed as the comma-joined string that the address dialog produces (see
        // theAddressDialogFillsTheFormsAddress), so the form's address check passes without
        // opening the dialog.
        activity.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void studentRegistersWithTheOtpAndGoesOnToTheBoard() throws Exception {
        // A failure status means the number is not yet registered, which lets the flow go on to
        // the OTP step. The other tests use success to get the duplicate dialog.
        server.answer("GET", VALIDATE_PATH, "{\"attributes\":{\"status\":\"failure\"}}");
        // The otp value in this reply, 4321, is what the OTP screen stores and later compares with
        // the typed code.
        server.answer("POST", OTP_PATH, "{\"attributes\":{\"status\":\"success\",\"otp_verfication_status\":\"Y\"},"
                + "\"responseList\":[{\"InstitutionUserOtp \":{\"phoneNumber\":\"" + MOBILE + "\",\"otp\":4321}}]}");
        // UserId 5150 from this reply is asserted as the student id saved in ProfilePrefs.
        server.answer("POST", REGISTER_PATH, "{\"Response\":{\"UserId\":5150,\"status\":\"success\"},\"STATUS\":\"ok\"}");

        submitStudentForm();
        waitFor(() -> shown() instanceof MobileOtpVerificationFragment);
        // waitFor does not fail on timeout, so the fragment is asserted again here.
        assertTrue(shown() instanceof MobileOtpVerificationFragment);
        // Blocks up to 5000 ms for the OTP request. Its body must carry the number and the role
        // code S1, the same role later saved as the user role.
        RecordedRequest otpRequest = server.awaitRequest("POST", OTP_PATH, 5000);
        assertNotNull("no OTP was asked for", otpRequest);
        String otpBody = otpRequest.getBody().readUtf8();
        assertTrue(otpBody, otpBody.contains("\"phoneNumber\":\"" + MOBILE + "\""));
        assertTrue(otpBody, otpBody.contains("\"institutionUserRole\":\"S1\""));
        View verify = activity.findViewById(R.id.btnVerifyOneTimePassword);
        // the generated OTP has come back when the screen holds it (the progress may be hidden before it is asked for)
        waitFor(() -> expectedOtp(shown()) == 4321);
        ((TextView) activity.findViewById(R.id.otp_view)).setText("4321");
        // Typing the code the server returned and pressing verify leads to the registration
        // request and then to the board.
        verify.performClick();

        // The activity finishing marks the end of the flow, after registration has succeeded.
        waitFor(() -> activity.isFinishing());
        RecordedRequest registered = server.awaitRequest("POST", REGISTER_PATH, 5000);
        assertNotNull("the user was not registered", registered);
        String body = registered.getBody().readUtf8();
        // The registration body is checked only for the typed values, not for its exact field
        // names.
        assertTrue(body, body.contains("Asha") && body.contains("Roy") && body.contains(MOBILE));
        Intent started = nextStartedActivity();
        assertNotNull("nothing was started after registering", started);
        assertEquals(BoardActivity.class.getName(), started.getComponent().getClassName());
        ProfilePrefs profile = new ProfilePrefs(activity);
        assertEquals(5150, profile.getStudentId());
        assertEquals(MOBILE, profile.getUsername());
        assertEquals("Asha", profile.getFirstName());
        assertEquals("S1", profile.getUserRole());
        // The session preferences file is read directly by name and key, checking the username the
        // session stores, separately from ProfilePrefs.
        assertEquals(MOBILE, activity.getSharedPreferences("prefs::session", 0).getString("prefKeyUsername", null));
        controller.pause().stop().destroy();
    }

    @Test
    public void aRegisteredNumberAsksWhatToDoAndChangeNumberClearsIt() throws Exception {
        // A success status on the number check marks the number as already registered, which
        // should stop the flow at a dialog.
        server.answer("GET", VALIDATE_PATH, "{\"attributes\":{\"status\":\"success\"}}");

        submitStudentForm();
        // The dialog is found among all shown dialogs, because other dialogs may appear alongside
        // it.
        waitFor(() -> duplicateDialog() != null);
        MaterialDialog dialog = duplicateDialog();
        assertNotNull("no duplicate-number dialog", dialog);
        assertTrue(dialog.isShowing());
        String texts = textsOf(dialog.getWindow().getDecorView());
        // The dialog text must contain the number followed by a question mark, and the
        // duplicate-number message.
        assertTrue(texts, texts.contains(MOBILE + "?"));
        assertTrue(texts, texts.contains(activity.getString(R.string.msg_duplicate_number)));
        assertTrue(shown() instanceof RegisterFragment);
        // A 100 ms wait that returns null shows the flow never asked for an OTP for this number.
        assertNull(server.awaitRequest("POST", OTP_PATH, 100));

        // The negative action clears the mobile field. The looper is then idled so the change
        // lands before the check.
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_mobile_no)).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * The form's checks run in order, and each click stops at the first failing one: first name,
     * then a valid mobile, then terms acceptance.
     */
    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        activity.findViewById(R.id.student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View register = activity.findViewById(R.id.btnRegister);
        TextView firstName = activity.findViewById(R.id.txt_first_name);

        register.performClick();
        assertEquals(activity.getString(R.string.err_no_first_name), String.valueOf(firstName.getError()));
        firstName.setText("Asha");
        ((TextView) activity.findViewById(R.id.txt_last_name)).setText("Roy");
        ((TextView) activity.findViewById(R.id.txt_mobile_no)).setText("12345");
        register.performClick();
        assertEquals(activity.getString(R.string.err_invalid_mobile), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.txt_mobile_no)).setText(MOBILE);
        ((TextView) activity.findViewById(R.id.txt_address)).setText("12 Lake Road,Jangipur");
        register.performClick();
        assertEquals(activity.getString(R.string.msg_accept_tou), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        // None of the three rejected submissions reached the server, not even the number check.
        assertTrue(server.requests().isEmpty());
        assertTrue(shown() instanceof RegisterFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void theAddressDialogFillsTheFormsAddress() {
        activity.findViewById(R.id.student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // India picked in the country picker
        activity.findViewById(R.id.ccp).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] countries = shadowOf(picker).getItems();
        for (int i = 0; i < countries.length; i++) {
            // Every matching row is clicked, so if several rows start with "India (" the last one
            // wins.
            if (countries[i].toString().startsWith("India (")) shadowOf(picker).clickOnItem(i);
        }
        // Clicking the address field opens AddressDialogFragment. It is searched for among all
        // fragments because it is not placed in the container.
        activity.findViewById(R.id.txt_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddressDialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddressDialogFragment) dialog = (AddressDialogFragment) fragment;
        }
        assertNotNull("no address dialog", dialog);
        View form = dialog.requireView();

        form.findViewById(R.id.btnSave).performClick();
        // Saving an empty form is refused with a toast about the street address.
        assertEquals("Please enter your street address", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.txtDetailsAddress)).setText("Flat 2");
        ((TextView) form.findViewById(R.id.txtStreetAddress)).setText("12 Lake Road");
        ((TextView) form.findViewById(R.id.txtCity)).setText("Jangipur");
        ((TextView) form.findViewById(R.id.txtState)).setText("West Bengal");
        ((TextView) form.findViewById(R.id.txtPincode)).setText("742213");
        form.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The saved address joins detail, street, city, state, pincode and the picked country with
        // commas and no spaces.
        assertEquals("Flat 2,12 Lake Road,Jangipur,West Bengal,742213,India",
                ((TextView) activity.findViewById(R.id.txt_address)).getText().toString());
        // A successful save also removes the dialog from the fragment manager.
        assertFalse(dialog.isAdded());
        controller.pause().stop().destroy();
    }

    @Test
    public void loginInsteadClearsTheFormAndOpensTheLogin() throws Exception {
        // The number is reported as registered so the duplicate dialog appears.
        server.answer("GET", VALIDATE_PATH, "{\"attributes\":{\"status\":\"success\"}}");

        submitStudentForm();
        waitFor(() -> duplicateDialog() != null);
        // The neutral action clears the whole form, not just the mobile field, and opens the login
        // screen.
        DialogActionExtKt.getActionButton(duplicateDialog(), WhichButton.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ((TextView) activity.findViewById(R.id.txt_first_name)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_mobile_no)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_address)).getText().toString());
        Intent started = nextStartedActivity();
        assertNotNull("the login was not opened", started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefusedOtpForAKnownNumberCanBeVerifiedAgain() throws Exception {
        // This check path has the typed OTP 1111 and the number in it. Its failure reply is what
        // refuses the code.
        String check = "/NewSignUpService/validateOtpByPhone/1111/" + MOBILE;
        // The number is unregistered, so the parent form goes on to the OTP screen.
        server.answer("GET", VALIDATE_PATH, "{\"attributes\":{\"status\":\"failure\"}}");
        server.answer("GET", check, "{\"attributes\":{\"status\":\"failure\"}}");
        // a parent verifies the OTP the school already sent to the number
        activity.findViewById(R.id.parent).performClick();
        // The parent form is submitted with only a first name and the mobile number filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.txt_first_name)).setText("Ravi");
        ((TextView) activity.findViewById(R.id.txt_mobile_no)).setText(MOBILE);
        activity.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> shown() instanceof MobileOtpVerificationFragment);
        ((TextView) activity.findViewById(R.id.otp_view)).setText("1111");
        View verify = activity.findViewById(R.id.btnVerifyOneTimePassword);
        verify.performClick();
        // Verify is disabled as soon as it is clicked, while the check is in flight.
        assertFalse(verify.isEnabled());

        assertNotNull("the OTP was not checked", server.awaitRequest("GET", check, 5000));
        // The failure reply re-enables verify so the user can try another code.
        waitFor(verify::isEnabled);
        assertTrue("Verify stays disabled", verify.isEnabled());
        assertEquals(activity.getString(R.string.err_otp_wrong), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** The app's own dialog among those shown (without Google Play services, gms shows its own too). */
    private static MaterialDialog duplicateDialog() {
        // Returns the first MaterialDialog among the shown dialogs, or null while none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog) return (MaterialDialog) dialog;
        }
        return null;
    }

    /**
     * Walks the view tree depth first and puts each TextView's text on its own line. Buttons are
     * TextViews, so their labels are included too.
     */
    private static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
