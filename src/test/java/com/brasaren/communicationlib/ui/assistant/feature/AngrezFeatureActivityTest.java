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
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** The assistant's dictionary, opened from the assistant's dictionary chip: a typed word's meanings. */
@RunWith(RobolectricTestRunner.class)
public class AngrezFeatureActivityTest {

    private static final String MEANINGS_PATH = "/flaskapp/langapp/TranslationAndMeaning/findMeanings";

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aSubmittedWordShowsItsMeanings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        host.server().answer("POST", MEANINGS_PATH, "{\"responseList\":{\"DefinitionDtls\":{\"origin\":\"Latin candidus\","
                + "\"word\":\"candid\",\"meaning\":[{\"partsofspeech\":\"adjective\",\"definitions\":"
                + "[{\"definition\":\"truthful and straightforward\",\"example\":\"a candid reply\"}]}]}}}");
        // the assistant, opened from the dashboard's tile, under it: its dictionary chip opens the feature
        Intent opened = new Intent(app, AssistantActivity.class)
                .putExtra("user_id", "4711").putExtra("dashboard_id", "31").putExtra("communication_id", "8");
        ActivityController<AssistantActivity> assistant = Robolectric.buildActivity(AssistantActivity.class, opened).setup();
        ViewGroup chips = assistant.get().findViewById(R.id.assistantSuggestions);
        shadowOf(app).clearNextStartedActivities();
        chips.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AngrezFeatureActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AngrezFeatureActivity> controller =
                Robolectric.buildActivity(AngrezFeatureActivity.class, intent).setup();
        AngrezFeatureActivity activity = controller.get();
        assertEquals(activity.getString(R.string.feature_dictionary), activity.getSupportActionBar().getTitle());

        ((TextView) activity.findViewById(R.id.txtDictionary)).setText("candid");
        BottomAppBar bar = activity.findViewById(R.id.angrezDostBottomBar);
        activity.onMenuItemClick(bar.getMenu().findItem(R.id.action_submit));

        ViewGroup definitions = activity.findViewById(R.id.definitionContainer);
        for (int i = 0; i < 200 && definitions.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RecordedRequest sent = host.server().awaitRequest("POST", MEANINGS_PATH, 100);
        assertNotNull("no meanings were asked", sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"word\":\"candid\"") && body.contains("\"user_id\":4711"));
        assertEquals(2, definitions.getChildCount());
        assertTrue(((TextView) definitions.getChildAt(0)).getText().toString().contains("Latin candidus"));
        String meaning = ((TextView) definitions.getChildAt(1)).getText().toString();
        assertTrue(meaning, meaning.contains("Adjective") && meaning.contains("truthful and straightforward"));
        controller.pause().stop().destroy();
        assistant.pause().stop().destroy();
    }
}
