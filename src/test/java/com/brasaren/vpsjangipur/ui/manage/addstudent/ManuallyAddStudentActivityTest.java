/*
 * Drives ManuallyAddStudentActivity, whose first-name, last-name and mobile form posts an OTP
 * request for a new S1 student of institution 77. register fills the form and taps register in one
 * step. submit adds a polling loop that stops once the activity finishes or any toast appears, so
 * both the success path and the failure path settle before the assertions. The tests cover a
 * success that closes the form, an HTTP 500 that keeps it open with a toast, and a one-digit
 * mobile that is refused with no request sent.
 */
package com.brasaren.vpsjangipur.ui.manage.addstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** A student added by hand (the student list's "Manually" choice): the form asks for the student's one-time password. */
@RunWith(RobolectricTestRunner.class)
public class ManuallyAddStudentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private static final String OTP = "/NewSignUpService/postInstitutionUserOtp";

    /** Opens the form, fills it in with this mobile number and taps register. */
    private ActivityController<ManuallyAddStudentActivity> register(String mobile) {
        // The institution id is stored before the activity is built, so the posted body carries
        // 77.
        Application app = RuntimeEnvironment.getApplication();
        new ProfilePrefs(app).setInstitutionId(77);
        ActivityController<ManuallyAddStudentActivity> screen = Robolectric.buildActivity(ManuallyAddStudentActivity.class,
                new Intent(app, ManuallyAddStudentActivity.class)).setup();
        ManuallyAddStudentActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.txt_user_first_name)).setText("Anika");
        ((EditText) activity.findViewById(R.id.txt_user_last_name)).setText("Roy");
        ((EditText) activity.findViewById(R.id.txt_user_mobile)).setText(mobile);
        // The tap happens inside the helper, so local validation has already run when it returns.
        // A rejected mobile has therefore already shown its toast.
        activity.findViewById(R.id.btnRegister).performClick();
        return screen;
    }

    private ActivityController<ManuallyAddStudentActivity> submit() throws InterruptedException {
        ActivityController<ManuallyAddStudentActivity> screen = register("9830012345");
        ManuallyAddStudentActivity activity = screen.get();
        // Stops on finish or on the first toast, because success finishes the activity and failure
        // shows a toast. This works because Robolectric clears toasts between tests.
        for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return screen;
    }

    @Test
    public void studentGetsAnOtpAndTheFormCloses() throws Exception {
        host.server().answer("POST", OTP, "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"InstitutionUserOtp \":{\"phoneNumber\":\"9830012345\",\"otp\":4321}}]}");
        ActivityController<ManuallyAddStudentActivity> screen = submit();
        // Only 100 ms here, because submit has already waited for the reply and so the request is
        // already recorded.
        RecordedRequest request = host.server().awaitRequest("POST", OTP, 100);
        assertNotNull("no OTP was asked for", request);
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Anika", body.get("firstName").getAsString());
        assertEquals("Roy", body.get("lastName").getAsString());
        assertEquals("9830012345", body.get("phoneNumber").getAsString());
        assertEquals("S1", body.get("institutionUserRole").getAsString());
        assertEquals(77, body.get("institutionId").getAsInt());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void failedRequestKeepsTheFormOpen() throws Exception {
        // An HTTP 500 with an empty object gets the same toast as a refused OTP, and the form
        // stays open.
        host.server().answer("POST", OTP, 500, "{}");
        ActivityController<ManuallyAddStudentActivity> screen = submit();
        assertEquals("Unable to generate one time password, please try later...", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aMobileNumberTooShortToReadIsRefused() throws Exception {
        // A one-digit mobile fails the length check before any network call.
        ActivityController<ManuallyAddStudentActivity> screen = register("9");
        assertEquals(screen.get().getString(R.string.err_invalid_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
        // Waits 300 ms and expects no OTP request at all.
        assertNull(host.server().awaitRequest("POST", OTP, 300));
        screen.pause().stop().destroy();
    }
}
