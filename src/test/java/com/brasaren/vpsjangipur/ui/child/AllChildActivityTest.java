/*
 * Robolectric tests of AllChildActivity as it is opened with each Report extra. start() stores id
 * 4711 and role P1 in ProfilePrefs, serves one child, Anika Roy with user id 501, and lays the
 * list out once it fills. The Academic report opens StudentProfileActivity for the child.
 * Assignment and Attendance open a ReportDateDialog that carries the child's id and the report
 * type, and for Attendance a monthly pick then opens DemoReportAnalysisActivity with a one-based
 * month and the current year.
 */
package com.brasaren.vpsjangipur.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.quiz.metric.ReportDateDialog;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.profile.ui.StudentProfileActivity;
import com.brasaren.vpsjangipur.ui.report_analysis.DemoReportAnalysisActivity;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import testhost.AppHost;

/** A parent's children as the dashboard's report tiles open them: each report type opens its own view of a child. */
@RunWith(RobolectricTestRunner.class)
public class AllChildActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * 4711 is the id that start() stores in ProfilePrefs.
     */
    private static final String CHILDREN = "/flaskapp/parents_section/ParentsSection/getChildListByParentId/4711";

    private ActivityController<AllChildActivity> start(String report) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        // The children request is built from this id, so it is stored before the activity starts.
        profile.setStudentId(4711);
        profile.setUserRole("P1");
        host.server().answer("GET", CHILDREN, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"child_name\":\"Anika Roy\",\"child_class\":\"5\",\"child_board\":\"CBSE\",\"child_userid\":501}]}");
        ActivityController<AllChildActivity> screen = Robolectric.buildActivity(AllChildActivity.class,
                new Intent(app, AllChildActivity.class).putExtra("Report", report)).setup();
        assertNotNull(host.server().awaitRequest("GET", CHILDREN, 5000));
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // Up to 100 rounds, each advancing the main looper by 50 ms and sleeping 50 ms, until the
        // child row arrives.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // measure(0, 0) is UNSPECIFIED in both directions; the layout that follows creates the row
        // views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void academicReportOpensTheChildsProfile() throws Exception {
        ActivityController<AllChildActivity> screen = start("Academic");
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        assertEquals("Anika Roy", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentName)).getText().toString());
        // Class and board are joined into one label.
        assertEquals("Class: 5, Board: CBSE", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentClass)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cv_studentList).performClick();
        Intent profile = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The child's numeric user id travels as a string extra.
        assertEquals("501", profile.getStringExtra("StudentId"));
        assertEquals("report", profile.getStringExtra("Report"));
        // There is no @After here, so each test destroys its own screen.
        screen.pause().stop().destroy();
    }

    @Test
    public void assignmentReportAsksForTheDates() throws Exception {
        ActivityController<AllChildActivity> screen = start("Assignment");
        ReportDateDialog dialog = openDates(screen);
        // The dialog receives the child's id and the report type.
        assertEquals("501", dialog.getArguments().getString("Id"));
        assertEquals("Assignment", dialog.getArguments().getString("type"));
        screen.pause().stop().destroy();
    }

    @Test
    public void attendanceForAPickedMonthOpensTheChildsMonthlyAttendance() throws Exception {
        ActivityController<AllChildActivity> screen = start("Attendance");
        openDates(screen).requireView().findViewById(R.id.viewMonthly).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) pickers.getChildAt(0)).setValue(Calendar.MARCH);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(DemoReportAnalysisActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Attendance", report.getStringExtra("type"));
        assertEquals("501", report.getStringExtra("groupId"));
        assertEquals("3", report.getStringExtra("month"));
        // The year is left as the picker started, which is expected to be the current year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), report.getStringExtra("year"));
        screen.pause().stop().destroy();
    }

    /** Taps the child; the report-date sheet that opens. */
    private static ReportDateDialog openDates(ActivityController<AllChildActivity> screen) {
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        list.getChildAt(0).findViewById(R.id.cv_studentList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReportDateDialog dialog = null;
        // Searches the attached fragments; if there are several ReportDateDialogs, the last one
        // found is used.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReportDateDialog) dialog = (ReportDateDialog) fragment;
        }
        assertNotNull("no date dialog", dialog);
        return dialog;
    }
}
