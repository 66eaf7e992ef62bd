/*
 * Tests the assistant's dictionary and pronunciation screen. submit builds the assistant as the
 * dashboard tile would, clicks the suggestion chip at the given index and checks that it starts
 * AngrezFeatureActivity. It then builds that screen, types the word into the given field and
 * triggers the submit menu item. waitFor pumps the looper until the reply shows. sent then reads
 * the request the AppHost rule's server received. tearDown destroys both controllers, so every
 * test must call submit first or the teardown dereferences null.
 */
package com.brasaren.communicationlib.ui.assistant.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.communicationlib.ui.assistant.AssistantActivity;
import com.brasaren.vpsjangipur.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** The assistant's dictionary and pronunciation, opened from the assistant's chips: a typed word looked up. */
@RunWith(RobolectricTestRunner.class)
public class AngrezFeatureActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private ActivityController<AssistantActivity> assistant;
    private ActivityController<AngrezFeatureActivity> controller;

    /** The feature the assistant's chip [chip] opens, with [word] typed in [input] and submitted. */
    private AngrezFeatureActivity submit(int chip, int input, String word) {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // the assistant, opened from the dashboard's tile, under it
        Intent opened = new Intent(app, AssistantActivity.class)
                .putExtra("user_id", "4711").putExtra("dashboard_id", "31").putExtra("communication_id", "8");
        assistant = Robolectric.buildActivity(AssistantActivity.class, opened).setup();
        ViewGroup chips = assistant.get().findViewById(R.id.assistantSuggestions);
        // Cleared so the intent read after the chip click is the one the click started.
        shadowOf(app).clearNextStartedActivities();
        chips.getChildAt(chip).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AngrezFeatureActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(AngrezFeatureActivity.class, intent).setup();
        AngrezFeatureActivity activity = controller.get();
        ((TextView) activity.findViewById(input)).setText(word);
        BottomAppBar bar = activity.findViewById(R.id.angrezDostBottomBar);
        // The menu listener is called directly with the bar's item, so no menu view needs to be
        // laid out or clicked.
        activity.onMenuItemClick(bar.getMenu().findItem(R.id.action_submit));
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each advancing looper time 50 ms and sleeping 20 ms (about 4 s of real
        // time). If the condition never holds it returns quietly and the asserts that follow fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private RecordedRequest sent(String path) throws InterruptedException {
        // Only 100 ms is allowed because callers first wait for the reply to show, so the request
        // has already arrived.
        RecordedRequest sent = host.server().awaitRequest("POST", path, 100);
        assertNotNull("nothing was asked of " + path, sent);
        return sent;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        assistant.pause().stop().destroy();
    }

    @Test
    public void aSubmittedWordShowsItsMeanings() throws Exception {
        String path = "/flaskapp/langapp/TranslationAndMeaning/findMeanings";
        // Registered before submit so the lookup request finds this reply.
        host.server().answer("POST", path, "{\"responseList\":{\"DefinitionDtls\":{\"origin\":\"Latin candidus\","
                + "\"word\":\"candid\",\"meaning\":[{\"partsofspeech\":\"adjective\",\"definitions\":"
                + "[{\"definition\":\"truthful and straightforward\",\"example\":\"a candid reply\"}]}]}}}");
        AngrezFeatureActivity activity = submit(1, R.id.txtDictionary, "candid");
        assertEquals(activity.getString(R.string.feature_dictionary), activity.getSupportActionBar().getTitle());

        ViewGroup definitions = activity.findViewById(R.id.definitionContainer);
        waitFor(() -> definitions.getChildCount() > 0);
        String body = sent(path).getBody().readUtf8();
        assertTrue(body, body.contains("\"word\":\"candid\"") && body.contains("\"user_id\":4711"));
        // Two children: one line for the origin and one for the single part of speech with its
        // definition.
        assertEquals(2, definitions.getChildCount());
        assertTrue(((TextView) definitions.getChildAt(0)).getText().toString().contains("Latin candidus"));
        String meaning = ((TextView) definitions.getChildAt(1)).getText().toString();
        // The part of speech arrives as "adjective" and is shown capitalised.
        assertTrue(meaning, meaning.contains("Adjective") && meaning.contains("truthful and straightforward"));
    }

    @Test
    public void anEmptyWordIsNotSentAndAWordWithoutMeaningsIsReported() throws Exception {
        String path = "/flaskapp/langapp/TranslationAndMeaning/findMeanings";
        // A 404 with an empty object is the reply for a word with no meanings.
        host.server().answer("POST", path, 404, "{}");
        // An empty word is refused with a toast before any request is made, which the next two
        // asserts check.
        AngrezFeatureActivity activity = submit(1, R.id.txtDictionary, "");
        assertEquals("No input found", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server().requests().isEmpty());

        ((TextView) activity.findViewById(R.id.txtDictionary)).setText("xyzzy");
        BottomAppBar bar = activity.findViewById(R.id.angrezDostBottomBar);
        activity.onMenuItemClick(bar.getMenu().findItem(R.id.action_submit));
        // Waits until the latest toast is no longer the empty-input one, meaning the lookup's own
        // toast has appeared.
        waitFor(() -> !"No input found".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(sent(path));
        assertEquals(activity.getString(R.string.err_meaning_not_found), ShadowToast.getTextOfLatestToast());
        // A failed lookup adds no rows to the definition container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.definitionContainer)).getChildCount());
    }

    @Test
    public void aSubmittedWordShowsItsPronunciation() throws Exception {
        String path = "/flaskapp/langapp/TranslationAndMeaning/getPronunciation";
        host.server().answer("POST", path, "{\"responseList\":{\"PronunciationDtls\":{\"user_id\":4711,"
                + "\"audio_path\":\"http://content.example/audio/candid.mp3\",\"word\":\"candid\"}}}");
        AngrezFeatureActivity activity = submit(2, R.id.txtPronunciation, "candid");
        assertEquals(activity.getString(R.string.feature_pronunciation), activity.getSupportActionBar().getTitle());

        TextView word = activity.findViewById(R.id.pronounceWord);
        waitFor(() -> word.getText().length() > 0);
        String body = sent(path).getBody().readUtf8();
        assertTrue(body, body.contains("\"word\":\"candid\"") && body.contains("\"user_id\":4711"));
        // The screen prefixes the returned word with "Pronounce ".
        assertEquals("Pronounce candid", word.getText().toString());
    }
}
