/*
 * Registers an SdkStateReceiver for BugReportingActivity.SDK_STATE_ACTION, opens a bug report
 * screen and closes it again. It expects exactly two callbacks, in order: true when the screen
 * opens and false when it closes. Everything that the report screen needs is built for this test's
 * application first.
 */
package sdk.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.IntentFilter;

import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.Instabug;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bug.reporting.BugSession;
import common.report.intents.ReportIntentFactory;

/** The SDK state receiver tells its listener when the SDK's screens open and close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkStateReceiverTest {
    @Test
    public void listenerFollowsTheSdkScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's static application context, a fresh database manager and a bug session
        // initialised for this application must exist before the report activity is created.
        Instabug.applicationContext = app;
        DatabaseManager.instance = null;
        BugSession.instance = new BugSession();
        BugSession.instance.init(app);
        // Filled by the listener in callback order, so the assertions can check both the count and
        // the order of the state changes.
        final List<Boolean> states = new ArrayList<>();
        app.registerReceiver(new SdkStateReceiver(new SdkStateReceiver.StateListener() {
            @Override
            public void onStateChanged(boolean didInvoke) {
                states.add(didInvoke);
            }
        }), new IntentFilter(BugReportingActivity.SDK_STATE_ACTION));

        ActivityController<BugReportingActivity> report = Robolectric.buildActivity(BugReportingActivity.class,
                ReportIntentFactory.createBugReportIntent(app)).setup();
        // Finishing and then destroying the activity is what raises the closing broadcast, the
        // second state.
        report.get().finish();
        report.destroy();
        // Broadcasts to registered receivers are delivered on the main looper, so idling it runs
        // both callbacks before the assertions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, states.size());
        assertEquals(true, states.get(0));
        assertEquals(false, states.get(1));
    }
}
