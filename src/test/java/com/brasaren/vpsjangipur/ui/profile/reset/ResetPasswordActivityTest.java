/*
 * Exercises the password change screen. setUp stores credentials and student id 4711, which also
 * ends PASSWORD_PATH, and then builds the activity. submit fills both fields and taps reset. The
 * tests check the PUT body and the success toast on a good answer, the error toast on an
 * unanswered path, and the field errors that keep empty or mismatched input from being sent. Each
 * test tears its own controller down at its end.
 */
package com.brasaren.vpsjangipur.ui.profile.reset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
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

/** Changing the password, opened from the profile's settings. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * The final segment is the student id stored in setUp, so the request is aimed at that
     * student.
     */
    private static final String PASSWORD_PATH = "/ConnectServiceApp2/UpdatePassword/4711";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<ResetPasswordActivity> controller;
    private ResetPasswordActivity activity;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        controller = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class)).setup();
        activity = controller.get();
    }

    /**
     * Both fields are set before the tap, so each call replaces the previous pair completely.
     */
    private void submit(String password, String confirmation) {
        ((TextView) activity.findViewById(R.id.txtNewPassword)).setText(password);
        ((TextView) activity.findViewById(R.id.txtConfirmPassword)).setText(confirmation);
        activity.findViewById(R.id.btnReset).performClick();
    }

    @Test
    public void newPasswordIsSentAndTheScreenCloses() throws Exception {
        // Only this test registers an answer; the failure test relies on the path being
        // unanswered.
        server.answer("PUT", PASSWORD_PATH, "{\"status\":\"ok\"}");

        submit("newSecret1", "newSecret1");

        RecordedRequest sent = server.awaitRequest("PUT", PASSWORD_PATH, 5000);
        assertNotNull("the password was not sent", sent);
        String body = sent.getBody().readUtf8();
        // The new password goes out under the key institutionUserPassword; the confirmation is not
        // checked in the body.
        assertTrue(body, body.contains("\"institutionUserPassword\":\"newSecret1\""));
        // Each round sleeps so the reply can arrive, then idles the main looper to run what has
        // been posted; the loop stops as soon as the activity finishes, after at most 100 × 20 ms
        // = 2 s.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("Password Updated Successfully", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedUpdateIsToldAndTheScreenStaysOpen() throws Exception {
        // the server does not answer the password's path: 404
        submit("newSecret1", "newSecret1");

        // Even with no answer, the request itself must have been made.
        assertNotNull("the password was not sent", server.awaitRequest("PUT", PASSWORD_PATH, 5000));
        String message = app.getString(R.string.err_message);
        // Same polling pattern, but ending on the err_message toast rather than on finishing.
        for (int i = 0; i < 100 && !message.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open, so the user can try again.
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyOrMismatchedPasswordIsNotSent() throws Exception {
        TextView newPassword = activity.findViewById(R.id.txtNewPassword);
        TextView confirmation = activity.findViewById(R.id.txtConfirmPassword);

        // With both fields empty, the error lands on the new-password field and uses the
        // err_confirm_password_empty text.
        submit("", "");
        assertEquals(app.getString(R.string.err_confirm_password_empty), String.valueOf(newPassword.getError()));

        submit("newSecret1", "");
        // A filled password with an empty confirmation puts the same message on the confirmation
        // field instead.
        assertEquals(app.getString(R.string.err_confirm_password_empty), String.valueOf(confirmation.getError()));

        submit("newSecret1", "newSecret2");
        // Two different non-empty values are reported on the new-password field as a mismatch.
        assertEquals(app.getString(R.string.err_password_mismatch), String.valueOf(newPassword.getError()));

        // None of the three submissions may reach the server; 300 ms is the wait allowed.
        assertNull(server.awaitRequest("PUT", PASSWORD_PATH, 300));
        controller.pause().stop().destroy();
    }
}
