/*
 * Opens StudentProfileActivity for student id 5150 while logged in as a TA user, and checks the
 * profile fields and then the timeline tab against scripted GET answers. setUp resets the
 * AndroidViewModelFactory singleton through reflection, logs in and scripts the profile answer;
 * each test scripts the timeline answer itself or leaves it unscripted. The answers arrive
 * asynchronously, so the tests first wait for the recorded request and then poll the views while
 * idling the main looper.
 */
package com.brasaren.vpsjangipur.ui.profile.ui;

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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student's profile and timeline, opened by a teacher from the student list. */
@RunWith(RobolectricTestRunner.class)
public class StudentProfileActivityTest {

    /**
     * Both paths end with the id that open() passes as the StudentId extra, so the two must change
     * together.
     */
    private static final String PROFILE_PATH = "/UserVerification/getUserDetails/5150";
    private static final String TIMELINE_PATH =
            "/ExampleLanguagelabservices-0.0.1-SNAPSHOT/lab-activities/getActivitiesCompletedByStudentType/5150";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // a process of its own: the view-model factory keeps the first application it sees
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // logged in as a teacher
        AppHost.logIn(app, "teacher", "secret", 4000, "TA");
        // The single entry in institutionUserRoles supplies the board, school, class and father's
        // name that the profile fields show.
        server.answer("GET", PROFILE_PATH, "{\"attributes\":{\"status\":\"success\",\"student_details\":{"
                + "\"firstName\":\"Asha\",\"lastName\":\"Roy\",\"primaryContactNumber\":\"9876543210\","
                + "\"emailId\":\"asha@school.example\",\"city\":\"Jangipur\",\"institutionUserRoles\":[{\"roleId\":\"S1\","
                + "\"board\":\"CBSE\",\"institutionName\":\"VPS\",\"studentClass\":\"5\",\"fathersName\":\"Ravi Roy\"}]}}}");
    }

    /** Started as the student list's row click starts it. */
    private ActivityController<StudentProfileActivity> open() {
        // StudentId is passed as a string and Report as an empty string.
        Intent intent = new Intent(app, StudentProfileActivity.class).putExtra("StudentId", "5150").putExtra("Report", "");
        return Robolectric.buildActivity(StudentProfileActivity.class, intent).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(StudentProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherSeesTheStudentsProfileThenTheTimeline() throws Exception {
        server.answer("GET", TIMELINE_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Content_Master_Name\":\"Rhymes\",\"Student_Activity_End_TS\":\"2021-03-07 14:05:09\"}]}");
        ActivityController<StudentProfileActivity> controller = open();
        StudentProfileActivity activity = controller.get();

        assertNotNull(server.awaitRequest("GET", PROFILE_PATH, 5000));
        // The name field fills only after the answer is handled on the main thread; the recorded
        // request alone does not guarantee that.
        waitFor(() -> text(activity, R.id.userFullName).length() > 0);
        // The first and last names are joined with one space.
        assertEquals("Asha Roy", text(activity, R.id.userFullName));
        assertEquals("9876543210", text(activity, R.id.mobileNumber));
        assertEquals("CBSE", text(activity, R.id.board));
        assertEquals("VPS", text(activity, R.id.school));
        assertEquals("5", text(activity, R.id.whichClass));
        assertEquals("Ravi Roy", text(activity, R.id.parentName));

        ((BottomNavigationView) activity.findViewById(R.id.categoryBottomNav)).setSelectedItemId(R.id.category_bottom_nav_timeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the timeline was not asked", server.awaitRequest("GET", TIMELINE_PATH, 5000));
        RecyclerView list = activity.findViewById(R.id.commonList);
        // Waits until the adapter holds an item, then measures exactly and lays out at a fixed
        // size so that row 0 is created and bound.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Rhymes", ((TextView) row.findViewById(R.id.timelineTitle)).getText().toString());
        // The answer's end timestamp is split into two fields: the date part is reformatted as a
        // two-digit day, a short month name and the year, and the time is cut to hours and
        // minutes, dropping the seconds.
        assertEquals("07 Mar 2021", ((TextView) row.findViewById(R.id.timelineDate)).getText().toString());
        assertEquals("14:05", ((TextView) row.findViewById(R.id.timelineTime)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTimelineThatFailsShowsTheEmptyState() throws Exception {
        // No timeline answer is scripted, and the test expects the screen to end in the empty
        // state with the empty-data toast.
        ActivityController<StudentProfileActivity> controller = open();
        StudentProfileActivity activity = controller.get();

        ((BottomNavigationView) activity.findViewById(R.id.categoryBottomNav)).setSelectedItemId(R.id.category_bottom_nav_timeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.awaitRequest("GET", TIMELINE_PATH, 5000));
        TextView message = activity.findViewById(R.id.commonMessage);
        // The message view becomes visible only once the failed request has been handled, so its
        // visibility is the wait condition.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.msg_empty_timeline), message.getText().toString());
        // The toast text comes from the myelsalib library's resources, not the app's.
        assertEquals(activity.getString(com.brasaren.myelsalib.R.string.err_empty_data), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
