/*
 * Starts MyCommunicationReportActivity for one student id, answers its timeline request with a
 * prepared JSON body, and reads the rows or the empty message that result. open registers the
 * answer before the activity is built, so the request made during setup finds it. It then waits
 * for the request itself before idling, which keeps a request never made apart from an answer not
 * yet shown. Rows are read only after a forced measure and layout, because the list creates its
 * child views only in a layout pass.
 */
package com.brasaren.vpsjangipur.ui.report_analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student's communication-skills timeline (the student list's "myCommunication" report): one row a module. */
@RunWith(RobolectricTestRunner.class)
public class MyCommunicationReportActivityTest {

    /**
     * The trailing 4711 is the StudentId extra that open passes, so the path only matches that
     * student.
     */
    private static final String TIMELINE_PATH = "/flaskapp/mycommunication/CCEController/getModuleDtlsByStudentId/4711";

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Twenty rounds of 100 ms of looper time, each with a short real sleep, give the network
     * callback about 2.4 seconds to post and run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private ActivityController<MyCommunicationReportActivity> open(String answer) throws InterruptedException {
        ServerStandIn server = host.server();
        Application app = RuntimeEnvironment.getApplication();
        server.answer("GET", TIMELINE_PATH, answer);
        ActivityController<MyCommunicationReportActivity> screen = Robolectric.buildActivity(MyCommunicationReportActivity.class,
                new Intent(app, MyCommunicationReportActivity.class).putExtra("StudentId", "4711")).setup();
        // awaitRequest waits up to 5000 ms and returns null if no such request arrives, which
        // fails here before any view is checked.
        assertNotNull(server.awaitRequest("GET", TIMELINE_PATH, 5000));
        idle();
        return screen;
    }

    @Test
    public void eachModuleShowsItsScoresAndDate() throws Exception {
        ActivityController<MyCommunicationReportActivity> screen = open("{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"complete\":[{\"completionDate\":\"2026-11-05 10:00:00\",\"percent\":75,\"level\":\"2\","
                + "\"Status\":\"C\",\"assessmentPercent\":60,\"activityDtls\":[{\"activityDesc\":\"Reading\",\"percentage\":80}]}],"
                + "\"incomplete\":[]}}");

        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Without this measure and layout the list has no children, and getChildAt(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        // The row title is built from the module's level "2", and each percentage is shown with a
        // percent sign: percent 75, assessmentPercent 60 and the Reading activity's 80.
        assertEquals("Module 2", ((TextView) row.findViewById(R.id.timelineTitle)).getText().toString());
        assertEquals("75%", ((TextView) row.findViewById(R.id.timelineTime)).getText().toString());
        assertEquals("60%", ((TextView) row.findViewById(R.id.assessmentOutcome)).getText().toString());
        // The completion timestamp is shown as a two-digit day, the full month name and the year,
        // with the time of day dropped.
        assertEquals("05 November 2026", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("80%", ((TextView) row.findViewById(R.id.timelineReadingTime)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void noModulesShowTheEmptyTimeline() throws Exception {
        // Both the complete and the incomplete lists are empty, which is what turns on the
        // empty-timeline message.
        ActivityController<MyCommunicationReportActivity> screen = open(
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"complete\":[],\"incomplete\":[]}}");

        TextView message = screen.get().findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_empty_timeline), message.getText().toString());
        screen.pause().stop().destroy();
    }
}
