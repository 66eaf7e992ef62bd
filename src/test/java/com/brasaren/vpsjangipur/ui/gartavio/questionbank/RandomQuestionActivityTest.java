/*
 * Starts RandomQuestionActivity with a title id and content ids, answers the random-question path
 * with true/false questions, and checks that the request carries those ids, the profile's board
 * and class, and a count of 15. A guide dialog for the question type must be passed before
 * answering. Each page's first option is clicked; after submit is confirmed, the summary shows a
 * score and AssessmentResultJobService is started. QuizCache is cleared in setUp, so each test
 * starts without questions kept from another test.
 */
package com.brasaren.vpsjangipur.ui.gartavio.questionbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.account.ProfilePrefs;
import app.assessment.QuizCache;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentResultJobService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import testhost.AppHost;

/** Practice from the question bank: random questions of the chosen contents, answered and scored. */
@RunWith(RobolectricTestRunner.class)
public class RandomQuestionActivityTest {

    private static final String QUESTIONS_PATH = "/ExampleIntelliLanguagelabB2BServicesUpdateTwo/GetRandomQuestion";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<RandomQuestionActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProfilePrefs profile = AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        profile.setUserBoard("CBSE");
        profile.setClassName("7");
        QuizCache.INSTANCE.clearAll();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static String question(String id, String text, String answer) {
        // Builds one TF question whose options have ids id+"t" (True) and id+"f" (False); the
        // answer's option id is id+answer. For example, "r1" with "t" marks r1t, True, as correct.
        return "{\"Answer\":[{\"Question_ID\":\"" + id + "\",\"Additional_Text\":\"\",\"Option_ID\":\"" + id + answer + "\",\"text\":\"\"}],"
                + "\"Question_Type\":\"TF\",\"Assessment_Type_Desc\":\"TF\",\"Question_ID\":\"" + id + "\",\"Question\":\"" + text
                + "\",\"File_Type_ID\":0,\"Content_FileName\":\"\",\"Content_File_Path\":\"\",\"optn\":["
                + "{\"Option_ID\":\"" + id + "t\",\"OptionSequence_ID\":\"1\",\"Option\":\"True\"},"
                + "{\"Option_ID\":\"" + id + "f\",\"OptionSequence_ID\":\"2\",\"Option\":\"False\"}]}";
    }

    private View page(int position) {
        // Pages are taken from the adapter's fragment cache by position rather than from the
        // ViewPager's children, whose order need not follow positions. The fragment at that
        // position must already have been created.
        Fragment page = ((RandomQuestionActivity.QuestionPagerAdapter) ((ViewPager) screen.get()
                .findViewById(R.id.assessmentQuestionPager)).getAdapter()).getFragmentCache().get(position);
        return page.requireView();
    }

    /** The screen started as QuestionBankFragment starts it, the stand-in answering the given questions; returns once they are shown. */
    private void open(String questions) throws Exception {
        // The questions sit in a list nested inside two arrays, next to the assessment type TF.
        host.server().answer("POST", QUESTIONS_PATH, "{\"Response\":[[{\"questions\":[" + questions + "],\"assessment_type\":\"TF\"}]]}");
        // as QuestionBankFragment starts it with the chosen activity and contents
        Intent intent = new Intent(app, RandomQuestionActivity.class).putExtra("activityID", "31").putExtra("contentsID", "61,62");
        screen = Robolectric.buildActivity(RandomQuestionActivity.class, intent).setup();

        ViewPager pager = screen.get().findViewById(R.id.assessmentQuestionPager);
        // waitFor polls until the pager has an adapter, which marks the questions as shown.
        assertNotNull("no questions", waitFor(() -> pager.getAdapter() != null ? pager : null));
    }

    @Test
    public void randomQuestionsOfTheChosenContentsAreAnsweredAndScored() throws Exception {
        open(question("r1", "The sun is a star.", "t") + "," + question("r2", "The moon is a planet.", "f"));
        // The request was received before the pager got its adapter, so a 100 ms wait is enough.
        String body = host.server().awaitRequest("POST", QUESTIONS_PATH, 100).getBody().readUtf8();
        assertTrue(body, body.contains("\"activityId\":\"31\"") && body.contains("\"contentMasterId\":\"61,62\"")
                && body.contains("\"board\":\"CBSE\"") && body.contains("\"studentClass\":\"7\"") && body.contains("\"totalNumberOfQuestion\":15"));
        // the guide of the questions' type comes first
        View guide = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.takeAssessment));
        assertNotNull("no guide", guide);
        guide.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The sun is a star.", ((TextView) page(0).findViewById(R.id.lblTrueFalseQuestion)).getText().toString());
        // option1 is True, which is right for r1, whose answer is "t".
        page(0).findViewById(R.id.option1).performClick();
        screen.get().findViewById(R.id.assessmentNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // r2 is also answered True, but its answer is "f", so one of two is correct and the score
        // becomes 50%.
        page(1).findViewById(R.id.option1).performClick();
        View submit = screen.get().findViewById(R.id.assessmentSubmit);
        // On the last page submit is shown in place of next.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // Submitting asks for confirmation; its positive button ends the practice and leads to the
        // summary.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();

        TextView score = waitFor(() -> screen.get().findViewById(R.id.assessmentScore));
        assertNotNull("no summary", score);
        assertTrue(score.getText().toString(), score.getText().toString().startsWith("50%"));
        // The result is handed to AssessmentResultJobService by starting it as a service.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(AssessmentResultJobService.class.getName(), job.getComponent().getClassName());
    }

    @Test
    public void aSingleQuestionCanBeSubmittedAtOnce() throws Exception {
        open(question("r1", "The sun is a star.", "t"));
        // With one question the first page is also the last, so submit shows at once and next is
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.assessmentSubmit).getVisibility());
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.assessmentNext).getVisibility());
    }
}
