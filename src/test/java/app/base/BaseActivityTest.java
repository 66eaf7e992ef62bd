/*
 * Opens WebRedirectActivity, a BaseActivity, from intents shaped like a notification's, while
 * student 4711 is logged in. It then looks in the JobScheduler for a job run by
 * NotificationReadReceiptService. Each missing, empty or mismatched extra must leave no such job,
 * and only the full matching set queues one.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.util.WebPageType;
import com.brasaren.vpsjangipur.ui.notification.NotificationReadReceiptService;
import com.brasaren.vpsjangipur.ui.register.WebRedirectActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** BaseActivity's rule: a notification read receipt is queued only for the logged-in user, with all three extras. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Opens a screen of the app (a web page, a BaseActivity) from a notification's intent; the receipt job it queued, if any. */
    private JobInfo openFromNotification(Application app, String userId, String appSourceId, String notificationId) {
        // The page type only picks what the screen shows. The extras added below are what the
        // receipt depends on.
        Intent intent = WebRedirectActivity.Companion.createIntent(app, WebPageType.PRIVACY_POLICY);
        // An extra is left out only when it is null, so an empty string is still put, as the empty
        // app source id case needs.
        if (userId != null) intent.putExtra("user_id", userId);
        if (appSourceId != null) intent.putExtra("app_source_id", appSourceId);
        if (notificationId != null) intent.putExtra("notification_id", notificationId);
        ActivityController<WebRedirectActivity> screen = Robolectric.buildActivity(WebRedirectActivity.class, intent).setup();
        // Runs posted main-thread work, so a job queued during setup is scheduled before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The scheduler outlives the screen, so a job queued by any earlier call would still be
        // found by later lookups.
        screen.pause().stop().destroy();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Returns the first pending job for the receipt service and ignores jobs of other
        // services.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(NotificationReadReceiptService.class.getName())) return job;
        }
        return null;
    }

    @Test
    public void readReceiptOnlyForTheLoggedInUserWithAllExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The saved login and student id 4711 form the session; a notification's user_id must
        // equal this id.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);

        assertNull("another user's notification", openFromNotification(app, "99", "7", "1234"));
        assertNull("no notification id", openFromNotification(app, "4711", "7", null));
        assertNull("empty app source id", openFromNotification(app, "4711", "", "1234"));
        assertNull("no user id", openFromNotification(app, null, "7", "1234"));

        JobInfo receipt = openFromNotification(app, "4711", "7", "1234");
        // The queued receipt job carries id 1.
        assertEquals(1, receipt.getId());
    }
}
