/*
 * Drives AddTeacherActivity, whose form posts an OTP request that creates a TA user of institution
 * 77 while the signed-in role is A1. fill stores the profile, builds the screen, types the fields
 * and taps register, so each call gives a fresh screen. settle then pumps the main looper until
 * the activity finishes or a toast shows. The second test reuses one variable for three screens in
 * turn, destroying each before building the next. Those screens check an empty first name, a short
 * mobile and a refused OTP.
 */
package com.brasaren.vpsjangipur.ui.manage.addteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import app.account.ProfilePrefs;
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
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** Adding a teacher from the teachers' list: the form asks the server for the teacher's one-time password. */
@RunWith(RobolectricTestRunner.class)
public class AddTeacherActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The teacher form uses the same OTP path as the guardian form.
     */
    private static final String OTP = "/NewSignUpServiceCheck/postInstitutionUserOtpWithUserId";

    private ActivityController<AddTeacherActivity> fill(String first, String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setInstitutionId(77);
        // This is the signed-in user's role. The teacher being added is posted with TA.
        profile.setUserRole("A1");
        ActivityController<AddTeacherActivity> screen =
                Robolectric.buildActivity(AddTeacherActivity.class, new Intent(app, AddTeacherActivity.class)).setup();
        AddTeacherActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.txt_user_first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.txt_user_last_name)).setText("Gupta");
        ((EditText) activity.findViewById(R.id.txt_user_mobile)).setText(mobile);
        // Register is tapped inside fill, so field errors and validation toasts are already in
        // place when it returns.
        activity.findViewById(R.id.btnRegister).performClick();
        return screen;
    }

    private static void settle(AddTeacherActivity activity) throws InterruptedException {
        // Stops once the activity finishes or the first toast appears, within about 5 s.
        for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void teacherGetsAnOtpAndTheFormCloses() throws Exception {
        host.server().answer("POST", OTP, "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"InstitutionUserOtp \":{\"phoneNumber\":\"9830012345\",\"otp\":4321}}]}");
        ActivityController<AddTeacherActivity> screen = fill("Meera", "9830012345");
        RecordedRequest request = host.server().awaitRequest("POST", OTP, 5000);
        assertNotNull("no OTP was asked for", request);
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Meera", body.get("firstName").getAsString());
        assertEquals("Gupta", body.get("lastName").getAsString());
        assertEquals("9830012345", body.get("phoneNumber").getAsString());
        // The request names the new user's role, TA, not the signer's A1.
        assertEquals("TA", body.get("institutionUserRole").getAsString());
        assertEquals(77, body.get("institutionId").getAsInt());
        settle(screen.get());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void formErrorsAndARefusedOtpKeepTheFormOpen() throws Exception {
        ActivityController<AddTeacherActivity> screen = fill("", "9830012345");
        // An empty first name is reported as an error on the field itself, not as a toast.
        assertEquals(screen.get().getString(R.string.err_no_first_name),
                ((EditText) screen.get().findViewById(R.id.txt_user_first_name)).getError().toString());
        screen.pause().stop().destroy();

        // Five digits fail the mobile check, which is reported by toast.
        screen = fill("Meera", "12345");
        assertEquals(screen.get().getString(R.string.err_invalid_mobile), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();

        // Cleared so that settle doesn't stop at once on the invalid-mobile toast left by the
        // previous screen.
        ShadowToast.reset();
        // The status is failure and the responseList is empty.
        host.server().answer("POST", OTP, "{\"attributes\":{\"status\":\"failure\"},\"responseList\":[]}");
        screen = fill("Meera", "9830012345");
        assertNotNull(host.server().awaitRequest("POST", OTP, 5000));
        settle(screen.get());
        assertEquals("Unable to generate one time password, please try later...", ShadowToast.getTextOfLatestToast());
        // A refused OTP leaves the form open, so the user can try again.
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
