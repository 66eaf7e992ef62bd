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
import app.data.download.ContentItem;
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

    @Rule
    public final AppHost host = new AppHost();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MediaActivityTest.logIn();
        WorkKeepingJobScheduler.enqueued.clear();
    }

    @After
    public void tearDown() {
        app.getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Taps Download on the player and runs the download the player enqueued, as the job's processor does (on its own thread). */
    private void downloadFromThePlayer(ActivityController<MediaActivity> player) throws Exception {
        player.get().findViewById(R.id.imgBtnMediaDownload).performClick();
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        Intent work = WorkKeepingJobScheduler.enqueued.get(0).getIntent();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        Executors.newSingleThreadExecutor().submit(() -> service.get().onHandleWork(work)).get();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    private List<ContentItem> saved() throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> ((ElsaApplication) app).getDatabase().downloadDao().getContentItems()).get();
    }

    @Test
    public void theVideoIsSavedAndListedAsDownloaded() throws Exception {
        ServerStandIn server = host.server();
        server.answer("GET", MediaActivityTest.VIDEO_PATH, "VIDEO-BYTES");
        ActivityController<MediaActivity> player = MediaActivityTest.play(server);

        downloadFromThePlayer(player);

        assertNotNull(server.awaitRequest("GET", MediaActivityTest.VIDEO_PATH, 1000));
        List<ContentItem> saved = saved();
        assertEquals(1, saved.size());
        ContentItem item = saved.get(0);
        assertEquals("91", item.detailContentId);
        assertEquals("Reading", item.activityName);
        assertEquals("55", item.contentId);
        assertEquals("The Kite", item.name);
        assertEquals("video", item.contentType);
        assertEquals("VIDEO-BYTES", new String(Files.readAllBytes(new File(item.videoPath).toPath())));
        assertEquals("Downloaded", ((TextView) player.get().findViewById(R.id.imgBtnMediaDownload)).getText().toString());
        player.pause().stop().destroy();
    }

    @Test
    public void aMissingFileSavesNothingAndThePlayerSaysSo() throws Exception {
        ServerStandIn server = host.server();
        ActivityController<MediaActivity> player = MediaActivityTest.play(server);

        downloadFromThePlayer(player);

        assertTrue(saved().isEmpty());
        assertEquals("Download", ((TextView) player.get().findViewById(R.id.imgBtnMediaDownload)).getText().toString());
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no message", alert);
        assertTrue(alert.isShowing());
        player.pause().stop().destroy();
    }
}
