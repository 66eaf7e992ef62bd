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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.vote.teacher.VoteTeacherFragment;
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

/** Vote for your teacher, opened from the dashboard's tile: a template, the teacher's details step by step, the vote sent. */
@RunWith(RobolectricTestRunner.class)
public class VoteTeacherActivityTest {

    private static final String API = "/flaskapp/user_tracking/UserTracking/";

    @Rule
    public final AppHost host = new AppHost();

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static void type(Fragment form, int id, String text) {
        ((EditText) form.requireView().findViewById(id)).setText(text);
    }

    private static void click(Fragment form, int id) {
        form.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentVotesForATeacherAfterTheChecksOfEachStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setUserRole("S1");
        profile.setStudentId(4711);
        ServerStandIn server = host.server();
        server.answer("GET", API + "getVoteForTeacherTemplates/vote%20for%20your%20teacher", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"id\":5,\"template_path\":\"https://files.example/templates/5.png\"}]}");
        server.answer("POST", API + "voteForYourTeacherPost", "{\"attributes\":{\"status\":\"success\"}}");

        ActivityController<VoteTeacherActivity> controller = Robolectric.buildActivity(VoteTeacherActivity.class,
                new Intent(app, VoteTeacherActivity.class)).setup();
        VoteTeacherActivity activity = controller.get();
        RecyclerView templates = activity.findViewById(R.id.commonList);
        for (int i = 0; i < 100 && templates.getAdapter().getItemCount() == 0; i++) idle();
        templates.measure(0, 0);
        templates.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        templates.getChildAt(0).findViewById(R.id.ll_templates).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.common_container);
        assertTrue(form instanceof VoteTeacherFragment);

        click(form, R.id.btnVote);
        assertEquals("Please Enter your teacher's first name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.txtFirstname, "Meera");
        type(form, R.id.txtLastName, "Sen");
        click(form, R.id.btnVote);
        click(form, R.id.btnNext);
        assertEquals("Please enter your teacher's email id or mobile no for send a token of gratitude to the teacher",
                ShadowToast.getTextOfLatestToast());
        type(form, R.id.txtMobile, "55501");
        click(form, R.id.btnNext);
        assertEquals("Please enter valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        type(form, R.id.txtMobile, "5550100400");
        click(form, R.id.btnNext);
        click(form, R.id.btnNext2);
        assertEquals("Please select How do you know your teacher?", ShadowToast.getTextOfLatestToast());
        click(form, R.id.radioPrivateTutor);
        click(form, R.id.btnNext2);
        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.ll_remarks).getVisibility());
        click(form, R.id.btnsubmit);
        assertEquals("Please enter your remarks 'why your teacher is the best.'", ShadowToast.getTextOfLatestToast());
        type(form, R.id.txtRemarks, "She makes maths fun");
        click(form, R.id.btnsubmit);

        RecordedRequest vote = server.awaitRequest("POST", API + "voteForYourTeacherPost", 5000);
        assertNotNull("the vote was not sent", vote);
        String body = vote.getBody().readUtf8();
        assertTrue(body, body.contains("\"firstname\":\"Meera\"") && body.contains("\"mobileno\":\"5550100400\"")
                && body.contains("\"template_id\":5") && body.contains("\"user_id\":4711")
                && body.contains("\"gratitude_note\":\"She makes maths fun\""));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) idle();
        assertTrue(activity.isFinishing());
        assertEquals("Thank you for voting ", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
