/*
 * Exercises the settings screen's two preferences by firing their click listeners on the framework
 * PreferenceFragment tagged Settings_Fragment. setUp saves credentials and a student id and then
 * builds the activity, so every test starts logged in. One test checks that change_password starts
 * ResetPasswordActivity; the other checks that sign_out ends the session and finishes the screen.
 */
package com.brasaren.vpsjangipur.ui.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.ui.profile.reset.ResetPasswordActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The profile's settings, opened from my profile's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<ProfileSettingActivity> controller;
    private ProfileSettingActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        controller = Robolectric.buildActivity(ProfileSettingActivity.class,
                new Intent(app, ProfileSettingActivity.class)).setup();
        activity = controller.get();
    }

    private void click(String key) {
        // Uses the framework fragment manager, not the support one, because the fragment is an
        // android.preference.PreferenceFragment. A wrong tag leaves settings null, and the next
        // line then throws a NullPointerException.
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("Settings_Fragment");
        Preference preference = settings.findPreference(key);
        // Calls the listener directly rather than clicking a view, so no list layout is needed; a
        // preference without a listener fails here with a NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void changePasswordOpensTheResetScreen() {
        click("change_password");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void signOutEndsTheSessionAndClosesTheApp() throws Exception {
        click("sign_out");

        // Polls up to 100 times, 20 ms apart (about 2 seconds), idling the main looper so that the
        // sign-out's posted work can finish the activity.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Checked once the screen is finishing: the session must already be cleared by then.
        assertFalse(SessionPrefs.Companion.isLoggedIn(app));
        controller.pause().stop().destroy();
    }
}
