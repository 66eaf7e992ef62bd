/*
 * Drives AssessmentActivity against the host's test server, one question type per test. open()
 * serves the passage text and the question JSON, builds the intent through createIntent, waits for
 * the guide's take button and clicks it. page() moves the pager and returns a page's view from
 * SwipeQuestionFragment's fragment cache, and submit() confirms the dialog and waits for the
 * summary. The tests check the score text and the bodies sent to ANSWERS_PATH, RESULT_PATH and
 * STATUS_PATH. The follow-up services are run by hand, from the started-service intent and from
 * the work held by the WorkKeepingJobScheduler shadow.
 */
package com.brasaren.vpsjangipur.ui.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.activity.model2.Activity2;
import app.assessment.QuizCache;
import app.assessment.question.AssessmentPassageDialog;
import app.assessment.question.SwipeQuestionFragment;
import app.assessment3.Assessment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentResultJobService;
import com.brasaren.vpsjangipur.ui.assessment.services.AssessmentStatusService;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;
import testhost.WorkKeepingJobScheduler;

/**
 * Taking a content assessment as the question-paper and video screens open it: the questions load, the guide opens
 * the questions of the type, the answers are scored, sent and shown in the summary, and the review lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkKeepingJobScheduler.class)
public class AssessmentActivityTest {

    /**
     * Ends in 77, the same id given to AssessmentType in open(), which comes back as asssessmentId
     * in the result body.
     */
    private static final String QUESTIONS_PATH = "/AssessmentModule/lab-activities/assessment/77";
    private static final String ANSWERS_PATH = "/AssessmentModule/lab-activities/InsertStudentAnswer";
    private static final String STATUS_PATH = "/LanguageLabServices/postCurriculumActivityDetails";
    private static final String RESULT_PATH = "/AssessmentModule/lab-activities/InsertAssessment";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;
    private ActivityController<AssessmentActivity> screen;

    @Before
    public void setUp() {
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        // logged in as LoginActivity leaves a student
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
        // QuizCache is one shared INSTANCE, so it is cleared here to keep one test's questions out
        // of the next.
        QuizCache.INSTANCE.clearAll();
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before it builds the screen.
        if (screen != null) screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Builds one question. Option ids are the question id plus "o" and a 1-based index, and
     * answerId names the correct one. For example, question("q2", ..., "q2o1", "Jupiter", "Mars")
     * gives q2o1 Jupiter (correct) and q2o2 Mars. Text and options are pasted in unescaped.
     */
    static String question(String id, String text, String answerId, String... options) {
        StringBuilder json = new StringBuilder("{\"Answer\":[{\"Question_ID\":\"" + id + "\",\"Additional_Text\":\"\",\"Option_ID\":\""
                + answerId + "\",\"text\":\"\"}],\"Question_Type\":\"Q\",\"Assessment_Type_Desc\":\"Q\",\"Question_ID\":\"" + id
                + "\",\"Question\":\"" + text + "\",\"File_Type_ID\":0,\"Content_FileName\":\"\",\"Content_File_Path\":\"\",\"optn\":[");
        for (int i = 0; i < options.length; i++) {
            if (i > 0) json.append(',');
            json.append("{\"Option_ID\":\"").append(id).append("o").append(i + 1).append("\",\"OptionSequence_ID\":\"")
                    .append(i + 1).append("\",\"Option\":\"").append(options[i]).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** Opens the assessment of the type as QuestionPaperFragment does, the server serving these questions, up to its guide. */
    private void open(String type, String... questions) throws InterruptedException {
        open(type, false, questions);
    }

    /** The same, from the video player (which tells whether the content's assessment was completed before). */
    private void open(String type, boolean hasCompleted, String... questions) throws InterruptedException {
        // The path matches the folder "content/", name "p77" and extension "txt" given to the
        // AssessmentType below. The grammar test reads this text as the passage.
        server.answer("GET", "/content/p77.txt", "Read the passage and answer.");
        server.answer("GET", QUESTIONS_PATH, "{\"attributes\":{\"Status\":\"success\",\"Quesn\":[" + String.join(",", questions) + "]}}");
        Assessment.AssessmentType assessmentType = new Assessment.AssessmentType(null, "9", "Chapter test", type, "77",
                "content/", "txt", "1", "text", "p77", null, null);
        Activity2 activity = new Activity2("5", "Reading", null);
        Activity2.Content content = new Activity2.Content("Chapter 1", "9", null, "CBSE", null, null);
        Intent intent = AssessmentActivity.Companion.createIntent(app, assessmentType, activity, content, hasCompleted);
        screen = Robolectric.buildActivity(AssessmentActivity.class, intent).setup();
        // waitFor repeats the lambda until it returns non-null. The button must be shown, not only
        // present in the tree, before it can be clicked.
        View take = waitFor(() -> {
            View found = screen.get().findViewById(R.id.takeAssessment);
            return found != null && found.isShown() ? found : null;
        });
        assertNotNull("the guide was not shown", take);
        take.performClick();
        // Runs the work posted by the take click, so the question pager exists before page() is
        // called.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the question pager at the position. */
    private View page(int position) {
        // Setting the current item makes the pager create that page's fragment. Only created pages
        // are in the adapter's cache, so any other position ends in the AssertionError.
        ViewPager pager = screen.get().findViewById(R.id.assessmentQuestionPager);
        pager.setCurrentItem(position);
        idle();
        Fragment page = ((SwipeQuestionFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.assessment_container)).getAdapter().getFragmentCache().get(position);
        if (page != null) return page.requireView();
        throw new AssertionError("no page " + position);
    }

    /** Submit, then "Yes" in the confirmation, up to the summary. */
    private void submit() throws InterruptedException {
        screen.get().findViewById(R.id.assessmentSubmit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // The summary's score view exists only after scoring, so waiting for it also waits for the
        // submit to complete.
        assertNotNull("no summary", waitFor(() -> screen.get().findViewById(R.id.assessmentScore)));
    }

    /**
     * Option backgrounds are GradientDrawables. This reads the default color of their color state
     * list, which is accent for the chosen option and white for the rest.
     */
    private static int colorOf(View option) {
        return ((GradientDrawable) option.getBackground()).getColor().getDefaultColor();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void multipleChoiceIsScoredSentAndReviewed() throws Exception {
        // The correct options are q1o2 (Delhi) and q2o1 (Jupiter).
        open("MCQ", question("q1", "Capital of *India*?", "q1o2", "Mumbai", "Delhi", "Pune", "Agra"),
                question("q2", "Largest planet?", "q2o1", "Jupiter", "Mars"));

        LinearLayout options = page(0).findViewById(R.id.mcqOptionContainer);
        // Child 1 is the second option, q1o2, so the first answer is right.
        assertEquals("Delhi", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        // the chosen option alone is marked
        assertEquals(app.getColor(com.brasaren.myelsalib.R.color.colorAccent), colorOf(options.getChildAt(1)));
        assertEquals(Color.WHITE, colorOf(options.getChildAt(0)));
        ((LinearLayout) page(1).findViewById(R.id.mcqOptionContainer)).getChildAt(1).performClick();
        submit();

        assertTrue(text(R.id.assessmentScore), text(R.id.assessmentScore).startsWith("50%"));
        assertEquals(app.getString(R.string.temp_correct_count, 1), text(R.id.assessmentCorrectCount));
        assertEquals(app.getString(R.string.temp_incorrect_count, 1), text(R.id.assessmentIncorrectCount));
        RecordedRequest answers = server.awaitRequest("POST", ANSWERS_PATH, 5000);
        assertNotNull("the answers were not sent", answers);
        String body = answers.getBody().readUtf8();
        // The answers body carries both chosen option ids and the student id 4711 from logIn.
        assertTrue(body, body.contains("\"q1o2\"") && body.contains("\"q2o2\"") && body.contains("4711"));

        // the result goes to the server through its dispatcher job
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(AssessmentResultJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(AssessmentResultJobService.class, job).create().startCommand(0, 1);
        RecordedRequest result = server.awaitRequest("POST", RESULT_PATH, 5000);
        assertNotNull("the result was not sent", result);
        String sent = result.getBody().readUtf8();
        // The result carries marks 50 (the same percentage shown), status i, and the assessment id
        // 77. The key is matched exactly as spelled.
        assertTrue(sent, sent.contains("\"marks\":50") && sent.contains("\"status\":\"i\"") && sent.contains("\"asssessmentId\":77"));

        screen.get().findViewById(R.id.btnAnswers).performClick();
        idle();
        RecyclerView review = screen.get().findViewById(R.id.reviewList);
        // Measured with unspecified specs, so rows take their natural height before the layout
        // below.
        review.measure(0, 0);
        review.layout(0, 0, 1080, 1920);
        // Both questions are listed, and the first row shows the option text the student chose.
        assertEquals(2, review.getAdapter().getItemCount());
        assertEquals("Delhi", ((TextView) review.getChildAt(0).findViewById(R.id.reviewAnswer)).getText().toString());
    }

    @Test
    public void trueFalseAnsweredRightCompletesTheActivity() throws Exception {
        // enqueued is static and outlives a test, so it is cleared here to let the count of 1
        // below refer to this run only.
        WorkKeepingJobScheduler.enqueued.clear();
        // Registered before open so that the status POST, made later through the job's work, gets
        // a success body.
        server.answer("POST", STATUS_PATH, "{\"status\":\"success\"}");
        // hasCompleted is true, the case in which a score above 85 leads to a status post.
        open("TF", true, question("t1", "The sun is a star.", "t1o1", "True", "False"));

        // option1 is True, the correct t1o1, so the score is 100%.
        page(0).findViewById(R.id.option1).performClick();
        submit();

        assertTrue(text(R.id.assessmentScore), text(R.id.assessmentScore).startsWith("100%"));
        assertTrue(text(R.id.assessmentScore).contains("Congratulations"));
        // above 85 on an assessment completed before, the activity's status is posted as completed
        assertEquals(1, WorkKeepingJobScheduler.enqueued.size());
        ServiceController<AssessmentStatusService> status = Robolectric.buildService(AssessmentStatusService.class).create();
        // what the job's processor does with the work (onHandleWork is the service's own, protected)
        java.lang.reflect.Method handle = AssessmentStatusService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // The intent held by the enqueued work is the one the activity built, so running it shows
        // exactly what the status service sends.
        handle.invoke(status.get(), WorkKeepingJobScheduler.enqueued.get(0).getIntent());
        String sent = server.awaitRequest("POST", STATUS_PATH, 5000).getBody().readUtf8();
        // Ids are sent as numbers: student 4711 from logIn, activityId 5 from Activity2, and
        // content_Master_ID 9 from Content.
        assertTrue(sent, sent.contains("\"status\":\"c\"") && sent.contains("\"student_ID\":4711")
                && sent.contains("\"activityId\":5") && sent.contains("\"content_Master_ID\":9"));
        status.destroy();
    }

    @Test
    public void fillInTheBlankCountsOnlyTheExactWord() throws Exception {
        // Each blank question has one option, which is the exact answer.
        open("FTB", question("f1", "Water boils at _ degrees.", "f1o1", "100"),
                question("f2", "Ice melts at _ degrees.", "f2o1", "0"));

        ((EditText) page(0).findViewById(R.id.txtTypedAnswer)).setText("100");
        ((EditText) page(1).findViewById(R.id.txtTypedAnswer)).setText("O");
        submit();

        assertTrue(text(R.id.assessmentScore), text(R.id.assessmentScore).startsWith("50%"));
        // The summary also shows the unanswered-count view in this case.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.assessmentUnansweredCount).getVisibility());
    }

    @Test
    public void grammarAnswerCountsWhateverItsCaseAndThePassageOpens() throws Exception {
        open("GR_VOC_NO_OPTION", question("g1", "The plural of child is?", "g1o1", "Children"));

        // the content's text is the assessment's passage, behind the description button
        screen.get().findViewById(R.id.assessmentDesc).performClick();
        idle();
        // The passage is a dialog fragment, so it is found by scanning the activity's fragments
        // until one is an AssessmentPassageDialog.
        AssessmentPassageDialog passage = waitFor(() -> {
            for (androidx.fragment.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof AssessmentPassageDialog) return (AssessmentPassageDialog) f;
            }
            return null;
        });
        assertNotNull("no passage", passage);
        assertEquals("Read the passage and answer.",
                ((TextView) passage.requireView().findViewById(R.id.assessmentPassage)).getText().toString());
        // Dismissed so that the pager underneath is reached by the next step.
        passage.dismiss();
        idle();

        ((EditText) page(0).findViewById(R.id.txtGrammarTypeAnswer)).setText("CHILDREN");
        submit();

        assertTrue(text(R.id.assessmentScore), text(R.id.assessmentScore).startsWith("100%"));
    }

    @Test
    public void shortQuestionsAreSubmittedByClosing() throws Exception {
        // The single option "-" only fills the builder's shape, since the answer here is written.
        open("Short Question", question("s1", "Describe your school.", "s1o1", "-"));

        // Uses submit0, because this type closes the screen instead of showing a summary, so
        // submit() would wait for a score view that never appears.
        submit0();

        assertTrue(screen.get().isFinishing());
    }

    /**
     * Taps submit and confirms with the dialog's positive button, as submit() does, then only
     * idles the looper without waiting for the summary.
     */
    private void submit0() {
        screen.get().findViewById(R.id.assessmentSubmit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        idle();
    }

    @Test
    public void noQuestionsShowsTheEmptyMessage() throws Exception {
        // A failure status with an empty Quesn array, the case in which the screen shows
        // err_empty_data.
        server.answer("GET", QUESTIONS_PATH, "{\"attributes\":{\"Status\":\"failure\",\"Quesn\":[]}}");
        // No passage folder, name or type is given here, and open() is not used, so the only
        // answer served is the questions one.
        Assessment.AssessmentType assessmentType = new Assessment.AssessmentType(null, "9", null, "MCQ", "77",
                null, null, null, null, null, null, null);
        Intent intent = AssessmentActivity.Companion.createIntent(app, assessmentType, new Activity2("5", "Reading", null),
                new Activity2.Content("Chapter 1", "9", null, null, null, null), false);
        screen = Robolectric.buildActivity(AssessmentActivity.class, intent).setup();
        String message = app.getString(R.string.err_empty_data);
        // Searches the whole decor view, because the message can be in any visible TextView.
        assertNotNull(waitFor(() -> shows(screen.get().getWindow().getDecorView(), message) ? Boolean.TRUE : null));
        // By now the request has been recorded, so a 100 ms wait is enough to confirm that the
        // questions were fetched.
        assertNotNull(server.awaitRequest("GET", QUESTIONS_PATH, 100));
    }

    /**
     * Walks the view tree depth first. It is true only when a TextView with exactly this text is
     * itself shown, so a hidden match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
