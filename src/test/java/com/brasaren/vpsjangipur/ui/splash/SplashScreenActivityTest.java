/*
 * Starts the launcher activity as the system would, lets the splash delay pass, and checks which
 * screen it routes to from what is in the session and profile preferences. logIn writes those
 * preferences first. launch builds the launcher intent with any notification extras and advances
 * the looper past the delay, and assertRoutesTo takes the started intent and brings that screen up
 * with it. A notification launch also enqueues a read-receipt job, but only when its user_id
 * matches the stored student id.
 */
package com.brasaren.vpsjangipur.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.intro.IntroActivity;
import com.brasaren.vpsjangipur.ui.notification.NotificationReadReceiptService;
import com.brasaren.vpsjangipur.ui.register.board.BoardActivity;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The program's start from its launcher: the splash screen, after its delay, routes by session and profile. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Logged out again: the process lifecycle (one a JVM here) keeps this test's application as its observer. */
    @After
    public void tearDown() {
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Logged in as LoginActivity leaves the preferences for a user of this role (a student with this board and class). */
    private void logIn(String role, String board, String className) {
        new SessionPrefs(app).saveCredentials("user", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        // 4711 is the id that the notification test's user_id must match for the read receipt to
        // be enqueued.
        profile.setStudentId(4711);
        profile.setUserRole(role);
        profile.setUserBoard(board);
        profile.setClassName(className);
    }

    /** Started as the system's launcher starts the app, with these extras; the splash delay has passed. */
    private ActivityController<SplashScreenActivity> launch(Intent extras) {
        // Taking the intent from the package manager checks that SplashScreenActivity is still the
        // activity the launcher starts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtras(extras);
        // Starts already recorded are cleared, so the next started activity can only come from
        // this launch; this matters when one test launches several times.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        // Right after setup nothing may have started yet; routing happens only once the delay has
        // run on the main looper.
        assertNull("routed before the delay", shadowOf(app).peekNextStartedActivity());
        // 1500 ms of looper time runs the delayed routing callback, after which the splash
        // finishes itself, as the next line checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.get().isFinishing());
        return splash;
    }

    /** The splash routes to this screen, and the screen comes up with the intent the splash built. */
    private void assertRoutesTo(Class<? extends android.app.Activity> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Starting the target with the splash's own intent checks that the intent carries whatever
        // that screen needs to come up.
        ActivityController<? extends android.app.Activity> shown = Robolectric.buildActivity(screen, next).setup();
        assertTrue(shown.get().getWindow().getDecorView().isShown());
        shown.pause().stop().destroy();
    }

    @Test
    public void loggedOutGoesToTheIntro() {
        ActivityController<SplashScreenActivity> splash = launch(new Intent());
        assertRoutesTo(IntroActivity.class);
        splash.pause().stop().destroy();
    }

    @Test
    public void studentWithoutBoardAndClassGoesToTheBoardChoice() {
        // A student role with an empty board and class name has to choose them before reaching the
        // dashboard.
        logIn("S1", "", "");
        ActivityController<SplashScreenActivity> splash = launch(new Intent());
        assertRoutesTo(BoardActivity.class);
        splash.pause().stop().destroy();
    }

    @Test
    public void studentTeacherAndParentGoToTheDashboard() {
        // Each row is role, board and class; only the student row needs a board and class, and
        // each pass overwrites the previous user's preferences before launching again.
        String[][] users = {{"S1", "CBSE", "5"}, {"TA", "", ""}, {"G1", "", ""}};
        for (String[] user : users) {
            logIn(user[0], user[1], user[2]);
            ActivityController<SplashScreenActivity> splash = launch(new Intent());
            assertRoutesTo(DashboardActivity.class);
            splash.pause().stop().destroy();
        }
    }

    @Test
    public void notificationForTheLoggedInUserEnqueuesItsReadReceipt() {
        logIn("S1", "CBSE", "5");
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The user_id 99 does not match the stored student id 4711, so no job may be scheduled for
        // this notification.
        ActivityController<SplashScreenActivity> other = launch(new Intent()
                .putExtra("user_id", "99").putExtra("app_source_id", "7").putExtra("notification_id", "31"));
        other.pause().stop().destroy();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // With user_id equal to the stored 4711, exactly one job is pending, and it runs
        // NotificationReadReceiptService.
        ActivityController<SplashScreenActivity> own = launch(new Intent()
                .putExtra("user_id", "4711").putExtra("app_source_id", "7").putExtra("notification_id", "31"));
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NotificationReadReceiptService.class.getName(), jobs.get(0).getService().getClassName());
        own.pause().stop().destroy();
    }
}
