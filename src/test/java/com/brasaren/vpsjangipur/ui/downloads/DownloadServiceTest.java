/*
 * Runs the app's download flows under Robolectric. A test taps a download button on the media
 * player or the question-paper screen, or opens a live-class attachment, and that enqueues one job
 * into WorkKeepingJobScheduler. The test then passes the job's intent straight to the matching
 * service's onHandleWork on a worker thread. It checks what was fetched from the server, the
 * ContentItem rows in the database and what the screen shows afterwards. Tests share two pieces of
 * state: the scheduler's static enqueued list, cleared in setUp, and the session preferences,
 * cleared in tearDown.
 */
package com.brasaren.vpsjangipur.ui.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProviders;
import app.activity.model2.Activity2;
import app.assessment.content.AssessmentViewModel;
import app.attachment.PdfViewerFragment;
import app.data.download.ContentItem;
import app.result.Result;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivityTest;
import com.brasaren.vpsjangipur.ui.garrilor.support.AttachmentViewerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.shadows.ShadowToast;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.base.ElsaApplication;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivityTest;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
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
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** A content video downloaded from the player: fetched by the download service, kept in the database, the player told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class DownloadServiceTest {

    /**
     * The rule hands each test the server it registers answers on and reads recorded requests
     * from, through host.server().
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Cast to ElsaApplication in saved() to reach the database, and used again in tearDown to
     * reach the session preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test needs a session before the player, viewer or services run, so the login
        // happens before anything is opened.
        MediaActivityTest.logIn();
        // The enqueued list is static, so without this a job left over from an earlier test would
        // break the size checks and the get(0) calls below.
        WorkKeepingJobScheduler.enqueued.clear();
    }

    @After
    public void tearDown() {
        // commit() writes synchronously, so the session is already gone when the next test's setUp
        // logs in again.
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Taps Download on the screen and runs the download it enqueued, as the job's processor does (on its own thread). */
    private void downloadFrom(ActivityController<MediaActivity> player, int button) throws Exception {
        player.get().findViewById(button).performClick();
        // The click must enqueue exactly one job, because only the first job's intent is run
        // below.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        Intent work = WorkKeepingJobScheduler.enqueued.get(0).getIntent();
        // The service is only created, never started; its work method is called directly with the
        // captured intent instead of through the scheduler.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // The work runs off the main looper, as the job processor's own thread would run it; get()
        // blocks until it ends and rethrows any failure wrapped in an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> service.get().onHandleWork(work)).get();
        // Drains what the service posted to the main looper, so the player shows the outcome
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    private List<ContentItem> saved() throws Exception {
        // Reads every saved ContentItem through the download DAO on a worker thread and blocks for
        // the list.
        return Executors.newSingleThreadExecutor()
                .submit(() -> ((ElsaApplication) app).getDatabase().downloadDao().getContentItems()).get();
    }

    @Test
    public void theVideoIsSavedAndListedAsDownloaded() throws Exception {
        ServerStandIn server = host.server();
        // Only this path is answered, and its body is what the saved file must hold byte for byte.
        server.answer("GET", MediaActivityTest.VIDEO_PATH, "VIDEO-BYTES");
        ActivityController<MediaActivity> player = MediaActivityTest.play(server);

        downloadFrom(player, R.id.imgBtnMediaDownload);

        // awaitRequest waits up to 1000 ms and gives null if the video was never fetched.
        assertNotNull(server.awaitRequest("GET", MediaActivityTest.VIDEO_PATH, 1000));
        List<ContentItem> saved = saved();
        assertEquals(1, saved.size());
        ContentItem item = saved.get(0);
        // These values come from the content that MediaActivityTest.play serves to the player, not
        // from the video response.
        assertEquals("91", item.detailContentId);
        assertEquals("Reading", item.activityName);
        assertEquals("55", item.contentId);
        assertEquals("The Kite", item.name);
        assertEquals("video", item.contentType);
        // videoPath names the file on the device, and it must contain exactly the served body.
        assertEquals("VIDEO-BYTES", new String(Files.readAllBytes(new File(item.videoPath).toPath())));
        // The button's label is the player's record that the download finished.
        assertEquals("Downloaded", ((TextView) player.get().findViewById(R.id.imgBtnMediaDownload)).getText().toString());
        player.pause().stop().destroy();
    }

    @Test
    public void aMissingFileSavesNothingAndThePlayerSaysSo() throws Exception {
        ServerStandIn server = host.server();
        // No answer is registered for the video path here, so the fetch does not succeed.
        ActivityController<MediaActivity> player = MediaActivityTest.play(server);

        downloadFrom(player, R.id.imgBtnMediaDownload);

        assertTrue(saved().isEmpty());
        assertEquals("Download", ((TextView) player.get().findViewById(R.id.imgBtnMediaDownload)).getText().toString());
        // getLatestDialog returns the last dialog shown, so a non-null, showing dialog means the
        // player reported the failure.
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no message", alert);
        assertTrue(alert.isShowing());
        player.pause().stop().destroy();
    }

    /** The video attachment of a live class's content, opened as the room's content detail opens it; once its check is done. */
    private ActivityController<AttachmentViewerActivity> openTheLiveClassVideo() throws Exception {
        // Opens the viewer the way a live class's content detail does: with the file's address,
        // the type "video" and content id "501".
        ActivityController<AttachmentViewerActivity> viewer = Robolectric.buildActivity(AttachmentViewerActivity.class,
                AttachmentViewerActivity.Companion.newIntent(app, "http://api.example:8080/files/lesson.mp4", "video", "501")).setup();
        // Polls at most 40 times, each round advancing the looper clock 50 ms and sleeping 50 ms
        // of real time so background work can finish, which gives at most about 2 s. It stops
        // early once the activity is finishing, and it returns whether or not that happened.
        for (int i = 0; i < 40 && !viewer.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return viewer;
    }

    @Test
    public void aLiveClassVideoNotOnTheDeviceIsDownloadedAndListed() throws Exception {
        ServerStandIn server = host.server();
        // Registered before the viewer opens, so the later download job finds the file on the
        // server.
        server.answer("GET", "/files/lesson.mp4", "LESSON-BYTES");
        ActivityController<AttachmentViewerActivity> viewer = openTheLiveClassVideo();
        assertTrue("the viewer stays open", viewer.get().isFinishing());
        // The viewer shows this toast when it finds no file for the content on the device.
        assertEquals("Content has not available. Please wait....", ShadowToast.getTextOfLatestToast());
        // the content is marked as the student's favourite
        // (an earlier test's worker may post too: the one of this action is looked for)
        boolean favourite = false;
        // Polls up to 50 rounds of 100 ms, scanning every recorded request each round. clone()
        // reads a copy of the body buffer, so the same request can be read again on later rounds.
        // The JSON is compared as an exact string, so field order and spacing matter.
        for (int i = 0; i < 50 && !favourite; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (RecordedRequest request : server.requests()) {
                favourite |= ServerStandIn.pathOf(request).equals("/ContentServices/userAction")
                        && request.getBody().clone().readUtf8().equals("{\"action\":\"f\",\"userId\":4711,\"contentId\":501}");
            }
        }
        assertTrue("no favourite sent", favourite);
        viewer.pause().stop().destroy();

        // The viewer's check must have enqueued exactly one download job, whose intent is taken
        // below.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        Intent work = WorkKeepingJobScheduler.enqueued.get(0).getIntent();
        // Runs like downloadFrom, but with the live-class service and without idling the looper,
        // because no player is open to update.
        ServiceController<LiveClassDownloadService> service = Robolectric.buildService(LiveClassDownloadService.class).create();
        Executors.newSingleThreadExecutor().submit(() -> service.get().onHandleWork(work)).get();
        service.destroy();
        assertNotNull(server.awaitRequest("GET", "/files/lesson.mp4", 1000));
        List<ContentItem> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("501", saved.get(0).contentId);
        // The saved row carries the viewer's content id "501", and its file holds the served
        // bytes.
        assertEquals("LESSON-BYTES", new String(Files.readAllBytes(new File(saved.get(0).videoPath).toPath())));
        // opened again, the video plays from its file: nothing more is downloaded
        ActivityController<AttachmentViewerActivity> again = openTheLiveClassVideo();
        assertTrue("the viewer closed", !again.get().isFinishing());
        // Still one job: opening the video a second time enqueued nothing new.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        again.pause().stop().destroy();

        // Opens the dashboard for session "S1" with one tile and switches to the downloads tab,
        // which lists the saved items.
        ActivityController<DashboardActivity> dashboard = DashboardActivityTest.start(host, "S1", DashboardActivityTest.subscriptions(),
                DashboardActivityTest.tile("11", "Class Test"));
        ((BottomNavigationView) dashboard.get().findViewById(R.id.dashboardBottomNav)).setSelectedItemId(R.id.bottom_nav_download);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dashboard.get().findViewById(R.id.commonList);
        // Polls up to 100 rounds of 50 ms until the list's adapter exists and has rows.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is never laid out, so the first row is created and bound by hand with view type
        // 0.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);
        // The row shows this fixed name rather than the file's name.
        assertEquals("Live Class Content", ((TextView) row.itemView.findViewById(R.id.lblSuggestionContentName)).getText().toString());
        dashboard.pause().stop().destroy();
    }

    @Test
    public void aQuestionPaperDownloadedFromItsScreenOpensAsAPdf() throws Exception {
        ServerStandIn server = host.server();
        // One pdf detail whose file path, name and extension lead to the /files/paper.pdf answer
        // below.
        server.answer("GET", "/ExampleIntelliLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/62",
                "{\"attributes\":{\"status\":\"success\",\"content_id\":\"62\"},\"responseList\":[{\"content_Name\":\"REFERENCE\","
                        + "\"content_Master_Name\":\"Paper 2020\",\"content_detail_id\":\"93\",\"Content_Detail_Sequence_ID\":\"1\","
                        + "\"content_file_path\":\"http://api.example:8080/files/\",\"content_file_type\":\"pdf\","
                        + "\"content_file_extension\":\"pdf\",\"content_file_name\":\"paper\"}]}");
        // An empty list of assessments; the download button waits for this answer as well as the
        // content answer.
        server.answer("GET", "/AssessmentModule/lab-activities/content/assessments/62", "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        server.answer("GET", "/files/paper.pdf", "PDF-BYTES");
        // a paper of the question bank, opened as the exam centre opens it
        ActivityController<MediaActivity> paper = Robolectric.buildActivity(MediaActivity.class, new Intent(app, MediaActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY", new Activity2("31", "Question Bank", null))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT", new Activity2.Content("Paper 2020", "62", null, null, null, null)))
                .setup();
        // the download starts once the content and its assessments (asked from the content's answer) have come
        AssessmentViewModel content = ViewModelProviders.of(paper.get()).get(AssessmentViewModel.class);
        // waitFor polls until the view model's media content is a Result.Success, so the button is
        // ready before it is read.
        assertTrue(AppHost.waitFor(() -> content.getMediaContentResponse().getValue() instanceof Result.Success));
        TextView button = paper.get().findViewById(R.id.btnDownloadQuestionPaper);
        assertEquals("Download", button.getText().toString());

        downloadFrom(paper, R.id.btnDownloadQuestionPaper);

        List<ContentItem> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("62", saved.get(0).contentId);
        assertEquals("PDF-BYTES", new String(Files.readAllBytes(new File(saved.get(0).videoPath).toPath())));
        // After the download, the same button switches to opening the saved PDF.
        assertEquals("Open PDF", button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The PDF opens as a PdfViewerFragment inside the screen's container, not as a new
        // activity.
        assertTrue(paper.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof PdfViewerFragment);
        paper.pause().stop().destroy();
    }

    @Test
    public void aMissingLiveClassVideoSavesNothingAndATeacherOnlyWatchesIt() throws Exception {
        // Opened as the student logged in by setUp, with nothing registered for lesson.mp4, so the
        // check enqueues a download that cannot succeed.
        openTheLiveClassVideo().pause().stop().destroy();
        // Takes the first job without checking the count; the viewer's check is the only source of
        // jobs in this test.
        Intent work = WorkKeepingJobScheduler.enqueued.get(0).getIntent();
        ServiceController<LiveClassDownloadService> service = Robolectric.buildService(LiveClassDownloadService.class).create();
        Executors.newSingleThreadExecutor().submit(() -> service.get().onHandleWork(work)).get();
        service.destroy();
        // The service did ask for the file, yet with no answer it saves no row.
        assertNotNull(host.server().awaitRequest("GET", "/files/lesson.mp4", 1000));
        assertTrue(saved().isEmpty());

        // a teacher's player streams the video: nothing is checked on the device, downloaded or marked
        new app.account.ProfilePrefs(app).setUserRole("TA");
        // Cleared so any job enqueued by the next open would show up in the check below.
        WorkKeepingJobScheduler.enqueued.clear();
        ActivityController<AttachmentViewerActivity> teacher = openTheLiveClassVideo();
        assertTrue("the viewer closed", !teacher.get().isFinishing());
        assertTrue(WorkKeepingJobScheduler.enqueued.isEmpty());
        teacher.pause().stop().destroy();
    }

    @Test
    public void aLongDownloadsProgressShowsOnThePlayer() throws Exception {
        ActivityController<MediaActivity> player = MediaActivityTest.play(host.server());
        // what the download service sends each second of a download that lasts longer
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.brasaren.vpsjangipur:BROADCAST_ACTION_DOWNLOAD")
                        .putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_PROGRESS", 42)
                        .putExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID", "55")
                        .putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOAD_STATUS", 1));
        // Local broadcasts reach the player through the main looper, so the looper must be idled
        // before the progress view changes.
        shadowOf(Looper.getMainLooper()).idle();
        TextView progress = player.get().findViewById(R.id.mediaDownloadProgress);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        assertEquals("42%", progress.getText().toString());
        // While progress shows, the download button is made INVISIBLE rather than GONE.
        assertEquals(android.view.View.INVISIBLE, player.get().findViewById(R.id.imgBtnMediaDownload).getVisibility());
        player.pause().stop().destroy();
    }
}
