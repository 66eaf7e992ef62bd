package com.brasaren.vpsjangipur.ui.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.model3.Activity;
import app.activity.model3.Level;
import app.mail.ui.ListeningFragment;
import app.communication.speech.SpeechFragment;
import app.ui.speaking.SpeakingFragment;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A module's activities, opened from the module's detail as its activity list opens them: listening, speaking, reading. */
@RunWith(RobolectricTestRunner.class)
public class ModuleActionActivityTest {

    /**
     * All three activities post their completion to this path.
     */
    static final String STATUS_PATH = "/flaskapp/mycommunication/CCEController/updateActivityStatus";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    /**
     * The second argument matches the activity id in the content paths the tests register (5, 6,
     * 7).
     */
    private final Activity listening = new Activity("1", "5", "Listening", "51", null, "0");
    private final Activity speaking = new Activity("1", "6", "Speaking", "61", null, "0");
    private final Activity reading = new Activity("1", "7", "Reading", "71", null, "0");

    @Before
    public void setUp() throws Exception {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // Shared login helper; the status bodies checked below expect student id 4711.
        CommunicationDashboardActivityTest.logIn(app);
    }

    /**
     * Up to 200 rounds, each advancing the main looper clock 25 ms (so delayed posts such as
     * playback timers fire) and sleeping 25 ms of real time for network threads, about 5 seconds
     * in all. It never asserts; callers check the condition afterwards, and the final idle drains
     * whatever is still queued.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A content of activity [activity] at module 2, as the server lists it. */
    public static String content(String master, String name, String sequence, String input, String type, String file, String extension) {
        // Content_Detail_ID is "9" followed by the master id, so master 31 gives "931". The file
        // is fetched from Content_Path plus file name and extension, which is why the tests answer
        // paths under /files/.
        return "{\"Total_Content_Detail_Count\":\"1\",\"visible\":\"1\",\"Content_Path\":\"http://api.example:8080/files/\","
                + "\"Input_Type\":\"" + input + "\",\"Content_Type\":\"" + type + "\",\"Content_Master_ID\":\"" + master + "\","
                + "\"Content_Master_Name\":\"" + name + "\",\"Content_Detail_ID\":\"9" + master + "\",\"Content_Detail_Sequence_ID\":\""
                + sequence + "\",\"Content_FileName\":\"" + file + "\",\"FileType_Desc\":\"" + type + "\",\"FileType_Extension\":\""
                + extension + "\",\"isRunning\":false}";
    }

    public static void answerContents(ServerStandIn server, String activityId, String... contents) {
        // The trailing 2 is the level, matching module number 2 in open(); all entries go into one
        // ContentDetails array.
        server.answer("GET", "/ExampleCourseServices/getContentDetailsByActivityIdAndLevel/" + activityId + "/2",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"ContentDetails\":["
                        + String.join(",", contents) + "]}]}");
    }

    /** The screen as the module detail's activity list opens it for [chosen]. */
    public static ActivityController<ModuleActionActivity> open(Activity chosen, Activity... activities) {
        // Level "A1" and number 2 produce the header "Level A1\nModule 2".
        Level.Module module = new Level.Module("A1", 2, null, null, 40, "", 0, false);
        // The list's order decides what comes next, so listening followed by speaking makes
        // speaking the next card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActionActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_MODULE", module)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITY", chosen)
                .putParcelableArrayListExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITIES", new ArrayList<>(Arrays.asList(activities)))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ASSESSMENTPERCENTAGE", "");
        return Robolectric.buildActivity(ModuleActionActivity.class, intent).setup();
    }

    /**
     * Does not idle; callers wait with waitFor before relying on the result.
     */
    private static Fragment shown(ActivityController<ModuleActionActivity> controller) {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void listeningPlaysTheModulesAudioReportsItsStatusAndMovesOnToSpeaking() throws Exception {
        // One audio content, master 31, whose title appears once it is loaded.
        answerContents(server, "5", content("31", "The Fox", "1", "M", "audio", "fox", "mp3"));
        // An empty assessment list for master 31.
        server.answer("GET", "/AssessmentModuleB2C/assessments/31", "{\"responseList\":[]}");
        server.answer("POST", STATUS_PATH, "{\"status\":\"ok\"}");
        ActivityController<ModuleActionActivity> controller = open(listening, listening, speaking);
        assertTrue(shown(controller) instanceof ListeningFragment);
        assertNotNull("the contents were not asked",
                server.awaitRequest("GET", "/ExampleCourseServices/getContentDetailsByActivityIdAndLevel/5/2", 5000));
        TextView level = controller.get().findViewById(R.id.cardCommunicationActivityDetail).findViewById(R.id.lblLevelDetail);
        assertEquals("Level A1\nModule 2", level.getText().toString());
        // the audio playing: its title shown, the next card offering the speaking
        TextView playing = controller.get().findViewById(R.id.cardCommunicationActivityDetail).findViewById(R.id.lblActivityDetail);
        waitFor(() -> playing.getText().toString().contains("The Fox"));
        assertEquals("Listening\nThe Fox", playing.getText().toString());
        TextView next = controller.get().findViewById(R.id.cardListeningActivityNext).findViewById(R.id.lblActivityDetail);
        // The next card describes the activity after listening in the list passed to open().
        assertEquals("Speak\nImprove your skill with ELSA", next.getText().toString());

        // Tapping next reports the status first, then the speaking fragment replaces listening.
        controller.get().findViewById(R.id.cardNextActivity).performClick();
        waitFor(() -> server.requests().stream().anyMatch(r -> ServerStandIn.pathOf(r).equals(STATUS_PATH)));
        // The earlier waitFor has already seen the request, so this only retrieves it.
        RecordedRequest status = server.awaitRequest("POST", STATUS_PATH, 5000);
        assertNotNull("the status was not sent", status);
        String body = status.getBody().readUtf8();
        assertTrue(body, body.contains("\"contentMasterId\":31") && body.contains("\"status\":\"c\"") && body.contains("\"studentId\":4711"));
        waitFor(() -> shown(controller) instanceof SpeakingFragment);
        assertTrue(shown(controller) instanceof SpeakingFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void speakingPlaysTheBotsLineSendsTheRecordedAnswerAndEndsTheModule() throws Exception {
        // Sequence 1 (input M) gives the bot's audio and text, and sequence 2 (input T) gives the
        // user's line.
        answerContents(server, "6", content("41", "Greeting", "1", "M", "audio", "hello", "mp3"),
                content("41", "Greeting", "1", "M", "text", "hello", "txt"),
                content("41", "Greeting", "2", "T", "text", "reply", "txt"));
        server.answer("GET", "/files/hello.txt", "Bot: How are you?");
        server.answer("GET", "/files/reply.txt", "You: I am #fine");
        // The uploader's FileName is the value the detail request must carry.
        server.answer("POST", "/UploadImagesAndVideos/audioUploader",
                "{\"responseList\":[{\"FilePath\":\"http://uploads.example/a/\",\"FileName\":\"AUD1.wav\"}]}");
        server.answer("POST", "/ExampleCourseServices/insertStudentActivityDetails", "{\"status\":\"ok\"}");
        server.answer("POST", STATUS_PATH, "{\"status\":\"ok\"}");
        // Lets the shadow player prepare this URL: a duration of 100 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example:8080/files/hello.mp3"),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Granted up front so recording starts with no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppHost.pacedMicrophone();
        ActivityController<ModuleActionActivity> controller = open(speaking, listening, speaking);
        assertTrue(shown(controller) instanceof SpeakingFragment);

        // the bot's line played, then the user's line to say
        RecyclerView list = controller.get().findViewById(R.id.speakingList);
        // Two rows: the bot's line and then the user's line.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Bot\nHow are you?", ((TextView) list.getChildAt(0).findViewById(R.id.lblBotMessage)).getText().toString());
        assertEquals("You\nI am fine", ((TextView) list.getChildAt(1).findViewById(R.id.lblUserMessage)).getText().toString());

        // recorded and sent; the conversation done, its status reported and the module ended
        View record = controller.get().findViewById(R.id.fabVoiceRecordBtn);
        // The first click starts recording, 200 ms of real time passes, and the second click stops
        // it and starts the upload.
        record.performClick();
        Thread.sleep(200);
        record.performClick();
        RecordedRequest upload = server.awaitRequest("POST", "/UploadImagesAndVideos/audioUploader", 5000);
        assertNotNull("the answer was not uploaded", upload);
        // The upload path carries the student id as a query parameter.
        assertTrue(ServerStandIn.pathOf(upload).endsWith("?institutionUserId=4711"));
        RecordedRequest detail = server.awaitRequest("POST", "/ExampleCourseServices/insertStudentActivityDetails", 5000);
        assertNotNull("the answer's detail was not sent", detail);
        String sent = detail.getBody().readUtf8();
        // The detail reuses the file name the upload returned, so it can only follow the upload.
        assertTrue(sent, sent.contains("\"studentActivityFileName\":\"AUD1.wav\"") && sent.contains("\"contentMasterId\":41"));
        waitFor(() -> server.requests().stream().anyMatch(r -> ServerStandIn.pathOf(r).equals(STATUS_PATH)));
        // Already seen by waitFor, so a 100 ms wait is enough.
        String status = server.awaitRequest("POST", STATUS_PATH, 100).getBody().readUtf8();
        assertTrue(status, status.contains("\"contentMasterId\":41") && status.contains("\"status\":\"c\""));
        // Speaking is last in the list it was opened with, so finishing it ends the module.
        assertEquals("Level module complete.", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** The recognizer hears [spoken]. */
    private static void hear(String spoken) {
        // One recognition candidate, passed through the latest recognizer's shadow; the idle runs
        // the UI updates the listener posts.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(spoken)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingHearsEachLineReportsTheReadContentAndEndsTheModule() throws Exception {
        answerContents(server, "7", content("44", "Pets", "1", "M", "text", "pets", "txt"));
        // "#" splits the text into two lines, hence two rows below.
        server.answer("GET", "/files/pets.txt", "The cat sat.#The dog ran.");
        server.answer("GET", "/AssessmentModuleB2C/assessments/44", "{\"responseList\":[]}");
        server.answer("POST", STATUS_PATH, "{\"status\":\"ok\"}");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Reading is last in the list, so its next button ends the module.
        ActivityController<ModuleActionActivity> controller = open(reading, listening, speaking, reading);
        assertTrue(shown(controller) instanceof SpeechFragment);
        RecyclerView lines = controller.get().findViewById(R.id.readingList);
        waitFor(() -> lines.getAdapter().getItemCount() == 2);
        assertEquals(2, lines.getAdapter().getItemCount());

        View speak = controller.get().findViewById(R.id.readingSpeak);
        // Each tap starts the recognizer that hear() answers.
        speak.performClick();
        hear("the cat sat");
        assertEquals("the cat sat", ((TextView) row(lines, 0).findViewById(R.id.readingSpokenText)).getText().toString());
        // A single read line must not report; the status goes only after every line has been
        // heard.
        assertTrue("reported before every line was read", server.requests().stream().noneMatch(r -> ServerStandIn.pathOf(r).equals(STATUS_PATH)));
        speak.performClick();
        hear("the dog ran");
        waitFor(() -> server.requests().stream().anyMatch(r -> ServerStandIn.pathOf(r).equals(STATUS_PATH)));
        String status = server.awaitRequest("POST", STATUS_PATH, 100).getBody().readUtf8();
        // The status also names activity 7.
        assertTrue(status, status.contains("\"contentMasterId\":44") && status.contains("\"status\":\"c\"") && status.contains("\"activityId\":7"));

        // the last content read, the module (without writing) ends
        controller.get().findViewById(R.id.readingNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Level module complete.", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out at a fixed size so its rows exist as child views; only positions on
        // screen can be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }
}
