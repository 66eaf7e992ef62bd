/*
 * Stores a referral code in the profile preference file through ViewUtils2, opens
 * ReferralCodeActivity, and checks that the code is shown and that the share control starts a
 * chooser wrapping an ACTION_SEND intent. The shared text must contain both the code and the
 * app_link string resource.
 */
package com.brasaren.vpsjangipur.ui.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Sharing my referral code (the drawer's share item): the code is shown and goes out in the shared text. */
@RunWith(RobolectricTestRunner.class)
public class ReferralCodeActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void myCodeIsShownAndShared() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, and the text is read right after setup, so the
        // screen reads the code from this file and key during setup.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyRefferal", "ASHA4711");
        ActivityController<ReferralCodeActivity> screen =
                Robolectric.buildActivity(ReferralCodeActivity.class, new Intent(app, ReferralCodeActivity.class)).setup();

        assertEquals("ASHA4711", ((TextView) screen.get().findViewById(R.id.tv_referral)).getText().toString());
        screen.get().findViewById(R.id.ll_share).performClick();

        // The chooser is recorded on the activity's shadow; the share intent itself travels inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("ASHA4711") && text.contains(app.getString(R.string.app_link)));
        screen.pause().stop().destroy();
    }
}
