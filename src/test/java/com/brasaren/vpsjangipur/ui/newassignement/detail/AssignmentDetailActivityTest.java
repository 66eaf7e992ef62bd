/*
 * Robolectric tests drive the assignment detail screen as a student and as a teacher, answering
 * its network calls with canned JSON and checking the requests it sends. Each test logs in by
 * writing the session and profile prefs, then opens the screen with a parcelable extra whose key
 * picks the role. Student tests attach a file, let the screen enqueue its upload job, and then run
 * that job by hand; the submission follows once the upload answer arrives. Teacher tests open the
 * list of students the assignment was given to, mark a submission, view one, or give the
 * assignment through a chain of dialogs. The enqueued-job list is static and shared, so it is
 * cleared before every test.
 */
package com.brasaren.vpsjangipur.ui.newassignement.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.assignment.model.Assignment;
import app.assignment.model.AssignmentRecord;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import app.assignment.detail2.AssignmentDetailFragment;
import app.assignment.detail2.ContentViewerFragment;
import app.assignment.detail2.MediaViewerFragment;
import java.util.ArrayList;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.assignment.teachercontent.UploadAssignmentAttachmentService;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** One assignment: a student attaches a file and submits it; a teacher sees who it was given to and marks a submission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class AssignmentDetailActivityTest {

    /**
     * The student's upload goes here first; its answer supplies the file path and name that the
     * later call to SUBMIT_PATH carries.
     */
    private static final String UPLOAD_PATH = "/UploadImagesAndVideos/audioUploader";
    private static final String SUBMIT_PATH = "/StudentAssignmentServices_base64/UpdateActivity";
    /**
     * The trailing 31 is the id of the teacher's AssignmentRecord built in givenTo and
     * openTeacherAssignment, so this answer serves only that record.
     */
    private static final String MAPPINGS_PATH = "/StudentServices_latest/getAllAssignmentMappingByAssignmentId/31";
    /**
     * The trailing 12 is the institution id that logIn stores, which is why both this path and
     * GROUPS_PATH end with it.
     */
    private static final String STUDENTS_PATH = "/SchoolLinkServices/lab-activities/getStudentListByInstitutionID/12";
    private static final String GROUPS_PATH = "/GroupsAndMarksServicesUpdate/allgroup/12";
    private static final String VALIDATE_PATH = "/flaskapp/teacher_portal/assignmentController/validateAssignment";
    private static final String ASSIGN_PATH = "/StudentAssignmentServices_base64/AssignStudents";
    private static final String MARKS_PATH = "/AssignmentMarksServices/InsertMarksWithStudentIdAndAssignmentId";
    /**
     * Ends with the first student's id from the mapping (801) and then the assignment id (31);
     * teacherOpensAVideoSubmission taps that student's row.
     */
    private static final String CONTENT_PATH_PATH =
            "/StudentAssignmentServices_base64/lab-activities/getContentPathByStudentIdAndAssignmentId/801/31";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<AssignmentDetailActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // The static list of enqueued jobs outlives each test, and runEnqueuedUpload asserts that
        // it holds exactly one job, so jobs left from an earlier test would fail that check.
        WorkKeepingJobScheduler.enqueued.clear();
    }

    @After
    public void tearDown() {
        // The controller exists only if a test opened the screen; tests that fail before open
        // leave it null.
        if (screen != null) screen.pause().stop().destroy();
        // Clearing the session prefs means the next test starts logged out until it calls logIn
        // again.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void logIn(String role) {
        // The role string is kept as given ("S1" for the student, "TA" for the teacher), and 4711
        // serves as both the student id and the teacher id in the request bodies asserted below.
        new SessionPrefs(app).saveCredentials("user", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole(role);
        profile.setInstitutionId(12);
    }

    /** The intent the student's pending list or the teacher's list builds. */
    private void open(String key, android.os.Parcelable assignment) {
        // The extra key decides the screen's role: "student_assignment" goes with an Assignment
        // and "teacher_assignment" with an AssignmentRecord.
        Intent intent = new Intent(app, AssignmentDetailActivity.class).putExtra(key, assignment);
        screen = Robolectric.buildActivity(AssignmentDetailActivity.class, intent).setup();
        // Idling the main looper runs work the screen posted during setup, so views and fragments
        // are in place before the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals the given string and
     * returns null when none matches; the warning dialog check also uses it on a dialog's decor
     * view.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View option(String label) {
        // Options are found by their visible label inside the attachment options layout, and a
        // missing label fails with its name in the message.
        View found = withText(screen.get().findViewById(R.id.attachmentOptionsLayout), label);
        assertNotNull("no option " + label, found);
        return found;
    }

    /** Runs the upload the screen enqueued, as the job's processor does. */
    private void runEnqueuedUpload() throws Exception {
        // Exactly one job is expected: the send action must enqueue one upload, neither none nor a
        // duplicate.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        ServiceController<UploadAssignmentAttachmentService> service =
                Robolectric.buildService(UploadAssignmentAttachmentService.class).create();
        // (protected, and the service is in another package)
        java.lang.reflect.Method handle = UploadAssignmentAttachmentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        // The service is only created and never started, so invoking the method runs the upload
        // synchronously on the test thread with the intent that was enqueued.
        handle.setAccessible(true);
        handle.invoke(service.get(), WorkKeepingJobScheduler.enqueued.get(0).getIntent());
        // Idles the main looper so callbacks the upload posted there run before the service is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** The student's pending assignment "Map work" from Mrs Rao, its task at [contentPath]. */
    private static Assignment mapWork(String contentPath) {
        // The first argument, 51, is the id that the submission body must carry as assignmentId;
        // an empty contentPath gives a task with no file of its own.
        return new Assignment(51, 151, 77, "T", 0, contentPath, 0, "Image", "Map work", "w", 0, "", "",
                "Mrs Rao", "2026-12-02 09:00:00", "02 Dec 2026");
    }

    private void answerUploadAndSubmit() {
        // The FilePath and FileName from this answer come back in the submission as contentPath
        // and content.
        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/answers.pdf\",\"FileName\":\"answers.pdf\",\"FileSize\":\"4\"}]}");
        server.answer("POST", SUBMIT_PATH, "{\"attributes\":{\"status\":\"success\"}}");
    }

    /** The student attaches a file through "Other" and sends it: its upload is enqueued. */
    private File attachAndSend(Activity activity) throws Exception {
        File answers = File.createTempFile("answers", ".pdf");
        // Four bytes are enough to give the upload a non-empty body with a real file name in it.
        Files.write(answers.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        answers.deleteOnExit();
        // Storage permissions are granted up front so the "Other" option goes straight to the file
        // chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        option("Other").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Hands the chooser's result back to the activity with the temp file's Uri, as a picker
        // would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(answers)));
        // The attachment chip becoming visible is the sign that the picked file was taken.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attachmentChip).getVisibility());

        // clickMenuItem returns whether the activity handled the item; sending is what enqueues
        // the upload job.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_send));
        return answers;
    }

    @Test
    public void studentAttachesAFileAndSubmits() throws Exception {
        logIn("S1");
        answerUploadAndSubmit();
        // The student profile plus the "student_assignment" key opens the student's form of the
        // screen.
        open("student_assignment", mapWork(""));
        Activity activity = screen.get();
        assertEquals("Mrs Rao", ((TextView) activity.findViewById(R.id.assignedBy)).getText().toString());

        File answers = attachAndSend(activity);
        // the student leaves the app while the file uploads
        screen.pause().stop();
        // The upload runs while the screen is stopped, so the submission must go out without the
        // screen in the foreground.
        runEnqueuedUpload();

        RecordedRequest upload = server.awaitRequest("POST", UPLOAD_PATH, 5000);
        assertNotNull("the file was not uploaded", upload);
        // The upload names the uploader by the student id that logIn stored, as a query parameter
        // at the end of the path.
        assertTrue(ServerStandIn.pathOf(upload), ServerStandIn.pathOf(upload).endsWith("?institutionUserId=4711"));
        // The multipart body carries the temp file's own name, which differs from the name the
        // server returns.
        assertTrue(upload.getBody().readUtf8().contains("filename=\"" + answers.getName() + "\""));
        // The submit request is awaited only after the upload, because its contentPath comes from
        // the upload's answer.
        RecordedRequest submitted = server.awaitRequest("POST", SUBMIT_PATH, 5000);
        assertNotNull("the submission was not sent", submitted);
        String body = submitted.getBody().readUtf8();
        assertTrue(body, body.contains("\"assignmentId\":51"));
        assertTrue(body, body.contains("\"content\":\"answers.pdf\""));
        assertTrue(body, body.contains("\"contentPath\":\"http://files.example/answers.pdf\""));
        assertTrue(body, body.contains("\"studentId\":4711"));
        // back in the app, the screen tells of the submission and closes
        screen.restart().start().resume();
        // The screen finishes only once it is running again, and the toast confirms the
        // submission.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Assignment submitted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentLookingAtTheTaskWhileTheFileUploadsStillSubmits() throws Exception {
        logIn("S1");
        answerUploadAndSubmit();
        // A non-empty contentPath gives the task its own file, which the screen then shows by
        // name.
        open("student_assignment", mapWork("http://files.example/map.png"));
        Activity activity = screen.get();
        attachAndSend(activity);
        // The displayed name is expected to be the last path segment of the contentPath handed to
        // mapWork.
        assertTrue(waitFor(() -> "map.png".equals(
                ((TextView) activity.findViewById(R.id.assignedContentFileName)).getText().toString())));
        activity.findViewById(R.id.viewContentAttachment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the task's file swaps a ContentViewerFragment into the common container, so the
        // upload finishes while the detail view is off screen.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof ContentViewerFragment);

        runEnqueuedUpload();

        // Even with the viewer in front, the finished upload must still lead to the submission.
        assertNotNull("the submission was not sent", server.awaitRequest("POST", SUBMIT_PATH, 5000));
    }

    @Test
    public void theScreenOutlivesARotation() throws Exception {
        logIn("S1");
        open("student_assignment", mapWork(""));
        // recreate rebuilds the activity as a rotation does; the teacher name must still show,
        // though no network answers were set up for this test.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mrs Rao", ((TextView) screen.get().findViewById(R.id.assignedBy)).getText().toString());
    }

    /**
     * Builds one student's mapping for assignment 31; status "c" marks a checked submission and
     * "w" one still waiting.
     */
    private static String mapping(String name, int studentId, String status, String remarks) {
        return "{\"studentName\":\"" + name + "\",\"content_Path\":\"\",\"progress\":\"\",\"content_Type\":\"pdf\",\"last_Update_TS\":0,"
                + "\"title\":\"Fractions\",\"assignment_Type\":\"T\",\"student_UserID\":" + studentId + ",\"assignment_ID\":31,"
                + "\"due_DATE\":\"2026-12-20\",\"status\":\"" + status + "\",\"remarks\":\"" + remarks + "\",\"result\":0}";
    }

    /** The teacher's "Fractions", given to Asha (checked) and Ravi (waiting), shown with its "Given to" list laid out. */
    private RecyclerView givenTo() throws InterruptedException {
        // Two mappings in this order make the first row the checked student and the second the one
        // still waiting.
        server.answer("GET", MAPPINGS_PATH, "[" + mapping("Asha", 801, "c", "") + "," + mapping("Ravi", 802, "w", "") + "]");
        open("teacher_assignment", new AssignmentRecord("w", 31, "T", "", 0, "Pdf", "Fractions", 0, "2026-12-01 10:00:00",
                "01 Dec 2026"));
        option("Given to").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView students = screen.get().findViewById(R.id.commonHorizontalList);
        // The adapter is set after the answer arrives, so the test waits until it reports both
        // students.
        assertTrue(waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2));
        // RecyclerView attaches its child views only during layout, so without measuring and
        // laying it out getChildAt would return null.
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return students;
    }

    /** Taps the student's row: the options of the submission (marks, attachment). */
    private static Dialog options(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The marks dialog, opened from the submission's options. */
    private static MaterialDialog marksDialog(Dialog options) {
        options.findViewById(R.id.assignMarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherSeesWhoItWasGivenToAndMarksASubmission() throws Exception {
        logIn("TA");
        server.answer("POST", MARKS_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        RecyclerView students = givenTo();
        Activity activity = screen.get();
        View asha = students.getChildAt(0);
        assertEquals("Asha", ((TextView) asha.findViewById(R.id.lblStudentName)).getText().toString());
        // The mapping's due date is shown as its day above its month abbreviation.
        assertEquals("20\nDec", ((TextView) asha.findViewById(R.id.lblDueDate)).getText().toString());
        // The second row's "w" status shows the pending-review message.
        assertEquals(app.getString(R.string.msg_pending_assignment_review),
                ((TextView) students.getChildAt(1).findViewById(R.id.lblStatus)).getText().toString());

        MaterialDialog marks = marksDialog(options(asha));
        View form = DialogCustomViewExtKt.getCustomView(marks);
        ((EditText) form.findViewById(R.id.txtMarks)).setText("9");
        // With only marks filled in, the positive button is refused with a toast that asks for
        // both fields.
        DialogActionExtKt.getActionButton(marks, WhichButton.POSITIVE).performClick();
        assertEquals("Please give your marks & remarks both for student", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Neat work");
        DialogActionExtKt.getActionButton(marks, WhichButton.POSITIVE).performClick();

        RecordedRequest sent = server.awaitRequest("POST", MARKS_PATH, 5000);
        assertNotNull("the marks were not sent", sent);
        String body = sent.getBody().readUtf8();
        // The marks body sends the ids and the marks as strings, unlike the numeric ids in the
        // submission body.
        assertTrue(body, body.contains("\"assignmentID\":\"31\""));
        assertTrue(body, body.contains("\"studentID\":\"801\""));
        assertTrue(body, body.contains("\"result\":\"9\""));
        assertTrue(body, body.contains("\"remarks\":\"Neat work\""));
        // A successful save closes the screen and shows the confirmation toast.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Marks & Remarks submitted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marksThatFailToSaveAreToldAndTheScreenStays() throws Exception {
        logIn("TA");
        // The 500 answer with an empty body makes the save fail on the server side.
        server.answer("POST", MARKS_PATH, 500, "");
        MaterialDialog marks = marksDialog(options(givenTo().getChildAt(0)));
        View form = DialogCustomViewExtKt.getCustomView(marks);
        ((EditText) form.findViewById(R.id.txtMarks)).setText("9");
        ((EditText) form.findViewById(R.id.txtRemarks)).setText("Neat work");
        DialogActionExtKt.getActionButton(marks, WhichButton.POSITIVE).performClick();

        assertNotNull("the marks were not sent", server.awaitRequest("POST", MARKS_PATH, 5000));
        // The failure is told with the app's generic error message, and the next line checks that
        // the screen does not close.
        assertTrue(waitFor(() -> app.getString(R.string.err_message).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void teacherOpensAVideoSubmission() throws Exception {
        logIn("TA");
        // The submission's path is fetched separately by student and assignment id; the mapping's
        // own content path is empty.
        server.answer("GET", CONTENT_PATH_PATH, "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"Content_Path\":\"http://files.example/answer.mp4\"}]}");
        options(givenTo().getChildAt(0)).findViewById(R.id.viewAttachment).performClick();

        // This waitFor returns the fragment once one is shown; a null result means no viewer
        // appeared in time.
        MediaViewerFragment viewer = waitFor(() -> screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.common_container) instanceof MediaViewerFragment
                ? (MediaViewerFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container) : null);
        assertNotNull("no viewer was opened", viewer);
        // The mapping says "pdf", yet the viewer is expected as "video", so the kind follows the
        // fetched path rather than the mapping.
        assertEquals("video", viewer.contentType);
        assertEquals("http://files.example/answer.mp4", viewer.contentPath);
    }

    private MaterialDialog nextMaterialDialog(Dialog before) throws InterruptedException {
        // Waits for a dialog that is both new and a MaterialDialog, so the dialog just dismissed
        // is never taken for the next one.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** As the teacher's list opens it, with the institute's groups and students loaded. */
    private AssignmentDetailFragment openTeacherAssignment() throws InterruptedException {
        // the app's process is its default one, named as its package (Robolectric leaves the name out, and WorkManager
        // then runs no work in it)
        app.getApplicationInfo().processName = app.getPackageName();
        // The student list answer puts its rows under attributes.CLASS_DATA with string ids; the
        // groups answer is a bare array.
        server.answer("GET", STUDENTS_PATH, "{\"attributes\":{\"Status\":\"success\",\"CLASS_DATA\":["
                + "{\"STUDENT_ID\":\"801\",\"STUDENT_NAME\":\"Asha\"},{\"STUDENT_ID\":\"802\",\"STUDENT_NAME\":\"Ravi\"}]}}");
        server.answer("GET", GROUPS_PATH, "[{\"groupDescription\":\"Class 5A\",\"groupID\":21,\"institutionID\":12,"
                + "\"lASTUPDATEID\":\"1\",\"lASTUPDATETIMESTAMP\":0}]");
        server.answer("POST", ASSIGN_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        open("teacher_assignment", new AssignmentRecord("w", 31, "T", "", 0, "Pdf", "Fractions", 0, "2026-12-01 10:00:00",
                "01 Dec 2026"));
        AssignmentDetailFragment detail = (AssignmentDetailFragment)
                screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        // Giving an assignment needs both lists: the first map must hold the two students and the
        // second the one group, keyed by the names the choice dialog shows.
        assertTrue(waitFor(() -> detail.getContentItemsById().size() == 2 && detail.getAttachmentsById().size() == 1));
        return detail;
    }

    /** Give assignment: the due date, the kind (0 students, 1 groups), then the one chosen of [names]. */
    private void give(int kind, java.util.Set<String> names, String chosen) throws InterruptedException {
        option("Give assignment").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is the twelfth month; day 20 then comes back as
        // the due date's day in the request body.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MaterialDialog kinds = nextMaterialDialog(date);
        // Index 0 picks students and 1 picks groups, in the order of the kinds dialog.
        DialogSingleChoiceExtKt.checkItem(kinds, kind);
        DialogActionExtKt.getActionButton(kinds, WhichButton.POSITIVE).performClick();
        MaterialDialog choice = nextMaterialDialog(kinds);
        // The chosen name's position in the map's key order is taken as its position in the
        // dialog's list; a name not in the keys gives -1.
        DialogMultiChoiceExtKt.checkItems(choice, new int[] {new ArrayList<>(names).indexOf(chosen)});
        DialogActionExtKt.getActionButton(choice, WhichButton.POSITIVE).performClick();
    }

    /**
     * Polls up to 50 times for 200 ms each, so about ten seconds, idling the main looper between
     * tries so that callbacks posted there can run and send the request.
     */
    private String awaitGiven() throws InterruptedException {
        RecordedRequest assigned = null;
        for (int i = 0; i < 50 && assigned == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assigned = server.awaitRequest("POST", ASSIGN_PATH, 200);
        }
        assertNotNull("the assignment was not given", assigned);
        return assigned.getBody().readUtf8();
    }

    @Test
    public void teacherGivesTheAssignmentToChosenStudents() throws Exception {
        logIn("TA");
        // An empty responseList means nobody has the assignment yet, so it is given without a
        // warning.
        server.answer("POST", VALIDATE_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        AssignmentDetailFragment detail = openTeacherAssignment();

        give(0, detail.getContentItemsById().keySet(), "Asha");

        RecordedRequest validated = server.awaitRequest("POST", VALIDATE_PATH, 5000);
        assertNotNull("who already has it was not asked", validated);
        String asked = validated.getBody().readUtf8();
        assertTrue(asked, asked.contains("\"assignment_id\":31"));
        // The chosen student is sent by id (801), and the validate body uses snake_case keys,
        // unlike the assign body below.
        assertTrue(asked, asked.contains("\"student_id\":[801]"));
        String body = awaitGiven();
        assertTrue(body, body.contains("\"studentUserId\":\"801\""));
        assertTrue(body, body.contains("\"assignmentId\":31"));
        // The assign body carries the chosen name as assignmentDescription and the logged-in id as
        // teacherId.
        assertTrue(body, body.contains("\"assignmentDescription\":\"Asha\""));
        assertTrue(body, body.contains("\"teacherId\":4711"));
        // Traced from the picker: year as set, month 11 plus one, day 20.
        assertTrue(body, body.contains("\"dUEDATE\":\"2026-12-20\""));
    }

    @Test
    public void givingToAGroupThatAlreadyHasItAsksFirst() throws Exception {
        logIn("TA");
        // A student name in the answer means the group already has the assignment, which must lead
        // to a warning instead of an assign call.
        server.answer("POST", VALIDATE_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"student_name\":\"Asha\"}]}");
        AssignmentDetailFragment detail = openTeacherAssignment();

        give(1, detail.getAttachmentsById().keySet(), "Class 5A");

        String asked = server.awaitRequest("POST", VALIDATE_PATH, 5000).getBody().readUtf8();
        assertTrue(asked, asked.contains("\"group_id\":[21]"));
        // The last dialog shown is the group choice, so a new MaterialDialog after it can only be
        // the warning.
        Dialog choice = ShadowDialog.getLatestDialog();
        MaterialDialog warning = nextMaterialDialog(choice);
        assertNotNull(withText(warning.getWindow().getDecorView(), "This Assignment has already been send to [Asha].Want to resend?"));
        // Nothing may be sent in the 300 ms before the teacher confirms; the positive button is
        // what sends the assignment again.
        assertEquals(null, server.awaitRequest("POST", ASSIGN_PATH, 300));
        DialogActionExtKt.getActionButton(warning, WhichButton.POSITIVE).performClick();
        String body = awaitGiven();
        // A group is sent by groupID, with its description as assignmentDescription.
        assertTrue(body, body.contains("\"groupID\":21"));
        assertTrue(body, body.contains("\"assignmentDescription\":\"Class 5A\""));
        assertTrue(body, body.contains("\"dUEDATE\":\"2026-12-20\""));
    }
}
