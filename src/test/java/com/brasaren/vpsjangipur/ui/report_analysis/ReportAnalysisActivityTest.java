/*
 * Walks the report-analysis flow from the entry screen: the batch and student cards each open
 * DifferentTypeReportAnalysisActivity, whose cards lead on to BatchActivity or AllStudentActivity
 * with a "Report" extra. The second test starts from a batch list answered by the test server and
 * goes through the period sheet and a month-and-year picker to the intent that the list starts. It
 * then opens DemoReportAnalysisActivity with that same intent, so the chart is fetched from the
 * path that the intent's extras produce. setUp stores institution id 12 in the profile
 * preferences, which is why the group list is requested at allgroup/12.
 */
package com.brasaren.vpsjangipur.ui.report_analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.manage.addstudent.student.AllStudentActivity;
import com.github.mikephil.charting.charts.BarChart;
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
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Report analysis (the dashboard's report tile): batch-wise or student-wise, then a batch's month as a percentage chart. */
@RunWith(RobolectricTestRunner.class)
public class ReportAnalysisActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The batch list reads this institution id when it requests its groups, so it must be set
        // before any activity starts.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyInstitutionId", 12);
    }

    /**
     * Twenty rounds of 100 ms of looper time plus a short real sleep, about 2.4 seconds, let
     * posted work and network callbacks finish.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * performClick runs the card's listener at once, and getNextStartedActivity returns and
     * removes the intent that it started, or null if nothing was started.
     */
    private static Intent click(Activity screen, int card) {
        screen.findViewById(card).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void batchAndStudentMenusLeadToTheirReports() {
        ActivityController<ReportAnalysisActivity> entry = Robolectric.buildActivity(ReportAnalysisActivity.class,
                new Intent(app, ReportAnalysisActivity.class)).setup();
        // Both cards are clicked on the same entry screen, and their intents are kept to start the
        // two menus below, so each menu gets exactly the extras its card put in.
        Intent batch = click(entry.get(), R.id.cvBatch);
        Intent student = click(entry.get(), R.id.cvStudent);
        entry.pause().stop().destroy();

        ActivityController<DifferentTypeReportAnalysisActivity> batchMenu =
                Robolectric.buildActivity(DifferentTypeReportAnalysisActivity.class, batch).setup();
        // The batch menu hides the fees card, while the student menu below clicks it, so one
        // screen serves both with the card shown or hidden.
        assertEquals(View.GONE, batchMenu.get().findViewById(R.id.cvFees).getVisibility());
        Intent attendance = click(batchMenu.get(), R.id.cvAttendance);
        assertEquals(BatchActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals("Batch Attendance", attendance.getStringExtra("Report"));
        batchMenu.pause().stop().destroy();

        ActivityController<DifferentTypeReportAnalysisActivity> studentMenu =
                Robolectric.buildActivity(DifferentTypeReportAnalysisActivity.class, student).setup();
        Intent fees = click(studentMenu.get(), R.id.cvFees);
        assertEquals(AllStudentActivity.class.getName(), fees.getComponent().getClassName());
        assertEquals("Fees", fees.getStringExtra("Report"));
        studentMenu.pause().stop().destroy();
    }

    @Test
    public void aBatchsMonthIsChartedFromTheServersPercentages() throws Exception {
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/12",
                "[{\"groupDescription\":\"Class 5 A\",\"groupID\":31,\"institutionID\":12}]");
        ActivityController<BatchActivity> batches = Robolectric.buildActivity(BatchActivity.class,
                new Intent(app, BatchActivity.class).putExtra("Report", "Batch Attendance")).setup();
        RecyclerView list = batches.get().findViewById(R.id.commonList);
        // The adapter is set once the group list answer arrives, so this waits for one item rather
        // than for a fixed time.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        // The list creates row views only in a layout pass.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Class 5 A", ((TextView) row.findViewById(R.id.lblMeetingTitle)).getText().toString());

        row.findViewById(R.id.rl_schedule).performClick();
        idle();
        DialogFragment sheet = null;
        // The sheet is taken as the last DialogFragment among the attached fragments, since its
        // class is not named here.
        for (Fragment shown : batches.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment) sheet = (DialogFragment) shown;
        }
        assertNotNull(sheet);
        // For a batch attendance report only the monthly choice is offered; the daily one is
        // hidden.
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.viewDaily).getVisibility());
        sheet.requireView().findViewById(R.id.viewMonthly).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's view holds the month NumberPicker at child 0 and the year NumberPicker at
        // child 1.
        NumberPicker month = (NumberPicker) ((android.view.ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        NumberPicker year = (NumberPicker) ((android.view.ViewGroup) shadowOf(picker).getView()).getChildAt(1);
        // Month picker value 2 is sent on as month "3" below, so the picker's value is one less
        // than the month in the extras.
        month.setValue(2);
        year.setValue(2026);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The started intent is read before the controller is destroyed and is reused unchanged to
        // start the chart screen.
        Intent report = shadowOf(batches.get()).getNextStartedActivity();
        batches.pause().stop().destroy();
        // A batch attendance report reaches the chart screen as type "Student's Attendance", with
        // groupId taken from the group's groupID 31.
        assertEquals("Student's Attendance", report.getStringExtra("type"));
        assertEquals("31", report.getStringExtra("groupId"));
        assertEquals("3", report.getStringExtra("month"));
        assertEquals("2026", report.getStringExtra("year"));

        String path = "/flaskapp/report_analysis/ReportAnalysisForBatch/getAttendancePercentageForBatch/31/3/2026";
        // The answer is registered only now, after the intent is known, because the path is built
        // from its groupId, month and year.
        server.answer("GET", path, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"name\":\"Asha\",\"percentage\":80},{\"name\":\"Ravi\",\"percentage\":45}]}");
        ActivityController<DemoReportAnalysisActivity> chart = Robolectric.buildActivity(DemoReportAnalysisActivity.class, report).setup();
        // Waiting for the request first keeps a missing request apart from a chart that was not
        // drawn.
        assertNotNull(server.awaitRequest("GET", path, 5000));
        assertTrue(AppHost.waitFor(() -> ((BarChart) chart.get().findViewById(R.id.assessmentBarChart)).getData() != null));
        List<BarEntry> bars = ((BarChart) chart.get().findViewById(R.id.assessmentBarChart)).getData().getDataSets().get(0).getEntries();
        assertEquals(2, bars.size());
        // The bars follow the order of responseList, and the delta of 0 requires the percentages
        // to arrive unchanged.
        assertEquals(80f, bars.get(0).getY(), 0f);
        assertEquals(45f, bars.get(1).getY(), 0f);
        chart.pause().stop().destroy();
    }
}
