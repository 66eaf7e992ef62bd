/*
 * Drives CalendarActivity and the ScheduleMeetingFragment it hosts. Opening the calendar asks for
 * the current month's schedules, and the recent, upcoming and archieved tabs filter that one reply
 * by date. The fab buttons open the form in common_container, where date and time pickers and
 * choice dialogs fill the fields; the save menu item posts createSchedule. setUp stores the
 * profile and answers the month request with an empty list, so every open finds a reply; tests
 * that need data answer the same path again. Sent bodies are parsed with Gson and checked field by
 * field.
 */
package com.brasaren.vpsjangipur.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.appointment.meeting.ScheduleMeetingFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.internal.list.DialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The schedule calendar (the dashboard's "calendar" tile) and the meeting form it opens. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // The ids 4711 and 77 become the last two segments of monthPath, and 4711 is also the
        // teacherId in saved schedules.
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setInstitutionId(77);
        profile.setUserRole("TA");
        server.answer("GET", monthPath(), "{\"message\":[],\"payload\":[]}");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 rounds of 20 ms sleep followed by a looper idle, about three seconds,
        // then fails with "timed out" if the condition is still false.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String format(Calendar calendar, String pattern) {
        // Locale.US keeps digits and separators fixed whatever the default locale, so the built
        // paths match what is requested.
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** The month's schedules request, as the calendar asks it when it opens. */
    private static String monthPath() {
        // Both ends are taken from the current month; getActualMaximum gives 30 in a 30-day month
        // and 29 in a leap February. Only the dates are used, with the fixed times T00:00:30 and
        // T23:59:30 added.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return "/EduportalHub_PTM/meetingschedule/getMeetingsOrSchedulesByDate/" + format(first, "yyyy-MM-dd") + "T00:00:30/"
                + format(last, "yyyy-MM-dd") + "T23:59:30/All/4711/77";
    }

    private static String schedule(String subject, Calendar day) {
        // Each schedule runs 10:00 to 11:00 on the given day.
        return "{\"subject\":\"" + subject + "\",\"meetingType\":\"Meeting\",\"createdBy\":\"Mrs Rao\",\"startDate\":\""
                + format(day, "yyyy-MM-dd") + "T10:00:00\",\"endDate\":\"" + format(day, "yyyy-MM-dd") + "T11:00:00\"}";
    }

    private ActivityController<CalendarActivity> open() {
        return Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)).setup();
    }

    /** The first row of [list], laid out as shown. */
    private static View firstRow(RecyclerView list) {
        // Exact 1080 by 1920 specs, rather than measure(0, 0), give rows a real width before
        // layout creates them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.lblMeetingTitle)).getText().toString();
    }

    @Test
    public void theMonthIsAskedAndTodaysSchedulesAreListedThenThePastAndUpcomingOnes() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar later = Calendar.getInstance();
        // Forty days either side is never today and is outside the month asked for; the reply
        // still includes both, and the tabs sort them by date against now.
        later.add(Calendar.DATE, 40);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DATE, -40);
        server.answer("GET", monthPath(), "{\"message\":[],\"payload\":[" + schedule("Parents meeting", today) + ","
                + schedule("Sports day", later) + "," + schedule("Annual day", earlier) + "]}");

        ActivityController<CalendarActivity> controller = open();
        assertNotNull("the month was not asked", server.awaitRequest("GET", monthPath(), 5000));
        RecyclerView list = controller.get().findViewById(R.id.scheduleList);
        // The recent tab opens with only today's schedule out of the three.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        View row = firstRow(list);
        assertEquals("Parents meeting", title(row));
        assertEquals("Mrs Rao", ((TextView) row.findViewById(R.id.lblMeetingWith)).getText().toString());

        // Each tab click re-filters at once; the test checks the divider and the first row with no
        // waiting.
        controller.get().findViewById(R.id.upcoming).performClick();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.upcomingDivider).getVisibility());
        assertEquals("Sports day", title(firstRow(list)));
        controller.get().findViewById(R.id.archieved).performClick();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.archievedDivider).getVisibility());
        assertEquals("Annual day", title(firstRow(list)));
        controller.get().findViewById(R.id.recent).performClick();
        assertEquals("Parents meeting", title(firstRow(list)));
        controller.pause().stop().destroy();
    }

    @Test
    public void anAppointmentIsSavedWithItsDayAndTimes() throws Exception {
        server.answer("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", "{\"message\":[],\"payload\":{}}");
        ActivityController<CalendarActivity> controller = open();
        controller.get().findViewById(R.id.fabMenuAppointment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        assertTrue(form instanceof ScheduleMeetingFragment);
        View root = form.requireView();
        // The appointment form hides the receiver field, since an appointment names no group or
        // student.
        assertEquals(View.GONE, root.findViewById(R.id.txtReceiver).getVisibility());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        ((EditText) root.findViewById(R.id.txtSubject)).setText("Dentist");
        ((EditText) root.findViewById(R.id.txtDescription)).setText("Half day off");
        pickDayAndTimes(root, day);
        // The start label shows the picked 9:30 in 12-hour form.
        assertEquals("09:30 AM", ((TextView) root.findViewById(R.id.lblStartTime)).getText().toString());

        // Save is invoked through onOptionsItemSelected with a RoboMenuItem, with no options menu
        // inflated.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        RecordedRequest request = server.awaitRequest("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", 5000);
        assertNotNull("the appointment was not sent", request);
        JsonObject payload = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Dentist", payload.get("subject").getAsString());
        assertEquals("Half day off", payload.get("description").getAsString());
        // The date comes from the date picker and the times from the two time pickers, with
        // seconds always 00.
        assertEquals(format(day, "yyyy-MM-dd") + "T09:30:00", payload.get("startDate").getAsString());
        assertEquals(format(day, "yyyy-MM-dd") + "T11:00:00", payload.get("endDate").getAsString());
        assertEquals(4711, payload.get("teacherId").getAsInt());
        await(() -> "Schedule created".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    /** Checks row [index] of the choice dialog shown last and presses its positive button. */
    private static void choose(int index) {
        // Ticks the row directly through the dialog's adapter instead of clicking a list view,
        // then confirms and idles so the selection callback runs.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((DialogAdapter<?, ?>) DialogListExtKt.getListAdapter(dialog)).checkItems(new int[] {index});
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks [day] and the times 9:30 to 11:00 in the schedule form [root]. */
    private static void pickDayAndTimes(View root, Calendar day) {
        // Each picker is taken as the latest dialog right after its tap, so the three taps must
        // stay in this order.
        root.findViewById(R.id.dateLayout).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        root.findViewById(R.id.startTimeLayout).performClick();
        TimePickerDialog startPicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        startPicker.updateTime(9, 30);
        startPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        root.findViewById(R.id.endTimeLayout).performClick();
        TimePickerDialog endPicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        endPicker.updateTime(11, 0);
        endPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScheduleIsSentToThePickedGroup() throws Exception {
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/77", "[{\"groupDescription\":\"Class 5A\",\"groupID\":9,"
                + "\"institutionID\":77}]");
        server.answer("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", "{\"message\":[],\"payload\":{}}");
        ActivityController<CalendarActivity> controller = open();
        controller.get().findViewById(R.id.fabMenuSchedule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleMeetingFragment form =
                (ScheduleMeetingFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        View root = form.requireView();
        // Waits until the form has loaded the groups; opening the receiver chooser earlier would
        // offer nothing to pick.
        await(() -> !form.getGroupsByKey().isEmpty());

        root.findViewById(R.id.txtType).performClick();
        // The second type choice sets the receiver type to "Group", which makes the receiver
        // chooser list groups.
        choose(1);
        assertEquals("Group", form.getReceiverType());
        root.findViewById(R.id.txtReceiver).performClick();
        // Picking the only group adds its chip, and its groupID 9 is what notificationDetails must
        // carry.
        choose(0);
        ViewGroup chips = root.findViewById(R.id.groupContainer);
        assertEquals("Class 5A", ((TextView) chips.getChildAt(0)).getText().toString());
        ((EditText) root.findViewById(R.id.txtSubject)).setText("Exam week");
        ((EditText) root.findViewById(R.id.txtDescription)).setText("Timetable for the exams");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        pickDayAndTimes(root, day);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        RecordedRequest request = server.awaitRequest("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", 5000);
        assertNotNull("the schedule was not sent", request);
        JsonObject payload = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Exam week", payload.get("subject").getAsString());
        // The type is "Schedule" because the form was opened from fabMenuSchedule.
        assertEquals("Schedule", payload.get("meetingType").getAsString());
        assertEquals(9, payload.getAsJsonArray("notificationDetails").get(0).getAsJsonObject().get("groupId").getAsInt());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMeetingNeedsItsTypeAndAStudentBeforeTheFormIsChecked() throws Exception {
        ActivityController<CalendarActivity> controller = open();
        controller.get().findViewById(R.id.fabMenuMeeting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        View root = form.requireView();
        // The meeting form's receiver field starts with the "Select group" hint.
        assertEquals("Select group", ((TextView) root.findViewById(R.id.txtReceiver)).getHint().toString());

        // the meeting form starts with its type "Meeting to" but with no student picked
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // With the type filled in but no student picked, save puts the student error on lblDate
        // and sends nothing.
        assertEquals("Please select a student", ((TextView) root.findViewById(R.id.lblDate)).getError().toString());
        ((EditText) root.findViewById(R.id.txtType)).setText("");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Once the type is cleared, save reports the missing type as a toast instead.
        assertEquals("Please select the type", ShadowToast.getTextOfLatestToast());
        // Neither failed save sent anything; the only requests are GETs such as the month request.
        assertEquals(0, server.requests().stream().filter(r -> "POST".equals(r.getMethod())).count());
        controller.pause().stop().destroy();
    }
}
