/*
 * Drives the survey screens end to end. Each test builds a Survey from numbered survey and
 * question types and adds it to SurveyPlugin.surveys. Resuming a plain activity then makes the SDK
 * start SurveyActivity, which the test builds from that intent. shown() advances the main looper
 * 400 ms and returns whatever fragment sits in the survey container, so tests alternate a user
 * action with a shown() call. Assertions read the views and the Survey the activity holds, because
 * open returns that object and the answers are written onto it.
 */
package ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.instabug.survey.R;
import com.instabug.survey.SurveyPlugin;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.custom.NpsView;
import com.instabug.survey.ui.custom.RatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import app.core.survey.ui.question.mcq.McqQuestionFragment;
import app.survey.sdk.model.SurveyQuestion;
import app.survey.ui.question.QuestionsPagerFragment;
import app.survey.ui.question.RtlScrollBackwardTask;
import app.survey.ui.question.RtlScrollForwardTask;
import sdk.SdkStart;
import survey.state.SurveyPreferences;
import survey.state.SurveyStore;
import ui.survey.rateus.RateUsSurveyFragment;
import ui.survey.rating.survey.SurveyRatingFragment;
import ui.survey.text.TextQuestionFragment;
import ui.survey.text.store.StoreRatingSurveyFragment;
import ui.survey.thanks.ThankYouFragment;

/** In-app surveys, shown by the SDK as the app comes to the foreground: the first question's preview, paging through the questions, the answers and the thank-you. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurveyPagingTest {
    /**
     * Set by open; page and shown read it, so they need open to have run first.
     */
    private SurveyActivity activity;

    @Before
    public void setUp() {
        SdkStart.start();
    }

    /**
     * The type code is stored as given. Each option is appended to the question's options list in
     * order, so option index 1 is the second string passed.
     */
    private static SurveyQuestion question(int type, String text, String... options) {
        SurveyQuestion question = new SurveyQuestion();
        question.type = type;
        question.text = text;
        question.options.addAll(Arrays.asList(options));
        return question;
    }

    private static Survey survey(int type, SurveyQuestion... questions) {
        Survey survey = new Survey();
        survey.type = type;
        survey.questions.addAll(Arrays.asList(questions));
        return survey;
    }

    /** The app comes to the foreground: the SDK shows the survey put in; the survey it holds is returned. */
    private Survey open(Survey survey) {
        // Robolectric records startActivity calls without launching them. So the plain activity's
        // setup produces an intent, which is taken from the application and used to build
        // SurveyActivity by hand.
        SurveyPlugin.surveys.add(survey);
        Robolectric.buildActivity(Activity.class).setup();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(SurveyActivity.class, shown).setup().get();
        // The activity's own survey is returned, and the tests reassign their local variable to it
        // so their answer assertions read that object.
        return activity.k;
    }

    /**
     * Finds the child fragment whose question is, by identity, the survey's question at index.
     * Every child is cast to TextQuestionFragment, so the pager must hold only such pages. A page
     * whose fragment does not exist yet ends in the AssertionError.
     */
    private TextQuestionFragment page(QuestionsPagerFragment pager, int index) {
        for (Fragment fragment : pager.getChildFragmentManager().getFragments()) {
            if (((TextQuestionFragment) fragment).question == activity.k.getQuestions().get(index)) {
                return (TextQuestionFragment) fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Every call moves the main looper 400 ms of simulated time, so calling it only for that wait
     * (as the close and swipe tests do) also lets transitions settle.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity.getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container);
    }

    private QuestionsPagerFragment pager() {
        return (QuestionsPagerFragment) shown();
    }

    @Test
    public void npsSurvey_scoreOpensTheQuestions_andEndsWithThanks() {
        Survey survey = survey(1, question(3, "How likely are you to recommend us?"));
        survey = open(survey);
        // With survey type 1 and a question of type 3, the first screen is expected to be
        // RateUsSurveyFragment with an NPS view.
        assertTrue(shown() instanceof RateUsSurveyFragment);
        assertTrue(SurveyStore.isVisible());

        NpsView nps = activity.findViewById(R.id.instabug_survey_nps_layout);
        // Tapping NPS child index 9 yields the answer "9", so here the child index and the score
        // coincide.
        nps.getChildAt(9).performClick();
        assertEquals("9", survey.getQuestions().get(0).answer);

        QuestionsPagerFragment pager = pager();
        Button next = pager.getView().findViewById(R.id.instabug_btn_submit);
        // The single question is already answered by the tap, so the button is enabled and reads
        // Submit rather than Next.
        assertTrue(next.isEnabled());
        assertEquals("Submit", next.getText().toString());
        next.performClick();

        assertTrue(shown() instanceof ThankYouFragment);
        TextView title = activity.findViewById(R.id.txt_rate_us_title);
        assertEquals("Thank you!", title.getText().toString());
    }

    @Test
    public void storeRatingAsked_finishedSurveyOpensTheStoreListing() {
        Survey survey = survey(1, question(3, "How likely are you to recommend us?"));
        survey.appStoreRatingEnabled = true;
        survey = open(survey);
        // The answer is set directly and openQuestion is called in place of a tap, so the pager
        // opens without going through the NPS view.
        survey.getQuestions().get(0).setAnswer("10");
        ((RateUsSurveyFragment) shown()).openQuestion(survey, false);
        pager().getView().findViewById(R.id.instabug_btn_submit).performClick();

        ((ThankYouFragment) shown()).finishSurvey();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textQuestions_pageOnlyWhenAnswered_andTheAnswersAreKept() {
        Survey survey = survey(0, question(0, "What do you like?"), question(0, "What should change?"));
        survey = open(survey);
        assertTrue(shown() instanceof StoreRatingSurveyFragment);
        activity.findViewById(R.id.instabug_edit_text_answer).performClick();

        QuestionsPagerFragment pager = pager();
        Button next = pager.getView().findViewById(R.id.instabug_btn_submit);
        // The first text question is unanswered, so Next is disabled until setText writes an
        // answer.
        assertFalse(next.isEnabled());
        assertEquals("Next", next.getText().toString());

        page(pager, 0).answerEditText.setText("The quizzes");
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the extra 400 ms the pager is on the second question. That question is unanswered,
        // so the button is disabled again.
        assertEquals(1, pager.currentIndex);
        assertFalse(next.isEnabled());

        // Another 400 ms passes before the second page's fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        page(pager, 1).answerEditText.setText("More videos");
        assertTrue(next.isEnabled());
        assertEquals("Submit", next.getText().toString());
        next.performClick();

        assertEquals("The quizzes", survey.getQuestions().get(0).answer);
        assertEquals("More videos", survey.getQuestions().get(1).answer);
        assertTrue(activity.isFinishing());
        assertFalse(SurveyStore.isVisible());
        // Submitting stores last_survey_time as a long greater than zero.
        assertTrue(SurveyPreferences.instance.preferences.getLong("last_survey_time", 0) > 0);
    }

    @Test
    public void starRating_isTheAnswerAndOpensTheQuestions() {
        Survey survey = survey(0, question(2, "Rate the lessons"), question(0, "Why?"));
        survey = open(survey);
        assertTrue(shown() instanceof SurveyRatingFragment);
        RatingView stars = activity.findViewById(R.id.ib_ratingbar);
        // Star child index 3 gives the answer "4": stars are counted from zero in the view and
        // from one in the answer.
        stars.getChildAt(3).performClick();
        assertEquals("4", survey.getQuestions().get(0).answer);
        assertTrue(shown() instanceof QuestionsPagerFragment);
    }

    @Test
    public void multipleChoice_pickedOptionIsTheAnswer() {
        Survey survey = survey(0, question(1, "Which subject?", "Maths", "Science"));
        survey = open(survey);
        assertTrue(shown() instanceof McqQuestionFragment);
        ListView options = activity.findViewById(R.id.instabug_survey_mcq_list);
        // Item position 1 selects the second option passed to question, "Science".
        shadowOf(options).performItemClick(1);
        assertEquals("Science", survey.getQuestions().get(0).answer);
        assertTrue(shown() instanceof QuestionsPagerFragment);
    }

    @Test
    public void storeRatingSurvey_opensItsQuestionsAtOnce() {
        Survey survey = survey(2, question(0, "Tell us more"), question(0, "Anything else?"), question(0, "Rate us"));
        survey = open(survey);
        assertTrue(shown() instanceof QuestionsPagerFragment);
    }

    @Test
    public void disabledSurveys_areNotShown() {
        // Surveys are disabled before one is queued, so the foreground event starts no activity at
        // all.
        SurveyStore.setEnabled(false);
        SurveyPlugin.surveys.add(survey(1, question(3, "How likely are you to recommend us?")));
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void closeButton_dismissesTheSurvey() {
        open(survey(1, question(3, "How likely are you to recommend us?")));
        shown();
        activity.findViewById(R.id.survey_partial_close_btn).performClick();
        assertTrue(activity.isFinishing());
        // Holds only if closing left no last_survey_time: a long stored under that key, as the
        // submit test shows, would make getString throw rather than return null.
        assertNull(SurveyPreferences.instance.preferences.getString("last_survey_time", null));
    }

    @Test
    public void swipes_followTheReadingDirection() {
        Survey survey = survey(0, question(0, "One"), question(0, "Two"));
        survey = open(survey);
        shown();
        activity.findViewById(R.id.instabug_edit_text_answer).performClick();
        QuestionsPagerFragment pager = pager();

        // In the default left-to-right layout the backward task moves the pager forward, and an
        // unanswered current question keeps it on page 0.
        new RtlScrollBackwardTask(pager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an unanswered question is not left forward", 0, pager.viewPager.getCurrentItem());

        survey.getQuestions().get(0).setAnswer("yes");
        // With the first question answered, the same task now moves to page 1.
        new RtlScrollBackwardTask(pager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.viewPager.getCurrentItem());

        new RtlScrollForwardTask(pager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("in left-to-right the other swipe goes back", 0, pager.viewPager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "ar")
    public void swipes_inRightToLeft_goTheOtherWay() {
        Survey survey = survey(0, question(0, "One"), question(0, "Two"));
        survey = open(survey);
        shown();
        activity.findViewById(R.id.instabug_edit_text_answer).performClick();
        QuestionsPagerFragment pager = pager();

        new RtlScrollForwardTask(pager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.viewPager.getCurrentItem());
        survey.getQuestions().get(0).setAnswer("yes");
        new RtlScrollForwardTask(pager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.viewPager.getCurrentItem());
        new RtlScrollBackwardTask(pager).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.viewPager.getCurrentItem());
    }
}
