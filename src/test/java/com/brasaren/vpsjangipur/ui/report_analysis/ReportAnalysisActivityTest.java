package com.brasaren.vpsjangipur.ui.report_analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.quiz.metric.ReportDateDialog;
import com.brasaren.vpsjangipur.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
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

/** Report analysis, opened from the dashboard's reports tile: batch-wise, a batch's month of attendance as a chart. */
@RunWith(RobolectricTestRunner.class)
public class ReportAnalysisActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static <T extends android.app.Activity> ActivityController<T> next(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void batchAttendanceOfAMonthIsChartedFromTheServersPercentages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setUserRole("TA");
        profile.setStudentId(4711);
        profile.setInstitutionId(77);
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        ServerStandIn server = host.server();
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/77", "[{\"groupDescription\":\"Class 5 A\",\"groupID\":12,"
                + "\"institutionID\":77,\"lASTUPDATEID\":\"1\",\"lASTUPDATETIMESTAMP\":0}]");
        server.answer("GET", "/flaskapp/report_analysis/ReportAnalysisForBatch/getAttendancePercentageForBatch/12/" + month + "/" + year,
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"name\":\"Asha\",\"percentage\":75,\"user_id\":1},"
                        + "{\"name\":\"Ravi\",\"percentage\":50,\"user_id\":2}]}");

        ActivityController<ReportAnalysisActivity> entry = Robolectric.buildActivity(ReportAnalysisActivity.class,
                new Intent(app, ReportAnalysisActivity.class)).setup();
        entry.get().findViewById(R.id.cvBatch).performClick();
        ActivityController<DifferentTypeReportAnalysisActivity> kinds = next(app, DifferentTypeReportAnalysisActivity.class);
        assertEquals("Batch Wise Report", ((TextView) kinds.get().findViewById(R.id.lblCommGroupTitle)).getText().toString());
        kinds.get().findViewById(R.id.cvAttendance).performClick();
        ActivityController<BatchActivity> batches = next(app, BatchActivity.class);

        RecyclerView groups = batches.get().findViewById(R.id.commonList);
        for (int i = 0; i < 100 && groups.getAdapter().getItemCount() == 0; i++) idle();
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Class 5 A", ((TextView) groups.getChildAt(0).findViewById(R.id.lblMeetingTitle)).getText().toString());
        groups.getChildAt(0).findViewById(R.id.rl_schedule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment when = batches.get().getSupportFragmentManager().getFragments().get(1);
        assertTrue(when instanceof ReportDateDialog);
        when.requireView().findViewById(R.id.viewMonthly).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DemoReportAnalysisActivity> report = next(app, DemoReportAnalysisActivity.class);

        BarChart chart = report.get().findViewById(R.id.assessmentBarChart);
        for (int i = 0; i < 100 && chart.getData() == null; i++) idle();
        assertNotNull("no chart was drawn", chart.getData());
        List<BarEntry> bars = ((BarDataSet) chart.getData().getDataSets().get(0)).getEntries();
        assertEquals(2, bars.size());
        assertEquals(75f, bars.get(0).getY(), 0.01f);
        assertEquals(50f, bars.get(1).getY(), 0.01f);
        report.pause().stop().destroy();
        batches.pause().stop().destroy();
        kinds.pause().stop().destroy();
        entry.pause().stop().destroy();
    }
}
