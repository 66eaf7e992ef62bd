package com.brasaren.vpsjangipur.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Taking attendance: the students of the default slot (now to now+2h) listed, marked and sent for the slot. */
@RunWith(RobolectricTestRunner.class)
public class TakeAttendanceActivityTest {

    private static final String STUDENTS = "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
            + "{\"INSTITUTION_USER_ID\":\"101\",\"firstName\":\"Asha\",\"contactNumber\":\"9000000001\"},"
            + "{\"INSTITUTION_USER_ID\":\"102\",\"firstName\":\"Ravi\",\"contactNumber\":\"9000000002\"}]}";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // logged in as LoginActivity leaves a teacher
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    /** The slot the screen opens with at [now], as its path segments "start/end". */
    private static String slot(LocalDateTime now) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00");
        return (format.format(now) + "/" + now.toLocalDate() + " " + DateTimeFormatter.ofPattern("HH:mm:00").format(now.plusHours(2)))
                .replace(" ", "%20");
    }

    /** Answers the students of the slot the screen opens with (this minute or the next), opens the screen, waits for the list. */
    private ActivityController<TakeAttendanceActivity> openWithStudents(String json) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // the default end (now+2h) is on the same day only before 22:00: later, the screen rejects it and has no end
        assumeTrue(now.getHour() < 21 || (now.getHour() == 21 && now.getMinute() < 58));
        server.answer("GET", "/AttendanceServices/getStudents/" + slot(now) + "/4711", json);
        server.answer("GET", "/AttendanceServices/getStudents/" + slot(now.plusMinutes(1)) + "/4711", json);
        ActivityController<TakeAttendanceActivity> controller = Robolectric.buildActivity(TakeAttendanceActivity.class,
                new Intent(app, TakeAttendanceActivity.class)).setup();
        String path = "/AttendanceServices/getStudents/" + controller.get().getStartDateTime().replace(" ", "%20") + "/"
                + controller.get().getEndDateTime().replace(" ", "%20") + "/4711";
        assertNotNull(server.awaitRequest("GET", path, 5000));
        idleUntil(() -> controller.get().findViewById(R.id.commonMessage).getVisibility() == View.VISIBLE
                || list(controller).getAdapter().getItemCount() > 0);
        return controller;
    }

    private static RecyclerView list(ActivityController<TakeAttendanceActivity> controller) {
        return controller.get().findViewById(R.id.commonList);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void marksStudentsAndSendsThemForTheSlot() throws Exception {
        ActivityController<TakeAttendanceActivity> controller = openWithStudents(STUDENTS);
        RecyclerView students = list(controller);
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        assertEquals(2, students.getChildCount());
        assertEquals("Asha", ((TextView) students.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("9000000002", ((TextView) students.getChildAt(1).findViewById(R.id.tv_mobileno)).getText().toString());

        ((CheckBox) students.getChildAt(0).findViewById(R.id.chkPresent)).performClick();
        controller.get().findViewById(R.id.btnSubmitAttendance).performClick();

        String path = "/flaskapp/teacher_portal/teacher_portal/submitAttendance/" + controller.get().getStartDateTime().replace(" ", "%20")
                + "/" + controller.get().getEndDateTime().replace(" ", "%20");
        server.answer("POST", path, "{\"status\":\"success\"}");
        RecordedRequest sent = server.awaitRequest("POST", path, 5000);
        assertNotNull("the attendance was not sent", sent);
        assertEquals("{\"teacher_id\":4711,\"is_group\":0,\"attendance_details\":[{\"student_id\":101,\"status\":1},"
                + "{\"student_id\":102,\"status\":0}]}", sent.getBody().readUtf8());
        idleUntil(() -> "Attendance submitted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Attendance submitted.", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void noStudentsInTheSlotShowsTheMessageAndSendsNothing() throws Exception {
        ActivityController<TakeAttendanceActivity> controller =
                openWithStudents("{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        TextView message = controller.get().findViewById(R.id.commonMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No students found.", message.getText().toString());

        controller.get().findViewById(R.id.btnSubmitAttendance).performClick();
        assertEquals("No students found.", ShadowToast.getTextOfLatestToast());
        for (RecordedRequest request : server.requests()) assertEquals("GET", request.getMethod());
        controller.pause().stop().destroy();
    }

    @Test
    public void byGroupSendsTheGroupsStudentsAsAGroup() throws Exception {
        ActivityController<TakeAttendanceActivity> controller = openWithStudents(STUDENTS);
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/303", "[{\"groupID\":7,\"groupDescription\":\"Class 5 A\","
                + "\"institutionID\":303,\"lASTUPDATEID\":\"4711\",\"lASTUPDATETIMESTAMP\":0}]");
        // the filter menu: Group
        shadowOf(controller.get()).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView choices = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_recyclerview_content);
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 1920);
        choices.getChildAt(1).performClick();
        dialog.findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the groups were not asked for", server.awaitRequest("GET", "/GroupsAndMarksServicesUpdate/allgroup/303", 5000));
        RecyclerView groups = controller.get().findViewById(R.id.commonList);
        idleUntil(() -> groups.getAdapter().getItemCount() > 0);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        groups.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> list(controller).getAdapter() instanceof app.attendance.TakeAttendanceFragment.TakeAttendanceListAdapter
                && list(controller).getAdapter().getItemCount() > 0);

        RecyclerView students = list(controller);
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        ((CheckBox) students.getChildAt(1).findViewById(R.id.chkPresent)).performClick();
        controller.get().findViewById(R.id.btnSubmitAttendance).performClick();
        String path = "/flaskapp/teacher_portal/teacher_portal/submitAttendance/" + controller.get().getStartDateTime().replace(" ", "%20")
                + "/" + controller.get().getEndDateTime().replace(" ", "%20");
        RecordedRequest sent = server.awaitRequest("POST", path, 5000);
        assertNotNull("the attendance was not sent", sent);
        assertEquals("{\"teacher_id\":4711,\"is_group\":1,\"attendance_details\":[{\"group_id\":7,\"student_id\":101,\"status\":0},"
                + "{\"group_id\":7,\"student_id\":102,\"status\":1}]}", sent.getBody().readUtf8());
        controller.pause().stop().destroy();
    }
}
