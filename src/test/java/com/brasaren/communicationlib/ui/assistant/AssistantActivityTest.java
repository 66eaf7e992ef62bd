/*
 * Tests the assistant screen, started with user, dashboard and communication ids the way the
 * dashboard tile starts it. setUp writes credentials and student id 4711 to prefs, then builds and
 * resumes the activity. link advances the looper until the greeting and prompt are posted, lays
 * out the chat list so its two rows exist, and finds the ClickableSpan whose text matches. follow
 * clicks that span and checks that the started intent keeps communication id "8" and user id
 * "4711". Each test then builds the started screen and checks the request it sends to the AppHost
 * rule's server.
 */
package com.brasaren.communicationlib.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import com.brasaren.communicationlib.ui.benchmark.BenchmarkActivity;
import com.brasaren.communicationlib.ui.communication.ui.CommunicationActivity;
import com.brasaren.vpsjangipur.R;
import com.google.android.material.button.MaterialButton;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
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

/** The "Angrez Dost" assistant, opened from the dashboard's tile: its greeting and benchmark prompt, whose links lead on (the benchmark's intro). */
@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<AssistantActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Prefs must be written before setup, which runs onCreate through onResume and may read
        // them.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // started as the dashboard's "angrez dost" tile starts it
        Intent intent = new Intent(app, AssistantActivity.class)
                .putExtra("user_id", "4711").putExtra("dashboard_id", "31").putExtra("communication_id", "8");
        controller = Robolectric.buildActivity(AssistantActivity.class, intent).setup();
    }

    /** The prompt's link reading [text], once the greeting and prompt have been posted. */
    private ClickableSpan link(String text) {
        RecyclerView chat = controller.get().findViewById(R.id.assistantChatList);
        // Advances the looper clock 10 s without real waiting, so delayed posts of the greeting
        // and prompt have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // RecyclerView creates child views only on layout. An exact 1080 by 1920 size leaves room
        // for both messages, so getChildAt(1) is the prompt.
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 1920);
        // Exactly the greeting and the prompt; a third message would shift the prompt's index.
        assertEquals(2, chat.getAdapter().getItemCount());
        TextView prompt = chat.getChildAt(1).findViewById(R.id.assistantMessage);
        assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("SpeakWell Benchmark Test"));
        Spanned message = (Spanned) prompt.getText();
        // Compares the text each span covers with the wanted label and returns the first match.
        for (ClickableSpan span : message.getSpans(0, message.length(), ClickableSpan.class)) {
            if (message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString().equals(text)) return span;
        }
        throw new AssertionError("no link " + text);
    }

    private Intent follow(String text) {
        // Clearing the queue means the intent read after the click is the one the click started,
        // not one left from setup.
        shadowOf(app).clearNextStartedActivities();
        // onClick needs a widget, so the chat list is passed as the clicked view.
        link(text).onClick(controller.get().findViewById(R.id.assistantChatList));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(text + " opened nothing", started);
        assertEquals("8", started.getStringExtra("communication_id"));
        assertEquals("4711", started.getStringExtra("user_id"));
        return started;
    }

    @Test
    public void takeTestRequestsTheBenchmark() throws Exception {
        // The answer is registered before the click so the benchmark screen's first request finds
        // it.
        host.server().answer("POST", "/AssessmentModuleForB2C/lab-activities/postDasboardActivityDetails",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_ID\":1,\"Activity_Description\":\"Vocabulary\","
                + "\"Activity_Image_URL\":\"\",\"Questions\":[]}]}");
        Intent started = follow("Take test");
        assertEquals(BenchmarkActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<BenchmarkActivity> benchmark = Robolectric.buildActivity(BenchmarkActivity.class, started).setup();
        RecordedRequest sent = null;
        // Polls up to 100 times, about 25 ms apart, running main-looper work each round because
        // the request is sent only after the screen's startup tasks run.
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!host.server().requests().isEmpty()) sent = host.server().requests().get(0);
            Thread.sleep(25);
        }
        assertNotNull("no benchmark was requested", sent);
        assertEquals("POST /AssessmentModuleForB2C/lab-activities/postDasboardActivityDetails",
                sent.getMethod() + " " + ServerStandIn.pathOf(sent));
        // a benchmark of this communication for the user, with zeroed marks
        String body = sent.getBody().readUtf8();
        // 8 comes from the intent's communication id and 4711 from the student id in prefs; both
        // are sent as JSON numbers, not strings.
        assertTrue(body, body.contains("\"dashBoard_Activity_Id\":8") && body.contains("\"student_Id\":4711"));
        assertTrue(body, body.contains("\"activitiesMarks\":[{\"marks\":0,\"activity_Id\":0}]"));
        // the intro's start button, enabled once the benchmark has come
        MaterialButton begin = benchmark.get().findViewById(R.id.btnStartBenchmarkTest);
        // The button text stays empty until the benchmark reply has been applied, so its text is
        // the readiness signal.
        for (int i = 0; i < 100 && begin.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(app.getString(R.string.begin), begin.getText().toString());
        assertTrue(begin.isEnabled());
        // Both screens are torn down so the next test starts without live activities.
        benchmark.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void skipLeadsToTheCommunicationModules() throws Exception {
        Intent started = follow("Skip");
        assertEquals(CommunicationActivity.class.getName(), started.getComponent().getClassName());
        // the modules open while the assistant (which loads their definitions) is still there, and ask for this communication's
        ActivityController<CommunicationActivity> modules = Robolectric.buildActivity(CommunicationActivity.class, started).setup();
        // awaitRequest waits up to 5000 ms. The path ends with student 4711 and communication 8,
        // which the modules take from the intent.
        assertNotNull("the modules were not asked",
                host.server().awaitRequest("GET", "/StudentDashBoardServices/getActivityDetailsByDashboardId/4711/8", 5000));
        modules.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
