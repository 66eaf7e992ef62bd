/*
 * Walks the vote-for-your-teacher screen from its card list to the submitted vote. The activity
 * loads the card templates on start, and clicking the only card opens a form in steps. Each step's
 * button shows a toast naming the first missing or invalid field and does not advance until that
 * field is fixed. The final submit posts the filled fields with the stored student id and the
 * card's id, and the activity finishes after the server answers success.
 */
package com.brasaren.vpsjangipur.ui.voting.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** Vote for your teacher (the dashboard's tile): pick a card, fill the steps, the vote goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class VoteTeacherActivityTest {

    /**
     * The last segment is the template name with its spaces percent-encoded.
     */
    private static final String TEMPLATES_PATH = "/flaskapp/user_tracking/UserTracking/getVoteForTeacherTemplates/vote%20for%20your%20teacher";
    private static final String VOTE_PATH = "/flaskapp/user_tracking/UserTracking/voteForYourTeacherPost";

    @Rule
    public final AppHost host = new AppHost();

    private ActivityController<VoteTeacherActivity> screen;

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Sets the text directly, with no key events; that is enough for the screen's checks, which
     * read the field.
     */
    private void type(int field, String text) {
        ((EditText) screen.get().findViewById(field)).setText(text);
    }

    /**
     * Resetting first means the returned text comes only from this click; when the click raises no
     * toast, the result is null.
     */
    private String tap(int button) {
        ShadowToast.reset();
        screen.get().findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCardFilledStepByStepIsSentAsTheVote() throws Exception {
        ServerStandIn server = host.server();
        Application app = RuntimeEnvironment.getApplication();
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        // One card with id 5, which the final vote must carry.
        server.answer("GET", TEMPLATES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"id\":5,\"template_path\":\"http://media.example/card5.png\"}]}");
        server.answer("POST", VOTE_PATH, "{\"attributes\":{\"status\":\"success\"}}");
        screen = Robolectric.buildActivity(VoteTeacherActivity.class, new Intent(app, VoteTeacherActivity.class)).setup();
        assertNotNull(server.awaitRequest("GET", TEMPLATES_PATH, 5000));
        idle();
        RecyclerView cards = screen.get().findViewById(R.id.commonList);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        // Laying out the card list first gives it a row; the click goes to the card's inner
        // layout.
        cards.getChildAt(0).findViewById(R.id.ll_templates).performClick();
        idle();

        // each step keeps the user until its fields are right
        assertEquals("Please Enter your teacher's first name", tap(R.id.btnVote));
        type(R.id.txtFirstname, "Meera");
        type(R.id.txtLastName, "Rao");
        tap(R.id.btnVote);
        // The teacher step appears only after both names are given.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ll_teacher).getVisibility());
        type(R.id.txtMobile, "98765");
        // Five digits fail the ten-digit check; the next entry has ten digits and passes.
        assertEquals("Please enter valid 10 digit mobile number", tap(R.id.btnNext));
        type(R.id.txtMobile, "9876543210");
        tap(R.id.btnNext);
        assertEquals("Please select How do you know your teacher?", tap(R.id.btnNext2));
        // Choosing the school-teacher option makes the school name required within the same step.
        screen.get().findViewById(R.id.radioSchoolTeacher).performClick();
        assertEquals("Please enter the school name", tap(R.id.btnNext2));
        type(R.id.txtSchoolName, "VPS");
        tap(R.id.btnNext2);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ll_remarks).getVisibility());
        assertEquals("Please enter your remarks 'why your teacher is the best.'", tap(R.id.btnsubmit));
        type(R.id.txtRemarks, "She made maths fun");
        tap(R.id.btnsubmit);

        RecordedRequest vote = server.awaitRequest("POST", VOTE_PATH, 5000);
        assertNotNull(vote);
        String body = vote.getBody().readUtf8();
        // Each typed value, the student id 4711 and the card id 5 must appear in the body; the
        // check is by substring only.
        for (String sent : new String[] {"Meera", "Rao", "9876543210", "VPS", "She made maths fun", "4711", "5"}) {
            assertTrue(body, body.contains(sent));
        }
        idle();
        // The success answer to the POST ends the activity.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
