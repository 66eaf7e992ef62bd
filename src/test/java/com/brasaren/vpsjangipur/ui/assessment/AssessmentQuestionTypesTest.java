/*
 * Tests each assessment type that AssessmentActivity shows outside its plain question pager, from
 * the guide's "take" button through a confirmed submit. The server is primed with a passage and a
 * question list before each launch. `open` starts the activity and passes the guide. Each test
 * then fills in answers in that type's own way: typing, dragging, popup choices, tapping chips, or
 * pages of the question pager. `confirmSubmit` confirms the dialog, and the test checks the score
 * summary or the body POSTed to the answers path. Login and the quiz cache are reset per test, and
 * the session preferences are cleared afterwards.
 */
package com.brasaren.vpsjangipur.ui.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.activity.model2.Activity2;
import app.assessment.QuizCache;
import app.assessment.question.MtfQuestionFragment;
import app.assessment.question.RearrangeOptionsFragment;
import app.assessment3.Assessment;
import app.request.ItemMoveCallback;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/** The question types AssessmentActivity shows outside the question pager, each taking an answer up to its submit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class AssessmentQuestionTypesTest {

    /**
     * The trailing 77 matches the assessment id handed to AssessmentType in `open`, so this is the
     * path the activity asks for the questions.
     */
    private static final String QUESTIONS_PATH = "/AssessmentModule/lab-activities/assessment/77";
    /**
     * Answers are POSTed here on submit; tests read the recorded body to see which option ids were
     * sent.
     */
    private static final String ANSWERS_PATH = "/AssessmentModule/lab-activities/InsertStudentAnswer";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<AssessmentActivity> screen;

    /**
     * Runs before every test. The login gives the activity a session, and clearing QuizCache keeps
     * a quiz cached by an earlier test from being shown instead of the one served here.
     */
    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        QuizCache.INSTANCE.clearAll();
    }

    @After
    public void tearDown() {
        // `screen` stays null if `open` was never reached, so the lifecycle is only run down for a
        // built activity.
        if (screen != null) screen.pause().stop().destroy();
        // Wiping the session preferences keeps this test's login from carrying into the next test.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Opens the assessment as QuestionPaperFragment does (the content's text its passage), up to "take" on its guide. */
    private void open(String type, String passage, String... questions) throws InterruptedException {
        // The path joins the folder "content/", the name "p77" and the extension "txt" handed to
        // AssessmentType below; its body becomes the passage.
        server.answer("GET", "/content/p77.txt", passage);
        // Each question string is one JSON object, and they are joined with commas into the Quesn
        // array. For example, two questions give "Quesn":[{...},{...}].
        server.answer("GET", QUESTIONS_PATH, "{\"attributes\":{\"Status\":\"success\",\"Quesn\":[" + String.join(",", questions) + "]}}");
        Assessment.AssessmentType assessmentType = new Assessment.AssessmentType(null, "9", "Chapter test", type, "77",
                "content/", "txt", "1", "text", "p77", null, null);
        Intent intent = AssessmentActivity.Companion.createIntent(app, assessmentType, new Activity2("5", "Reading", null),
                new Activity2.Content("Chapter 1", "9", null, "CBSE", null, null), false);
        screen = Robolectric.buildActivity(AssessmentActivity.class, intent).setup();
        // Polls until the take button exists and is on screen; until then the lambda returns null,
        // and a null result fails the assertion below.
        View take = waitFor(() -> {
            View found = screen.get().findViewById(R.id.takeAssessment);
            return found != null && found.isShown() ? found : null;
        });
        assertNotNull("the guide was not shown", take);
        take.performClick();
        // Runs the work the click posted to the main thread, so the question screen is in place
        // when `open` returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The submit button only opens a MaterialDialog; the answers are scored and sent once its
     * positive button is clicked. Idling afterwards lets the summary or finish happen.
     */
    private void confirmSubmit() {
        screen.get().findViewById(R.id.assessmentSubmit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth-first, adding a view before its children, so the list follows layout
     * order. Only shown views of the kind are kept, which drops hidden copies.
     */
    private static void collect(View view, Class<?> kind, List<View> into) {
        if (kind.isInstance(view) && view.isShown()) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), kind, into);
        }
    }

    @Test
    public void passageBlanksAreFilledScoredAndSent() throws Exception {
        open("FTB_GR_VOC", "Water boils at *1* degrees and freezes at *2* degrees.",
                AssessmentActivityTest.question("f1", "boils", "f1o1", "100"),
                AssessmentActivityTest.question("f2", "freezes", "f2o1", "0"));

        List<View> blanks = new ArrayList<>();
        collect(screen.get().findViewById(R.id.mftbContainer), EditText.class, blanks);
        assertEquals(2, blanks.size());
        // the blanks take the questions from the last one back
        ((EditText) blanks.get(0)).setText("0");
        ((EditText) blanks.get(1)).setText("90");
        // Blank 0 belongs to f2 ("freezes", correct "0") and blank 1 to f1 ("boils", correct
        // "100"). "0" is right and "90" is wrong, so 1 of 2 gives 50%.
        confirmSubmit();

        assertNotNull("no summary", waitFor(() -> screen.get().findViewById(R.id.assessmentScore)));
        String score = ((TextView) screen.get().findViewById(R.id.assessmentScore)).getText().toString();
        assertTrue(score, score.startsWith("50%"));
        // Waits up to 5000 ms for the answers POST; the body must carry f2o1, the option id of the
        // one right answer.
        String body = server.awaitRequest("POST", ANSWERS_PATH, 5000).getBody().readUtf8();
        assertTrue(body, body.contains("\"f2o1\""));
    }

    @Test
    public void descriptiveQuestionIsWrittenTheModelAnswerShownAndClosedOnSubmit() throws Exception {
        open("Descriptive Question", "Write about it.",
                AssessmentActivityTest.question("d1", "Describe your school.", "d1o1", "A model answer."));

        assertEquals("Describe your school.", ((TextView) screen.get().findViewById(R.id.shortQuestionHint)).getText().toString());
        ((EditText) screen.get().findViewById(R.id.txtShortQuestionWriting)).setText("My school is big.");
        screen.get().findViewById(R.id.shortQuestionAnswer).performClick();
        assertEquals("A model answer.", ((TextView) screen.get().findViewById(R.id.shortQuestionAnswer)).getText().toString());
        confirmSubmit();

        assertTrue(screen.get().isFinishing());
    }

    /** Drags the options of the list into the order of their ids, as the user does one move at a time. */
    private void dragIntoOrder(List<Assessment.Question.Option> options) {
        // The adapter is cast to the drag callback's listener, so moves go through the same call a
        // user's drag makes.
        ItemMoveCallback.ItemTouchListener list = (ItemMoveCallback.ItemTouchListener)
                ((RecyclerView) screen.get().findViewById(R.id.optionSetList)).getAdapter();
        // A selection sort: each pass finds the smallest id from i onward by String.compareTo and
        // moves it to i. With ids c, a, b, pass 0 moves index 1 to 0, giving a, c, b. Pass 1 moves
        // index 2 to 1, giving a, b, c. The loop reads `options` again after each move, so the
        // result is only sorted if onItemMoved reorders this same list.
        for (int i = 0; i < options.size(); i++) {
            int least = i;
            for (int j = i + 1; j < options.size(); j++) {
                if (options.get(j).getId().compareTo(options.get(least).getId()) < 0) least = j;
            }
            if (least != i) list.onItemMoved(least, i);
        }
        // Lets any updates posted by the moves run before the test submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String score() throws InterruptedException {
        // The summary screen appears asynchronously after submit, so the score view is awaited
        // before it is read.
        assertNotNull("no summary", waitFor(() -> screen.get().findViewById(R.id.assessmentScore)));
        return ((TextView) screen.get().findViewById(R.id.assessmentScore)).getText().toString();
    }

    @Test
    public void matchingOptionsDraggedBesideTheirQuestionsScoreFull() throws Exception {
        open("MTF", "Match them.",
                AssessmentActivityTest.question("m1", "Dog", "m1o1", "Bark"),
                AssessmentActivityTest.question("m2", "Cat", "m2o1", "Mew"),
                AssessmentActivityTest.question("m3", "Cow", "m3o1", "Moo"));
        // Waits until the container holds the matching fragment; while another fragment is there,
        // the lambda yields null.
        MtfQuestionFragment matching = waitFor(() -> screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.assessment_container) instanceof MtfQuestionFragment
                ? (MtfQuestionFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container) : null);
        assertNotNull("no matching", matching);

        // mAttempts is the fragment's own list of options; the test expects that sorting it by id
        // sets each answer beside its question.
        dragIntoOrder(matching.mAttempts);
        confirmSubmit();

        String score = score();
        // All three pairs are matched, so the score must read 100%.
        assertTrue(score, score.startsWith("100%"));
    }

    @Test
    public void optionsRearrangedIntoTheirSequenceCount() throws Exception {
        // A single question whose options Wake, Eat, Sleep are to be put in sequence; the test
        // expects that sorting by id gives the right sequence.
        open("RS", "Put them in order.", AssessmentActivityTest.question("r1", "Order the day.", "r1o1", "Wake", "Eat", "Sleep"));
        RearrangeOptionsFragment rearrange = waitFor(() -> screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.assessment_container) instanceof RearrangeOptionsFragment
                ? (RearrangeOptionsFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container) : null);
        assertNotNull("no options to rearrange", rearrange);

        dragIntoOrder(rearrange.options);
        confirmSubmit();

        String score = score();
        assertTrue(score, score.startsWith("100%"));
    }

    /**
     * Depth-first search that returns the first view of the kind, the root included, or null when
     * there is none.
     */
    private static <T> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) return kind.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the blank and the option of its popup list. */
    private void choose(View blank, String option) {
        // Clicking a blank opens its popup list; idling lets that popup be shown before it is
        // looked up.
        blank.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = find(shadowOf(app).getLatestPopupWindow().getContentView(), RecyclerView.class);
        // A RecyclerView only creates its rows as children during layout. Measuring and laying it
        // out at 400 by 800 makes the rows reachable through getChildAt.
        options.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 400, 800);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Every row whose text equals the option is clicked; there is no break after the first
            // match.
            if (option.equals(((TextView) options.getChildAt(i)).getText().toString())) options.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passageBlanksTakeTheOptionChosenFromTheirListAndAreScored() throws Exception {
        // From the last question back, blank 0 is "sky" (c2) and blank 1 is "grass" (c1). Blue for
        // sky is right and pink for grass is wrong, so 1 of 2 gives 50%.
        open("FTB_UN_OPTIONS", "The sky is *1* and grass is *2*.",
                AssessmentActivityTest.question("c1", "grass", "c1o1", "green", "pink"),
                AssessmentActivityTest.question("c2", "sky", "c2o2", "red", "blue"));

        List<View> blanks = new ArrayList<>();
        collect(screen.get().findViewById(R.id.ftbOptionContainer), TextView.class, blanks);
        // TextView also matches the passage's own text pieces, so only views still showing the
        // placeholder " _____ " are kept as blanks.
        blanks.removeIf(view -> !" _____ ".equals(((TextView) view).getText().toString()));
        assertEquals(2, blanks.size());
        choose(blanks.get(0), "blue");
        choose(blanks.get(1), "pink");
        // The chosen option's text takes the place of the placeholder in the blank.
        assertEquals("blue", ((TextView) blanks.get(0)).getText().toString());
        confirmSubmit();

        String score = score();
        assertTrue(score, score.startsWith("50%"));
        String body = server.awaitRequest("POST", ANSWERS_PATH, 5000).getBody().readUtf8();
        // Both picks are sent, the right one (c2o2) and the wrong one (c1o2), not just the correct
        // answers.
        assertTrue(body, body.contains("\"c2o2\"") && body.contains("\"c1o2\""));
    }

    /** The page of the question pager at the position. */
    private View page(int position) {
        ((androidx.viewpager.widget.ViewPager) screen.get().findViewById(R.id.assessmentQuestionPager)).setCurrentItem(position);
        // The pager creates the page's fragment for the new current item; idling lets that happen
        // before the cache is read. requireView throws if the page has no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((app.assessment.question.SwipeQuestionFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.assessment_container)).getAdapter().getFragmentCache().get(position).requireView();
    }

    @Test
    public void wordMeaningsCountWhateverTheirSpacingAndCase() throws Exception {
        open("Word meaning", "Give the meanings.",
                AssessmentActivityTest.question("w1", "Tiger", "w1o1", "Big Cat"),
                AssessmentActivityTest.question("w2", "Puppy", "w2o1", "Young dog"));

        ((EditText) page(0).findViewById(R.id.word_meaning_editText)).setText("bigcat");
        ((EditText) page(1).findViewById(R.id.word_meaning_editText)).setText("old dog");
        confirmSubmit();

        String score = score();
        assertTrue(score, score.startsWith("50%"));
    }

    /** Taps the close icon of the chip of the word, which moves the word into the sentence. */
    private static void tapWord(View page, String word) {
        // The word chips sit in contentContainer. Every child is cast to Chip, so any other view
        // there would throw a ClassCastException.
        ViewGroup words = page.findViewById(R.id.contentContainer);
        for (int i = 0; i < words.getChildCount(); i++) {
            com.google.android.material.chip.Chip chip = (com.google.android.material.chip.Chip) words.getChildAt(i);
            if (word.equals(chip.getText().toString())) {
                // The close icon, not the chip body, is what moves the word into the sentence.
                chip.performCloseIconClick();
                return;
            }
        }
        // No chip showed the word, so the test fails here.
        throw new AssertionError("no word " + word);
    }

    @Test
    public void jumbledWordsTappedIntoTheirSentenceAreScored() throws Exception {
        open("Jumble", "Make the sentences.",
                AssessmentActivityTest.question("j1", "sat cat/The", "j1o1", "The cat sat"),
                AssessmentActivityTest.question("j2", "runs dog/A", "j2o1", "A dog runs"));

        View first = page(0);
        tapWord(first, "The");
        tapWord(first, "cat");
        tapWord(first, "sat");
        // Tapping the words in order builds the sentence with a space after each word, hence the
        // trailing space.
        assertEquals("The cat sat ", ((TextView) first.findViewById(R.id.lblJumbleQuestion)).getText().toString());
        View second = page(1);
        tapWord(second, "dog");
        // The second sentence is built as "dog A runs", not "A dog runs", so only the first
        // counts: 50%.
        tapWord(second, "A");
        tapWord(second, "runs");
        confirmSubmit();

        String score = score();
        assertTrue(score, score.startsWith("50%"));
    }

    @Test
    public void punctuatedSentencesCountByTheirMarksNotTheirCase() throws Exception {
        open("Punctuations_GR_VOC", "Punctuate.",
                AssessmentActivityTest.question("p1", "where are you", "p1o1", "Where are you?"),
                AssessmentActivityTest.question("p2", "i am here", "p2o1", "I am here."),
                AssessmentActivityTest.question("p3", "come in", "p3o1", "Come in!"));

        // The field starts with the question's own unpunctuated text.
        EditText first = page(0).findViewById(R.id.punctuation_editText);
        assertEquals("where are you", first.getText().toString());
        first.setText("where are you?");
        ((EditText) page(1).findViewById(R.id.punctuation_editText)).setText("I am here");
        confirmSubmit();

        String score = score();
        assertTrue(score, score.startsWith("33%"));
        // With p3 untouched, the summary is expected to show the unanswered count.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.assessmentUnansweredCount).getVisibility());
    }

    /**
     * Unlike tapWord, these chips are picked by a plain click in contentContainerIdentify, and
     * each child is cast to TextView.
     */
    private static void tapChip(View page, String word) {
        ViewGroup words = page.findViewById(R.id.contentContainerIdentify);
        for (int i = 0; i < words.getChildCount(); i++) {
            if (word.equals(((TextView) words.getChildAt(i)).getText().toString())) {
                words.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no word " + word);
    }

    @Test
    public void identifiedWordsCountWithoutTheirPunctuation() throws Exception {
        open("Identify", "Find the proper nouns.",
                AssessmentActivityTest.question("i1", "Ram went to Delhi.", "i1o1", "Delhi"),
                AssessmentActivityTest.question("i2", "Sita met Gita.", "i2o1", "Sita"));

        // The chip reads "Delhi" without the sentence's full stop; otherwise tapChip would throw.
        // "met" is not "Sita", so 1 of 2 gives 50%.
        tapChip(page(0), "Delhi");
        tapChip(page(1), "met");
        confirmSubmit();

        String score = score();
        assertTrue(score, score.startsWith("50%"));
    }
}
