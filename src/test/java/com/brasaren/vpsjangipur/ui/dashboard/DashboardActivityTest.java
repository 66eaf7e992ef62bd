package com.brasaren.vpsjangipur.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.dashboard2.DashboardRepository2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.classtest.StudentClassTestActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The home hub: the menu tiles as the server serves them, and a tile opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Logged out again: the process lifecycle (one a JVM here) keeps this test's application as its observer. */
    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private static String tile(String id, String name) {
        return "{\"Dashboard_Id\":\"" + id + "\",\"Board\":\"CBSE\",\"Dashboard_Img_Path\":\"\",\"Dashboard_Desc\":\"" + name
                + "\",\"Banner_Img_Path\":\"\",\"Banner_desc\":\"\",\"Class\":\"5\",\"user_registration\":\"2026-12-01\",\"isLocked\":false}";
    }

    @Test
    public void studentSeesTheServedTilesAndATileOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a process of its own: the view-model factory and the dashboard repository keep the first application they see
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        DashboardRepository2.Companion.clearInstance();
        // logged in as LoginActivity leaves a student with board and class
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
        ServerStandIn server = host.server();
        server.answer("GET", "/Monetisation/getUserSubscrption/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"result\":[]}]}");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.answer("GET", "/StudentDashBoardServices/GetDashBoardForDifferentUserId/4711/" + today + "/S1/elsa",
                "{\"attributes\":{\"status\":\"success\",\"Referral_Code\":\"REF42\"},\"responseList\":["
                        + tile("11", "Class Test") + "," + tile("12", "Exam Centre") + "]}");

        Intent intent = new Intent(app, DashboardActivity.class);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        RecyclerView tiles = dashboard.get().findViewById(R.id.dashboardMenuList);
        for (int i = 0; i < 100 && (tiles.getAdapter() == null || tiles.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNotNull(server.awaitRequest("GET", "/Monetisation/getUserSubscrption/4711", 100));
        assertEquals(2, tiles.getAdapter().getItemCount());
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Class Test", ((TextView) tiles.getChildAt(0).findViewById(R.id.menuName)).getText().toString());
        assertEquals("Exam Centre", ((TextView) tiles.getChildAt(1).findViewById(R.id.menuName)).getText().toString());
        assertEquals("REF42", ProfilePrefs.Companion.getReferral(app));

        shadowOf(app).clearNextStartedActivities();
        tiles.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tile opened nothing", opened);
        assertEquals(StudentClassTestActivity.class.getName(), opened.getComponent().getClassName());
        dashboard.pause().stop().destroy();
    }
}
