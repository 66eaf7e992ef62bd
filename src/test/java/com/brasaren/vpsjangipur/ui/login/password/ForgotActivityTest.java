/*
 * Opens the forgot-password screen the way the login screen's link does and checks what sending a
 * username leads to. setUp clicks lblForgotPassword, takes the intent that login started, and
 * builds ForgotActivity from it. A served success shows the check-mail toast. An empty name is
 * refused on the field with no request made, and a failure status brings a toast.
 */
package com.brasaren.vpsjangipur.ui.login.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.login.LoginActivity;
import java.time.Duration;
import org.junit.After;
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

/** Forgot password, opened from the login screen's link: the username goes to the server, the user is told to check the mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    /**
     * The username is the last path segment; the tests always send "pupil".
     */
    private static final String FORGOT_PATH = "/ConnectServiceAppUpdate/ForgotPassword/pupil";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<ForgotActivity> screen;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.lblForgotPassword).performClick();
        Intent started = shadowOf(login.get()).getNextStartedActivity();
        // Only the started intent is needed, so the login screen is torn down before the forgot
        // screen is built.
        login.pause().stop().destroy();
        screen = Robolectric.buildActivity(ForgotActivity.class, started).setup();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private void send(String username) {
        ((EditText) screen.get().findViewById(R.id.txtForgot)).setText(username);
        screen.get().findViewById(R.id.fabSendMail).performClick();
    }

    /**
     * Polls up to 100 rounds of 100 ms looper time plus a 30 ms sleep until any toast exists; it
     * returns null if none ever appears.
     */
    private String awaitToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgotPasswordSendsTheUsername() throws Exception {
        assertEquals("Forgot password", screen.get().getTitle().toString());
        server.answer("GET", FORGOT_PATH, "{\"attributes\":{\"status\":\"success\"}}");

        send("pupil");

        assertNotNull(server.awaitRequest("GET", FORGOT_PATH, 2000));
        assertEquals(app.getString(R.string.msg_check_mail), awaitToast());
    }

    @Test
    public void emptyOrUnknownUsernameIsRefused() throws Exception {
        send("");
        EditText field = screen.get().findViewById(R.id.txtForgot);
        assertEquals(app.getString(R.string.err_wrong_username), String.valueOf(field.getError()));
        // The empty name is refused before any request; the server has recorded nothing.
        assertTrue(server.requests().isEmpty());

        // The same screen is reused: a failure status still sends the request and then shows a
        // toast.
        server.answer("GET", FORGOT_PATH, "{\"attributes\":{\"status\":\"failure\"}}");
        send("pupil");
        assertNotNull(server.awaitRequest("GET", FORGOT_PATH, 2000));
        assertEquals("Please enter valid username", awaitToast());
    }
}
