package com.brasaren.vpsjangipur.ui.referral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** Sharing my referral code (the dashboard drawer's "share" item). */
@RunWith(RobolectricTestRunner.class)
public class ReferralCodeActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theSharedTextCarriesMyCode() {
        Application app = RuntimeEnvironment.getApplication();
        // the code the dashboard keeps from its answer
        app.getSharedPreferences("preference::profile", Context.MODE_PRIVATE).edit().putString("prefKeyRefferal", "REF42").commit();
        ActivityController<ReferralCodeActivity> controller = Robolectric.buildActivity(ReferralCodeActivity.class,
                new Intent(app, ReferralCodeActivity.class)).setup();
        assertEquals("REF42", ((TextView) controller.get().findViewById(R.id.tv_referral)).getText().toString());

        controller.get().findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Learn with me on VPS Jangipur: " + app.getString(R.string.app_link) + " Use my referral code REF42 when you sign up.",
                share.getStringExtra(Intent.EXTRA_TEXT));
        controller.pause().stop().destroy();
    }
}
