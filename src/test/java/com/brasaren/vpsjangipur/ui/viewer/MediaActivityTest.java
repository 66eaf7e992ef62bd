/*
 * Robolectric tests of MediaActivity. logIn prepares a fresh application setup and a pupil. play
 * registers the content and assessment answers for content 55 and opens it, polling until the
 * playing label names the title; MediaViewerActivityTest reuses both helpers. Tests check that a
 * like and the viewing status are enqueued as WorkManager work, whose input enqueued reads back
 * from the work database, and that the status is then posted. Other tests check that a downloaded
 * item plays from its file, that a downloaded paper opens as a question paper, and that picking a
 * row of the video list switches the video.
 */
package com.brasaren.vpsjangipur.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.activity.model2.Activity2;
import app.data.download.ContentItem;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.base.ElsaApplication;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Watching a content item: its videos as the server lists them, a like and the viewing status sent, a downloaded item played offline. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    public static final String VIDEO_PATH = "/files/kite.mp4";

    @Rule
    public final AppHost host = new AppHost();

    /** A student logged in as LoginActivity leaves one, in a process of its own (its repositories and database new). */
    public static void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ElsaApplication) app).initComponents();
        // Clears the cached static sInstance of AndroidViewModelFactory, so the next factory is
        // made for the current Application instead of one held over from an earlier test.
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // The pupil is user 4711, the id the like and the viewing status are later asserted to
        // carry.
        ProfilePrefs profile = AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        profile.setUserBoard("CBSE");
        profile.setClassName("5");
    }

    /**
     * Content 55 ("The Kite") of the activity "Reading" opened as the curriculum opens it, the server listing its video;
     * the screen once its video is shown.
     */
    public static ActivityController<MediaActivity> play(ServerStandIn server) throws Exception {
        // A single "REFERENCE" entry, giving content detail 91 with file kite.mp4.
        return play(server, "REFERENCE");
    }

    /** As {@link #play(ServerStandIn)}, the server listing one video of each of these types (details 91, 92 ...). */
    static ActivityController<MediaActivity> play(ServerStandIn server, String... types) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder details = new StringBuilder();
        // Entry i gets content_Name types[i], detail id 91 + i, sequence i + 1 and file name
        // "kite" followed by i (nothing for i = 0). Three types therefore give details 91, 92 and
        // 93 with files kite, kite1 and kite2. A comma precedes every entry but the first.
        for (int i = 0; i < types.length; i++) {
            details.append(i == 0 ? "" : ",").append("{\"content_Name\":\"").append(types[i]).append("\",")
                    .append("\"content_Master_Name\":\"The Kite\",\"content_detail_id\":\"").append(91 + i)
                    .append("\",\"Content_Detail_Sequence_ID\":\"").append(i + 1).append("\",")
                    .append("\"content_file_path\":\"http://api.example:8080/files/\",\"content_file_type\":\"video\",")
                    .append("\"content_file_extension\":\"mp4\",\"content_file_name\":\"kite").append(i == 0 ? "" : i).append("\"}");
        }
        // The content answer names content 55 and carries the built details; the assessment answer
        // for the same content is an empty success.
        server.answer("GET", "/ExampleIntelliLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/55",
                "{\"attributes\":{\"status\":\"success\",\"content_id\":\"55\"},\"responseList\":[" + details + "]}");
        server.answer("GET", "/AssessmentModule/lab-activities/content/assessments/55",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[]}");
        // The activity "Reading" with id 7 and its content "The Kite" with id 55 are passed the
        // way the curriculum passes them.
        Intent intent = new Intent(app, MediaActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY", new Activity2("7", "Reading", null))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT", new Activity2.Content("The Kite", "55", null, null, null, null));
        ActivityController<MediaActivity> media = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        TextView playing = media.get().findViewById(R.id.mediaPlaying);
        // At most 100 rounds, each advancing the main looper's clock by 50 ms and sleeping 50 ms
        // for background work, about 5 s in all, until the label holds the title.
        for (int i = 0; i < 100 && !playing.getText().toString().contains("The Kite"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("the video is not shown: " + playing.getText(), playing.getText().toString().startsWith("The Kite"));
        return media;
    }

    @Before
    public void setUp() throws Exception {
        logIn();
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs::session", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The input of the one work of this worker that the app enqueued. */
    private static JSONObject enqueued(Class<?> worker, String key) throws Exception {
        java.util.List<androidx.work.WorkInfo> works = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(worker.getName()).get();
        assertEquals(worker.getSimpleName(), 1, works.size());
        androidx.work.impl.model.WorkSpec spec = androidx.work.impl.WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                .getWorkDatabase().workSpecDao().getWorkSpec(works.get(0).getId().toString());
        return new JSONObject(spec.input.getString(key));
    }

    @Test
    public void theContentsVideoIsShownAndALikeAndTheViewingStatusAreSent() throws Exception {
        ActivityController<MediaActivity> media = play(host.server());
        // Content not yet downloaded offers "Download".
        assertEquals("Download", ((TextView) media.get().findViewById(R.id.imgBtnMediaDownload)).getText().toString());

        media.get().findViewById(R.id.imgBtnFav).performClick();
        // Tapping the favourite enqueues one ActionWorker whose input carries the action "l", the
        // user 4711 and the playing detail 91.
        JSONObject like = enqueued(com.brasaren.myelsalib.content.ActionWorker.class, "user_action");
        assertEquals("l", like.getString("action"));
        assertEquals(4711, like.getInt("userId"));
        assertEquals(91, like.getInt("contentId"));

        // leaving the player reports what was watched
        media.pause().stop();
        // The status names the student 4711, the detail "91" as a string, and the status "i".
        JSONObject watched = enqueued(com.brasaren.vpsjangipur.ui.viewer.service.ContentStatusWorker.class, "content_status");
        assertEquals(4711, watched.getInt("student_ID"));
        assertEquals("91", watched.getString("contentDetailId"));
        assertEquals("i", watched.getString("status"));
        // (an earlier test's worker may post too: the one of this status is looked for)
        boolean sent = false;
        // Up to 50 rounds of idling and 100 ms sleeps. Each round scans every recorded request for
        // a postCurriculumActivityDetails post whose body, serialised again through JSONObject,
        // equals the enqueued input. The body is cloned, so reading it leaves the recorded buffer
        // intact for later rounds.
        for (int i = 0; i < 50 && !sent; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (okhttp3.mockwebserver.RecordedRequest request : host.server().requests()) {
                sent |= ServerStandIn.pathOf(request).equals("/ExampleLanguagelabB2BServices/postCurriculumActivityDetails")
                        && watched.toString().equals(new JSONObject(request.getBody().clone().readUtf8()).toString());
            }
        }
        assertTrue("the viewing status was not sent", sent);
        media.destroy();
    }

    @Test
    public void aDownloadedItemPlaysFromItsFile() throws Exception {
        // A downloaded video item of content 55, stored at /data/kite.mp4; no server answers are
        // registered for this test.
        ContentItem item = new ContentItem("91", "7", "Reading", "55", "1", "The Kite", "", "/data/kite.mp4", "video", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOADED_CONTENT", item);
        ActivityController<MediaActivity> media = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A downloaded item is played in a VideoPlayerFragment placed in the container.
        assertTrue(media.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof VideoPlayerFragment);
        assertTrue(((TextView) media.get().findViewById(R.id.mediaPlaying)).getText().toString().startsWith("The Kite"));
        TextView download = media.get().findViewById(R.id.imgBtnMediaDownload);
        // A downloaded item shows "Downloaded" and has no click listener, so it cannot be
        // downloaded again.
        assertEquals("Downloaded", download.getText().toString());
        assertTrue(!download.hasOnClickListeners());
        media.pause().stop().destroy();
    }

    @Test
    public void aDownloadedPaperOpensAsAQuestionPaper() throws Exception {
        // A downloaded pdf item of the activity "Question Paper", content 56.
        ContentItem paper = new ContentItem("92", "8", "Question Paper", "56", "1", "Paper 1", "", "/data/paper1.pdf", "pdf", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_DOWNLOADED_CONTENT", paper);
        ActivityController<MediaActivity> media = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(media.get().getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof app.assessment.questionpaper.QuestionPaperFragment);
        // the paper's files are asked for the downloaded item's content
        assertNotNull(host.server().awaitRequest("GET",
                "/ExampleIntelliLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/56", 5000));
        media.pause().stop().destroy();
    }

    @Test
    public void aVideoPickedFromTheListPlays() throws Exception {
        // Three types give details 91 to 93; REFERENCE, the first, is the one playing.
        ActivityController<MediaActivity> media = play(host.server(), "REFERENCE", "ABOUT THE AUTHOR", "SUMMARY");
        RecyclerView list = media.get().findViewById(R.id.mediaList);
        // the list holds the two others: its second row, two videos after the one playing, is tapped
        // (a row the list's adapter made and bound)
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(new FrameLayout(media.get()), 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView playing = media.get().findViewById(R.id.mediaPlaying);
        // After the tap the playing label ends with the picked video's name.
        assertTrue(playing.getText().toString(), playing.getText().toString().endsWith("SUMMARY"));
        media.pause().stop().destroy();
    }
}
