package com.brasaren.vpsjangipur.ui.kidssecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.brasaren.vpsjangipur.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** Kids secure (the dashboard drawer's item): lock task started or stopped after the device credential is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class RestrictionAppActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("custom-event-name");
        filter.addAction("custom-event-stop");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    /** Taps [button] and answers the device-credential screen it opens with [result]. */
    private static void confirm(ActivityController<RestrictionAppActivity> controller, int button, int result) {
        controller.get().findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull("no credential check was asked", asked);
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
        shadowOf(controller.get()).receiveResult(asked.intent, result, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<RestrictionAppActivity> open() {
        return Robolectric.buildActivity(RestrictionAppActivity.class, new Intent(app, RestrictionAppActivity.class)).setup();
    }

    @Test
    public void aConfirmedCredentialStartsAndStopsTheLock() {
        ActivityController<RestrictionAppActivity> controller = open();
        confirm(controller, R.id.btStartLockTask, Activity.RESULT_OK);
        assertEquals(List.of("custom-event-name"), heard);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        controller = open();
        confirm(controller, R.id.btStopLockTask, Activity.RESULT_OK);
        assertEquals(List.of("custom-event-name", "custom-event-stop"), heard);
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedCredentialShowsTheWrongAttempt() {
        ActivityController<RestrictionAppActivity> controller = open();
        confirm(controller, R.id.btStartLockTask, Activity.RESULT_CANCELED);
        assertEquals("Wrong Attempt. Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        controller.pause().stop().destroy();
    }
}
