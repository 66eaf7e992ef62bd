/*
 * Drives two ways into the content assessment screen under Robolectric, with the host's server
 * answering the app's HTTP calls. The first test opens a module's reading screen for activity 21.
 * It lets the screen load content 501 and then that content's assessments, clicks the assessment
 * button until the types dialog appears, and taps the first type. It then checks that
 * CommunicationAssessmentActivity starts with assessment 77 and asks for that assessment's JSON
 * file. The second test builds the assessment screen straight from createIntent for a
 * fill-in-the-blanks type, waits for its guide button, taps it and expects a SwipeQuestionFragment
 * in the container.
 */
package com.brasaren.vpsjangipur.ui.communication.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.activity.model3.Activity;
import app.activity.model3.Content;
import app.activity.model3.Level;
import app.assessment.result.SwipeQuestionFragment;
import app.assessment3.Assessment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.communication.ModuleActionActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import testhost.AppHost;

/** A content's assessment, chosen on a module's reading screen (its assessment button's list of types). */
@RunWith(RobolectricTestRunner.class)
public class CommunicationAssessmentActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own host and
     * server.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aTypeChosenOnTheReadingScreenOpensItsAssessment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before any activity is built, so the session is in place when the module screen
        // starts.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // The path ends with activity id 21 and 2, which match the Activity and Level.Module built
        // below. The single content has id 501, which names the assessments path answered next.
        host.server().answer("GET", "/ExampleCourseServices/getContentDetailsByActivityIdAndLevel/21/2",
                "{\"responseList\":[{\"ContentDetails\":[{\"Total_Content_Detail_Count\":\"1\",\"visible\":\"Y\","
                + "\"Content_Path\":\"http://content.example/reading/\",\"Input_Type\":\"M\",\"Content_Type\":\"R\","
                + "\"Content_Master_ID\":\"501\",\"Content_Master_Name\":\"Greetings\",\"Content_FileName\":\"greetings\","
                + "\"FileType_Desc\":\"audio\",\"FileType_Extension\":\"mp3\",\"isRunning\":false}]}]}");
        // There is one MCQ type with id 77. Its file path ending in assessments/, its file name
        // greetings and its extension json match the /assessments/greetings.json request awaited
        // at the end.
        host.server().answer("GET", "/AssessmentModuleB2C/assessments/501", "{\"responseList\":[{\"Assessment_Type_Desc\":\"MCQ\","
                + "\"Assessment_ID\":\"77\",\"Content_File_Path\":\"http://content.example/assessments/\","
                + "\"Content_FileName\":\"greetings\",\"FileType_Extension\":\"json\"}]}");
        // the module's reading activity, opened as the module's activity list opens it
        Activity reading = new Activity("I", "21", "Reading", "5", null, "0");
        // The same reading activity is both the chosen activity and the whole activity list, and
        // the assessment percentage is an empty string.
        Intent intent = new Intent(app, ModuleActionActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_MODULE", new Level.Module("A1", 2, null, null, 0, "", 0, false))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITY", reading)
                .putParcelableArrayListExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITIES", new ArrayList<>(Arrays.asList(reading)))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ASSESSMENTPERCENTAGE", "");
        // setup() takes the screen through create, start and resume before any click.
        ActivityController<ModuleActionActivity> module = Robolectric.buildActivity(ModuleActionActivity.class, intent).setup();
        // the content's assessments are asked once the content has come, and the types' dialog opens once they came
        assertTrue("the content's assessments did not come", AppHost.waitFor(() -> {
            // The click is repeated on every poll, so the first click that comes after the
            // assessments have arrived is the one that shows the dialog.
            module.get().findViewById(R.id.readingAssessment).performClick();
            return ShadowDialog.getLatestDialog() != null;
        }));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The materialdialogs list of types is read from the dialog's own window, not from the
        // module screen.
        RecyclerView types = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_recyclerview_content);
        // The list is measured and laid out by hand at 1080x1920 so that its rows become child
        // views; without this, getChildAt(0) would have nothing to return.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        // Cleared so that the next started activity read below is the one this tap starts, not one
        // from earlier.
        shadowOf(app).clearNextStartedActivities();
        types.getChildAt(0).performClick();
        // Idling the main looper runs whatever the tap posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunicationAssessmentActivity.class.getName(), started.getComponent().getClassName());
        // The chosen type travels as a parcelable extra, and its id must be the 77 served for
        // content 501.
        Assessment.AssessmentType type = started.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_TYPE");
        assertEquals("77", type.getAssessmentId());

        // Built from the exact intent the module screen started, so the assessment screen gets the
        // same extras.
        ActivityController<CommunicationAssessmentActivity> assessment =
                Robolectric.buildActivity(CommunicationAssessmentActivity.class, started).setup();
        // Waits up to 5000 ms for the file request; a null result means it never came.
        assertNotNull("the assessment's file was not asked", host.server().awaitRequest("GET", "/assessments/greetings.json", 5000));
        // Both controllers are torn down so that no screen outlives the test.
        assessment.pause().stop().destroy();
        module.pause().stop().destroy();
    }

    @Test
    public void aFillInTheBlanksAssessmentShowsItsQuestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in through the host helper instead of setting the preferences one by one.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // content/p77.txt is the path that the type's parts name below: path content/, file name
        // p77 and extension txt.
        host.server().answer("GET", "/content/p77.txt", "Fill in the blanks.");
        // A single question q1, whose text contains *blue*, with one option, blue.
        host.server().answer("GET", "/AssessmentModule/lab-activities/assessment/77", "{\"attributes\":{\"Status\":\"success\",\"Quesn\":[{"
                + "\"Answer\":[{\"Question_ID\":\"q1\",\"Additional_Text\":\"\",\"Option_ID\":\"q1o1\",\"text\":\"\"}],"
                + "\"Question_Type\":\"Q\",\"Assessment_Type_Desc\":\"Q\",\"Question_ID\":\"q1\",\"Question\":\"The sky is *blue*.\","
                + "\"File_Type_ID\":0,\"Content_FileName\":\"\",\"Content_File_Path\":\"\","
                + "\"optn\":[{\"Option_ID\":\"q1o1\",\"OptionSequence_ID\":\"1\",\"Option\":\"blue\"}]}]}}");
        // A fill-in-the-blanks (FTB) type for content 501 and assessment 77.
        Assessment.AssessmentType type = new Assessment.AssessmentType(null, "501", "Greetings", "FTB", "77",
                "content/", "txt", "1", "text", "p77", null, null);
        Activity reading = new Activity("I", "21", "Reading", "5", null, "0");
        Content content = new Content("1", "Y", "http://content.example/reading/", "M", "R", null, "501", "Greetings",
                null, null, "greetings", "audio", "mp3", false);
        // Opened through the companion's createIntent rather than from a module screen, with false
        // as the last argument.
        ActivityController<CommunicationAssessmentActivity> assessment = Robolectric.buildActivity(CommunicationAssessmentActivity.class,
                CommunicationAssessmentActivity.Companion.createIntent(app, type, reading, content, false)).setup();
        // Polls until the guide's takeAssessment view exists and is shown, then returns it;
        // otherwise the result is null.
        View take = AppHost.waitFor(() -> {
            View found = assessment.get().findViewById(R.id.takeAssessment);
            return found != null && found.isShown() ? found : null;
        });
        assertNotNull("the guide was not shown", take);
        take.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the guide's button puts a SwipeQuestionFragment into the assessment container.
        assertTrue(assessment.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container) instanceof SwipeQuestionFragment);
        assessment.pause().stop().destroy();
    }
}
