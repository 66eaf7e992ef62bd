/*
 * Drives AddGuardianActivity under Robolectric against canned HTTP answers held by the AppHost
 * rule, and checks which student the OTP request names. The fill helper stores institution 77,
 * student 4711 and a role in ProfilePrefs before the activity is built, because the screen reads
 * them during setup. It then types the guardian's names and mobile. Each test taps register and
 * reads the recorded POST body as JSON. Where the server answers success, the test pumps the main
 * looper until the activity finishes, and it always tears the controller down through pause, stop
 * and destroy.
 */
package com.brasaren.vpsjangipur.ui.manage.addparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.account.ProfilePrefs;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** A guardian added from the drawer or the class-management menu: the OTP asked for names the student by role. */
@RunWith(RobolectricTestRunner.class)
public class AddGuardianActivityTest {

    /**
     * The rule supplies host.server(). Each test registers answers on it before the screen makes
     * its call, and later reads back the recorded requests from it.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * The same path is given to answer and to awaitRequest, so both match the one POST the form
     * sends.
     */
    private static final String OTP = "/NewSignUpServiceCheck/postInstitutionUserOtpWithUserId";

    /**
     * The prefs are written before buildActivity(...).setup() because the activity reads role,
     * institution and student while it is created; writing them afterwards would leave the screen
     * on its defaults. In the tests below, the role argument decides whether the student picker
     * shows: S1 hides it and TA shows it.
     */
    private ActivityController<AddGuardianActivity> fill(String role) {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(77);
        profile.setStudentId(4711);
        profile.setUserRole(role);
        ActivityController<AddGuardianActivity> screen =
                Robolectric.buildActivity(AddGuardianActivity.class, new Intent(app, AddGuardianActivity.class)).setup();
        AddGuardianActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.txt_user_first_name)).setText("Sunil");
        ((EditText) activity.findViewById(R.id.txt_user_last_name)).setText("Roy");
        ((EditText) activity.findViewById(R.id.txt_user_mobile)).setText("9830012345");
        return screen;
    }

    @Test
    public void studentAddsAGuardianForThemself() throws Exception {
        // The answer is registered before the click, so the first POST already gets the success
        // body that lets the activity finish.
        host.server().answer("POST", OTP, "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"InstitutionUserOtp \":{\"phoneNumber\":\"9830012345\",\"otp\":4321}}]}");
        ActivityController<AddGuardianActivity> screen = fill("S1");
        AddGuardianActivity activity = screen.get();
        // With role S1 no picker is shown, so userID has to come from the stored student id.
        assertEquals(View.GONE, activity.findViewById(R.id.txt_select_student).getVisibility());
        activity.findViewById(R.id.btnRegister).performClick();
        RecordedRequest request = host.server().awaitRequest("POST", OTP, 5000);
        assertNotNull("no OTP was asked for", request);
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Sunil", body.get("firstName").getAsString());
        // The request carries role G1 and the stored student id 4711 as userID, not an id of the
        // guardian.
        assertEquals("G1", body.get("institutionUserRole").getAsString());
        assertEquals("4711", body.get("userID").getAsString());
        assertEquals(77, body.get("institutionId").getAsInt());
        // Runs at most 100 passes. Each pass advances the paused main looper 50 ms and sleeps 50
        // ms, so the background reply can post back. That gives the reply about 5 s before the
        // assertion below fails.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void teacherMustPickTheStudentFirstThenTheGuardianIsAskedForThem() throws Exception {
        // A list with one student, id 501, is served for the picker dialog to show.
        host.server().answer("GET", "/SchoolLinkServices/lab-activities/getStudentListByInstitutionID/77",
                "{\"attributes\":{\"Status\":\"success\",\"CLASS_DATA\":[{\"STUDENT_ID\":\"501\",\"STUDENT_NAME\":\"Anika Roy\"}]}}");
        ActivityController<AddGuardianActivity> screen = fill("TA");
        AddGuardianActivity activity = screen.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_select_student).getVisibility());
        activity.findViewById(R.id.btnRegister).performClick();
        // With role TA and no student picked, register is refused with a toast before any OTP
        // request is made.
        assertEquals("Please select a student", ShadowToast.getTextOfLatestToast());

        // The picker is opened only once the view model's institutes data holds the served list;
        // opening it earlier would show an empty dialog.
        assertTrue(AppHost.waitFor(() -> activity.getViewModel().getInstitutes().getValue() != null));
        activity.findViewById(R.id.txt_select_student).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Checks the first and only row, then confirms with the positive button, which writes the
        // picked name into the picker field.
        DialogSingleChoiceExtKt.checkItem(dialog, 0);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertEquals("Anika Roy", ((TextView) activity.findViewById(R.id.txt_select_student)).getText().toString());
        activity.findViewById(R.id.btnRegister).performClick();
        RecordedRequest request = host.server().awaitRequest("POST", OTP, 5000);
        assertNotNull("no OTP was asked for", request);
        // userID is now the picked id 501 instead of the stored 4711.
        assertEquals("501", JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("userID").getAsString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aRefusedOtpLetsTheGuardianBeRegisteredAgain() throws Exception {
        // This is an HTTP success whose body reports status failure, not an HTTP error.
        host.server().answer("POST", OTP, "{\"attributes\":{\"status\":\"failure\"}}");
        ActivityController<AddGuardianActivity> screen = fill("S1");
        View register = screen.get().findViewById(R.id.btnRegister);
        register.performClick();
        // Register is disabled as soon as it is tapped, so a second tap can't post again while the
        // request is pending.
        assertFalse(register.isEnabled());
        assertNotNull(host.server().awaitRequest("POST", OTP, 5000));
        // The result of waitFor is ignored; the next assertion reports a timeout with its own
        // message.
        AppHost.waitFor(() -> register.isEnabled());
        assertTrue("Register stays disabled", register.isEnabled());
        assertEquals("Unable to generate one time password, please try later...", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }
}
