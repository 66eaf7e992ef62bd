/*
 * Plays the spelling contest. The server answers the words for user 4711, session 55 and game 1,
 * the text-to-speech engine is brought up by hand through Robolectric's shadows, and each spoken
 * word is answered by typing into the answer field and tapping Next. The test waits for the start
 * button only after both the voice-data check result and the engine's ready signal have been
 * delivered. After the last word the activity posts every typed spelling with its score, finishes
 * and starts GameScoreCardActivity with the score.
 */
package com.brasaren.vpsjangipur.ui.contest.torsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.quiz.GameScoreCardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The spelling contest from a workshop invitation: each word spoken, the typed spellings sent and scored, the score card opened. */
@RunWith(RobolectricTestRunner.class)
public class TorsaNoContestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The last three segments are the stored user ID and the session_id and game_id extras passed
     * to the screen.
     */
    private static final String WORDS = "/flaskapp/games_section/BookfairGamesController/getQuestionsByUSGId/4711/55/1";
    private static final String ANSWERS = "/flaskapp/games_section/BookfairGamesController/postUserAnswers";

    /**
     * Polls up to 100 rounds of 50 ms looper time plus 50 ms real sleep. It gives up silently, so
     * the assertion after it reports the timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Reads what the most recently created engine was last asked to speak, so an engine must
     * already exist.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void theWordsAreSpokenSpelledAndScored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        // Makes the shadow engine report US English as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ServerStandIn server = host.server();
        server.answer("GET", WORDS, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"word\":\"apple\",\"word_id\":1},{\"word\":\"tiger\",\"word_id\":2}]}");
        // The answer's finalScore of 10 matches the score the card is expected to receive.
        server.answer("POST", ANSWERS, "{\"attributes\":{\"status\":\"success\",\"finalScore\":10}}");
        ActivityController<TorsaNoContestActivity> screen = Robolectric.buildActivity(TorsaNoContestActivity.class,
                new Intent(app, TorsaNoContestActivity.class).putExtra("session_id", "55").putExtra("game_id", "1")).setup();
        TorsaNoContestActivity activity = screen.get();
        assertNotNull(server.awaitRequest("GET", WORDS, 5000));
        // the device's speech engine answers the check for its voice data
        shadowOf(activity).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // and, bound, tells the app it is ready
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View start = activity.findViewById(R.id.btnStartContest);
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Starting makes the answer field appear and speaks the first word, so the wait checks for
        // both.
        start.performClick();
        waitFor(() -> activity.findViewById(R.id.txtTorsaNoAnswer) != null && "apple".equals(spoken()));
        assertEquals("apple", spoken());

        ((EditText) activity.findViewById(R.id.txtTorsaNoAnswer)).setText("apple");
        // Next records the typed spelling and speaks the next word at once, so no wait is needed
        // before the check.
        activity.findViewById(R.id.btnNextSpellWord).performClick();
        assertEquals("tiger", spoken());
        ((EditText) activity.findViewById(R.id.txtTorsaNoAnswer)).setText("tyger");
        // After the last word, Next sends the spellings instead of speaking, and the activity
        // finishes.
        activity.findViewById(R.id.btnNextSpellWord).performClick();
        waitFor(activity::isFinishing);

        RecordedRequest sent = server.awaitRequest("POST", ANSWERS, 100);
        assertNotNull("the spellings were not sent", sent);
        JsonObject session = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
        // The session and user IDs are sent as numbers, although the session came in as the string
        // extra "55".
        assertEquals(55, session.get("session_id").getAsInt());
        assertEquals(4711, session.get("user_id").getAsInt());
        JsonArray answers = session.getAsJsonArray("answerDtls");
        assertEquals(2, answers.size());
        // Answers are matched by ques_id, not by position: word 1 was spelled right and scores 10,
        // and word 2, typed as "tyger", scores 0.
        for (int i = 0; i < answers.size(); i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            boolean apple = answer.get("ques_id").getAsInt() == 1;
            assertEquals(apple ? "apple" : "tyger", answer.get("answer").getAsString());
            assertEquals(apple ? 10 : 0, answer.get("score").getAsInt());
        }
        Intent card = shadowOf(activity).getNextStartedActivity();
        while (card != null && card.getComponent() == null) card = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameScoreCardActivity.class.getName(), card.getComponent().getClassName());
        // The score arrives as a string extra.
        assertEquals("10", card.getStringExtra("score"));
        screen.pause().stop().destroy();
    }
}
