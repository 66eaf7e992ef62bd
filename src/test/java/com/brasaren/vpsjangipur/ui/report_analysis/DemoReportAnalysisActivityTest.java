/*
 * Opens DemoReportAnalysisActivity directly with the extras the report-date dialog would send,
 * answers its one report request from the test server, and checks the chart or message that
 * results. setUp stores credentials and a role before each test, so the activity starts as a
 * logged-in user. Each test builds the screen through open and then polls with idle until the
 * answer reaches the main thread, because the chart data and the message are filled in
 * asynchronously. The controller is destroyed at the end so no activity outlives its test.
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
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.vpsjangipur.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** A report's chart, opened as the report-date dialog opens it: a child's report of a day, and a batch with no data. */
@RunWith(RobolectricTestRunner.class)
public class DemoReportAnalysisActivityTest {

    /**
     * Every request path here starts with this prefix; the rest names the call and carries path
     * segments taken from the intent extras.
     */
    private static final String API = "/flaskapp/report_analysis/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        new ProfilePrefs(app).setUserRole("TA");
    }

    /**
     * All five extras are strings; a report that does not use one is given "0", as the tests do
     * for month and year or for the date.
     */
    private ActivityController<DemoReportAnalysisActivity> open(String type, String id, String date, String month, String year) {
        return Robolectric.buildActivity(DemoReportAnalysisActivity.class, new Intent(app, DemoReportAnalysisActivity.class)
                .putExtra("type", type).putExtra("groupId", id).putExtra("date", date).putExtra("month", month)
                .putExtra("year", year)).setup();
    }

    /**
     * Advancing the main looper by 50 ms runs posted callbacks, and the short real sleep gives the
     * network thread time to deliver its answer; callers repeat this up to 100 times, about 7
     * seconds at most.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    @Test
    public void childsAssignmentsOfADayAreChartedByTheirPercentages() throws Exception {
        // The group id 4800 and the date extra become path segments, with a 0 on each side of the
        // date, so the answer only matches when the activity builds exactly this path.
        host.server().answer("GET", API + "ReportAnalysisForIndividuals/getAssignmentPercentageByChildId/4800/0/2026-12-1/0",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"studentName\":\"Ravi\",\"assignmentDtls\":["
                        + "{\"title\":\"Fractions\",\"percentage\":90},{\"title\":\"Decimals\",\"percentage\":35}]}}");
        ActivityController<DemoReportAnalysisActivity> report = open("Assignment", "4800", "2026-12-1", "0", "0");
        BarChart chart = report.get().findViewById(R.id.assessmentBarChart);
        // The loop stops as soon as a data set exists, so a fast answer does not cost the full
        // wait.
        for (int i = 0; i < 100 && (chart.getData() == null || chart.getData().getDataSets().isEmpty()); i++) idle();
        assertNotNull("no chart was drawn", chart.getData());
        // The bars keep the order of assignmentDtls: the first title's 90 is bar 0 and the
        // second's 35 is bar 1.
        List<BarEntry> bars = ((BarDataSet) chart.getData().getDataSets().get(0)).getEntries();
        assertEquals(2, bars.size());
        assertEquals(90f, bars.get(0).getY(), 0.01f);
        assertEquals(35f, bars.get(1).getY(), 0.01f);
        report.pause().stop().destroy();
    }

    @Test
    public void batchWithoutResultsShowsTheErrorMessage() throws Exception {
        // A "success" status with an empty responseList counts as no results, which the activity
        // reports with its generic error text instead of an empty chart.
        host.server().answer("GET", API + "ReportAnalysisForBatch/getAssessmentPercentageForBatch/12/11/2026",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // For a batch report the date is unused, and the id, the month and the year become the
        // three path segments above.
        ActivityController<DemoReportAnalysisActivity> report = open("Student's Academic", "12", "0", "11", "2026");
        TextView message = report.get().findViewById(R.id.progressEmptyMessage);
        for (int i = 0; i < 100 && message.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Something went wrong. Please try again.", message.getText().toString());
        report.pause().stop().destroy();
    }
}
