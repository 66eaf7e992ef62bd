package com.brasaren.vpsjangipur.mocktest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.mocktest.history.MockTestHistoryActivity;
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

/** A teacher's mock tests: the history item of the toolbar opens the papers given before. */
@RunWith(RobolectricTestRunner.class)
public class MockTestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<MockTestActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("TA");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void historyItemOpensThePapersGiven() {
        // as the exam-centre hub (MyGartaVio) starts it for a teacher
        screen = Robolectric.buildActivity(MockTestActivity.class, new Intent(app, MockTestActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(screen.get()).clickMenuItem(R.id.action_history);

        Intent history = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MockTestHistoryActivity.class.getName(), history.getComponent().getClassName());
    }
}
