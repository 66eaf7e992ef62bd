/*
 * Drives TeacherContentActivity under Robolectric, with a logged-in session, a temporary PDF
 * served through the Documents provider, and ServerStandIn answers for the upload and create
 * endpoints. Each test types a title, attaches the file through the chooser's result and clicks
 * create. It then runs the upload job the screen enqueued on WorkKeepingJobScheduler and checks
 * the requests, toasts and finishing state that follow. The upload reply's FilePath must reappear
 * as contentPath in the create request, so the two answers are chained. Documents.file and the
 * static enqueued list are shared state, and setUp resets both before each test.
 */
package com.brasaren.vpsjangipur.ui.assignment.teachercontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.upload.service.UploadAssignmentService;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** A teacher makes an assignment of their own file: title and attachment, the upload, the assignment created. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class TeacherContentActivityTest {

    /**
     * Endpoint paths the tests answer and await; awaitRequest returns null if the app posts to any
     * other path.
     */
    private static final String UPLOAD_PATH = "/UploadImagesAndVideos/audioUploader";
    private static final String CREATE_PATH = "/StudentAssignmentServices_base64/createAssignment";
    /**
     * Upload reply whose FilePath the success test expects to see again as contentPath in the
     * create body.
     */
    private static final String UPLOADED = "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
            + "\"http://files.example/worksheet.pdf\",\"FileName\":\"worksheet.pdf\",\"FileSize\":\"4\"}]}";

    /** The file chooser's documents, as the device's documents provider serves them. */
    public static class Documents extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp assigns it before
         * the provider is built, and query dereferences it, so a query before setUp would throw.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri answers as a PDF, which is what the create body's contentFileType and the
            // "PDF file attached" chip are checked against.
            return "application/pdf";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with a single _data column holding the temp file's absolute path, whatever
            // uri or projection is asked. The multipart filename the upload test checks comes from
            // this file.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<TeacherContentActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // The enqueued list is static and outlives a test, so it is cleared here; otherwise
        // runEnqueuedUpload's count of exactly one would also count earlier tests' jobs.
        WorkKeepingJobScheduler.enqueued.clear();
        // The 4711 given here is what the create body must carry as the string teacherId.
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        Documents.file = File.createTempFile("worksheet", ".pdf");
        // Four bytes, so the file is not empty; the upload reply's FileSize of "4" matches this
        // length.
        Files.write(Documents.file.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        Documents.file.deleteOnExit();
        // Registered under the documents.test authority, the same authority as the uri
        // attachTheFile hands back as the picked document.
        Robolectric.buildContentProvider(Documents.class).create("documents.test");
        // the teacher's assignment list starts it with a plain intent
        screen = Robolectric.buildActivity(TeacherContentActivity.class, new Intent(app, TeacherContentActivity.class)).setup();
    }

    @After
    public void tearDown() {
        // The activity is torn down before the session prefs are cleared, and clearing them lets
        // the next test's logIn start from an empty session.
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void attachTheFile() {
        Activity activity = screen.get();
        // Permissions are granted before the click, because the next assertion expects the click
        // to start the ACTION_GET_CONTENT chooser for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imgBtnAttachment).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Answers the chooser as if the user picked document 7 of the provider. The chip text then
        // shows that the screen resolved it as a PDF.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://documents.test/document/7")));
        assertEquals("PDF file attached", ((TextView) activity.findViewById(R.id.chipAttachment)).getText().toString());
    }

    /** Runs the upload the screen enqueued, as the job's processor does. */
    private void runEnqueuedUpload() throws Exception {
        // The create click must have enqueued exactly one job; zero or a second job fails here
        // before the upload runs.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        WorkKeepingJobScheduler.runFirst(UploadAssignmentService.class);
    }

    @Test
    public void teacherCreatesAnAssignmentFromTheirFile() throws Exception {
        server.answer("POST", UPLOAD_PATH, UPLOADED);
        server.answer("POST", CREATE_PATH, "{\"STATUS\":\"success\",\"AssignmentId\":62}");
        Activity activity = screen.get();
        // Create starts disabled and only becomes enabled once the title field has text.
        assertFalse(activity.findViewById(R.id.lblCreateAssignment).isEnabled());
        ((EditText) activity.findViewById(R.id.txtAssignmentTitle)).setText("Decimals worksheet");
        assertTrue(activity.findViewById(R.id.lblCreateAssignment).isEnabled());
        attachTheFile();

        activity.findViewById(R.id.lblCreateAssignment).performClick();
        runEnqueuedUpload();

        RecordedRequest upload = server.awaitRequest("POST", UPLOAD_PATH, 5000);
        assertNotNull("the file was not uploaded", upload);
        // The multipart body must name the temp file, which shows the upload sent the provider's
        // file rather than some other source.
        assertTrue(upload.getBody().readUtf8().contains("filename=\"" + Documents.file.getName() + "\""));
        RecordedRequest created = server.awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull("the assignment was not created", created);
        String body = created.getBody().readUtf8();
        assertTrue(body, body.contains("\"title\":\"Decimals worksheet\""));
        assertTrue(body, body.contains("\"contentPath\":\"http://files.example/worksheet.pdf\""));
        assertTrue(body, body.contains("\"contentFileType\":\"application/pdf\""));
        assertTrue(body, body.contains("\"teacherId\":\"4711\""));
        // A successful create finishes the activity; waitFor polls, since the finish follows the
        // create reply.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("New Assignment Created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAttachmentOrAFailedUploadIsTold() throws Exception {
        Activity activity = screen.get();
        ((EditText) activity.findViewById(R.id.txtAssignmentTitle)).setText("Decimals worksheet");
        // Clicking create with a title but no attachment only shows msg_attachment, and the size
        // check shows no upload was enqueued.
        activity.findViewById(R.id.lblCreateAssignment).performClick();
        assertEquals(app.getString(R.string.msg_attachment), ShadowToast.getTextOfLatestToast());
        assertEquals(0, WorkKeepingJobScheduler.enqueued.size());

        // A 500 reply with an empty body on the upload must produce the err_profile_image toast
        // and keep the screen open.
        server.answer("POST", UPLOAD_PATH, 500, "");
        attachTheFile();
        activity.findViewById(R.id.lblCreateAssignment).performClick();
        runEnqueuedUpload();
        assertNotNull(server.awaitRequest("POST", UPLOAD_PATH, 5000));
        assertEquals(app.getString(R.string.err_profile_image), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedCreateIsToldAndTheScreenStays() throws Exception {
        server.answer("POST", UPLOAD_PATH, UPLOADED);
        // The upload succeeds so that the create request is reached. Its 500 then shows the same
        // err_profile_image toast, polled because it arrives after the request.
        server.answer("POST", CREATE_PATH, 500, "");
        Activity activity = screen.get();
        ((EditText) activity.findViewById(R.id.txtAssignmentTitle)).setText("Decimals worksheet");
        attachTheFile();
        activity.findViewById(R.id.lblCreateAssignment).performClick();
        runEnqueuedUpload();

        assertNotNull("the assignment was not created", server.awaitRequest("POST", CREATE_PATH, 5000));
        assertTrue(waitFor(() -> app.getString(R.string.err_profile_image).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }
}
