/*
 * Robolectric tests of the contest entry screen for written, spoken and image entries, opened with
 * "action" and "filePath" extras. setUp logs pupil 4711 in, clears the static job list and answers
 * the post path with an empty success, which tests replace with refusals where needed. Image tests
 * grant permissions, feed camera and gallery results through ShadowActivity, then tap Upload
 * through uploadFile, which expects one enqueued job and runs it. After that they read the collage
 * file written to the pictures folder and the posted JSON. posted waits for the screen to finish
 * and then takes the recorded post.
 */
package com.brasaren.vpsjangipur.ui.contest.young_ruskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.contest.ui.UploadFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.upload.service.UploadUpdateService;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** A story entry my story opens (YoungRuskinBondActivity.onActionSelected's intent): the written story shown, edited and posted (not when blank; the screen stays when refused); photos and picked images joined into one collage, uploaded by UploadUpdateService and posted with the address it answered (nothing posted when the upload is refused); an uploaded recording that cannot be read offers no play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class UploadFileActivityTest {

    /**
     * The entry itself is posted here as JSON.
     */
    private static final String POST_PATH = "/flaskapp/postYoungRBDetails";
    /**
     * Image files are uploaded here as multipart before the entry is posted.
     */
    private static final String UPLOAD_PATH = "/UploadImagesAndVideos/audioUploader";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkKeepingJobScheduler.enqueued.clear();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        server = host.server();
        // The default answer lets a post succeed; tests that need a refusal register a 500 over it
        // and restore this answer afterwards.
        server.answer("POST", POST_PATH, "{}");
    }

    private ActivityController<UploadFileActivity> open(String action, String filePath) {
        Intent intent = new Intent(app, UploadFileActivity.class).putExtra("action", action).putExtra("filePath", filePath);
        ActivityController<UploadFileActivity> controller = Robolectric.buildActivity(UploadFileActivity.class, intent).setup();
        // Runs work posted while the screen was set up, so the entry it was opened with is shown
        // before tests look.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** What was posted, once the screen has closed. */
    private JSONObject posted(ActivityController<UploadFileActivity> controller) throws Exception {
        // The result of waitFor is not checked here; the assertTrue below fails if the screen
        // never finished.
        AppHost.waitFor(() -> controller.get().isFinishing());
        assertTrue(controller.get().isFinishing());
        // The wait is only 100 ms because the screen is already closed by this point.
        RecordedRequest posted = server.awaitRequest("POST", POST_PATH, 100);
        assertNotNull("the entry was not posted", posted);
        return new JSONObject(posted.getBody().readUtf8());
    }

    @Test
    public void theWrittenStoryIsShownEditedAndPosted_notWhenBlankOrRefused() throws Exception {
        ActivityController<UploadFileActivity> controller = open("Write", "Once upon a time");
        EditText input = controller.get().findViewById(R.id.txtInput);
        assertEquals("Once upon a time", input.getText().toString());

        // nothing written: nothing posted; refused by the server: the screen stays
        input.setText(" ");
        controller.get().findViewById(R.id.bt_upload).performClick();
        assertEquals("You have not added anything yet.", ShadowToast.getTextOfLatestToast());
        // requests() holds every recorded request, so an empty list means nothing at all was sent.
        assertTrue(server.requests().isEmpty());
        // The 500 answer replaces the default, so this post is refused.
        server.answer("POST", POST_PATH, 500, "{}");
        input.setText("Once upon a time, a tiger");
        controller.get().findViewById(R.id.bt_upload).performClick();
        String refused = "Unable to upload your story, please try again";
        AppHost.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());

        // Restoring the success answer lets the same edited text post this time.
        server.answer("POST", POST_PATH, "{}");
        controller.get().findViewById(R.id.bt_upload).performClick();
        JSONObject entry = posted(controller);
        assertEquals("Text", entry.getString("FileType_Desc"));
        assertEquals("Once upon a time, a tiger", entry.getString("FilePath"));
        // The student id is posted as the string "4711", not as a number.
        assertEquals("4711", entry.getString("Student_ID"));
        controller.pause().stop().destroy();
    }

    @Test
    public void anUploadedRecordingThatCannotBeReadOpensWithoutPlay() {
        String uploaded = "http://files.example/story.wav";
        // the address never gets ready; the player then reports it unreadable
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uploaded), new ShadowMediaPlayer.MediaInfo(100, -1));
        ActivityController<UploadFileActivity> controller = open("Speech", uploaded);
        View play = controller.get().findViewById(R.id.ButtonTestPlayPause);
        // Play stays hidden while the recording has not been prepared.
        assertEquals(View.GONE, play.getVisibility());
        UploadFragment speech = (UploadFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.common_container);
        // The player reports an I/O error, as it would for an address it cannot read.
        shadowOf(speech.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        // After the error the play button remains hidden, so no play is offered.
        assertEquals(View.GONE, play.getVisibility());
        controller.pause().stop().destroy();
    }

    private static Uri image(File dir, String name) throws IOException {
        // Blue is the default colour, so picked images differ from the red camera photo in the
        // collage.
        return image(dir, name, 0x0000ff);
    }

    private static Uri image(File dir, String name, int rgb) throws IOException {
        File file = new File(dir, name);
        // A 40 by 30 image filled in one colour, so any pixel inside a tile shows that colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = image.createGraphics();
        paint.setColor(new Color(rgb));
        paint.fillRect(0, 0, 40, 30);
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Taps Upload, then does the upload work the screen enqueued, as the job's processor does (on its own thread). */
    private void uploadFile(ActivityController<UploadFileActivity> controller) throws Exception {
        controller.get().findViewById(R.id.bt_upload).performClick();
        // The progress bar shows while the upload job waits to run.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.pb_upload).getVisibility());
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        // The job runs here; until this call nothing reaches the upload path.
        WorkKeepingJobScheduler.runFirst(UploadUpdateService.class);
        assertNotNull("the file was not uploaded", server.awaitRequest("POST", UPLOAD_PATH, 5000));
    }

    private static RecyclerView rows(ActivityController<UploadFileActivity> controller, int id) {
        RecyclerView rows = controller.get().findViewById(id);
        rows.measure(0, 0);
        // Measure and layout make the rows exist as child views, so they can be counted and
        // tapped.
        rows.layout(0, 0, 1080, 300);
        return rows;
    }

    @Test
    public void aPhotoAndPickedImagesAreJoinedIntoOneCollageAndPosted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<UploadFileActivity> controller = open("Image", "");
        ShadowActivity screen = shadowOf(controller.get());

        // a photo taken, written by the camera where the app asked
        controller.get().findViewById(R.id.bt_camera).performClick();
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The camera tap already created a JPEG_ file in the app's pictures folder for the camera
        // to write to; exactly one such file is expected.
        File[] photos = pictures.listFiles((dir, name) -> name.startsWith("JPEG_"));
        assertEquals(1, photos.length);
        // The photo file is overwritten with a red image, as the camera would write its picture.
        image(pictures, photos[0].getName(), 0xff0000);
        // The camera returns no data, since the picture is in the file the screen asked for.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, rows(controller, R.id.rv_paths).getChildCount());

        // three images picked, the first one removed again
        controller.get().findViewById(R.id.bt_gallery).performClick();
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A ClipData carrying three URIs is how a multiple pick arrives; the first item's label is
        // empty.
        ClipData picked = ClipData.newRawUri("", image(app.getCacheDir(), "a.png"));
        picked.addItem(new ClipData.Item(image(app.getCacheDir(), "b.png")));
        picked.addItem(new ClipData.Item(image(app.getCacheDir(), "c.png")));
        Intent result = new Intent();
        result.setClipData(picked);
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, result);
        RecyclerView images = rows(controller, R.id.rv_uris);
        assertEquals(3, images.getChildCount());
        // The adapter's count is checked because the removed row's view is not laid out again.
        images.getChildAt(0).findViewById(R.id.imv_remove).performClick();
        assertEquals(2, images.getAdapter().getItemCount());

        server.answer("POST", UPLOAD_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"FilePath\":"
                + "\"http://files.example/collage-4711.jpg\",\"FileName\":\"collage-4711.jpg\",\"FileSize\":\"900\"}]}");
        uploadFile(controller);
        // The timeout is 0 because uploadFile has already awaited this request; it was uploaded as
        // collage.jpg.
        assertTrue(server.awaitRequest("POST", UPLOAD_PATH, 0).getBody().readUtf8().contains("filename=\"collage.jpg\""));
        // the red photo's tile, then the two blue images'
        BufferedImage collage = ImageIO.read(new File(pictures, "collage.jpg"));
        // Each tile is 40 by 30, so (20, 15) is the centre of the top-left tile, (60, 15) the
        // centre of the tile to its right, and (20, 45) the centre of the tile below; the red
        // photo fills the first tile and the blue images fill the other two.
        assertTrue(new Color(collage.getRGB(20, 15)).getRed() > 200);
        assertTrue(new Color(collage.getRGB(60, 15)).getBlue() > 200);
        assertTrue(new Color(collage.getRGB(20, 45)).getBlue() > 200);
        JSONObject entry = posted(controller);
        assertEquals("Image", entry.getString("FileType_Desc"));
        assertEquals("http://files.example/collage-4711.jpg", entry.getString("FilePath"));
        assertEquals("collage-4711.jpg", entry.getString("FileName"));
        // The extension is expected to be "jpg", matching the collage's file name.
        assertEquals("jpg", entry.getString("FileType_Extension"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefusedUploadPostsNoEntry() throws Exception {
        ActivityController<UploadFileActivity> controller = open("Image", "");
        controller.get().findViewById(R.id.bt_gallery).performClick();
        ShadowActivity screen = shadowOf(controller.get());
        // A single image arrives as the result's data URI rather than as ClipData.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image(app.getCacheDir(), "a.png")));

        server.answer("POST", UPLOAD_PATH, 500, "{}");
        uploadFile(controller);
        // A refused upload shows this error string.
        assertEquals(app.getString(R.string.err_profile_image), ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden again once the upload fails.
        assertEquals(View.GONE, controller.get().findViewById(R.id.pb_upload).getVisibility());
        assertFalse(controller.get().isFinishing());
        // No recorded request went to the post path, so nothing was posted for the failed upload.
        for (RecordedRequest request : server.requests()) assertFalse(ServerStandIn.pathOf(request).equals(POST_PATH));
        controller.pause().stop().destroy();
    }
}
