package com.brasaren.vpsjangipur.ui.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.mail.ui.ActivityLevelFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.mibt.BenchmarkActivity;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The communication dashboard, opened from the dashboard's "myCommunication" tile: its activities, an activity's levels, the benchmark test. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationDashboardActivityTest {

    private static final String ACTIVITIES_PATH = "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/21";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        logIn(app);
    }

    /** A student logged in as the login leaves the preferences, in a process of its own. */
    static void logIn(Application app) throws Exception {
        // a process of its own: the view-model factory keeps the first application it sees
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activitiesAreListedAnActivityOpensItsLevelsAndTheMenuTheBenchmark() throws Exception {
        server.answer("GET", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_Id\":\"5\","
                + "\"Activity_Description\":\"Listening\",\"Header\":\"Listen and learn\",\"Body\":\"<b>Stories</b>\","
                + "\"Product_Price\":\"99\",\"Product_CODE\":\"CCE\",\"Dashboard_ID\":21}]}");
        Intent intent = new Intent(app, CommunicationDashboardActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", "21");
        ActivityController<CommunicationDashboardActivity> controller =
                Robolectric.buildActivity(CommunicationDashboardActivity.class, intent).setup();
        CommunicationDashboardActivity activity = controller.get();

        assertNotNull(server.awaitRequest("GET", ACTIVITIES_PATH, 5000));
        RecyclerView list = activity.findViewById(R.id.commonHorizontalList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Listening", ((TextView) row.findViewById(R.id.lblCommActivityName)).getText().toString());
        assertEquals("Listen and learn", ((TextView) row.findViewById(R.id.lblCommActivityTitle)).getText().toString());

        // a student still at level 0 is offered the benchmark test
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_mibt_test).isVisible());
        shadowOf(app).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_mibt_test);
        Intent benchmark = shadowOf(app).getNextStartedActivity();
        assertNotNull("the benchmark was not opened", benchmark);
        assertEquals(BenchmarkActivity.class.getName(), benchmark.getComponent().getClassName());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_container) instanceof ActivityLevelFragment);
        assertNotNull("the levels were not asked",
                server.awaitRequest("GET", "/ExampleCourseServices/GetSessionListByActivityId/4711/5", 5000));
        controller.pause().stop().destroy();
    }
}
