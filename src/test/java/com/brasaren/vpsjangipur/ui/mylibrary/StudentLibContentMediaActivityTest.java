/*
 * Robolectric tests that open StudentLibContentMediaActivity with a ContentItem extra for content
 * 21, for a student logged in as 4711 with role S1. Most tests first build a
 * LibraryDashboardActivity before the viewer. The tests check the time-tracking request, the
 * answer form with its file pick, camera capture and upload chain, the Take test list, and the
 * video full-screen toggle. Work that runs off the main thread is checked by polling the server's
 * recorded requests with await and then fetching the request itself.
 */
package com.brasaren.vpsjangipur.ui.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.assignment.detail.CreateLibraryContentFragment;
import app.content.model.ContentItem;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A student's library content in its viewer: the time spent is reported, and an answer file is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class StudentLibContentMediaActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // the process is the app's own, as on a device (WorkManager runs work at once only in the default process)
        app.getApplicationInfo().processName = app.getPackageName();
        // Logs in student 4711 with role S1; 4711 is the Student_ID and student_id the request
        // checks expect.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Scans the requests already recorded without blocking, so it can be used inside await; it
     * matches on the path's start, so a request with any suffix also counts.
     */
    private boolean sent(String pathEnd) {
        return server.requests().stream().anyMatch(r -> ServerStandIn.pathOf(r).startsWith(pathEnd));
    }

    /** Opens the library's content "Fractions" (id 21) of this type, its file at this path, in its viewer. */
    private ActivityController<StudentLibContentMediaActivity> openFractions(String type, String path) {
        // The content's type picks which viewer layout opens, as the later tests show with image,
        // pdf and video.
        ContentItem content = new ContentItem(type, 21, "Fractions", "Maths", "Numbers", path, 9L, 3L, 4L, null, null, 0L, null);
        return Robolectric.buildActivity(StudentLibContentMediaActivity.class,
                new Intent(app, StudentLibContentMediaActivity.class).putExtra("content", content)).setup();
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /** The server's answers to StudentUploadWorker: the content's assessment 61, the stored file, the saved answer. */
    private void answerTheUpload() {
        // Content 21 maps to assessment 61, whose id the upload body must carry.
        server.answer("GET", "/flaskapp/library_dtls/Library&Liveclass/getassessmentbyContentId/21", "{\"attributes\":"
                + "{\"status\":\"success\"},\"responseList\":[{\"teacher_id\":9,\"Assesment_Desc\":\"Fractions quiz\","
                + "\"subject_id\":3,\"topic_name\":\"Numbers\",\"subject_name\":\"Maths\",\"Assessment_ID\":61,\"topic_id\":4,"
                + "\"feature_flag\":\"question\"}]}");
        // The FilePath returned here is the value the answer request must send as
        // asssessment_filepath.
        server.answer("POST", "/UploadImagesAndVideos/uploadToS3Bucket", "{\"responseList\":[{\"FilePath\":\"https://files.example/answer.jpg\"}]}");
        server.answer("POST", "/flaskapp/user_library_assessments/assessmentsController/uploadStudentAssessmentFile", "{}");
    }

    @Test
    public void theTimeSpentIsReportedAndAnAnswerFileIsUploaded() throws Exception {
        // Tracking answer first, then the upload answers, so every request the viewer and the form
        // make is answered.
        server.answer("POST", "/flaskapp/my_Library/myLibrary/student_content_tarcking", "{}");
        answerTheUpload();
        // the library (its modules loaded) opens the content as its onSelected does
        ActivityController<LibraryDashboardActivity> library = Robolectric.buildActivity(LibraryDashboardActivity.class,
                new Intent(app, LibraryDashboardActivity.class)).setup();
        ActivityController<StudentLibContentMediaActivity> viewer = openFractions("image/jpeg", "https://files.example/fractions.jpg");

        // the viewer reports the student's time on the content (LibraryContentStatusWorker)
        await(() -> sent("/flaskapp/my_Library/myLibrary/student_content_tarcking"));
        JsonObject status = body(server.awaitRequest("POST", "/flaskapp/my_Library/myLibrary/student_content_tarcking", 100));
        // Content_ID 21 comes from the ContentItem, and Student_ID 4711 from the login.
        assertEquals(21, status.get("Content_ID").getAsInt());
        assertEquals(4711, status.get("Student_ID").getAsInt());

        viewer.get().findViewById(R.id.imageViewerSubmitAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer form is shown in the viewer's own container, not in the dashboard's.
        Fragment form = viewer.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(form instanceof CreateLibraryContentFragment);
        View root = form.requireView();
        ((EditText) root.findViewById(R.id.txtContentName)).setText("My answer");
        ((EditText) root.findViewById(R.id.txtContentSubject)).setText("Maths");
        ((EditText) root.findViewById(R.id.txtContentTopic)).setText("Numbers");
        root.findViewById(R.id.btnCreateContent).performClick();
        // With name, subject and topic filled but no file, the form stops at this toast.
        assertEquals("No attachment selected", ShadowToast.getTextOfLatestToast());

        // The read permission is granted before tapping, so the pick intent is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        root.findViewById(R.id.imgBtnAttachFile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(viewer.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File answer = File.createTempFile("answer", ".jpg");
        Files.write(answer.toPath(), new byte[] {1, 2, 3});
        // The picked file is a three-byte temp file returned as a file URI with RESULT_OK.
        shadowOf(viewer.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(answer)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.chipLibContentAttachmentInfo).getVisibility());
        root.findViewById(R.id.btnCreateContent).performClick();

        // StudentUploadWorker: the file to the store, then the answer to the content's assessment
        await(() -> sent("/flaskapp/user_library_assessments/assessmentsController/uploadStudentAssessmentFile"));
        // The file upload request is checked before the answer request it leads to.
        assertNotNull(server.awaitRequest("POST", "/UploadImagesAndVideos/uploadToS3Bucket", 100));
        JsonObject uploaded = body(server.awaitRequest("POST",
                "/flaskapp/user_library_assessments/assessmentsController/uploadStudentAssessmentFile", 100));
        assertEquals("https://files.example/answer.jpg", uploaded.get("asssessment_filepath").getAsString());
        assertEquals(61, uploaded.get("assessment_id").getAsInt());
        assertEquals(4711, uploaded.get("student_id").getAsInt());
        // showedToast checks every toast shown so far, not only the latest one.
        await(() -> ShadowToast.showedToast("New content created"));
        viewer.pause().stop().destroy();
        library.pause().stop().destroy();
    }

    @Test
    public void aCancelledPhotoAttachesNothingAndOneTakenWhileTheScreenTurnedIsUploaded() throws Exception {
        // Only the upload answers are registered; no tracking answer is registered in this test.
        answerTheUpload();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<LibraryDashboardActivity> library = Robolectric.buildActivity(LibraryDashboardActivity.class,
                new Intent(app, LibraryDashboardActivity.class)).setup();
        ActivityController<StudentLibContentMediaActivity> viewer = openFractions("image/jpeg", "https://files.example/fractions.jpg");
        viewer.get().findViewById(R.id.imageViewerSubmitAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        viewer.get().findViewById(R.id.imgBtnCamera).performClick();
        // A cancelled capture with no data must leave the chip GONE.
        shadowOf(viewer.get()).receiveResult(shadowOf(viewer.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, viewer.get().findViewById(R.id.chipLibContentAttachmentInfo).getVisibility());

        File pictures = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // The Pictures listing is kept from before the second capture, so the file made for it can
        // be told apart from the files already there.
        java.util.List<File> cancelled = java.util.Arrays.asList(pictures.listFiles());
        viewer.get().findViewById(R.id.imgBtnCamera).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(viewer.get()).getNextStartedActivityForResult();
        // the camera writes the photo where it was asked to, while the screen turns
        File shot = java.util.Arrays.stream(pictures.listFiles()).filter(f -> !cancelled.contains(f)).findFirst().get();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered to the rebuilt activity; the form must still hold the file it
        // chose before the turn.
        viewer.recreate();
        shadowOf(viewer.get()).callOnActivityResult(photo.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        View root = viewer.get().getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.chipLibContentAttachmentInfo).getVisibility());
        ((EditText) root.findViewById(R.id.txtContentName)).setText("My answer");
        ((EditText) root.findViewById(R.id.txtContentSubject)).setText("Maths");
        ((EditText) root.findViewById(R.id.txtContentTopic)).setText("Numbers");
        root.findViewById(R.id.btnCreateContent).performClick();

        await(() -> sent("/flaskapp/user_library_assessments/assessmentsController/uploadStudentAssessmentFile"));
        assertNotNull(server.awaitRequest("POST", "/UploadImagesAndVideos/uploadToS3Bucket", 100));
        viewer.pause().stop().destroy();
        library.pause().stop().destroy();
    }

    @Test
    public void takeTestInTheImageAndPdfViewersListsTheContentsAssessments() throws Exception {
        server.answer("POST", "/flaskapp/my_Library/myLibrary/student_content_tarcking", "{}");
        // The assessment answer carries only a title, an id and a flag, which is enough for the
        // Take test list.
        server.answer("GET", "/flaskapp/library_dtls/Library&Liveclass/getassessmentbyContentId/21", "{\"attributes\":"
                + "{\"status\":\"success\"},\"responseList\":[{\"Assesment_Desc\":\"Fractions quiz\",\"Assessment_ID\":61,"
                + "\"feature_flag\":\"question\"}]}");
        ActivityController<LibraryDashboardActivity> library = Robolectric.buildActivity(LibraryDashboardActivity.class,
                new Intent(app, LibraryDashboardActivity.class)).setup();
        // The same flow runs for an image and a pdf; the Take test button has a different id in
        // each layout.
        for (String type : new String[] {"image/jpeg", "application/pdf"}) {
            ActivityController<StudentLibContentMediaActivity> viewer = openFractions(type, "https://files.example/fractions");
            View takeTest = viewer.get().findViewById(type.startsWith("image") ? R.id.imageViewerTakeTest : R.id.pdfContentTest);
            // tapped until the content's assessments have come and their list shows
            await(() -> {
                // The click is repeated until the list dialog shows, since it only opens once the
                // content's assessments have arrived.
                takeTest.performClick();
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            ((PlainListDialogAdapter) DialogListExtKt.getListAdapter((MaterialDialog) ShadowDialog.getLatestDialog())).itemClicked(0);
            // Picking the quiz shows this toast and starts StudentLibAssessmentActivity.
            assertEquals("Open assessment with Fractions quiz", ShadowToast.getTextOfLatestToast());
            assertEquals(StudentLibAssessmentActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            if (type.endsWith("pdf")) { // its download failed, before the viewer closes
                await(() -> viewer.get().findViewById(R.id.pdfContentProgressBar).getVisibility() != View.VISIBLE);
            }
            viewer.pause().stop().destroy();
        }
        library.pause().stop().destroy();
    }

    @Test
    public void leavingFullScreenBringsBackTheVideosTitleAndList() throws Exception {
        ActivityController<LibraryDashboardActivity> library = Robolectric.buildActivity(LibraryDashboardActivity.class,
                new Intent(app, LibraryDashboardActivity.class)).setup();
        // A video type opens the player layout with its full-screen toggle.
        ActivityController<StudentLibContentMediaActivity> viewer = openFractions("video/mp4", "https://files.example/fractions.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        View screen = viewer.get().findViewById(R.id.container);
        View toggle = screen.findViewById(R.id.imgBtnToggleScreen);

        toggle.performClick();
        // The first toggle hides the media list.
        assertEquals(View.GONE, screen.findViewById(R.id.mediaList).getVisibility());
        toggle.performClick();
        // the layout comes back after the player's short delay
        assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.mediaList).getVisibility() == View.VISIBLE));
        for (int id : new int[] {R.id.mediaPlaying, R.id.mediaDivider1, R.id.mediaList, R.id.imgBtnBackFromPlayer}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        // The favourite and assessment icons stay hidden after the layout comes back.
        assertEquals(View.GONE, screen.findViewById(R.id.imgBtnFav).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgContentAssessment).getVisibility());
        viewer.pause().stop().destroy();
        library.pause().stop().destroy();
    }
}
