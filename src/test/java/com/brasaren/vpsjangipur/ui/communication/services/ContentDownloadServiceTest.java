/*
 * Follows an audio download from the listening screen's Download button to the stored download
 * record. The shadowed job scheduler records the work that the click enqueues. The test then
 * builds ContentDownloadService itself, runs onHandleWork with that intent on a background thread,
 * idles the main looper and checks the GET for fox.mp3. One test serves the file's bytes and
 * checks the label, the database row and the saved file. The other leaves the file unanswered and
 * expects nothing saved and a label saying so.
 */
package com.brasaren.vpsjangipur.ui.communication.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.activity.model3.Activity;
import app.data.download.ContentItem;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.base.ElsaApplication;
import com.brasaren.vpsjangipur.ui.communication.CommunicationDashboardActivityTest;
import com.brasaren.vpsjangipur.ui.communication.ModuleActionActivity;
import com.brasaren.vpsjangipur.ui.communication.ModuleActionActivityTest;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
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

/** A listening activity's audio, downloaded from the listening screen's Download: fetched by the service, kept with the downloads, the label saying so. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class ContentDownloadServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Set in setUp before each test, together with app.
     */
    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        CommunicationDashboardActivityTest.logIn(app);
        // enqueued is static and so outlives a test; clearing it keeps the size check below from
        // counting an earlier test's job.
        WorkKeepingJobScheduler.enqueued.clear();
    }

    /**
     * Listening activity 5; its id names the contents answered for it.
     */
    private final Activity listening = new Activity("1", "5", "Listening", "51", null, "0");

    /** Opens the listening of content 31 and taps Download, running the download it enqueued as the job's processor does. */
    private ActivityController<ModuleActionActivity> downloadFromTheListening() throws Exception {
        // Content 31, The Fox, with file fox.mp3. The empty assessments list for 31 gives the
        // screen's assessment request a reply.
        ModuleActionActivityTest.answerContents(server, "5", ModuleActionActivityTest.content("31", "The Fox", "1", "M", "audio", "fox", "mp3"));
        server.answer("GET", "/AssessmentModuleB2C/assessments/31", "{\"responseList\":[]}");
        ActivityController<ModuleActionActivity> controller = ModuleActionActivityTest.open(listening, listening);
        TextView playing = controller.get().findViewById(R.id.cardCommunicationActivityDetail).findViewById(R.id.lblActivityDetail);
        // Download is clicked only after the detail label names The Fox, so the click applies to
        // that content.
        ModuleActionActivityTest.waitFor(() -> playing.getText().toString().contains("The Fox"));

        controller.get().findViewById(R.id.downloadActivityMedia).performClick();
        // The single click must enqueue exactly one job.
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        Intent work = WorkKeepingJobScheduler.enqueued.get(0).getIntent();
        ServiceController<ContentDownloadService> service = Robolectric.buildService(ContentDownloadService.class).create();
        // Run on another thread and awaited with get(), so the work has finished before the looper
        // is idled and the assertions run.
        Executors.newSingleThreadExecutor().submit(() -> service.get().onHandleWork(work)).get();
        // Lets the main thread process anything the finished work posted before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        assertNotNull(server.awaitRequest("GET", "/files/fox.mp3", 1000));
        return controller;
    }

    /**
     * The DAO is read off the main thread through an executor, and the call waits for the result.
     */
    private List<ContentItem> saved() throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> ((ElsaApplication) app).getDatabase().downloadDao().getContentItems()).get();
    }

    @Test
    public void theListenedAudioIsDownloadedAndKeptWithTheDownloads() throws Exception {
        server.answer("GET", "/files/fox.mp3", "AUDIO-BYTES");
        ActivityController<ModuleActionActivity> controller = downloadFromTheListening();

        assertEquals("Downloaded", ((TextView) controller.get().findViewById(R.id.downloadActivityMedia)).getText().toString());
        List<ContentItem> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("The Fox", saved.get(0).name);
        assertEquals("Listening", saved.get(0).activityName);
        assertEquals("2", saved.get(0).level);
        // The stored videoPath must point at a file holding exactly the served bytes.
        assertEquals("AUDIO-BYTES", new String(Files.readAllBytes(new File(saved.get(0).videoPath).toPath())));
        controller.pause().stop().destroy();
    }

    @Test
    public void aMissingFileKeepsNothingAndSaysSo() throws Exception {
        // No answer is registered for fox.mp3, so the request is still made but no file comes
        // back.
        ActivityController<ModuleActionActivity> controller = downloadFromTheListening();

        // A failed download leaves the downloads table empty.
        assertTrue(saved().isEmpty());
        assertEquals("No such file found", ((TextView) controller.get().findViewById(R.id.downloadActivityMedia)).getText().toString());
        controller.pause().stop().destroy();
    }
}
