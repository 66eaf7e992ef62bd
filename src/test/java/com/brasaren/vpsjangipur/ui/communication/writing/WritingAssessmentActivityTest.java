/*
 * Robolectric tests of how a module's writing screen routes the assessment types it lists, and of
 * how the writing assessment counts an attempt. The first test registers server answers for the
 * content details and for the content's assessments. It then opens ModuleActionActivity with the
 * writing activity's extras and uses choose to tap the assessment button until a new dialog shows,
 * tap one row and return the intent that row started. Row 0 (FTB) must start
 * WritingAssessmentActivity showing AssessmentGuideFragment, and row 1 must start
 * AssessmentCommunicationActivity. attempt opens the assessment without extras, optionally taps
 * one word chip, submits and confirms, and returns the two count labels.
 */
package com.brasaren.vpsjangipur.ui.communication.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.activity.model3.Activity;
import app.activity.model3.Level;
import app.writing.assessment.AssessmentGuideFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.communication.ModuleActionActivity;
import com.brasaren.vpsjangipur.ui.communication.assessment.AssessmentCommunicationActivity;
import com.google.android.material.chip.ChipGroup;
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

/** The writing assessment, chosen ("FTB") in a module's writing screen's list of assessment types; other types open the module's assessment. */
@RunWith(RobolectricTestRunner.class)
public class WritingAssessmentActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The activity that the assessment button's list's [position]th type starts; the list opens once the content's
     * assessments have come (asked once its player is ready).
     */
    private static Intent choose(ActivityController<ModuleActionActivity> module, int position) throws InterruptedException {
        // The earlier dialog is kept so that comparing identities detects only a dialog shown by
        // the taps below.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The tap is repeated inside waitFor because the list opens only once the content's
        // assessments have arrived; the first tap that shows a new dialog ends the wait.
        assertTrue("the content's assessments did not come", AppHost.waitFor(() -> {
            module.get().findViewById(R.id.takeActivityAssessment).performClick();
            return ShadowDialog.getLatestDialog() != before;
        }));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView types = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_recyclerview_content);
        // Without measure and layout the RecyclerView creates no child rows and getChildAt would
        // return null; 1080 by 1920 leaves room for every type row.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        // Clearing first makes the next started activity the one this row's click starts, not one
        // left from an earlier call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        types.getChildAt(position).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anFtbChoiceOpensTheWritingAssessmentsGuideAndAnotherTheModulesAssessment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These credentials and student id are what the screen's requests are made with.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        new ProfilePrefs(app).setStudentId(4711);
        // The path ends in activity 24 and level 2, matching the Activity id "24" and the Module
        // level 2 passed below; Content_Master_ID 601 is the id the assessments path then uses.
        host.server().answer("GET", "/ExampleCourseServices/getContentDetailsByActivityIdAndLevel/24/2",
                "{\"responseList\":[{\"ContentDetails\":[{\"Total_Content_Detail_Count\":\"1\",\"visible\":\"Y\","
                + "\"Content_Path\":\"http://content.example/writing/\",\"Input_Type\":\"M\",\"Content_Type\":\"W\","
                + "\"Content_Master_ID\":\"601\",\"Content_Master_Name\":\"Letters\",\"Content_FileName\":\"letters\","
                + "\"FileType_Desc\":\"video\",\"FileType_Extension\":\"mp4\",\"isRunning\":false}]}]}");
        // The list order fixes the rows: FTB at position 0 and MCQ at position 1, the positions
        // that choose is called with.
        host.server().answer("GET", "/AssessmentModuleB2C/assessments/601",
                "{\"responseList\":[{\"Assessment_Type_Desc\":\"FTB\",\"Assesment_Desc\":\"Fill the blanks\",\"Assessment_ID\":\"88\"},"
                + "{\"Assessment_Type_Desc\":\"MCQ\",\"Assesment_Desc\":\"Choose\",\"Assessment_ID\":\"89\"}]}");
        // the module's writing activity, opened as the module's activity list opens it
        Activity writing = new Activity("I", "24", "Writing", "6", null, "0");
        // The extras give the level module, the selected activity, the activity list holding only
        // that activity, and the assessment percentage "40".
        Intent intent = new Intent(app, ModuleActionActivity.class)
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_MODULE", new Level.Module("A1", 2, null, null, 0, "", 0, false))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITY", writing)
                .putParcelableArrayListExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITIES", new ArrayList<>(Arrays.asList(writing)))
                .putExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ASSESSMENTPERCENTAGE", "40");
        ActivityController<ModuleActionActivity> module = Robolectric.buildActivity(ModuleActionActivity.class, intent).setup();

        // another type opens the module's assessment
        assertEquals(AssessmentCommunicationActivity.class.getName(), choose(module, 1).getComponent().getClassName());
        // Row 0 is the FTB type.
        Intent started = choose(module, 0);
        assertEquals(WritingAssessmentActivity.class.getName(), started.getComponent().getClassName());

        // The assessment is built from the started intent, so it receives whatever extras the
        // module screen put there.
        ActivityController<WritingAssessmentActivity> assessment = Robolectric.buildActivity(WritingAssessmentActivity.class, started).setup();
        assertTrue(assessment.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container) instanceof AssessmentGuideFragment);
        assessment.pause().stop().destroy();
        module.pause().stop().destroy();
    }

    /** Takes the assessment, picks the [word]th word on the first page if any, and submits it; the summary's counts. */
    private static String attempt(int word) {
        // Built without an intent, so the assessment opens without extras.
        ActivityController<WritingAssessmentActivity> assessment = Robolectric.buildActivity(WritingAssessmentActivity.class).setup();
        assessment.get().findViewById(R.id.takeAssessment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A negative index skips picking, which submits the page with no word chosen.
        if (word >= 0) ((ChipGroup) assessment.get().findViewById(R.id.writingOptionChipGroup)).getChildAt(word).performClick();
        assessment.get().findViewById(R.id.assessmentSubmit).performClick();
        // Submitting asks for confirmation in a MaterialDialog; its positive button sends the
        // attempt and shows the summary.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both labels are joined with ", ", giving strings such as "Correct: 0, Incorrect: 1".
        String counts = ((TextView) assessment.get().findViewById(R.id.assessmentCorrectCount)).getText() + ", "
                + ((TextView) assessment.get().findViewById(R.id.assessmentIncorrectCount)).getText();
        assessment.pause().stop().destroy();
        return counts;
    }

    @Test
    public void aWrongWordCountsAsIncorrectInItsOwnAttemptOnly() {
        // the first sentence's word is "book": "album" is wrong
        assertEquals("Correct: 0, Incorrect: 1", attempt(1));
        // taken again, nothing picked
        assertEquals("Correct: 0, Incorrect: 0", attempt(-1));
    }
}
