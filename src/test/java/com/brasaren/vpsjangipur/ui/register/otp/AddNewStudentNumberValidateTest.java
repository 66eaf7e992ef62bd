/*
 * Tests the add-child OTP screen. verify() seeds the profile the screen reads, registers the reply
 * for the OTP check and builds the activity. It then types 4321 and clicks verify. When the
 * server's OTP matches the typed code, the screen posts the child's details, requests the
 * subscription and finishes. When it does not match, it shows the wrong-OTP toast and sends
 * nothing more. Replies for the later steps must be registered before verify() is called, because
 * the chain runs as soon as the check returns.
 */
package com.brasaren.vpsjangipur.ui.register.otp;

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
import android.widget.TextView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A parent links a child (drawer "add child") with the OTP sent to their number: verified, the child added, the subscription fetched. */
@RunWith(RobolectricTestRunner.class)
public class AddNewStudentNumberValidateTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The check path has the typed OTP 4321 and the primary contact number seeded in verify(). The
     * subscription path ends with the seeded student id 4711.
     */
    private static final String VALIDATE = "/NewSignUpService/validateOtpByPhone/4321/9830012345";
    private static final String ADD = "/NewSignUpService/addStudentDetailsAndInstitutionCreadentialmaster";
    private static final String SUBSCRIPTION = "/flaskapp/student_subscription/student_subscription/studentSubcription/4321/4711";

    /**
     * Each of up to 100 rounds advances the main looper's clock by 50 ms and sleeps 50 ms, about
     * five seconds. Unlike the other tests' helpers, it has no final idle after the loop.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Seeds the preferences the screen reads, then checks the prompt. The prompt puts +91 before
     * the seeded primary number. The caller owns the returned controller and must destroy it.
     */
    private ActivityController<AddNewStudentNumberValidate> verify(String validation) {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("P1");
        profile.setPrimaryContactNumber("9830012345");
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
        host.server().answer("GET", VALIDATE, validation);
        ActivityController<AddNewStudentNumberValidate> screen = Robolectric.buildActivity(AddNewStudentNumberValidate.class,
                new Intent(app, AddNewStudentNumberValidate.class)).setup();
        AddNewStudentNumberValidate activity = screen.get();
        assertEquals("Please type the verification code sent to +919830012345",
                ((TextView) activity.findViewById(R.id.verify_mobile_list_txt)).getText().toString());
        ((EditText) activity.findViewById(R.id.enter_otp_edittext_uivs)).setText("4321");
        activity.findViewById(R.id.verify).performClick();
        return screen;
    }

    @Test
    public void theChildIsAddedAndTheScreenCloses() throws Exception {
        ServerStandIn server = host.server();
        server.answer("POST", ADD, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        server.answer("POST", SUBSCRIPTION, "{\"status\":\"success\"}");
        // The OTP in this reply equals the typed 4321, so verification succeeds.
        ActivityController<AddNewStudentNumberValidate> screen = verify("{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"InstitutionUserOtp \":{\"otp\":\"4321\",\"phoneNumber\":\"9830012345\",\"institutionUserId\":\"501\"}}]}");
        AddNewStudentNumberValidate activity = screen.get();
        waitFor(activity::isFinishing);
        // The activity is already finishing, so the add request has already been recorded and a
        // 100 ms wait is enough.
        RecordedRequest add = server.awaitRequest("POST", ADD, 100);
        assertNotNull("the child was not added", add);
        JsonObject body = JsonParser.parseString(add.getBody().readUtf8()).getAsJsonObject();
        // Board and class come from the seeded profile, and the student id is sent as the string
        // "4711".
        assertEquals("CBSE", body.get("board").getAsString());
        assertEquals("5", body.get("clazz").getAsString());
        assertEquals("4711", body.get("institutionUserIdStudent").getAsString());
        assertNotNull("no subscription was fetched", server.awaitRequest("POST", SUBSCRIPTION, 100));
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void aWrongOtpAddsNoChild() throws Exception {
        // The reply's OTP 9999 differs from the typed 4321, so the screen refuses it.
        ActivityController<AddNewStudentNumberValidate> screen = verify("{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"InstitutionUserOtp \":{\"otp\":\"9999\",\"phoneNumber\":\"9830012345\",\"institutionUserId\":\"501\"}}]}");
        assertNotNull(host.server().awaitRequest("GET", VALIDATE, 5000));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.get().getString(R.string.err_otp_wrong), ShadowToast.getTextOfLatestToast());
        // Because the OTP was refused, no child is added and the screen stays open.
        assertNull(host.server().awaitRequest("POST", ADD, 100));
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
