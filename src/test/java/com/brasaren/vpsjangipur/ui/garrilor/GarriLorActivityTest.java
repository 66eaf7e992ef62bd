/*
 * Robolectric tests drive the live-class hub against a scripted HTTP server. setUp stores
 * credentials, a student id and an institution id. Each test then sets a user role, scripts the
 * schedule endpoint that role uses and any follow-up endpoints, builds GarriLorActivity from a
 * plain intent, and clicks through the room list, the bottom sheet, the fragments shown in
 * common_container and their options menus. Role S1 loads rooms from the student endpoint with the
 * institution and student ids in its path; roles TA and G1 load them from the teacher endpoint
 * with the student id only. The helpers advance the main looper while sleeping in real time so
 * that results from network threads get handled; their waits end silently, so failures surface in
 * the assertions that follow. The checks cover both the screen and the JSON bodies of the recorded
 * requests.
 */
package com.brasaren.vpsjangipur.ui.garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import android.widget.EditText;
import app.garrilor.assessment.GarriLorAssessmentListFragment;
import app.assignment.detail.CreateLibraryContentFragment2;
import app.assignment.detail.StudentReportFragment;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import app.institute.EditLiveClassFragment;
import app.institute.ScheduleMeetingFragment;
import app.institute.StudentLiveClassFragment;
import org.robolectric.shadows.ShadowDialog;
import app.liveclass.content.AssessmentDetailFragment;
import app.liveclass.content.LiveRoomContentListFragment;
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity;
import com.brasaren.vpsjangipur.ui.liveclassroom.assessment.AssessmentQActivity;
import app.institute.LiveClassBottomDialog;
import app.institute.LiveClassCalendarFragment;
import app.institute.ZoomCredentialFragment;
import android.view.View;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import com.brasaren.vpsjangipur.R;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The live-classroom hub, opened from the dashboard's live-class tile: the rooms of the user, and joining one. */
@RunWith(RobolectricTestRunner.class)
public class GarriLorActivityTest {

    /**
     * The trailing slash lets endpoint names and ids be appended directly.
     */
    private static final String SCHEDULE = "/flaskapp/live_classes/liveClassesController/";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ProfilePrefs profile;
    private ServerStandIn server;

    @Before
    public void setUp() {
        // A new application per test, so the preferences written below start from that test's
        // state.
        app = RuntimeEnvironment.getApplication();
        // the app's own process, as a device names it (WorkManager runs work in the default process only)
        app.getApplicationInfo().processName = app.getPackageName();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        profile = new ProfilePrefs(app);
        // The ids 4711 and 77 are the values the requests carry, for example
        // getLiveClassScheduleforStudents/77/4711 and the teacherId and institutionId fields of a
        // created schedule.
        profile.setStudentId(4711);
        profile.setInstitutionId(77);
        // The server comes from the host rule, which JUnit creates anew with each test instance.
        server = host.server();
    }

    /**
     * The start value is used for both START_DATE and END_DATE. The id is used both as
     * liveclass_id and at the end of zoom_join_url, so room("31", …) joins through a URL ending in
     * /j/31. The assessment and content flags are both "Y". Nothing is escaped, so the arguments
     * must not contain quotes.
     */
    static String room(String id, String start, String desc, String platform) {
        return "{\"liveclass_id\":\"" + id + "\",\"teacher_id\":9,\"DESCRIPTION\":\"" + desc + "\",\"END_DATE\":\"" + start
                + "\",\"START_DATE\":\"" + start + "\",\"MEETING_ID\":5,\"meeting_id\":5,\"Topic\":\"Fractions\","
                + "\"zoom_meeting_id\":\"815\",\"zoom_uuid\":\"u1\",\"platform\":\"" + platform + "\",\"webex_meeting_pwd\":\"pw\","
                + "\"webex_attendeeurl\":\"https://webex.example/join\",\"zoom_join_url\":\"https://zoom.example/j/" + id + "\","
                + "\"LOCATION\":\"\",\"assessmentFlag\":\"Y\",\"contentFlag\":\"Y\",\"SUBJECT\":\"Maths\"}";
    }

    /**
     * Formatted in the default time zone, so appending a time such as T10:00:00 puts a room on the
     * test's own current day.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * A fixed number of rounds with no condition: each round advances the looper's clock by 50 ms
     * but sleeps only 20 ms of real time.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static RecyclerView waitForRooms(GarriLorActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.commonHorizontalList);
        // The adapter may still be null before the first answer arrives, so both cases keep
        // waiting, for up to 100 rounds (about 5 s of looper time and 2 s of real time).
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) idle(1);
        // Measuring with spec 0 (UNSPECIFIED) and laying out at 1080×1920 makes the list bind its
        // children so rows can be clicked and read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void studentSeesTodaysRoomAndJoinsIt() throws Exception {
        // Role S1 makes the hub ask for the student schedule with the institution and student ids
        // in its path.
        profile.setUserRole("S1");
        // One room today and one far ahead; the assertion below expects the list to hold only
        // today's room.
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforStudents/77/4711", "{\"responseList\":["
                + room("31", today() + "T10:00:00", "Revision of fractions", "zoom") + ","
                + room("32", "2099-01-05T10:00:00", "Decimals", "zoom") + "]}");
        server.answer("POST", "/flaskapp/my_Library/myLibrary/studentLiveclassTarcking", "{}");

        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        RecyclerView rooms = waitForRooms(controller.get());
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals("Revision of fractions",
                ((TextView) rooms.getChildAt(0).findViewById(R.id.studentLiveClassName)).getText().toString());
        // The second line of a row joins SUBJECT and Topic with " | ".
        assertEquals("Maths | Fractions",
                ((TextView) rooms.getChildAt(0).findViewById(R.id.studentLiveClassUrl)).getText().toString());

        rooms.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a fragment found by its tag, not by container id.
        Fragment sheet = controller.get().getSupportFragmentManager().findFragmentByTag("LiveClassBottomDialog");
        assertTrue(sheet instanceof LiveClassBottomDialog);
        TextView join = sheet.requireView().findViewById(R.id.optionGarriLor);
        // For a student the sheet's main option reads Join Live Class; the teacher test expects
        // Start Live Class on the same row.
        assertEquals("Join Live Class", join.getText().toString());

        // The queue is cleared so that the check below sees only what the join click started.
        shadowOf(app).clearNextStartedActivities();
        join.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("joining opened nothing", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Joining opens the room's zoom_join_url in an ACTION_VIEW intent.
        assertEquals("https://zoom.example/j/31", opened.getDataString());

        // The tracking POST is awaited in up to 50 rounds: each advances the looper by 500 ms and
        // then waits up to 200 ms for the request.
        RecordedRequest sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sent = server.awaitRequest("POST", "/flaskapp/my_Library/myLibrary/studentLiveclassTarcking", 200);
        }
        assertNotNull("the join was not recorded", sent);
        String body = sent.getBody().readUtf8();
        // The body carries liveclass_id as the number 31, although the room served it as the
        // string "31", with Status "P".
        assertTrue(body, body.contains("\"liveclass_id\":31") && body.contains("\"Status\":\"P\""));
        controller.pause().stop().destroy();
    }

    private static Fragment shown(GarriLorActivity activity) {
        // Idling first commits any pending fragment transaction, so the fragment returned is the
        // one on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    @Test
    public void teacherEditsARoomAndSeesTheZoomAccountAndTheMonth() throws Exception {
        profile.setUserRole("TA");
        // The username becomes the last path segment of the account-details request scripted
        // below.
        profile.setUsername("teacher.asha");
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforTeacher/4711", "{\"responseList\":["
                + room("41", today() + "T09:30:00", "Algebra basics", "zoom") + "]}");
        server.answer("POST", SCHEDULE + "updateScheduledLiveClass", "{\"status\":\"success\"}");
        server.answer("GET", SCHEDULE + "getZoomAccountDetails/teacher.asha",
                "{\"responseList\":{\"user_mailid\":\"zoom@school.example\",\"zoom_password\":\"z00m\"}}");

        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        GarriLorActivity activity = controller.get();
        RecyclerView rooms = waitForRooms(activity);
        rooms.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("LiveClassBottomDialog");
        assertEquals("Start Live Class", ((TextView) sheet.requireView().findViewById(R.id.optionGarriLor)).getText().toString());
        // For this teacher the sheet shows the edit row.
        View edit = sheet.requireView().findViewById(R.id.editLiveClass);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        Fragment form = shown(activity);
        assertTrue(form instanceof EditLiveClassFragment);
        EditText description = form.requireView().findViewById(R.id.txtDescription);
        // The edit form is pre-filled from the room's DESCRIPTION.
        assertEquals("Algebra basics", description.getText().toString());
        description.setText("Algebra: equations");
        // RoboMenuItem lets the test call the fragment's menu handler with an item id, without
        // inflating a real options menu.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        RecordedRequest update = server.awaitRequest("POST", SCHEDULE + "updateScheduledLiveClass", 5000);
        assertNotNull("the edit was not sent", update);
        String body = update.getBody().readUtf8();
        // The update keeps the room's start time and sends zoom_meeting_id as the number 815,
        // converted from the string "815" the room carried.
        assertTrue(body, body.contains("\"description\":\"Algebra: equations\"")
                && body.contains("\"start_time\":\"" + today() + "T09:30:00\"") && body.contains("\"zoom_meeting_id\":815"));
        // Ten rounds give the update's answer time to arrive and show its toast.
        idle(10);
        assertEquals("Schedule created", ShadowToast.getTextOfLatestToast());

        // The credential item is picked from the edit form's menu and opens ZoomCredentialFragment
        // on top of it.
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_credential));
        Fragment credentials = shown(activity);
        assertTrue(credentials instanceof ZoomCredentialFragment);
        EditText mail = credentials.requireView().findViewById(R.id.txtEmailId);
        // The fields are filled only after the account-details answer arrives; that answer's
        // user_mailid and zoom_password fill the mail and password fields.
        for (int i = 0; i < 100 && mail.getText().length() == 0; i++) idle(1);
        assertEquals("zoom@school.example", mail.getText().toString());
        assertEquals("z00m", ((EditText) credentials.requireView().findViewById(R.id.txtPassword)).getText().toString());

        // Popping the credentials returns to the edit form, whose menu then opens the month
        // calendar.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_calendar));
        Fragment month = shown(activity);
        assertTrue(month instanceof LiveClassCalendarFragment);
        RecyclerView monthRooms = month.requireView().findViewById(R.id.commonHorizontalList);
        // The month list is loaded separately, so it waits for items of its own and is laid out
        // before its first row is read.
        for (int i = 0; i < 100 && monthRooms.getAdapter().getItemCount() == 0; i++) idle(1);
        monthRooms.measure(0, 0);
        monthRooms.layout(0, 0, 1080, 1920);
        assertEquals("Algebra basics",
                ((TextView) monthRooms.getChildAt(0).findViewById(R.id.calendarLiveClassName)).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * The feature argument becomes pre_post_flag, for example "prelive" or "postlive"; content_id
     * is a bare number.
     */
    private static String content(long id, String name, String feature) {
        return "{\"teacher_id\":9,\"content_name\":\"" + name + "\",\"content_filename\":\"notes.pdf\",\"subject_id\":3,"
                + "\"topic_name\":\"Fractions\",\"subject_name\":\"Maths\",\"content_filetype\":\"pdf\",\"pre_post_flag\":\"" + feature
                + "\",\"content_filepath\":\"https://files.example/live/\",\"topic_id\":8,\"content_id\":" + id + "}";
    }

    /**
     * Unlike waitForRooms, this assumes the fragment already set an adapter and waits only for
     * items.
     */
    private static RecyclerView waitForList(Fragment fragment) throws InterruptedException {
        RecyclerView list = fragment.requireView().findViewById(R.id.commonHorizontalList);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) idle(1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static TextView sheetRow(GarriLorActivity activity, RecyclerView rooms, int id) {
        // Every call clicks the first room afresh to reopen the sheet, then returns the sheet row
        // with the given id.
        rooms.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("LiveClassBottomDialog").requireView().findViewById(id);
    }

    @Test
    public void aRoomWithoutItsMeetingLinkYetOpensNothingOnJoin() throws Exception {
        profile.setUserRole("S1");
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforStudents/77/4711", "{\"responseList\":["
                + room("31", today() + "T10:00:00", "Revision of fractions", "zoom").replace("\"zoom_join_url\":\"https://zoom.example/j/31\",", "") + "]}");
        server.answer("POST", "/flaskapp/my_Library/myLibrary/studentLiveclassTarcking", "{}");
        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        TextView join = sheetRow(controller.get(), waitForRooms(controller.get()), R.id.optionGarriLor);
        shadowOf(app).clearNextStartedActivities();
        join.performClick();
        // With no link, joining starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void studentOpensARoomsContentAndAssessments() throws Exception {
        profile.setUserRole("S1");
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforStudents/77/4711", "{\"responseList\":["
                + room("31", today() + "T10:00:00", "Revision of fractions", "zoom") + "]}");
        // One prelive and one postlive item; the pre-content screen is expected to list only the
        // prelive one.
        server.answer("GET", "/flaskapp/library_dtls/Library&Liveclass/getcontentlistbyLiveclassId/31", "{\"responseList\":["
                + content(501, "Fraction notes", "prelive") + "," + content(502, "Homework sheet", "postlive") + "]}");
        server.answer("GET", "/flaskapp/library_dtls/Library&Liveclass/getassessmentbyLiveclassId/31", "{\"responseList\":[{"
                + "\"teacher_id\":9,\"Assesment_Desc\":\"Fractions quiz\",\"subject_id\":3,\"topic_name\":\"Fractions\","
                + "\"subject_name\":\"Maths\",\"Assessment_ID\":601,\"topic_id\":8,\"feature_flag\":\"prelive\"}]}");

        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        GarriLorActivity activity = controller.get();
        RecyclerView rooms = waitForRooms(activity);
        sheetRow(activity, rooms, R.id.optionPreContent).performClick();
        Fragment contents = shown(activity);
        assertTrue(contents instanceof LiveRoomContentListFragment);
        RecyclerView items = waitForList(contents);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Fraction notes", ((TextView) items.getChildAt(0).findViewById(R.id.studentLibContentName)).getText().toString());

        // Tapping a content row opens AssessmentDetailFragment, whose attachment button starts
        // AttachmentViewerActivity.
        items.getChildAt(0).performClick();
        Fragment detail = shown(activity);
        assertTrue(detail instanceof AssessmentDetailFragment);
        shadowOf(app).clearNextStartedActivities();
        detail.requireView().findViewById(R.id.btnAssessmentAttachment).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(AttachmentViewerActivity.class.getName(), viewer.getComponent().getClassName());

        // Two pops, first the detail and then the content list, return to the room list, so the
        // sheet can be reopened from it.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        sheetRow(activity, rooms, R.id.optionAssessment).performClick();
        Fragment assessments = shown(activity);
        assertTrue(assessments instanceof GarriLorAssessmentListFragment);
        RecyclerView papers = waitForList(assessments);
        assertEquals("Fractions quiz", ((TextView) papers.getChildAt(0).findViewById(R.id.studentLibContentName)).getText().toString());
        // An assessment row starts AssessmentQActivity instead of pushing a fragment.
        papers.getChildAt(0).performClick();
        Intent paper = shadowOf(app).getNextStartedActivity();
        assertEquals(AssessmentQActivity.class.getName(), paper.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void teacherAddsPreLiveContentAndSeesItsReport() throws Exception {
        profile.setUserRole("TA");
        // Creating content runs through these endpoints in turn: addSubject answers subject_id 3,
        // addTopic answers topic_id 8, and uploadContentToMyLibrary answers content_id 702.
        String library = "/flaskapp/user_library/userLibraryController/";
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforTeacher/4711", "{\"responseList\":["
                + room("41", today() + "T09:30:00", "Algebra basics", "zoom") + "]}");
        server.answer("GET", "/flaskapp/library_dtls/Library&Liveclass/getcontentlistbyLiveclassId/41",
                "{\"responseList\":[" + content(701, "Equation cards", "prelive") + "]}");
        server.answer("POST", library + "addSubject", "{\"responseList\":{\"subject_id\":3}}");
        server.answer("POST", library + "addTopic", "{\"responseList\":{\"subject_id\":3,\"topic_id\":8}}");
        server.answer("POST", library + "uploadContentToMyLibrary", "{\"responseList\":{\"content_id\":702}}");
        // The report for content 701, the row served first, lists one student.
        server.answer("GET", "/flaskapp/library_dtls/Library&Liveclass/getstudentlistbyContentId/701", "{\"responseList\":["
                + "{\"status\":\"viewed\",\"student_id\":4800,\"student_name\":\"Ravi Das\",\"student_image\":\"\"}]}");

        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        GarriLorActivity activity = controller.get();
        RecyclerView rooms = waitForRooms(activity);
        sheetRow(activity, rooms, R.id.optionPreContent).performClick();
        Fragment contents = shown(activity);
        RecyclerView items = waitForList(contents);
        // The floating button on the pre-content list opens the content form for this room.
        contents.requireView().findViewById(R.id.fabCreatePreContent).performClick();
        Fragment form = shown(activity);
        assertTrue(form instanceof CreateLibraryContentFragment2);
        form.requireView().findViewById(R.id.btnCreateContent).performClick();
        // An empty name is refused with a toast before any request is sent.
        assertEquals("Content name cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) form.requireView().findViewById(R.id.txtContentName)).setText("Worked examples");
        ((EditText) form.requireView().findViewById(R.id.txtContentSubject)).setText("Maths");
        ((EditText) form.requireView().findViewById(R.id.txtContentTopic)).setText("Equations");
        // The video-link button comes before the link is typed; the created body must then contain
        // that link.
        form.requireView().findViewById(R.id.imgBtnYoutube).performClick();
        ((EditText) form.requireView().findViewById(R.id.txtLink)).setText("https://youtube.example/watch?v=7");
        form.requireView().findViewById(R.id.btnCreateContent).performClick();
        RecordedRequest created = null;
        // The upload runs after the subject and topic calls, so it is awaited for up to 60 rounds
        // of 500 ms of looper time plus 200 ms waits.
        for (int i = 0; i < 60 && created == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            created = server.awaitRequest("POST", library + "uploadContentToMyLibrary", 200);
        }
        assertNotNull("the content was not created", created);
        String body = created.getBody().readUtf8();
        // liveclass_id 41 comes from the room, feature_flag prelive from opening the pre-content
        // option, and topic_id 8 from the addTopic answer.
        assertTrue(body, body.contains("\"liveclass_id\":41") && body.contains("\"feature_flag\":\"prelive\"")
                && body.contains("\"topic_id\":8") && body.contains("https://youtube.example/watch?v=7"));

        // Popping the form returns to the content list, which is waited for again before its first
        // row, content 701, is opened.
        activity.getSupportFragmentManager().popBackStackImmediate();
        items = waitForList(shown(activity));
        items.getChildAt(0).performClick();
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        Fragment report = shown(activity);
        assertTrue(report instanceof StudentReportFragment);
        TextView assigned = report.requireView().findViewById(R.id.ll_assignStudents);
        // The assign count reads 1 because the report answer lists one student.
        for (int i = 0; i < 100 && !assigned.getText().toString().startsWith("Assign: 1"); i++) idle(1);
        assertEquals("Assign: 1 Students", assigned.getText().toString());
        controller.pause().stop().destroy();
    }

    private static void pickTime(Fragment form, int layout, int hour) {
        // Clicking the layout opens a TimePickerDialog; the test sets the hour with minute 0,
        // presses the positive button, then idles so the form handles the choice.
        form.requireView().findViewById(layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the schedule form (Maths, Fractions revision, 5 Jan 2099 from 10 to 11) and saves it. */
    private static void fillAndSave(Fragment form) {
        ((EditText) form.requireView().findViewById(R.id.txtSubject)).setText("Maths");
        ((EditText) form.requireView().findViewById(R.id.txtDescription)).setText("Fractions revision");
        // DatePickerDialog takes a zero-based month, so 0 is the first month; the positive button
        // applies the date to the form.
        form.requireView().findViewById(R.id.dateLayout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2099, 0, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(form, R.id.startTimeLayout, 10);
        pickTime(form, R.id.endTimeLayout, 11);
        // Saving goes through the fragment's menu handler, as a tap on the save item would.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    @Test
    public void parentsAppointmentIsSentWithoutATeacherToNotify() throws Exception {
        // Role G1 loads its schedule from the teacher endpoint, here answered with an empty list.
        profile.setUserRole("G1");
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforTeacher/4711", "{\"responseList\":[]}");
        server.answer("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", "{\"message\":[],\"payload\":{\"meetingId\":931}}");
        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        GarriLorActivity activity = controller.get();
        // The floating button is visible for this role and opens the appointment form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commonHorizontalFab).getVisibility());
        activity.findViewById(R.id.commonHorizontalFab).performClick();
        Fragment form = shown(activity);
        assertEquals("Create new appointment", activity.getSupportActionBar().getTitle().toString());
        fillAndSave(form);

        RecordedRequest created = server.awaitRequest("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", 5000);
        assertNotNull("the appointment was not sent", created);
        String body = created.getBody().readUtf8();
        // With no teacher to notify, the body's notificationDetails is an empty array; startDate
        // combines the picked date with the 10:00 start.
        assertTrue(body, body.contains("\"subject\":\"Maths\"") && body.contains("\"startDate\":\"2099-01-05T10:00:00\"")
                && body.contains("\"notificationDetails\":[]"));
        controller.pause().stop().destroy();
    }

    @Test
    public void teacherSchedulesALiveClass() throws Exception {
        profile.setUserRole("TA");
        // The teacher's email is stored before the hub opens.
        profile.setEmail("meera@school.example");
        server.answer("GET", SCHEDULE + "getLiveClassScheduleforTeacher/4711", "{\"responseList\":[]}");
        server.answer("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", "{\"message\":[],\"payload\":{\"meetingId\":930}}");
        server.answer("POST", SCHEDULE + "scheduleLiveClass", "{\"attributes\":{\"status\":\"success\",\"message\":\"Live class scheduled\"}}");

        ActivityController<GarriLorActivity> controller =
                Robolectric.buildActivity(GarriLorActivity.class, new Intent(app, GarriLorActivity.class)).setup();
        GarriLorActivity activity = controller.get();
        TextView empty = activity.findViewById(R.id.commonHorizontalMessage);
        // An empty schedule shows the no-classes message; the wait checks the message text itself,
        // which changes only after the answer arrives.
        for (int i = 0; i < 100 && !"You have no live classes scheduled".equals(empty.getText().toString()); i++) idle(1);
        assertEquals("You have no live classes scheduled", empty.getText().toString());
        activity.findViewById(R.id.commonHorizontalFab).performClick();
        Fragment form = shown(activity);
        assertTrue(form instanceof ScheduleMeetingFragment);
        // Saving the empty form sets an error on the subject field instead of sending anything.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Please enter the subject", ((EditText) form.requireView().findViewById(R.id.txtSubject)).getError().toString());

        fillAndSave(form);

        RecordedRequest created = server.awaitRequest("POST", "/EduportalHub_PTM/meetingschedule/createSchedule", 5000);
        assertNotNull("the class was not scheduled", created);
        String body = created.getBody().readUtf8();
        // teacherId 4711 and institutionId 77 come from setUp; endDate takes the 11:00 picked for
        // the end time.
        assertTrue(body, body.contains("\"subject\":\"Maths\"") && body.contains("\"description\":\"Fractions revision\"")
                && body.contains("\"teacherId\":4711") && body.contains("\"institutionId\":77") && body.contains("\"startDate\":\"2099-01-05T10:00:00\"")
                && body.contains("\"endDate\":\"2099-01-05T11:00:00\""));
        // The live class is created only after the schedule answer, whose meetingId 930 must
        // reappear in it as meeting_id.
        RecordedRequest live = null;
        for (int i = 0; i < 50 && live == null; i++) {
            idle(1);
            live = server.awaitRequest("POST", SCHEDULE + "scheduleLiveClass", 100);
        }
        assertNotNull("the live class was not made", live);
        assertTrue(live.getBody().readUtf8().contains("\"meeting_id\":930"));
        // After the live class is created the hub shows StudentLiveClassFragment, and the toast
        // shows the message from the answer's attributes.
        for (int i = 0; i < 100 && !(shown(activity) instanceof StudentLiveClassFragment); i++) idle(1);
        assertEquals("Live class scheduled", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof StudentLiveClassFragment);
        controller.pause().stop().destroy();
    }
}
