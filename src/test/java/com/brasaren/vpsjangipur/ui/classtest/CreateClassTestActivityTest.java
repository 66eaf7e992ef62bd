/*
 * Robolectric tests that fill in the class-test form, tap create and check what reaches the
 * server. Each test logs a teacher in, opens the screen and fills the form through fillInTheTest
 * with a title, tomorrow's date, 09:00 to 10:30 and a picked PDF. The server's answers for the
 * upload and create paths are registered before the create tap. That tap only enqueues one upload
 * job, and the test runs it itself with WorkKeepingJobScheduler.runFirst, so the paper's upload
 * and the create request happen only after that call. The tests then poll the main looper until
 * the screen finishes or a toast appears, and read the create request's JSON body.
 */
package com.brasaren.vpsjangipur.ui.classtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** Creating a class test: title, date, times and a paper; the paper uploaded by UploadUpdateService, then the test sent with its URL. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class CreateClassTestActivityTest {

    /**
     * The multipart upload of the paper is awaited and answered on this path.
     */
    private static final String UPLOAD_PATH = "/UploadImagesAndVideos/audioUploader";
    /**
     * The JSON body that creates the test is posted here, after the upload has answered.
     */
    private static final String CREATE_PATH = "/flaskapp/teacher_portal/classTestController/createClassTest";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<CreateClassTestActivity> controller;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // enqueued is static and outlives a test, so it is cleared here; otherwise the size checks
        // would count jobs left by earlier tests.
        WorkKeepingJobScheduler.enqueued.clear();
        // The id 4711 given here is the teacher_id that the create request is expected to carry.
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        // as the teacher's class-test list opens it
        controller = Robolectric.buildActivity(CreateClassTestActivity.class, new Intent(app, CreateClassTestActivity.class)).setup();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        // Runs the main-thread work the click posted, so dialogs and toasts it shows exist before
        // the next line looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(android.app.AlertDialog dialog) {
        // The positive button is what commits the picker's value to the screen; updating the
        // picker alone does not report a choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsThePaperThenSendsTheTest() throws Exception {
        // This is the same day fillInTheTest picks, so the expected strings below match what was
        // chosen.
        LocalDate day = LocalDate.now().plusDays(1);
        File paper = fillInTheTest();

        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/paper.pdf\",\"FileName\":\"paper.pdf\",\"FileSize\":\"8\"}]}");
        server.answer("POST", CREATE_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        click(R.id.lblCreateAssignment);
        // Exactly one job shows that the tap only queued the upload and sent nothing yet.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);

        RecordedRequest upload = server.awaitRequest("POST", UPLOAD_PATH, 5000);
        assertNotNull("the paper was not uploaded", upload);
        // The multipart body names the temp file, which proves the picked file itself was
        // uploaded.
        assertTrue(upload.getBody().readUtf8().contains("filename=\"" + paper.getName() + "\""));
        RecordedRequest created = server.awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull("the test was not sent", created);
        JSONObject sent = new JSONObject(created.getBody().readUtf8());
        // Month and day are not zero-padded, so month 3 and day 5 end the string in "-3-5"; the
        // screen is expected to send them the same way.
        String selected = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        assertEquals("Fractions", sent.getString("title"));
        assertEquals("http://files.example/paper.pdf", sent.getString("content_filepath"));
        // the paper came from the document picker, so the test is recorded as a document, not an image
        assertEquals("pdf/doc", sent.getString("content_filetype"));
        // The picked 09:00 is appended to the date with seconds, as "HH:mm:ss".
        assertEquals(selected + " 09:00:00", sent.getString("exam_startTime"));
        assertEquals(selected + " 10:30:00", sent.getString("exam_endTime"));
        assertEquals(selected, sent.getString("submission_date"));
        assertEquals(4711, sent.getInt("teacher_id"));
        // The create reply is handled off the test thread, so this loop runs up to 100 rounds of
        // 50 ms (about 5 s), both advancing the looper and sleeping real time, until the screen
        // finishes.
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(controller.get().isFinishing());
        assertEquals("Successfully created", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTestTheServerFailsToCreateIsToldAndTheFormStays() throws Exception {
        fillInTheTest();
        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/paper.pdf\",\"FileName\":\"paper.pdf\",\"FileSize\":\"8\"}]}");
        // A 500 answer to the create path makes only the second request fail, while the upload
        // still succeeds.
        server.answer("POST", CREATE_PATH, 500, "{}");
        click(R.id.lblCreateAssignment);
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);

        assertNotNull("the test was not sent", server.awaitRequest("POST", CREATE_PATH, 5000));
        String failed = controller.get().getString(R.string.err_message);
        // The loop stops at the error toast or at finishing, whichever comes first, so a wrongly
        // closing screen is caught by the assertFalse below instead of timing out.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()) && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void createAsksForWhatIsMissing() {
        // With nothing filled in, the title is reported first; the date is asked for only once a
        // title exists.
        click(R.id.lblCreateAssignment);
        assertEquals("Please write a subject", ShadowToast.getTextOfLatestToast());
        ((EditText) controller.get().findViewById(R.id.txtAssignmentTitle)).setText("Fractions");
        click(R.id.lblCreateAssignment);
        assertEquals("Please choose class test submission date", ShadowToast.getTextOfLatestToast());
        // No job is queued while fields are missing, so nothing is uploaded for an incomplete
        // form.
        assertEquals(0, WorkKeepingJobScheduler.enqueued.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void theTestIsCreatedWhenItsPaperIsUploadedWhileTheScreenIsStopped() throws Exception {
        fillInTheTest();
        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/paper.pdf\",\"FileName\":\"paper.pdf\",\"FileSize\":\"8\"}]}");
        server.answer("POST", CREATE_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        click(R.id.lblCreateAssignment);
        // the teacher leaves the app while the paper uploads
        controller.pause().stop();
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);

        RecordedRequest created = server.awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull("the test was not sent", created);
        assertEquals("http://files.example/paper.pdf", new JSONObject(created.getBody().readUtf8()).getString("content_filepath"));
        // The controller is already paused and stopped, so only destroy is left.
        controller.destroy();
    }

    /** Title, tomorrow's date, 09:00 to 10:30 and a paper from the document picker (the file it gives). */
    private File fillInTheTest() throws Exception {
        // Tomorrow keeps the chosen date in the future whatever day the test runs.
        LocalDate day = LocalDate.now().plusDays(1);
        ((EditText) controller.get().findViewById(R.id.txtAssignmentTitle)).setText("Fractions");
        click(R.id.dateLayout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a month value of 3 is set as 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        confirm(date);
        click(R.id.startTimeLayout);
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(9, 0);
        confirm(start);
        click(R.id.endTimeLayout);
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(10, 30);
        confirm(end);
        // The permission is granted first, so the attachment tap starts the picker that
        // getNextStartedActivity returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.imgBtnAttachment);
        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        // The temp file starts with a PDF header, giving the upload real bytes, and is removed
        // when the JVM exits.
        File paper = File.createTempFile("paper", ".pdf");
        Files.write(paper.toPath(), "%PDF-1.4".getBytes());
        paper.deleteOnExit();
        // Delivers the file's URI as the picker's result, as the document picker would return it.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(paper)));
        return paper;
    }
}
