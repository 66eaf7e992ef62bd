/*
 * Opens the live-class assessment screen as a teacher, with a plain intent and no extras, and
 * walks through it. The test lays out the paper list and checks its two questions. It opens an
 * answer in the common container and backs out, then submits marks. Submitting must show a success
 * toast and finish the activity.
 */
package com.brasaren.vpsjangipur.ui.garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.assignment.detail2.ContentViewerFragment;
import com.brasaren.vpsjangipur.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** A student's live-class paper, opened from the teacher's student list in "LiveClass" report mode (a plain intent). */
@RunWith(RobolectricTestRunner.class)
public class LiveClassAssessmentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void teacherSeesThePaperOpensAnAnswerAndSubmitsMarks() {
        // No server answers are registered and the intent carries no extras, yet the paper is
        // expected to list two questions.
        android.app.Application app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("teacher", "secret");
        new ProfilePrefs(app).setUserRole("TA");
        ActivityController<LiveClassAssessmentActivity> controller = Robolectric.buildActivity(
                LiveClassAssessmentActivity.class, new Intent(app, LiveClassAssessmentActivity.class)).setup();
        LiveClassAssessmentActivity activity = controller.get();
        RecyclerView paper = activity.findViewById(R.id.rv_paper);
        // A fixed layout makes the RecyclerView bind rows so getChildAt(0) returns a view.
        paper.measure(0, 0);
        paper.layout(0, 0, 1080, 1920);
        assertEquals(2, paper.getAdapter().getItemCount());
        assertEquals("People who performs chaau wears______(Marks:5)",
                ((TextView) paper.getChildAt(0).findViewById(R.id.reviewQuestion)).getText().toString());

        // Viewing an answer pushes a content viewer into the common container once the looper has
        // idled.
        paper.getChildAt(0).findViewById(R.id.viewAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof ContentViewerFragment);

        // Pops the viewer so the submit button on the activity is reachable again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.btnSubmitMarks).performClick();
        assertEquals("Marks has been submitted successfully", ShadowToast.getTextOfLatestToast());
        // A successful submit both shows the toast and finishes the activity.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
