/*
 * Drives the curriculum screen against canned server answers for one logged-in student, id 4711.
 * The answers cover the activity list, the overall and per-activity progress, an activity's
 * contents, the content-wise marks and the completed contents. setUp registers the answers every
 * test shares, and each test adds its own before building the activity, because the requests go
 * out once the activity is set up. waitFor advances the main looper and also sleeps in real time,
 * so results posted from other threads are shown before the asserts run. Rows are checked by
 * creating and binding a holder by hand, and every controller is destroyed before the test ends.
 */
package com.brasaren.vpsjangipur.ui.curriculum.ui;

import static com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.model2.Activity2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.firebase.ElsaMessagingService;
import com.brasaren.vpsjangipur.ui.progress.ContentProgressActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivityTest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student's curriculum: the activities and their contents as the server lists them, and the progress of each. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumDashboardActivityTest {

    /**
     * Prefix of the lab-activity endpoints answered below; each path adds an endpoint name and the
     * student id 4711.
     */
    private static final String LAB = "/ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/";

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The same application the activities run in, so the preferences cleared through it are the
     * ones the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Every answer below is keyed to student 4711 in its path or body, so they match only
        // while the logged-in profile has that id.
        MediaActivityTest.logIn();
        server = host.server();
        // Two activities are served, 7 and 8; the first test expects only one listed row, so the
        // question paper (8) is left out of the curriculum.
        server.answer("POST", "/ExampleLanguagelabservices-0.0.11-SNAPSHOT/lab-activities/getAllActivityByStudentId",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_ID\":\"7\",\"Activity_Desc\":\"Prose\"},"
                        + "{\"Activity_ID\":\"8\",\"Activity_Desc\":\"Question Paper\"}]}");
        // An overall progress of 42 is expected as "42%" in the pie chart's centre text.
        server.answer("GET", LAB + "getOverallProgressStatus/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Overall_Progress_Percentage\":42}]}");
        // Per-activity progress is served as a fraction: 0.4 is expected as "40%" on the progress
        // tab.
        server.answer("GET", LAB + "getIndividualProgressStatusList/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Student_ID\":4711,\"Activity_ID\":7,"
                        + "\"Activity_Desc\":\"Prose\",\"Activity_Progress_Percentage\":0.4}]}");
    }

    @After
    public void tearDown() {
        // Clearing the session file logs the user out, so the next test does not inherit this
        // one's credentials.
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Polls at most 100 times: each round moves the main looper's clock 50 ms and sleeps 50 ms of
     * real time, about five seconds in all. The sleep lets network threads deliver results that
     * the looper then runs.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final check, so a timeout fails here with a message instead of in a later lookup.
        assertTrue("not shown in time", condition.getAsBoolean());
    }

    /** The curriculum started as the dashboard's syllabus tile starts it. */
    private ActivityController<CurriculumDashboardActivity> open() {
        // A null second argument to newIntent is how the syllabus tile starts the screen; setup
        // runs create, start and resume.
        return Robolectric.buildActivity(CurriculumDashboardActivity.class,
                CurriculumDashboardActivity.Companion.newIntent(app, null)).setup();
    }

    /** The curriculum opened as a tap on a "trending" push's notification opens it. */
    private ActivityController<CurriculumDashboardActivity> fromATrendingPush() {
        Map<String, String> push = new HashMap<>();
        // sourceAppId TRENDING is the payload field the asserts below tie to a notification that
        // opens the curriculum.
        push.put("sourceAppId", "TRENDING");
        push.put("AppMessageId", "78");
        push.put("title", "Trending");
        push.put("message", "New lessons for you");
        // The messaging service is created only to handle this one message and is destroyed right
        // after; the notification it posted stays.
        ServiceController<ElsaMessagingService> messaging = Robolectric.buildService(ElsaMessagingService.class).create();
        messaging.get().onMessageReceived(new RemoteMessage(push, null));
        messaging.destroy();
        // Takes the first posted notification, which assumes nothing else was posted earlier in
        // this test.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A notification's PendingIntent may hold a back stack of intents; the last is the screen
        // shown on top, and that is the one checked and then used to build the activity.
        Intent[] opened = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(CurriculumDashboardActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        return Robolectric.buildActivity(CurriculumDashboardActivity.class, opened[opened.length - 1]).setup();
    }

    @Test
    public void theActivitiesContentsOpenInThePlayer() throws Exception {
        // The contents of activity 7 for student 4711: one content, id 55, named The Kite.
        server.answer("GET", "/ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/7/0/0/0/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"content_name\":\"The Kite\",\"content_id\":\"55\"}]}");
        ActivityController<CurriculumDashboardActivity> curriculum = fromATrendingPush();
        RecyclerView list = curriculum.get().findViewById(R.id.async_expandable_activity_content_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // question papers are the exam centre's
        assertEquals(1, list.getAdapter().getItemCount());
        PieChart progress = curriculum.get().findViewById(R.id.curriculumProgressChart);
        waitFor(() -> "42%".contentEquals(progress.getCenterText()));

        // Tapping the activity row expands it instead of starting a screen, so tap returns null.
        // The expansion inserts the content row, which makes two items.
        assertEquals(null, tap(list, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is created with its own view type and bound by hand, because no layout pass has
        // placed it as a child.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 1);
        assertEquals("The Kite", ((TextView) row.itemView.findViewById(R.id.contentName)).getText().toString());
        // The content row starts the media player with the activity (id 7) and the content (id 55)
        // as parcelable extras.
        Intent opened = tap(list, 1);
        assertNotNull("the content opened nothing", opened);
        assertEquals(MediaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", ((Activity2) opened.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")).getId());
        assertEquals("55", ((Activity2.Content) opened.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT")).getId());
        curriculum.pause().stop().destroy();
    }

    @Test
    public void theProgressTabOpensAnActivitysChart() throws Exception {
        // Content-wise progress of activity 7 for student 4711: one completed content with marks
        // 80.
        server.answer("GET", "/flaskapp/usercontentprogress/ContentProgress/getContentWiseProgress/7/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Status\":\"c\",\"Student_Id\":\"4711\",\"Marks\":\"80\","
                        + "\"Content_Master_Id\":55,\"Content_Master_Name\":\"The Kite\"}]}");
        ActivityController<CurriculumDashboardActivity> curriculum = open();
        ((BottomNavigationView) curriculum.get().findViewById(R.id.categoryBottomNav)).setSelectedItemId(R.id.category_bottom_nav_progress);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = curriculum.get().findViewById(R.id.commonList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);
        assertEquals("Prose", ((TextView) row.itemView.findViewById(R.id.activityProgressName)).getText().toString());
        // The served 0.4 is shown multiplied by 100, as "40%".
        assertEquals("40%", ((TextView) row.itemView.findViewById(R.id.activityProgressPercent)).getText().toString());

        // Tapping the activity row starts the content progress screen. That very intent is then
        // used to build it, so its extras are the ones the tap produced.
        Intent opened = tap(list, 0);
        assertEquals(ContentProgressActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ContentProgressActivity> chart = Robolectric.buildActivity(ContentProgressActivity.class, opened).setup();
        BarChart bars = chart.get().findViewById(R.id.assessmentBarChart);
        waitFor(() -> bars.getData() != null);
        // One content entry in the answer gives exactly one bar in the chart's first data set.
        assertEquals(1, ((com.github.mikephil.charting.data.BarDataSet) bars.getData().getDataSets().get(0)).getEntries().size());
        chart.pause().stop().destroy();
        curriculum.pause().stop().destroy();
    }

    @Test
    public void theTimelineTabListsCompletedContentsByDateAndSkipsUndatedOnes() throws Exception {
        // Two completed contents are served: one with a full timestamp with milliseconds, and one
        // whose timestamp is the word "soon".
        server.answer("GET", LAB + "getActivitiesCompletedByStudentType/4711",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Content_Master_Name\":\"The Kite\","
                        + "\"Student_Activity_End_TS\":\"2021-03-07 14:05:09.123\"},{\"Content_Master_Name\":\"Undated\","
                        + "\"Student_Activity_End_TS\":\"soon\"}]}");
        ActivityController<CurriculumDashboardActivity> curriculum = open();
        ((BottomNavigationView) curriculum.get().findViewById(R.id.categoryBottomNav)).setSelectedItemId(R.id.category_bottom_nav_timeline);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = curriculum.get().findViewById(R.id.commonList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Only the dated entry is listed; the timestamp that cannot be parsed makes its entry be
        // skipped, not the whole list fail.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);
        assertEquals("The Kite", ((TextView) row.itemView.findViewById(R.id.timelineTitle)).getText().toString());
        // The timestamp is split into a "dd MMM yyyy" date and an "HH:mm" time, which drops the
        // seconds and milliseconds.
        assertEquals("07 Mar 2021", ((TextView) row.itemView.findViewById(R.id.timelineDate)).getText().toString());
        assertEquals("14:05", ((TextView) row.itemView.findViewById(R.id.timelineTime)).getText().toString());
        curriculum.pause().stop().destroy();
    }
}
