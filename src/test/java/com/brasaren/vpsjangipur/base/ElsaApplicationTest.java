/*
 * Tests ElsaApplication's startup and usage reporting. Koin is started at boot, and a start time
 * is recorded once an activity reaches the foreground. When the process leaves the foreground, a
 * usage report carrying the student id and start time is posted to TRACK_PATH if a user is logged
 * in. Otherwise no work tagged with AppUsageWorker's class name is enqueued.
 * foregroundThenBackground drives that lifecycle with a plain activity, and the AppHost rule
 * supplies the server that records requests.
 */
package com.brasaren.vpsjangipur.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.account.SessionPrefs;
import app.util.ViewUtils2;
import com.brasaren.myelsalib.analytics.AppUsageWorker;
import java.time.Duration;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The program's start: the application, its Koin, and the usage report when the process leaves the foreground. */
@RunWith(RobolectricTestRunner.class)
public class ElsaApplicationTest {

    private static final String TRACK_PATH = "/flaskapp/user_tracking/UserTracking/trackUserAppUsage";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private ElsaApplication app;

    @Before
    public void setUp() {
        server = host.server();
        // The cast holds because the test runs with the program's own application class.
        app = (ElsaApplication) RuntimeEnvironment.getApplication();
    }

    /** An activity shown, then left: the process goes to the foreground, then to the background. */
    private void foregroundThenBackground() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        // Advances the main looper 2 s so any delayed background callback after the stop has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bootsWithKoinAndRecordsTheForegroundStart() {
        assertNotNull(GlobalContext.INSTANCE.getOrNull());
        // The start time stays an empty string until an activity is shown.
        assertEquals("", app.getStartTime());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(app.getStartTime().isEmpty());
        activity.pause().stop();
    }

    @Test
    public void loggedInUsageIsReportedWithStudentAndStartTime() throws Exception {
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        // The student id 4711 is written straight into the profile prefs under the key the report
        // reads.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        server.answer("POST", TRACK_PATH, "{}");

        foregroundThenBackground();

        RecordedRequest sent = null;
        // Up to 50 rounds, each idling the main looper and then waiting 200 ms for the request
        // (about 10 s), since the report is sent as background work.
        for (int i = 0; i < 50 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = server.awaitRequest("POST", TRACK_PATH, 200);
        }
        assertNotNull("no usage report reached the server", sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"user_id\":4711"));
        // The reported start time must equal the one the application recorded on entering the
        // foreground.
        assertTrue(body, body.contains("\"start_time\":\"" + app.getStartTime() + "\""));
    }

    @Test
    public void loggedOutNothingIsEnqueued() throws Exception {
        foregroundThenBackground();

        // get() blocks on the future; work is looked up by the worker's class name used as the
        // tag.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(AppUsageWorker.class.getName()).get();
        assertTrue(work.isEmpty());
    }
}
