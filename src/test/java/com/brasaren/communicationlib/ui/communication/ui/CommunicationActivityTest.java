/*
 * Tests the communication modules flow, opened as the assistant's "Skip" opens it. setUp resumes
 * the assistant and keeps it alive for the whole test, since it loads the module definitions. The
 * test first registers replies for the module list, levels, timeline, overall progress and a
 * level's activities. It then walks from the module list, to the DashboardFragment's pager of
 * levels, to ModuleDetailActivity's activity cards. waitFor pumps the looper until data arrives.
 * row forces a layout so the RecyclerView has child views to read.
 */
package com.brasaren.communicationlib.ui.communication.ui;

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
import androidx.viewpager2.widget.ViewPager2;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.communicationlib.ui.assistant.AssistantActivity;
import com.brasaren.communicationlib.ui.communication.ui.module.ModuleDetailActivity;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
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

/** The communication modules, opened from the assistant's "Skip": the module list, a module's levels, a level's activities. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<AssistantActivity> assistant;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // the assistant, as the dashboard's "angrez dost" tile starts it, loads the modules' definitions
        assistant = Robolectric.buildActivity(AssistantActivity.class, new Intent(app, AssistantActivity.class)
                .putExtra("user_id", "4711").putExtra("dashboard_id", "31").putExtra("communication_id", "8")).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms looper time plus 25 ms of sleep (about 5 s). The final idle
        // flushes tasks posted just as the condition became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Without a measure and layout pass, a RecyclerView has no children and getChildAt returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void aModuleShowsItsLevelsAndAnOpenLevelItsActivities() throws Exception {
        // All replies are registered before the activity is built. The module list path ends with
        // student 4711 and communication 8, matching the extras below.
        server.answer("GET", "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/8", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"Activity_Id\":\"5\",\"Activity_Description\":\"Listening\",\"Header\":\"Listen and learn\","
                + "\"Body\":\"Stories\",\"Product_Price\":\"99\",\"Product_CODE\":\"CCE\",\"Dashboard_ID\":8}]}");
        // Three levels of A1 are returned, which is why the levels list must show exactly 3 rows.
        server.answer("GET", "/ExampleCourseServices/GetSessionListByActivityId/4711/5", "{\"responseList\":[{\"StudentLevel\":[{"
                + "\"CEFR_Level\":\"A1\",\"No_Ofblocks\":\"3\",\"OverAllProgress\":[{\"cefr_level\":\"A1\",\"level\":1},"
                + "{\"cefr_level\":\"A1\",\"level\":2},{\"cefr_level\":\"A1\",\"level\":3}]}]}]}");
        // Level 1 is complete at 100% and level 2 incomplete at 40%. The test expects levels 1 and
        // 2 open and level 3 locked.
        String timeline = "{\"responseList\":{\"complete\":[{\"level\":\"1\",\"percent\":100,\"completionDate\":\"2026-12-01\","
                + "\"activityDtls\":[]}],\"incomplete\":[{\"level\":\"2\",\"percent\":40,\"completionDate\":\"2026-12-10\","
                + "\"activityDtls\":[{\"activity_id\":51,\"activityDesc\":\"Listening\",\"percentage\":90}]}]}}";
        server.answer("GET", "/flaskapp/mycommunication/CCEController/getModuleDtlsByStudentId/4711", timeline);
        server.answer("GET", "/flaskapp/mycommunication/CCEController/getOverallProgressbyStudentId/4711",
                "{\"responseList\":{\"contentProgress\":[{\"activity_id\":51,\"activityDesc\":\"Listening\",\"percentage\":40}]}}");
        // The path's 2 is the level clicked below, and 5 is the module's Activity_Id from the list
        // reply.
        server.answer("GET", "/ExampleCourseServices/getactivityDetailsByDashboardActivityIdAndLevel/2/5", "{\"responseList\":[{"
                + "\"ActivityDtls\":[{\"Activity_Status\":\"1\",\"Activity_ID\":\"51\",\"Activity_Desc\":\"Listening\",\"Activity_Mapping_ID\":\"7\"},"
                + "{\"Activity_Status\":\"1\",\"Activity_ID\":\"52\",\"Activity_Desc\":\"Speaking\",\"Activity_Mapping_ID\":\"8\"}]}]}");

        // started as the assistant's "Skip" starts it
        Intent intent = new Intent(app, CommunicationActivity.class).putExtra("communication_id", "8").putExtra("user_id", "4711");
        ActivityController<CommunicationActivity> modules = Robolectric.buildActivity(CommunicationActivity.class, intent).setup();
        RecyclerView list = modules.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View module = row(list, 0);
        assertEquals("Listening", ((TextView) module.findViewById(R.id.lbl_module_name)).getText().toString());
        assertEquals("Listen and learn", ((TextView) module.findViewById(R.id.lbl_module_category)).getText().toString());

        // the module's levels: the completed one and the one after it open, the last locked
        module.performClick();
        // The click commits a fragment transaction that runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modules.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        ViewPager2 pager = modules.get().findViewById(R.id.commDashboardPager);
        // ViewPager2 creates its pages only after layout; the idle that follows lets the page's
        // fragment attach its views.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // Searched under the pager, this id finds the levels list on the page rather than the
        // activity's module list.
        RecyclerView levels = pager.findViewById(R.id.recycler_view);
        waitFor(() -> levels.getAdapter().getItemCount() == 3);
        assertEquals(3, levels.getAdapter().getItemCount());
        View second = row(levels, 1);
        assertEquals("Level 2", ((TextView) second.findViewById(R.id.lblLevelModuleName)).getText().toString());
        // A hidden lock on level 2 confirms that the level after a completed one is open.
        assertEquals(View.GONE, second.findViewById(R.id.imgLevelModuleLock).getVisibility());
        assertEquals(View.VISIBLE, row(levels, 2).findViewById(R.id.imgLevelModuleLock).getVisibility());

        shadowOf(app).clearNextStartedActivities();
        second.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull("the level was not opened", detail);
        assertEquals(ModuleDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the level's activities, each with the student's progress
        ActivityController<ModuleDetailActivity> activities = Robolectric.buildActivity(ModuleDetailActivity.class, detail).setup();
        ViewPager2 cards = activities.get().findViewById(R.id.moduleActivityPager);
        // The adapter is null until the activities reply arrives, so it is checked before its
        // count.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        assertEquals(2, cards.getAdapter().getItemCount());
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returns the first matching view, here the first card, which is Listening.
        TextView name = cards.findViewById(R.id.moduleActivityName);
        assertEquals("Listening", name.getText().toString());
        // Screens are destroyed in the reverse order of creation.
        activities.pause().stop().destroy();
        modules.pause().stop().destroy();
        assistant.pause().stop().destroy();
    }
}
