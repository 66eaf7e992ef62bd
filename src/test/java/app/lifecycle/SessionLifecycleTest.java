/*
 * Robolectric tests of the SDK's session lifecycle, each starting from SdkStart.start() in setUp.
 * They check that an activity coming up creates the shake controller. They check that the welcome
 * dialog waits for a foreground_status "available" event and shows its shake message when the
 * state is LIVE, but not when the test sets no state. They check that the trimDbTablesThread and
 * dumpingCachesThread threads end after an activity stops. The last case checks that the default
 * CrashHandler stores a crash in crashes_table and hands it on.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEventSubscriber;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.ui.onboarding.WelcomeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import sdk.SdkStart;

/** The SDK session: its start wakes the plugins, the welcome message waits for a free screen, its cleanup threads end, a crash is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionLifecycleTest {
    @Before
    public void setUp() {
        SdkStart.start();
    }

    @Test
    public void sessionStart_wakesThePluginsAndShowsTheWelcomeWhenTheScreenIsFree() {
        SettingsManager.getInstance().welcomeMessageState = WelcomeMessage.State.LIVE;
        Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper runs the start-up work that was posted; no dialog may show yet,
        // because the screen has not been reported free.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(InvocationManager.getInstance().shakeController);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This event frees the screen for the welcome dialog.
        SDKCoreEventSubscriber.post(new SDKCoreEvent("foreground_status", "available"));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(welcome);
        assertEquals("Shake your device to report a bug or suggest an improvement.",
                ((TextView) welcome.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sessionStartAndFinish_leaveNoCleanupThreadRunning() throws InterruptedException {
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // Polls up to 100 times, 20 ms apart (about 2 s at most), for the named threads to end.
        for (int i = 0; i < 100 && !cleanupThreads().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Comparing lists shows any leftover thread names when the assertion fails.
        assertEquals(new ArrayList<String>(), cleanupThreads());
    }

    private static List<String> cleanupThreads() {
        List<String> names = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("trimDbTablesThread") || thread.getName().equals("dumpingCachesThread")) {
                names.add(thread.getName());
            }
        }
        return names;
    }

    @Test
    public void crash_isStoredAndHandedOn() {
        final List<Throwable> handedOn = new ArrayList<>();
        // The cast expects SdkStart.start() in setUp to have left a CrashHandler as the default
        // handler.
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // Replacing defaultHandler captures the crash that is handed on, so it does not reach the
        // real handler.
        handler.defaultHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn.add(throwable);
            }
        };
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        // Clears the process-wide default handler so it does not stay set for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);

        // Exactly one row means the crash was stored once.
        assertEquals(1, DatabaseManager.getInstance().openDatabase().queryNumEntries("crashes_table"));
        assertEquals(crash, handedOn.get(0));
    }

    @Test
    public void disabledWelcome_isNotShown() {
        // No welcome state is set here, unlike the first test, so the same event must show
        // nothing.
        Robolectric.buildActivity(Activity.class).setup();
        SDKCoreEventSubscriber.post(new SDKCoreEvent("foreground_status", "available"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
