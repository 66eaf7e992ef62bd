/*
 * Opens AttachmentViewerActivity through its companion newIntent, which takes a URL, a file type
 * and a content id, and checks three routes that the file type picks. An image type is shown in an
 * ImageViewerFragment and closed by its button. A link type is handed to another app with
 * ACTION_VIEW, and the viewer finishes. A video with no local copy finishes with a toast, while a
 * download job and a favourite action are queued. The download test swaps in
 * WorkKeepingJobScheduler through Config, so the scheduled jobs can be read back from its static
 * list.
 */
package com.brasaren.vpsjangipur.ui.garrilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import app.attachment.ImageViewerFragment;
import com.brasaren.myelsalib.content.ActionWorker;
import com.brasaren.vpsjangipur.R;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** An attachment opened with the intent newIntent builds (from a live room's content or the assessment workspace). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentViewerActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void imageIsShownInTheViewerAndAVideoLinkGoesToItsApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AttachmentViewerActivity> image = Robolectric.buildActivity(AttachmentViewerActivity.class,
                AttachmentViewerActivity.Companion.newIntent(app, "https://files.example/live/board.png", "image/png", "501")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(image.get().getSupportFragmentManager().findFragmentById(R.id.attachment_container) instanceof ImageViewerFragment);
        image.get().findViewById(R.id.imgBtnCloseAttachment).performClick();
        assertTrue(image.get().isFinishing());
        image.pause().stop().destroy();

        ActivityController<AttachmentViewerActivity> link = Robolectric.buildActivity(AttachmentViewerActivity.class,
                AttachmentViewerActivity.Companion.newIntent(app, "https://youtube.example/watch?v=42", "youtube", "502")).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://youtube.example/watch?v=42", opened.getDataString());
        assertTrue(link.get().isFinishing());
        link.pause().stop().destroy();
    }

    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void aVideoNotYetDownloadedIsFetchedForTheStudentAndMarkedFavourite() throws Exception {
        // Logs in through MediaActivityTest's helper; the favourite's userId of 4711 checked below
        // comes from that login.
        com.brasaren.vpsjangipur.ui.viewer.MediaActivityTest.logIn();
        // The enqueued list is static, so it is emptied first; otherwise jobs from earlier tests
        // would break the expected count of one.
        WorkKeepingJobScheduler.enqueued.clear();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AttachmentViewerActivity> video = Robolectric.buildActivity(AttachmentViewerActivity.class,
                AttachmentViewerActivity.Companion.newIntent(app, "http://api.example:8080/files/kite.mp4", "video/mp4", "55")).setup();
        // The viewer finishes off the main thread, so the loop sleeps 20 ms and drains the looper
        // up to 100 times, about two seconds, and stops as soon as the activity is finishing.
        for (int i = 0; i < 100 && !video.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(video.get().isFinishing());
        assertEquals("Content has not available. Please wait....", ShadowToast.getTextOfLatestToast());

        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        // The scheduled job's intent carries the video URL under the EXTRA_ACTIVITY key and the
        // content id as the string "55".
        Intent download = WorkKeepingJobScheduler.enqueued.get(0).getIntent();
        assertEquals("http://api.example:8080/files/kite.mp4", download.getStringExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY"));
        assertEquals("55", download.getStringExtra("com.brasaren.vpsjangipur:EXTRA_CONTENT_ID"));
        // The favourite work is found by the ActionWorker class name used as a tag. Its input is
        // read from the work spec in WorkManager's own database, because WorkInfo exposes output
        // data but not input.
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(ActionWorker.class.getName()).get();
        assertEquals(1, works.size());
        JSONObject favourite = new JSONObject(WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(works.get(0).getId().toString()).input.getString("user_action"));
        // The action code is "f". The content id given to newIntent as the string "55" comes back
        // here as the number 55, and userId comes from the logged-in profile.
        assertEquals("f", favourite.getString("action"));
        assertEquals(4711, favourite.getInt("userId"));
        assertEquals(55, favourite.getInt("contentId"));
        video.pause().stop().destroy();
        // Clears the session prefs so this login does not carry over into later tests in the same
        // process.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }
}
