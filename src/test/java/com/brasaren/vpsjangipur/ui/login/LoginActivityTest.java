/*
 * Logs in through the real form against a canned validateUserPassword reply and checks where the
 * screen goes next. userAnswer builds a successful reply in which only the role id varies, so the
 * tests compare routing for S1, TA and an unknown role. The failure test covers a failure status
 * and an HTTP 500. Replies arrive off the main thread, so the helpers wait through AppHost.waitFor
 * with suppliers that yield null until the awaited view or intent exists.
 */
package com.brasaren.vpsjangipur.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.register.board.BoardActivity;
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
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Logging in: the server checks the password, the app keeps the user and goes on by the user's role. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * One endpoint for every case; a test may register a new answer for it partway through, as the
     * failure test does.
     */
    private static final String LOGIN_PATH = "/LoginModule2/validateUserPassword";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<LoginActivity> screen;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // the sign-up screens start the login screen with a plain intent
        screen = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /**
     * institutionId is sent as the string "12", while the tests expect the number 12 from the
     * stored profile.
     */
    private static String userAnswer(String roleId) {
        return "{\"attributes\":{\"status\":\"success\",\"student_details\":{\"institutionUserId\":4711,"
                + "\"institutionUserName\":\"pupil\",\"institutionUserPassword\":\"secret\",\"firstName\":\"Asha\","
                + "\"primaryContactNumber\":\"9000000000\",\"institutionUserRoles\":[{\"institutionId\":\"12\","
                + "\"institutionName\":\"VPS\",\"roleId\":\"" + roleId + "\"}]}}}";
    }

    private void logIn(String username, String password) {
        ((EditText) screen.get().findViewById(R.id.txtUsername)).setText(username);
        ((EditText) screen.get().findViewById(R.id.txtPassword)).setText(password);
        screen.get().findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Walks the view tree depth-first for a TextView with exactly this text; a match counts only
     * if it is actually shown, and a hidden match returns false for that branch.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void assertShows(int messageRes) throws InterruptedException {
        String message = app.getString(messageRes);
        View decor = screen.get().getWindow().getDecorView();
        // Maps false to null so that waitFor keeps waiting until the message is on screen.
        assertNotNull("not shown: " + message, waitFor(() -> shows(decor, message) ? Boolean.TRUE : null));
    }

    private Intent nextStarted() throws InterruptedException {
        return waitFor(() -> shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void studentWithoutBoardGoesToBoardSelection() throws Exception {
        server.answer("POST", LOGIN_PATH, userAnswer("S1"));

        logIn("pupil", "secret");

        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(BoardActivity.class.getName(), started.getComponent().getClassName());
        // The reply has already been handled by now, so the request is recorded and the 1000 ms
        // wait is only a bound.
        String body = server.awaitRequest("POST", LOGIN_PATH, 1000).getBody().readUtf8();
        assertTrue(body, body.contains("\"institutionUserName\":\"pupil\""));
        assertTrue(body, body.contains("\"institutionUserPassword\":\"secret\""));
        assertTrue(SessionPrefs.Companion.isLoggedIn(app));
        assertEquals(4711, ProfilePrefs.Companion.getStudentId(app));
        assertEquals("S1", ProfilePrefs.Companion.getUserRole(app));
        // The string "12" from the reply must come back as the number 12.
        assertEquals(12, ProfilePrefs.Companion.getInstitutionId(app));
        // The login screen finishes once it has routed the user on.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void teacherGoesToDashboard() throws Exception {
        server.answer("POST", LOGIN_PATH, userAnswer("TA"));

        logIn("teacher", "secret");

        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP must be set on the dashboard intent, not just any start.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("TA", ProfilePrefs.Companion.getUserRole(app));
    }

    @Test
    public void userWithoutKnownRoleIsTold() throws Exception {
        server.answer("POST", LOGIN_PATH, userAnswer("XX"));

        logIn("pupil", "secret");

        assertShows(R.string.msg_undefined_user_role);
        // An unknown role shows a message, starts nothing and leaves no session stored.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertFalse(SessionPrefs.Companion.isLoggedIn(app));
    }

    @Test
    public void failedLoginShowsWhatWentWrong() throws Exception {
        server.answer("POST", LOGIN_PATH, "{\"attributes\":{\"status\":\"failure\",\"status_desc\":\"Invalid password\"}}");
        logIn("pupil", "wrong");
        assertShows(R.string.err_wrong_password);

        // A 500 with an empty body is reported with the library module's empty-data message, hence
        // its R class below.
        server.answer("POST", LOGIN_PATH, 500, "");
        logIn("pupil", "secret");
        assertShows(com.brasaren.myelsalib.R.string.err_empty_data);

        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertFalse(SessionPrefs.Companion.isLoggedIn(app));
    }
}
