/*
 * Opens the assessment screen for level "3" with the intent that createIntent builds. The question
 * request, whose path ends in that 3, is answered with one MCQ question that has two options. The
 * test waits until that request is recorded, then polls the assessment container until the guide
 * fragment appears, so a correct load is shown by the screen moving past the questions on its own.
 */
package com.brasaren.vpsjangipur.ui.communication.assessment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.assessment.result.AssessmentGuideFragment;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testhost.AppHost;

/** A module's assessment, opened with the intent AssessmentCommunicationActivity.createIntent builds for the module's level. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentCommunicationActivityTest {

    /**
     * Ends in 3, the level passed to createIntent below.
     */
    private static final String QUESTIONS_PATH =
            "/flaskapp/mycommunication/moduleAssessmentController/getAssessmentsAfterModuleCompletion/3";

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theModulesQuestionsLeadToTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the activity starts, so its request is made as a logged-in student.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        host.server().answer("GET", QUESTIONS_PATH, "{\"attributes\":{\"status\":\"success\",\"status_desc\":\"12\"},"
                + "\"responseList\":[{\"Answer\":[{\"Question_ID\":\"101\",\"Additional_Text\":\"\",\"Option_ID\":\"1\"}],"
                + "\"Question_Type\":\"MCQ\",\"Assessment_Type_Desc\":\"MCQ\",\"Question_ID\":\"101\",\"Question\":\"Pick the greeting\","
                + "\"File_Type_ID\":0,\"Content_FileName\":\"\",\"Content_File_Path\":\"\",\"optn\":["
                + "{\"Option_ID\":\"1\",\"OptionSequence_ID\":\"1\",\"Option\":\"Hello\"},"
                + "{\"Option_ID\":\"2\",\"OptionSequence_ID\":\"2\",\"Option\":\"Table\"}]}]}");

        ActivityController<AssessmentCommunicationActivity> controller = Robolectric.buildActivity(
                AssessmentCommunicationActivity.class, AssessmentCommunicationActivity.Companion.createIntent(app, "3")).setup();

        // Waits up to 5000 ms for the question request to be recorded.
        assertNotNull("the module's questions were not asked", host.server().awaitRequest("GET", QUESTIONS_PATH, 5000));
        Fragment shown = null;
        // Up to 100 rounds, each advancing the looper clock 50 ms and sleeping 20 ms, stopping as
        // soon as the guide shows.
        for (int i = 0; i < 100 && !(shown instanceof AssessmentGuideFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container);
            Thread.sleep(20);
        }
        // The message names the last fragment seen, which is useful when the guide never appears.
        assertTrue("shown: " + shown, shown instanceof AssessmentGuideFragment);
        controller.pause().stop().destroy();
    }
}
