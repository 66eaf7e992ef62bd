/*
 * Drives the add-parent screen as it is reached from the profile menu, against the server that the
 * AppHost rule supplies. setUp logs in through AppHost.logIn and sets a first name on the returned
 * ProfilePrefs. openFromProfile builds the profile screen, clicks its menu item, captures the
 * intent that click starts and builds AddParentActivity from it. The main test scripts three
 * endpoints, fills the form and polls the main looper until three requests are recorded, then
 * inspects the registration body and checks for the closing toast. The other test checks that
 * field errors appear one at a time and that nothing is sent.
 */
package com.brasaren.vpsjangipur.ui.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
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
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student adds a parent from the profile's menu: the number checked, the parent registered, the screen closed. */
@RunWith(RobolectricTestRunner.class)
public class AddParentActivityTest {

    /**
     * The same number goes into the validation path and into the typed mobile field, so the GET
     * path the screen builds must end with exactly what was typed.
     */
    private static final String MOBILE = "9876500001";
    private static final String VALIDATE_PATH = "/LoginDBServices/mobileNumberValidation/" + MOBILE;
    private static final String LOGIN_PATH = "/LoginModule2/validateUser";
    private static final String REGISTER_PATH = "/NewSignUpService/RegistrationService";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The user id passed here must reappear as institutionUserIDStudent in the registration
        // body, so these two numbers are tied.
        ProfilePrefs profile = AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        profile.setFirstName("Asha");
    }

    /** Opens my profile and picks "Add parent" in its menu. */
    private ActivityController<AddParentActivity> openFromProfile() {
        ActivityController<ProfileActivity> profile =
                Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup();
        // Drains work posted to the main looper during setup before the menu is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears intents recorded during setup, so that getNextStartedActivity returns the one
        // started by the menu click.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(profile.get()).clickMenuItem(R.id.action_add_parent);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The profile screen is torn down before the assertions, so it is destroyed whether or not
        // they pass.
        profile.pause().stop().destroy();
        assertNotNull("the menu opened nothing", started);
        assertEquals(AddParentActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent, so the add-parent screen gets exactly the extras the
        // profile menu put in it.
        return Robolectric.buildActivity(AddParentActivity.class, started).setup();
    }

    private static void type(AddParentActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper each round so
     * that results from background work are delivered. On timeout it returns silently and leaves
     * the failure to the caller's assertion. The final idle flushes anything posted after the
     * condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentAddsAParentWhoIsRegisteredForTheStudent() throws Exception {
        // Validation and login both answer failure, yet the test still expects the registration
        // POST as the third request, so a failure answer at these two steps lets the flow go on.
        server.answer("GET", VALIDATE_PATH, "{\"attributes\":{\"status\":\"failure\"}}");
        server.answer("POST", LOGIN_PATH, "{\"attributes\":{\"status\":\"failure\"}}");
        server.answer("POST", REGISTER_PATH, "{\"Response\":{\"UserId\":5151,\"status\":\"success\"}}");
        ActivityController<AddParentActivity> controller = openFromProfile();
        AddParentActivity activity = controller.get();

        type(activity, R.id.txtParentFirstName, "Ravi");
        type(activity, R.id.txtParentLastName, "Roy");
        type(activity, R.id.txtParentRelationship, "Father");
        type(activity, R.id.txtParentMobile, MOBILE);
        // The same menu id, action_add_parent, is the submit item on this screen.
        shadowOf(activity).clickMenuItem(R.id.action_add_parent);

        // each answer reaches the main thread before the next request
        waitFor(() -> server.requests().size() == 3);
        // A 100 ms wait is enough, because waitFor has already seen three recorded requests.
        RecordedRequest registered = server.awaitRequest("POST", REGISTER_PATH, 100);
        assertNotNull("the parent was not registered", registered);
        String body = registered.getBody().readUtf8();
        // Checked by substring: the role code, the parent's first name and the mobile. On failure
        // the body itself is printed as the message.
        assertTrue(body, body.contains("\"institutionUserRole\":\"G1\"") && body.contains("Ravi") && body.contains(MOBILE));
        assertTrue(body, body.contains("\"institutionUserIDStudent\":4711") && body.contains("\"reletionship\":\"Father\""));
        // Finishing follows the registration answer's arrival on the main thread, so it is polled
        // separately from the request count.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("New parent added", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        ActivityController<AddParentActivity> controller = openFromProfile();
        AddParentActivity activity = controller.get();
        TextView firstName = activity.findViewById(R.id.txtParentFirstName);
        TextView mobile = activity.findViewById(R.id.txtParentMobile);

        // Empty form: the first-name check fails first, so only that error is asserted.
        shadowOf(activity).clickMenuItem(R.id.action_add_parent);
        assertEquals(activity.getString(R.string.err_no_first_name), String.valueOf(firstName.getError()));
        type(activity, R.id.txtParentFirstName, "Ravi");
        type(activity, R.id.txtParentLastName, "Roy");
        type(activity, R.id.txtParentRelationship, "Father");
        // The names and relationship are filled but the mobile is left empty, so the error moves
        // on to the mobile field.
        shadowOf(activity).clickMenuItem(R.id.action_add_parent);
        assertEquals(activity.getString(R.string.err_invalid_mobile), String.valueOf(mobile.getError()));

        // Drains any posted work, so that a request queued by the clicks would be recorded before
        // the emptiness check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests().isEmpty());
        controller.pause().stop().destroy();
    }
}
