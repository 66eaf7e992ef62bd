/*
 * Robolectric tests that drive LibraryDashboardActivity from its tiles through the fragments it
 * swaps into R.id.common_container, against a server that returns canned JSON per method and path.
 * Each test first registers answers with server.answer. It then clicks through rows, menus and
 * dialogs, and checks the rendered text, the next fragment shown and the JSON bodies of the
 * recorded requests. setUp stores a logged-in teacher profile (id 4711, institution 77, role TA),
 * so the answered paths end in those numbers. The helpers idle the main looper after each step
 * because fragment transactions, dialogs and LiveData results only land once posted work has run.
 * Each test ends by pausing, stopping and destroying its controller.
 */
package com.brasaren.vpsjangipur.ui.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.assignment.detail.AssignedAssessmentToFragment;
import app.assignment.detail.AssignedContentFragment;
import app.assignment.detail.AssignmentDetailFragment;
import app.assignment.detail.AssignmentDetailFragment2;
import app.assignment.detail.CreateLibraryContentFragment2;
import app.assignment.detail.StudentAssessmentReportFragment;
import app.assignment.detail.StudentReportFragment;
import app.assignment.model.AssignmentViewModel;
import app.content.model.StudentLibraryViewModel;
import app.garrilor.assessment.EvaluateAssessmentFragment;
import app.result.Result;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.liveclassroom.assessment.AssessmentQActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The library (the dashboard's "myLibrary" tile): contents and assessments, and new content. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDashboardActivityTest {

    /**
     * Path prefixes joined to endpoint names in both server.answer and awaitRequest, so a request
     * is matched only when the whole path is exactly the same.
     */
    private static final String LIBRARY = "/flaskapp/user_library/userLibraryController/";
    private static final String ASSESSMENTS = "/flaskapp/library_dtls/Library&Liveclass/";
    /**
     * One content row with id 21, subject 3 and topic 4 and an empty file type and path, shared by
     * three tests; id 21 is the key the getstudentlistbyContentId/21 answer and the
     * createAssessment body check rely on.
     */
    private static final String TEACHERS_CONTENT = "{\"attributes\":{\"status\":\"success\"},"
            + "\"responseList\":[{\"content_id\":21,\"content_name\":\"Fractions\",\"subject_name\":\"Maths\","
            + "\"topic_name\":\"Numbers\",\"content_filetype\":\"\",\"content_filepath\":\"\",\"subject_id\":3,\"topic_id\":4}]}";

    /**
     * The rule's server is fetched in setUp, so answers registered in a test reach the activity
     * opened in that same test.
     */
    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        // The application is changed in place, before any activity is built, so the activity reads
        // these values when it starts.
        app = RuntimeEnvironment.getApplication();
        // the process is the app's own, as on a device (WorkManager runs work at once only in the default process)
        app.getApplicationInfo().processName = app.getPackageName();
        // Credentials and profile are written before open(); student id 4711 is the number the
        // teacher paths and the teacher_id checks expect.
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setInstitutionId(77);
        // Role TA gives the teacher views (getassessmentbyTeacherId, the fab menu); the student
        // test overrides it with S1 before opening.
        profile.setUserRole("TA");
    }

    /**
     * Polls at most 250 times with a 20 ms sleep, about five seconds, and idles the main looper
     * each round so results posted from worker threads are delivered; an already true condition
     * costs no sleep, and a false one after the last round fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Idling first commits pending fragment transactions, so the fragment returned is the one a
     * preceding click put into common_container.
     */
    private static Fragment shown(ActivityController<LibraryDashboardActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    /** The first row of the list once the list holds [count] rows. */
    private static View firstRow(Fragment fragment, int count) throws InterruptedException {
        RecyclerView list = fragment.requireView().findViewById(R.id.commonHorizontalList);
        // Waits for the adapter to hold exactly count rows, so a list that ends up with more or
        // fewer rows times out instead of passing.
        await(() -> list.getAdapter().getItemCount() == count);
        // Without a measure and layout pass the RecyclerView creates no child views, so
        // getChildAt(0) would have nothing to return; 1080 by 1920 is enough room for the rows
        // these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView, otherwise the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ActivityController<LibraryDashboardActivity> open() {
        // setup() takes the activity through create, start and resume to a visible state, so its
        // tile cards can be clicked at once.
        return Robolectric.buildActivity(LibraryDashboardActivity.class, new Intent(app, LibraryDashboardActivity.class)).setup();
    }

    /** Idles until the content detail's registration of its content (createAssessment) has come back. */
    private static void awaitRegistration(Fragment detail) throws InterruptedException {
        // The provider is scoped to the detail fragment, so it only sees the view model the
        // fragment keeps in its own store.
        StudentLibraryViewModel library = new ViewModelProvider(detail).get(StudentLibraryViewModel.class);
        // The registration is over when the grade result is a Progress whose loading flag is
        // false; a Success or an error value never satisfies this wait.
        assertTrue("the content's registration did not come back", AppHost.waitFor(() -> library.getGradeResult().getValue()
                instanceof Result.Progress && !((Result.Progress<?>) library.getGradeResult().getValue()).getLoading()));
    }

    @Test
    public void aTeachersContentOpensAndIsRegisteredForAssessment() throws Exception {
        // Three answers: the teacher's content list, the students content 21 was given to, and the
        // registration that returns assessment 71 for it.
        server.answer("GET", LIBRARY + "getContentFromMyLibraryForTeacher/4711", TEACHERS_CONTENT);
        server.answer("GET", ASSESSMENTS + "getstudentlistbyContentId/21", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"student_id\":501,\"student_name\":\"Asha\",\"status\":\"p\",\"student_image\":\"\"}]}");
        server.answer("POST", "/flaskapp/user_library_assessments/assessmentsController/createAssessment", "{\"attributes\":"
                + "{\"status\":\"success\"},\"responseList\":{\"teacher_id\":4711,\"assessment_desc\":\"Fractions\","
                + "\"subject_id\":3,\"assessment_id\":71,\"feature_flag\":\"content\"}}");
        ActivityController<LibraryDashboardActivity> controller = open();
        // The My Contents tile fetches getContentFromMyLibraryForTeacher/4711 and shows its rows
        // in the shared list.
        controller.get().findViewById(R.id.cardMyContents).performClick();
        Fragment contents = shown(controller);
        View row = firstRow(contents, 1);
        assertEquals("Fractions", text(row, R.id.studentLibContentName));
        // The row joins subject and topic with " | ", while the detail title at the next check
        // joins them with a bare "|".
        assertEquals("Maths | Numbers", text(row, R.id.studentLibContentSubject));

        row.performClick();
        Fragment detail = shown(controller);
        assertTrue(detail instanceof AssignmentDetailFragment2);
        assertTrue(text(detail.requireView(), R.id.assignmentTitle).startsWith("Fractions\nMaths|Numbers"));
        // Waits up to 5000 ms for the POST that opening the detail triggers; null means it never
        // came.
        RecordedRequest request = server.awaitRequest("POST",
                "/flaskapp/user_library_assessments/assessmentsController/createAssessment", 5000);
        assertNotNull("the content was not registered", request);
        JsonObject sent = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        // content_id 21 and feature_flag "content" come from the row that was tapped.
        assertEquals(21, sent.get("content_id").getAsInt());
        assertEquals("content", sent.get("feature_flag").getAsString());

        // who the content was given to, once its registration has come back
        awaitRegistration(detail);
        // withText returns null when no view shows exactly "Given to", and then the click throws a
        // NullPointerException.
        withText(detail.requireView(), "Given to").performClick();
        Fragment givenTo = shown(controller);
        assertTrue(givenTo instanceof AssignedContentFragment);
        View student = firstRow(givenTo, 1);
        assertEquals("Asha", text(student, R.id.lblStudentName));
        // Status "p" is shown as "Assigned" for content, while the same "p" on an assessment's
        // list reads "Review pending".
        assertEquals("Assigned", text(student, R.id.lblStatus));
        controller.pause().stop().destroy();
    }

    @Test
    public void aStudentsAssessmentsListOnlyQuestionSetsAndOneOpens() throws Exception {
        // Role S1 is set before open(), so the dashboard is built with the student views.
        new ProfilePrefs(app).setUserRole("S1");
        // Two assessments are returned, one flagged question and one flagged content; the list
        // must end up with exactly one row, the quiz.
        server.answer("GET", ASSESSMENTS + "getassessmentbyStudentId/4711", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[" + assessment(61, "Fractions quiz", "question") + "," + assessment(62, "Notes", "content")
                + "]}");
        ActivityController<LibraryDashboardActivity> controller = open();
        // For a student the mock tests card is hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.cardmyMockTests).getVisibility());
        controller.get().findViewById(R.id.cardMyAssessments).performClick();
        Fragment assessments = shown(controller);
        View row = firstRow(assessments, 1);
        assertEquals("Fractions quiz", text(row, R.id.studentLibContentName));

        row.performClick();
        Fragment detail = shown(controller);
        assertTrue(detail instanceof AssignmentDetailFragment);
        // Earlier activity starts are cleared so the next started activity is the one started by
        // Start Test.
        shadowOf(app).clearNextStartedActivities();
        withText(detail.requireView(), "Start Test").performClick();
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(AssessmentQActivity.class.getName(), test.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTeacherSeesWhoAnAssessmentWasGivenToAndOpensOnesWork() throws Exception {
        // Teacher side: one question assessment, 61, and the student it was given to, with status
        // "p".
        server.answer("GET", ASSESSMENTS + "getassessmentbyTeacherId/4711", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[" + assessment(61, "Fractions quiz", "question") + "]}");
        server.answer("GET", "/flaskapp/user_library_assessments/assessmentsController/getStudentListByAssessmentId/61",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"student_id\":501,\"student_name\":\"Asha\","
                + "\"status\":\"p\",\"student_image\":\"\"}]}");
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyAssessments).performClick();
        // The first row of the assessments list opens that assessment's detail.
        firstRow(shown(controller), 1).performClick();
        Fragment detail = shown(controller);
        withText(detail.requireView(), "Given to").performClick();
        Fragment givenTo = shown(controller);
        assertTrue(givenTo instanceof AssignedAssessmentToFragment);
        View student = firstRow(givenTo, 1);
        assertEquals("Asha", text(student, R.id.lblStudentName));
        assertEquals("Review pending", text(student, R.id.lblStatus));

        // Tapping a pending student opens the evaluation of that student's work.
        student.performClick();
        assertTrue(shown(controller) instanceof EvaluateAssessmentFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void aTeacherGivesAnAssessmentToAGroup() throws Exception {
        String give = "/flaskapp/user_library_assessments/assessmentsController/assignAssessment";
        // The groups answer is a bare JSON array rather than an attributes and responseList
        // wrapper; the 77 in its path is the institution set in setUp.
        server.answer("GET", ASSESSMENTS + "getassessmentbyTeacherId/4711", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[" + assessment(61, "Fractions quiz", "question") + "]}");
        server.answer("GET", "/GroupsAndMarksServicesUpdate/allgroup/77", "[{\"groupID\":7,\"groupDescription\":\"Class 5 A\","
                + "\"institutionID\":77,\"lASTUPDATEID\":\"4711\",\"lASTUPDATETIMESTAMP\":0}]");
        server.answer("POST", give, "{\"attributes\":{\"status\":\"success\"}}");
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyAssessments).performClick();
        firstRow(shown(controller), 1).performClick();
        Fragment detail = shown(controller);
        // Activity-scoped, so this is the instance the fragments share; the test waits for the
        // groups to load so the group dialog has rows to pick.
        AssignmentViewModel assignments = new ViewModelProvider(controller.get()).get(AssignmentViewModel.class);
        await(() -> assignments.getInstituteGroupsOutcome().getValue() instanceof Result.Success);

        withText(detail.requireView(), "Give content").performClick();
        // Give content first asks for a date; the positive button accepts the date the picker
        // starts with.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first list dialog picks the kind of recipient, the second picks the group by its
        // description.
        choose("Group");
        choose("Class 5 A");

        RecordedRequest given = server.awaitRequest("POST", give, 5000);
        assertNotNull("the assessment was not given", given);
        JsonObject sent = JsonParser.parseString(given.getBody().readUtf8()).getAsJsonObject();
        // The group is sent as an array, here [7], and is_group as the string "1".
        assertEquals(7, sent.getAsJsonArray("group_id").get(0).getAsInt());
        assertEquals(61, sent.get("assessment_id").getAsInt());
        assertEquals("1", sent.get("is_group").getAsString());
        await(() -> "Successfully Assigned".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void givingContentToStudentsWhenNoneHaveLoadedSaysSo() throws Exception {
        // Neither a registration nor a student list is answered here, so no students load before
        // the give flow reaches its student choice.
        server.answer("GET", LIBRARY + "getContentFromMyLibraryForTeacher/4711", TEACHERS_CONTENT);
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyContents).performClick();
        firstRow(shown(controller), 1).performClick();
        Fragment detail = shown(controller);

        withText(detail.requireView(), "Give content").performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking Student with an empty student list ends in a toast instead of a second list.
        choose("Student");
        assertEquals("No students found", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** Ticks the row showing [label] in the list dialog shown last, then its positive button. */
    private static void choose(String label) {
        // The latest dialog must be a MaterialDialog, otherwise the cast throws.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = com.afollestad.materialdialogs.list.DialogListExtKt.getRecyclerView(dialog);
        // A measure with spec 0 (unspecified) followed by a 3000 px tall layout gives every row of
        // these short lists a bound child view to search.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // Every row whose tree shows exactly the label is clicked, so two matching rows would both
        // be ticked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), label) != null) list.getChildAt(i).performClick();
        }
        // The positive button confirms the choice, and idling delivers its callback before the
        // next step.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under [root] showing [label]. */
    private static View withText(View root, String label) {
        // Depth-first search in child order: the first TextView whose text equals the label
        // exactly is returned, or null when none does.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String assessment(int id, String title, String feature) {
        // Builds one assessment item, for example assessment(61, "Fractions quiz", "question")
        // gives Assessment_ID 61 and feature_flag question with teacher 9, subject 3 and topic 4;
        // the keys are capitalised and spelled as the list answers expect.
        return "{\"teacher_id\":9,\"Assesment_Desc\":\"" + title + "\",\"subject_id\":3,\"topic_name\":\"Numbers\","
                + "\"subject_name\":\"Maths\",\"Assessment_ID\":" + id + ",\"topic_id\":4,\"feature_flag\":\"" + feature + "\"}";
    }

    @Test
    public void newContentNeedsItsNameAndIsCreatedInTheBackground() throws Exception {
        // An empty assessment list, so the screen opens with no rows and only its fab menu matters
        // here.
        server.answer("GET", ASSESSMENTS + "getassessmentbyTeacherId/4711", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[]}");
        // The subject answer yields subject 3 and the topic answer topic 4; the upload answer
        // yields content 22.
        server.answer("POST", LIBRARY + "addSubject", "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"subject_id\":3}}");
        server.answer("POST", LIBRARY + "addTopic", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"subject_id\":3,\"topic_id\":4}}");
        server.answer("POST", LIBRARY + "uploadContentToMyLibrary", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":{\"content_id\":22}}");
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyAssessments).performClick();
        Fragment assessments = shown(controller);
        // The fab menu is visible on the assessments screen for a teacher.
        assertEquals(View.VISIBLE, assessments.requireView().findViewById(R.id.fabMenu).getVisibility());
        assessments.requireView().findViewById(R.id.fabMenuContent).performClick();
        Fragment form = shown(controller);
        assertTrue(form instanceof CreateLibraryContentFragment2);
        View root = form.requireView();

        root.findViewById(R.id.btnCreateContent).performClick();
        // With an empty name the form stops at a toast and creates nothing.
        assertEquals("Content name cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.txtContentName)).setText("Decimals");
        ((EditText) root.findViewById(R.id.txtContentSubject)).setText("Maths");
        ((EditText) root.findViewById(R.id.txtContentTopic)).setText("Numbers");
        root.findViewById(R.id.btnCreateContent).performClick();
        // no attachment: the user confirms
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming without an attachment hands the creation to background work.
        DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();

        // the worker starts on the main thread
        await(() -> server.requests().stream().anyMatch(r -> ServerStandIn.pathOf(r).endsWith("uploadContentToMyLibrary")));
        // The request was already seen by await, so a 100 ms wait is enough to fetch it.
        RecordedRequest created = server.awaitRequest("POST", LIBRARY + "uploadContentToMyLibrary", 100);
        JsonObject sent = JsonParser.parseString(created.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Decimals", sent.get("content_name").getAsString());
        // topic_id 4 is the one the addTopic answer returned, and teacher_id 4711 is the profile's
        // student id.
        assertEquals(4, sent.get("topic_id").getAsInt());
        assertEquals(4711, sent.get("teacher_id").getAsInt());
        RecordedRequest subject = server.awaitRequest("POST", LIBRARY + "addSubject", 100);
        assertEquals("Maths", JsonParser.parseString(subject.getBody().readUtf8()).getAsJsonObject().get("subject_name").getAsString());
        await(() -> "New content created".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPhotoTakenWhileTheFormTurnedIsAttached() throws Exception {
        server.answer("GET", ASSESSMENTS + "getassessmentbyTeacherId/4711", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[]}");
        // A fake camera activity is registered so the image capture intent resolves, and the
        // CAMERA permission is granted before the form opens.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyAssessments).performClick();
        shown(controller).requireView().findViewById(R.id.fabMenuContent).performClick();
        shown(controller).requireView().findViewById(R.id.imgBtnCamera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult photo = shadowOf(controller.get()).getNextStartedActivityForResult();
        // the camera writes the photo where it was asked to, while the screen turns
        java.io.File[] photos = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        // Starting the capture creates exactly one file in the app's Pictures directory, which is
        // where the photo must be written.
        assertEquals(1, photos.length);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photos[0])) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate() builds a new activity and form; the result is then delivered to the new
        // instance with no data intent, so the form has to find the photo from the file it chose
        // before the turn.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(photo.requestCode, android.app.Activity.RESULT_OK, null);

        // The attachment chip must be shown and read "Image file attached" on the rebuilt form.
        View chip = shown(controller).requireView().findViewById(R.id.chipLibContentAttachmentInfo);
        assertTrue(chip.isShown());
        assertEquals("Image file attached", text(chip, R.id.chipLibContentAttachmentInfo));
        controller.pause().stop().destroy();
    }

    @Test
    public void aContentsReportListsTheStudentsItWasGivenTo() throws Exception {
        server.answer("GET", LIBRARY + "getContentFromMyLibraryForTeacher/4711", TEACHERS_CONTENT);
        server.answer("POST", "/flaskapp/user_library_assessments/assessmentsController/createAssessment", "{\"attributes\":"
                + "{\"status\":\"success\"},\"responseList\":{\"teacher_id\":4711,\"assessment_desc\":\"Fractions\","
                + "\"subject_id\":3,\"assessment_id\":71,\"feature_flag\":\"content\"}}");
        // Two students: the second has an empty name and status "c".
        server.answer("GET", ASSESSMENTS + "getstudentlistbyContentId/21", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"student_id\":501,\"student_name\":\"Asha\",\"status\":\"p\",\"student_image\":\"\"},"
                + "{\"student_id\":502,\"student_name\":\"\",\"status\":\"c\",\"student_image\":\"\"}]}");
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyContents).performClick();
        firstRow(shown(controller), 1).performClick();
        awaitRegistration(shown(controller));
        // The report menu item opens the content's report once its registration has come back.
        shadowOf(controller.get()).clickMenuItem(R.id.action_report);
        Fragment report = shown(controller);
        assertTrue(report instanceof StudentReportFragment);
        View second = rowAt(report, 2, 1);
        // An empty name is shown as "No name", and status "c" still reads "Assigned" for content.
        assertEquals("No name", text(second, R.id.lblStudentName));
        assertEquals("Assigned", text(second, R.id.lblStatus));
        // The header counts both students given the content.
        assertEquals("Assign: 2 Students", text(report.requireView(), R.id.ll_assignStudents));
        assertEquals("Fractions", text(report.requireView(), R.id.studentLibContentName));
        controller.pause().stop().destroy();
    }

    @Test
    public void anAssessmentsReportCountsCompletedWorkAndOpensOnlyThat() throws Exception {
        server.answer("GET", ASSESSMENTS + "getassessmentbyTeacherId/4711", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[" + assessment(61, "Fractions quiz", "question") + "]}");
        // Two students, one with status "p" and one with status "c".
        server.answer("GET", "/flaskapp/user_library_assessments/assessmentsController/getStudentListByAssessmentId/61",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"student_id\":501,\"student_name\":\"Asha\","
                + "\"status\":\"p\",\"student_image\":\"\"},{\"student_id\":502,\"student_name\":\"Ravi\","
                + "\"status\":\"c\",\"student_image\":\"\"}]}");
        ActivityController<LibraryDashboardActivity> controller = open();
        controller.get().findViewById(R.id.cardMyAssessments).performClick();
        firstRow(shown(controller), 1).performClick();
        shown(controller);
        shadowOf(controller.get()).clickMenuItem(R.id.action_report);
        Fragment report = shown(controller);
        assertTrue(report instanceof StudentAssessmentReportFragment);
        View pending = firstRow(report, 2);
        // Only the "c" student counts as completed, so the header reads 1 of the 2.
        assertEquals("Completed Assessment: 1 Students", text(report.requireView(), R.id.ll_assessment));
        assertEquals("Review pending", text(pending, R.id.lblStatus));
        // Tapping the pending row leaves the report in place.
        pending.performClick();
        assertTrue(shown(controller) == report);
        View done = rowAt(report, 2, 1);
        assertEquals("Ravi", text(done, R.id.lblStudentName));
        // Tapping the completed row opens that student's work for evaluation.
        done.performClick();
        assertTrue(shown(controller) instanceof EvaluateAssessmentFragment);
        controller.pause().stop().destroy();
    }

    /** The row [index] of the list once the list holds [count] rows. */
    private static View rowAt(Fragment fragment, int count, int index) throws InterruptedException {
        // firstRow waits for the count and lays the list out, so the child at index exists once it
        // returns.
        firstRow(fragment, count);
        return ((RecyclerView) fragment.requireView().findViewById(R.id.commonHorizontalList)).getChildAt(index);
    }
}
