/*
 * Tests RestrictionAppActivity, which asks for device credential confirmation before starting or
 * stopping the lock. Each confirmed choice is reported by local broadcast: "custom-event-name" for
 * start and "custom-event-stop" for stop. setUp marks the keyguard as secure and registers a
 * receiver that records those actions. The third test opens the screen from the dashboard's
 * drawer. It checks that start locks the task, and that stop restarts the dashboard, whose setup
 * then leaves lock-task mode.
 */
package com.brasaren.vpsjangipur.ui.kidssecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** Kids secure: start or stop the lock once the device credential is confirmed; the dashboard hears it by local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class RestrictionAppActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Actions of the received broadcasts, in the order they arrived.
     */
    private final List<String> heard = new ArrayList<>();
    private ActivityController<RestrictionAppActivity> screen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard only hands out a credential confirmation intent on a secured device, so
        // both flags are set before the activity is built.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        IntentFilter filter = new IntentFilter("custom-event-name");
        filter.addAction("custom-event-stop");
        // The receiver is registered on the application's local broadcast manager before the
        // activity exists, so no broadcast sent after setup is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        screen = Robolectric.buildActivity(RestrictionAppActivity.class, new Intent(app, RestrictionAppActivity.class)).setup();
    }

    /**
     * Clicks a button, takes the credential request it started for a result, checks that it is a
     * confirm-credential intent, and feeds back the given result code as the user's answer.
     */
    private void press(int button, int credentialResult) {
        screen.get().findViewById(button).performClick();
        Intent confirm = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        shadowOf(screen.get()).receiveResult(confirm, credentialResult, null);
        // Local broadcasts are delivered through the main looper, so it is drained before heard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedStartAndStopAreBroadcast() {
        press(R.id.btStartLockTask, Activity.RESULT_OK);
        press(R.id.btStopLockTask, Activity.RESULT_OK);

        // Start is heard before stop, and a confirmed stop also finishes the activity.
        assertEquals(List.of("custom-event-name", "custom-event-stop"), heard);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void failedConfirmationAsksAgainAndSendsNothing() {
        press(R.id.btStartLockTask, Activity.RESULT_CANCELED);

        // A cancelled confirmation shows this toast and sends no broadcast.
        assertEquals("Wrong Attempt. Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        screen.pause().stop().destroy();
    }

    private static ActivityManager activityManager(Activity activity) {
        return (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Test
    public void theDashboardLocksTheTaskAndItsRestartUnlocksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity built in setUp is not used here; this test builds its own from the intent
        // the dashboard starts.
        screen.pause().stop().destroy();
        ActivityController<DashboardActivity> dashboard = DashboardActivityTest.start(host, "S1",
                DashboardActivityTest.subscriptions(), DashboardActivityTest.tile("11", "Class Test"));
        // Earlier starts are cleared so the next started activity is the one opened from the
        // drawer item.
        shadowOf(app).clearNextStartedActivities();
        ((NavigationView) dashboard.get().findViewById(R.id.dashboard_nav_view)).getMenu().performIdentifierAction(R.id.nav_Kidssecure, 0);
        Intent kidsSecure = shadowOf(app).getNextStartedActivity();
        // The dashboard is paused and stopped but not destroyed, so its ActivityManager can still
        // be asked for the lock state.
        dashboard.pause().stop();

        screen = Robolectric.buildActivity(RestrictionAppActivity.class, kidsSecure).setup();
        press(R.id.btStartLockTask, Activity.RESULT_OK);
        // After a confirmed start, the task reads LOCK_TASK_MODE_LOCKED.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager(dashboard.get()).getLockTaskModeState());
        screen.pause().stop().destroy();

        screen = Robolectric.buildActivity(RestrictionAppActivity.class, kidsSecure).setup();
        // Cleared just before stop, so the search below only looks at activities started by the
        // stop.
        shadowOf(app).clearNextStartedActivities();
        press(R.id.btStopLockTask, Activity.RESULT_OK);
        Intent restart = shadowOf(app).getNextStartedActivity();
        // Skips started intents with no component or another class until the dashboard's own
        // restart is found.
        while (restart != null && (restart.getComponent() == null
                || !DashboardActivity.class.getName().equals(restart.getComponent().getClassName()))) {
            restart = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the dashboard was not restarted", restart);
        ActivityController<DashboardActivity> restarted = Robolectric.buildActivity(DashboardActivity.class, restart);
        // the task the restarted dashboard comes back to is still locked
        shadowOf(activityManager(restarted.get())).setLockTaskModeState(activityManager(dashboard.get()).getLockTaskModeState());
        // Setup runs only after the locked state is copied across, so the restarted dashboard
        // starts in a locked task and its setup must bring the state back to none.
        restarted.setup();
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager(restarted.get()).getLockTaskModeState());
        restarted.pause().stop().destroy();
        screen.pause().stop().destroy();
        // Only destroy is left, since the dashboard was paused and stopped earlier.
        dashboard.destroy();
    }
}
