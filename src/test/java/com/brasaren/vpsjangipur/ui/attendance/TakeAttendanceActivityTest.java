/*
 * Drives TakeAttendanceActivity against ServerStandIn. Opening the screen asks for the students of
 * its default slot; openWithStudents then moves the slot to 09:00 to 11:00 through the time
 * pickers and searches again with a chosen answer. Tests then tick checkboxes and compare the
 * exact JSON posted to submitAttendance. Request paths are built from the screen's own
 * getStartDateTime and getEndDateTime with spaces as %20, so every awaited path follows the slot
 * the screen currently holds. Loading is waited out through the progress view's visibility and by
 * idling the main looper.
 */
package com.brasaren.vpsjangipur.ui.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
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

/** Taking attendance: the students of a slot set through the screen's pickers listed, marked and sent for the slot. */
@RunWith(RobolectricTestRunner.class)
public class TakeAttendanceActivityTest {

    /**
     * Two students whose ids 101 and 102 come back as student_id in the submitted bodies, in reply
     * order.
     */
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

    /**
     * Opens the screen, waits for the students of the slot it opens with (now to now+2h; after 22:00 it has no end),
     * sets a morning slot (09:00 to 11:00) through its time pickers, answers that slot's students and searches them.
     */
    private ActivityController<TakeAttendanceActivity> openWithStudents(String json) throws Exception {
        ActivityController<TakeAttendanceActivity> controller = Robolectric.buildActivity(TakeAttendanceActivity.class,
                new Intent(app, TakeAttendanceActivity.class)).setup();
        // The default slot's request is awaited first, with no answer set for it, so that its
        // reply is already handled before the pickers change the slot.
        assertNotNull(server.awaitRequest("GET", "/AttendanceServices/getStudents/" + slot(controller.get()) + "/4711", 5000));
        idleUntil(() -> !loading(controller));
        // no start may come after the end the screen holds: the start goes to the day's first minute, then the end is set
        pickTime(controller.get(), R.id.startTimeLayout, 0, 0);
        pickTime(controller.get(), R.id.endTimeLayout, 11, 0);
        pickTime(controller.get(), R.id.startTimeLayout, 9, 0);
        // The first ten characters of the start, the yyyy-MM-dd part, give the day. The check then
        // requires both ends on that day, e.g. "<day> 09:00:00/<day> 11:00:00".
        String day = controller.get().getStartDateTime().substring(0, 10);
        assertEquals(day + " 09:00:00/" + day + " 11:00:00", slot(controller.get()).replace("%20", " "));
        String path = "/AttendanceServices/getStudents/" + slot(controller.get()) + "/4711";
        // The answer is registered only for the new slot's path, so the rows shown come from the
        // search click and not from the opening request.
        server.answer("GET", path, json);
        controller.get().findViewById(R.id.imv_search).performClick();
        assertNotNull(server.awaitRequest("GET", path, 5000));
        idleUntil(() -> !loading(controller));
        return controller;
    }

    /** The screen's slot as the path segments "start/end". */
    private static String slot(TakeAttendanceActivity screen) {
        // Only spaces are encoded. A start "<day> 09:00:00" and end "<day> 11:00:00" give
        // "<day>%2009:00:00/<day>%2011:00:00", with the colons left as they are.
        return (screen.getStartDateTime() + "/" + screen.getEndDateTime()).replace(" ", "%20");
    }

    /** Taps the time field and sets [hour]:[minute] on the picker it opens. */
    private static void pickTime(TakeAttendanceActivity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        // Expects the tap to have opened a TimePickerDialog as the latest dialog; idling after the
        // positive click lets the screen's time listener take effect before the next pick.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean loading(ActivityController<TakeAttendanceActivity> controller) {
        return controller.get().findViewById(R.id.attendanceProgress).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView list(ActivityController<TakeAttendanceActivity> controller) {
        return controller.get().findViewById(R.id.commonList);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms looper time plus 50 ms real sleep, about five seconds,
        // because replies arrive off the main thread. It does not fail on timeout, since callers
        // assert afterwards, and the final idle runs anything the last reply posted.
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
        // Measuring and laying out makes the RecyclerView bind its rows; without it getChildCount
        // stays 0.
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        assertEquals(2, students.getChildCount());
        assertEquals("Asha", ((TextView) students.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("9000000002", ((TextView) students.getChildAt(1).findViewById(R.id.tv_mobileno)).getText().toString());

        ((CheckBox) students.getChildAt(0).findViewById(R.id.chkPresent)).performClick();
        String path = "/flaskapp/teacher_portal/teacher_portal/submitAttendance/" + slot(controller.get());
        server.answer("POST", path, "{\"status\":\"success\"}");
        controller.get().findViewById(R.id.btnSubmitAttendance).performClick();

        RecordedRequest sent = server.awaitRequest("POST", path, 5000);
        assertNotNull("the attendance was not sent", sent);
        // Unticked students are still sent with status 0, and is_group is 0 because the list came
        // from the slot search rather than a group.
        assertEquals("{\"teacher_id\":4711,\"is_group\":0,\"attendance_details\":[{\"student_id\":101,\"status\":1},"
                + "{\"student_id\":102,\"status\":0}]}", sent.getBody().readUtf8());
        // The success toast follows the POST reply, so it is polled before being asserted.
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

        // With an empty list, submit only toasts; the loop then shows that every recorded request,
        // including the two student searches, was a GET.
        controller.get().findViewById(R.id.btnSubmitAttendance).performClick();
        assertEquals("No students found.", ShadowToast.getTextOfLatestToast());
        for (RecordedRequest request : server.requests()) assertEquals("GET", request.getMethod());
        controller.pause().stop().destroy();
    }

    @Test
    public void byGroupSendsTheGroupsStudentsAsAGroup() throws Exception {
        ActivityController<TakeAttendanceActivity> controller = openWithStudents(STUDENTS);
        // Answered before the filter menu is used, so the group list request made after choosing
        // Group finds this reply with groupID 7.
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/303", "[{\"groupID\":7,\"groupDescription\":\"Class 5 A\","
                + "\"institutionID\":303,\"lASTUPDATEID\":\"4711\",\"lASTUPDATETIMESTAMP\":0}]");
        // the filter menu: Group
        shadowOf(controller.get()).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView choices = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_recyclerview_content);
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 1920);
        // The second row of the filter dialog's choices is picked, then confirmed with the
        // positive button.
        choices.getChildAt(1).performClick();
        dialog.findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the groups were not asked for", server.awaitRequest("GET", "/GroupsAndMarksServicesUpdate/allgroup/303", 5000));
        RecyclerView groups = controller.get().findViewById(R.id.commonList);
        // The group rows arrive asynchronously into the same commonList, so the test waits for any
        // item before laying them out.
        idleUntil(() -> groups.getAdapter().getItemCount() > 0);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        groups.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until commonList's adapter has switched to TakeAttendanceListAdapter and holds
        // rows, because the group list and the student list share the view.
        idleUntil(() -> list(controller).getAdapter() instanceof app.attendance.TakeAttendanceFragment.TakeAttendanceListAdapter
                && list(controller).getAdapter().getItemCount() > 0);

        RecyclerView students = list(controller);
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        ((CheckBox) students.getChildAt(1).findViewById(R.id.chkPresent)).performClick();
        controller.get().findViewById(R.id.btnSubmitAttendance).performClick();
        String path = "/flaskapp/teacher_portal/teacher_portal/submitAttendance/" + slot(controller.get());
        RecordedRequest sent = server.awaitRequest("POST", path, 5000);
        assertNotNull("the attendance was not sent", sent);
        assertEquals("{\"teacher_id\":4711,\"is_group\":1,\"attendance_details\":[{\"group_id\":7,\"student_id\":101,\"status\":0},"
                + "{\"group_id\":7,\"student_id\":102,\"status\":1}]}", sent.getBody().readUtf8());
        controller.pause().stop().destroy();
    }
}
