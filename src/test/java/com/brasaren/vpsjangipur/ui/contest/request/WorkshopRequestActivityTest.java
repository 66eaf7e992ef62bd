/*
 * Drives the game requests screen, with the server listing the pupil's incomplete and completed
 * games, and follows an invitation out of it. The first test checks that only supported games
 * become invitation rows. It also checks that a spelling contest row starts the contest screen
 * with its session and game ids. The second test starts the quiz from a row and rebuilds
 * QuizActivity from the captured intent. It then answers both questions through their page
 * fragments and checks the answers posted and the score card opened. waitFor idles the main looper
 * while background work runs, and choose finds a question page by its text and taps an option.
 */
package com.brasaren.vpsjangipur.ui.contest.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.account.ProfilePrefs;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.contest.torsano.TorsaNoContestActivity;
import com.brasaren.vpsjangipur.ui.quiz.GameScoreCardActivity;
import com.brasaren.vpsjangipur.ui.quiz.QuizActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import quiz.QuizQuestionFragment;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Workshop game requests (the home hub's workshop tile): an invitation opens the spelling contest with its session, or the quiz played to its score. */
@RunWith(RobolectricTestRunner.class)
public class WorkshopRequestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The games path ends in the student id 4711 set on the profile; the answers go to one fixed
     * path in a POST body.
     */
    private static final String GAMES = "/flaskapp/games_section/BookfairGamesController/getGameListByUserId/4711";
    private static final String ANSWERS = "/flaskapp/games_section/BookfairGamesController/postUserAnswers";

    /**
     * Polls for up to 100 rounds of 50 ms looper time and 50 ms sleep until the condition holds.
     * One final idle then runs whatever the last round posted. It never fails by itself.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInvitationOpensTheSpellingContest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        // The id 4711 stored here is the one the GAMES path expects, so it must be set before the
        // screen is built.
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        // Games 1 and 7 are pending, and game 1 also appears among the completed games; only the
        // pending game 1 is expected as an invitation.
        host.server().answer("GET", GAMES, "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"incompleteGames\":["
                + "{\"game_id\":1,\"session_id\":55,\"game_desc\":\"Spell Bee\"},{\"game_id\":7,\"session_id\":56,\"game_desc\":\"Other\"}],"
                + "\"completeGames\":[{\"game_id\":1,\"session_id\":44,\"game_desc\":\"Spell Bee\",\"final_score\":30,\"won\":\"yes\"}]}}");
        ActivityController<WorkshopRequestActivity> screen = Robolectric.buildActivity(WorkshopRequestActivity.class,
                new Intent(app, WorkshopRequestActivity.class)).setup();
        WorkshopRequestActivity activity = screen.get();
        assertEquals("Game requests", activity.getSupportActionBar().getTitle());
        assertNotNull(host.server().awaitRequest("GET", GAMES, 5000));
        RecyclerView invitations = null;
        // The list is looked up again each round and checked for a non-null adapter, so the loop
        // never dereferences a missing list or adapter.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            invitations = activity.findViewById(R.id.commonHorizontalList);
            if (invitations != null && invitations.getAdapter() != null && invitations.getAdapter().getItemCount() > 0) break;
            Thread.sleep(50);
        }
        // Game 7 is dropped and the completed entry is not among the invitations, which leaves one
        // row.
        assertEquals("only the games the app plays are offered", 1, invitations.getAdapter().getItemCount());
        invitations.measure(0, 0);
        invitations.layout(0, 0, 1080, 1920);
        View row = invitations.getChildAt(0);
        assertEquals("Spell Bee", ((TextView) row.findViewById(R.id.gameName)).getText().toString());
        // A pending game shows Invited where a score would go.
        assertEquals("Invited", ((TextView) row.findViewById(R.id.gamePoint)).getText().toString());
        row.performClick();
        Intent contest = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorsaNoContestActivity.class.getName(), contest.getComponent().getClassName());
        // The session and game ids arrive as JSON numbers 55 and 1 and are passed on as strings.
        assertEquals("55", contest.getStringExtra("session_id"));
        assertEquals("1", contest.getStringExtra("game_id"));
        screen.pause().stop().destroy();
    }

    /**
     * Builds one MCQ question whose right answer is option id+1 with the text right, plus option
     * id+2 with the text other. For id 31 the option ids are 311 and 312.
     */
    private static String question(String id, String text, String right, String other) {
        return "{\"Question_ID\":\"" + id + "\",\"Question\":\"" + text + "\",\"Question_Type\":\"MCQ\",\"Assessment_Type_Desc\":\"MCQ\","
                + "\"File_Type_ID\":0,\"Content_FileName\":\"\",\"Content_File_Path\":\"\","
                + "\"Answer\":[{\"Question_ID\":\"" + id + "\",\"Additional_Text\":\"\",\"Option_ID\":\"" + id + "1\",\"text\":\"" + right + "\"}],"
                + "\"optn\":[{\"Option_ID\":\"" + id + "1\",\"OptionSequence_ID\":\"1\",\"Option\":\"" + right + "\"},"
                + "{\"Option_ID\":\"" + id + "2\",\"OptionSequence_ID\":\"2\",\"Option\":\"" + other + "\"}]}";
    }

    /**
     * Several question fragments can exist at once, so matching the shown question text picks the
     * right page. option is the index of the option view in its container.
     */
    private static void choose(QuizActivity quiz, String questionText, int option) {
        for (Fragment page : quiz.getSupportFragmentManager().getFragments()) {
            if (page instanceof QuizQuestionFragment && page.getView() != null
                    && questionText.equals(((TextView) page.requireView().findViewById(R.id.lblMcqQuestion)).getText().toString())) {
                ((LinearLayout) page.requireView().findViewById(R.id.mcqOptionContainer)).getChildAt(option).performClick();
                return;
            }
        }
        // No attached page with that text was found, so the test fails here rather than tapping
        // the wrong question.
        throw new AssertionError("no page for " + questionText);
    }

    @Test
    public void aQuizInvitationIsPlayedToItsScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserRole("S1");
        ServerStandIn server = host.server();
        server.answer("GET", GAMES, "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"incompleteGames\":["
                + "{\"game_id\":2,\"session_id\":57,\"game_desc\":\"Book Quiz\"}],\"completeGames\":[]}}");
        // The questions path is user 4711, session 57 and game 2, all taken from the tapped
        // invitation.
        String questions = "/flaskapp/games_section/BookfairGamesController/getQuestionsByUSGId/4711/57/2";
        server.answer("GET", questions, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Assessment_ID\":\"8\",\"Question\":["
                + question("31", "Who wrote Rusty?", "Ruskin Bond", "R. K. Narayan") + "," + question("32", "Where does Rusty live?", "Dehra", "Delhi") + "]}]}");
        // finalScore 10 is the score the card must show.
        server.answer("POST", ANSWERS, "{\"attributes\":{\"status\":\"success\",\"finalScore\":10}}");
        ActivityController<WorkshopRequestActivity> screen = Robolectric.buildActivity(WorkshopRequestActivity.class,
                new Intent(app, WorkshopRequestActivity.class)).setup();
        WorkshopRequestActivity activity = screen.get();
        RecyclerView invitations = activity.findViewById(R.id.commonHorizontalList);
        waitFor(() -> invitations.getAdapter() != null && invitations.getAdapter().getItemCount() == 1);
        invitations.measure(0, 0);
        invitations.layout(0, 0, 1080, 1920);
        invitations.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        // The workshop screen is closed before the quiz is built from the captured intent, since
        // Robolectric does not launch the quiz itself.
        screen.pause().stop().destroy();

        ActivityController<QuizActivity> quizScreen = Robolectric.buildActivity(QuizActivity.class, started).setup();
        QuizActivity quiz = quizScreen.get();
        ViewPager pager = quiz.findViewById(R.id.quizQuestionPager);
        // Both pages must be in the adapter before answering.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Option 0 is the right answer for question 31, so option 311 scores 10. Option 1 for
        // question 32 is the wrong one, 322, and scores 0.
        choose(quiz, "Who wrote Rusty?", 0);
        waitFor(() -> pager.getCurrentItem() == 1);
        choose(quiz, "Where does Rusty live?", 1);
        // By the time the quiz finishes, the answers have been posted, so the request is looked
        // for with only 100 ms to spare.
        waitFor(quiz::isFinishing);

        RecordedRequest sent = server.awaitRequest("POST", ANSWERS, 100);
        assertNotNull("the answers were not sent", sent);
        JsonObject session = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
        // Session, game and user ids go as JSON numbers, not strings.
        assertEquals(57, session.get("session_id").getAsInt());
        assertEquals(2, session.get("game_id").getAsInt());
        assertEquals(4711, session.get("user_id").getAsInt());
        JsonArray answers = session.getAsJsonArray("answerDtls");
        assertEquals(2, answers.size());
        for (int i = 0; i < answers.size(); i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            // The order of answerDtls is not relied on; each entry is matched by its question id.
            boolean first = answer.get("ques_id").getAsInt() == 31;
            assertEquals(first ? 311 : 322, answer.get("option_id").getAsInt());
            assertEquals(first ? 10 : 0, answer.get("score").getAsInt());
        }
        Intent card = shadowOf(quiz).getNextStartedActivity();
        assertEquals(GameScoreCardActivity.class.getName(), card.getComponent().getClassName());
        // The card's score is the string 10, the same as finalScore and as the posted scores added
        // up.
        assertEquals("10", card.getStringExtra("score"));
        quizScreen.pause().stop().destroy();
    }
}
