/*
 * Checks which fragment ProfileActivity puts in common_container for a given role and contact
 * number, and the flows that start from it: editing, logging out, and saving an edit after a
 * background round trip. setUp saves credentials and fills ProfilePrefs directly instead of
 * logging in. Each test sets the role before open(), because the fragment is chosen when the
 * screen is set up. The logout test reuses DashboardActivityTest's start, subscriptions and tile
 * helpers to check that a second account does not inherit the first one's subscription.
 */
package com.brasaren.vpsjangipur.ui.profile.ui;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.start;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.subscriptions;
import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.teacher.profile.EditStudentProfileFragment;
import app.teacher.profile.StudentProfileFragment;
import app.teacher.profile.TeacherProfileFragment;
import app.subscription.SubscriptionManager;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.splash.SplashScreenActivity;
import com.google.android.material.navigation.NavigationView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import testhost.AppHost;

/** My profile, opened from the dashboard: the fragment shown depends on the role kept at login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ProfilePrefs profile;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved credentials plus the prefs below give the screen a logged-in user without passing
        // through a login screen.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setFirstName("Asha");
        profile.setLastName("Verma");
        profile.setUsername("pupil");
        profile.setEmail("asha@school.example");
        profile.setPrimaryContactNumber("5550100300");
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
    }

    private ActivityController<ProfileActivity> open() {
        ActivityController<ProfileActivity> controller =
                Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup();
        // Idles so that fragment transactions posted during setup are complete before shown()
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Fragment shown(ProfileActivity activity) {
        // Returns whatever fragment currently occupies common_container, or null if there is none;
        // tests check its type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void studentSeesTheProfileAndCanEditIt() {
        profile.setUserRole("S1");

        ActivityController<ProfileActivity> controller = open();
        ProfileActivity activity = controller.get();

        // With role S1, StudentProfileFragment is shown, filled from the prefs written in setUp.
        assertTrue(shown(activity) instanceof StudentProfileFragment);
        assertTrue(text(activity, R.id.userFullName), text(activity, R.id.userFullName).contains("Asha"));
        assertEquals("5550100300", text(activity, R.id.mobileNumber));
        assertEquals("asha@school.example", text(activity, R.id.emailId));
        assertEquals("CBSE", text(activity, R.id.board));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.board).getVisibility());

        // The edit action is sent to the fragment directly, not through the activity's menu, and
        // the replacement fragment only appears after the looper is idled.
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof EditStudentProfileFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void teacherProfileOnlyForTheTeacherAccountsContact() {
        profile.setUserRole("TA");

        ActivityController<ProfileActivity> controller = open();
        // With role TA and the contact number from setUp, the student fragment is still chosen,
        // with its ll_teacher block visible.
        assertTrue(shown(controller.get()) instanceof StudentProfileFragment);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_teacher).getVisibility());
        controller.pause().stop().destroy();

        // Only the contact changes, to the teacher account's number with a trailing space. The
        // reopened screen picks TeacherProfileFragment, so the choice is made on each open and
        // depends on the contact.
        profile.setPrimaryContactNumber("5550100200 ");
        controller = open();
        assertTrue(shown(controller.get()) instanceof TeacherProfileFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void theTeacherAccountsContactAsTypedGetsTheTeacherProfile() {
        profile.setUserRole("TA");
        // The same number without the trailing space also gets the teacher fragment, so the
        // comparison tolerates that space.
        profile.setPrimaryContactNumber("5550100200");
        ActivityController<ProfileActivity> controller = open();
        assertTrue(shown(controller.get()) instanceof TeacherProfileFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void loggingOutEndsAtTheStartAndTheNextUserDoesNotGetThePurchases() throws Exception {
        // Dashboard for user 4711, role TA, with subscription MEI12, so that product is enabled
        // before the logout.
        ActivityController<DashboardActivity> dashboard = start(host, 4711, "TA", subscriptions("MEI12"), tile("44", "Attendance"));
        assertTrue(SubscriptionManager.ProductCode.MEI12.isEnabled(app));
        // my profile, opened from the drawer's header
        ((NavigationView) dashboard.get().findViewById(R.id.dashboard_nav_view)).getHeaderView(0).performClick();
        // The intent started by the header click is used to build the profile screen, so it opens
        // with whatever the drawer passes.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The dashboard is only stopped here while the profile runs on top of it; it is destroyed
        // after the logout checks.
        dashboard.pause().stop();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();

        shown(controller.get()).onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        // Logout completes asynchronously, so AppHost.waitFor polls for the next started intent;
        // the null check covers a logout that started nothing.
        Intent next = AppHost.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("logging out ended nowhere", next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The CLEAR_TASK bit asks the system to clear the task under the splash screen, so back
        // cannot return to the profile.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SessionPrefs.Companion.isLoggedIn(app));
        controller.pause().stop().destroy();
        dashboard.destroy();

        // another teacher, without a subscription, logs in on the device
        dashboard = start(host, 4712, "TA", subscriptions(), tile("44", "Attendance"));
        RecyclerView tiles = dashboard.get().findViewById(R.id.dashboardMenuList);
        tiles.measure(0, 0);
        // Measured and laid out by hand so that the RecyclerView creates and binds its first row;
        // getChildAt(0) needs that.
        tiles.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.imgLevelLock).getVisibility());
        dashboard.pause().stop().destroy();
    }

    @Test
    public void anEditMadeAfterComingBackToTheEditScreenIsSaved() throws Exception {
        profile.setUserRole("S1");
        // An empty JSON answer is enough, because only the request body is checked.
        host.server().answer("POST", "/ConnectServiceApp/ProfileUpdate", "{}");
        ActivityController<ProfileActivity> controller = open();
        ProfileActivity activity = controller.get();
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        shadowOf(Looper.getMainLooper()).idle();

        // the app goes to the background and comes back
        controller.pause().stop().restart().resume();
        ((TextView) activity.findViewById(R.id.txtEditStudentFirstName)).setText("Ashima");
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Waits up to 5 seconds for the update. The body must carry the name typed after coming
        // back, not the name from the prefs.
        String sent = host.server().awaitRequest("POST", "/ConnectServiceApp/ProfileUpdate", 5000).getBody().readUtf8();
        assertTrue(sent, sent.contains("Ashima"));
        controller.pause().stop().destroy();
    }
}
