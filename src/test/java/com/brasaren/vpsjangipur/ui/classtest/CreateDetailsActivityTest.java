/*
 * Robolectric tests of CreateDetailsActivity, the details screen of class test 31 as a teacher
 * opens it. setUp logs in teacher 4711, queues the answer for the test's student list and builds
 * the screen from the extras a list row would give. studentRow() opens "Given to", waits for the
 * one student (id 101) and lays the list out so the row's views can be tapped. sendAnswerSheet()
 * fills the UploadAnswerSheetFragment that row opens and runs the queued UploadUpdateService job.
 * The uploaded sheet's URL then has to reach the marks request. The tests cover a checked paper
 * with a marked sheet, a failed upload, a missing sheet and feedback without marks.
 */
package com.brasaren.vpsjangipur.ui.classtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.assignedto.UploadAnswerSheetFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/**
 * A class test's details (opened from the teacher's list): the students it was given to, a paper marked checked, and an
 * answer sheet with marks uploaded by UploadUpdateService, whose broadcast sends the marks with the sheet's URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class CreateDetailsActivityTest {

    /**
     * The trailing 31 is the "testId" extra from setUp, so the GET only matches if the screen
     * builds the path from it.
     */
    private static final String STUDENTS_PATH = "/flaskapp/teacher_portal/classTestController/listOfAssignedStudents/31";
    private static final String UPLOAD_PATH = "/UploadImagesAndVideos/audioUploader";
    /**
     * The marks go to this path only after the upload returns a FilePath; the failed-upload test
     * checks that it is never hit.
     */
    private static final String SHEET_PATH = "/flaskapp/teacher_portal/classTestController/submitAnswerSheetOfClassTest";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<CreateDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        WorkKeepingJobScheduler.enqueued.clear();
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        // One student, id 101, with marks "0" and empty remarks; 101 and the 31 above form the
        // paper-check PUT path.
        server.answer("GET", STUDENTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"student_id\":101,"
                + "\"student_name\":\"Asha\",\"status\":\"i\",\"marks\":\"0\",\"remarks\":\"\"}]}");
        // the intent a row of the teacher's class-test list builds
        Intent intent = new Intent(app, CreateDetailsActivity.class).putExtra("name", "Fractions").putExtra("date", "02 Mar 2026")
                .putExtra("filepath", "http://files.example/fractions.pdf").putExtra("filename", "fractions.pdf")
                .putExtra("testId", "31").putExtra("submissiondt", "05 Mar 2026");
        controller = Robolectric.buildActivity(CreateDetailsActivity.class, intent).setup();
    }

    /**
     * Polls up to 100 × 50 ms of looper and real time for results handled off the main thread,
     * then idles once more so anything posted by the last result also runs; it returns even if
     * done never holds, leaving the caller's assert to fail.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the argument exactly, or
     * null if none does; callers tap the result at once, so a missing label ends in a
     * NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Forms such as the answer-sheet upload are placed in common_container, so this returns
     * whichever fragment was put there last.
     */
    private Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    /** "Given to", then the row of the one student, as laid out. */
    private View studentRow() throws Exception {
        // The label is searched for inside attachmentOptionsLayout alone, so a "Given to"
        // elsewhere on the screen is not matched.
        withText(controller.get().findViewById(R.id.attachmentOptionsLayout), "Given to").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the test's students were not asked for", server.awaitRequest("GET", STUDENTS_PATH, 5000));
        RecyclerView students = controller.get().findViewById(R.id.commonHorizontalList);
        idleUntil(() -> students.getAdapter().getItemCount() > 0);
        // The row views are created only by layout; without measure and layout getChildAt(0) is
        // null.
        students.measure(0, 0);
        students.layout(0, 0, 1080, 1920);
        return students.getChildAt(0);
    }

    /** Opens the upload form from [row], gives marks and feedback, picks [sheet] from the gallery and sends. */
    private void sendAnswerSheet(View row, File sheet) throws Exception {
        // Tapping upload on the row puts UploadAnswerSheetFragment in the container; the idle
        // commits that transaction before shown() reads it.
        row.findViewById(R.id.lblupload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UploadAnswerSheetFragment form = (UploadAnswerSheetFragment) shown();
        ((EditText) form.requireView().findViewById(R.id.txtAssignMarks)).setText("18");
        ((EditText) form.requireView().findViewById(R.id.assignedBy)).setText("Good work");
        // what the gallery answers
        form.onActivityResult(UploadAnswerSheetFragment.REQUEST_CODE_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(sheet)));
        withText(form.requireView(), "Send").performClick();
        // The progress view is shown as soon as Send is tapped, before any upload has run.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.commonProgress).getVisibility());
        // Exactly one job is queued per send; running it is what makes the upload request.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);
    }

    /**
     * A four-byte temp file is enough for the upload; deleteOnExit removes it when the JVM ends.
     */
    private static File sheet() throws Exception {
        File sheet = File.createTempFile("sheet", ".jpg");
        Files.write(sheet.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        sheet.deleteOnExit();
        return sheet;
    }

    @Test
    public void checkedPaperAndMarkedAnswerSheetReachTheServer() throws Exception {
        // The title view joins the "name" and "date" extras with a newline.
        assertEquals("Fractions\n02 Mar 2026", ((TextView) controller.get().findViewById(R.id.assignmentTitle)).getText().toString());
        View row = studentRow();
        assertEquals("Asha", ((TextView) row.findViewById(R.id.lblStudentName)).getText().toString());

        server.answer("PUT", "/flaskapp/teacher_portal/classTestController/updateTestCompletionStatus/101/31",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":\"Paper checked\"}");
        // Toggling the switch sends a PUT to updateTestCompletionStatus with the student id, then
        // the test id; the toast shows the responseList string from the answer.
        row.findViewById(R.id.switch_paper).performClick();
        assertNotNull(server.awaitRequest("PUT", "/flaskapp/teacher_portal/classTestController/updateTestCompletionStatus/101/31", 5000));
        idleUntil(() -> "Paper checked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Paper checked", ShadowToast.getTextOfLatestToast());
        // After the paper is marked checked, the upload label is visible, so the answer sheet can
        // be sent next.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lblupload).getVisibility());

        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/sheet.jpg\",\"FileName\":\"sheet.jpg\",\"FileSize\":\"4\"}]}");
        server.answer("POST", SHEET_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        File sheet = sheet();
        sendAnswerSheet(row, sheet);

        RecordedRequest upload = server.awaitRequest("POST", UPLOAD_PATH, 5000);
        assertNotNull("the answer sheet was not uploaded", upload);
        // The upload path carries the teacher's id from logIn as institutionUserId.
        assertTrue(ServerStandIn.pathOf(upload).endsWith("?institutionUserId=4711"));
        assertTrue(upload.getBody().readUtf8().contains("filename=\"" + sheet.getName() + "\""));
        RecordedRequest marks = server.awaitRequest("POST", SHEET_PATH, 5000);
        assertNotNull("the marks were not sent", marks);
        JSONObject sent = new JSONObject(marks.getBody().readUtf8());
        // The marks typed as the text "18" are sent as a number, and test_id goes out as 31 though
        // the extra was the string "31".
        assertEquals(18, sent.getInt("marks"));
        assertEquals("Good work", sent.getString("remarks"));
        // The FilePath from the upload answer becomes answersheet_filepath, so the marks request
        // is sent only after the upload returns.
        assertEquals("http://files.example/sheet.jpg", sent.getString("answersheet_filepath"));
        assertEquals(101, sent.getInt("student_id"));
        assertEquals(31, sent.getInt("test_id"));
        assertEquals(4711, sent.getInt("teacher_id"));
        idleUntil(() -> "Successfully Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Successfully Uploaded", ShadowToast.getTextOfLatestToast());
        // The progress view is hidden again once the success toast is shown.
        assertEquals(View.GONE, controller.get().findViewById(R.id.commonProgress).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedUploadSendsNoMarks() throws Exception {
        // A 500 with an empty JSON body makes the upload fail.
        server.answer("POST", UPLOAD_PATH, 500, "{}");
        sendAnswerSheet(studentRow(), sheet());

        assertNotNull(server.awaitRequest("POST", UPLOAD_PATH, 5000));
        // The failure is shown with the err_profile_image string resource.
        assertEquals(app.getString(R.string.err_profile_image), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, controller.get().findViewById(R.id.commonProgress).getVisibility());
        // Every recorded request is checked, so the marks path must never have been posted after
        // the failed upload.
        for (RecordedRequest request : server.requests()) assertTrue(!ServerStandIn.pathOf(request).equals(SHEET_PATH));
        controller.pause().stop().destroy();
    }

    @Test
    public void sendWithoutAnAnswerSheetAsksForOne() throws Exception {
        studentRow().findViewById(R.id.lblupload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UploadAnswerSheetFragment form = (UploadAnswerSheetFragment) shown();
        ((EditText) form.requireView().findViewById(R.id.txtAssignMarks)).setText("18");
        withText(form.requireView(), "Send").performClick();
        // A missing sheet is caught when Send is tapped, before any job is queued.
        assertEquals("Please upload student's answer sheet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WorkKeepingJobScheduler.enqueued.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void feedbackWithoutMarksSendsTheSheetWithNoMarks() throws Exception {
        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/sheet.jpg\",\"FileName\":\"sheet.jpg\",\"FileSize\":\"4\"}]}");
        server.answer("POST", SHEET_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        studentRow().findViewById(R.id.lblupload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UploadAnswerSheetFragment form = (UploadAnswerSheetFragment) shown();
        ((EditText) form.requireView().findViewById(R.id.assignedBy)).setText("Absent from the test");
        form.onActivityResult(UploadAnswerSheetFragment.REQUEST_CODE_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(sheet())));
        withText(form.requireView(), "Send").performClick();
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);

        RecordedRequest marks = server.awaitRequest("POST", SHEET_PATH, 5000);
        assertNotNull("the answer sheet was not sent", marks);
        JSONObject sent = new JSONObject(marks.getBody().readUtf8());
        // Empty marks are sent as 0, not left out, and the remarks go out unchanged.
        assertEquals(0, sent.getInt("marks"));
        assertEquals("Absent from the test", sent.getString("remarks"));
        controller.pause().stop().destroy();
    }
}
