/*
 * Walks a teacher through MockTestActivity against canned server answers registered before the
 * screen opens. The boards load, and the filter card opens a chain of list dialogs: board, class,
 * schedule type, then students or groups, and in the student case a mock type. An activity's
 * contents are then picked, and the prepare button starts MockAssessmentActivity. pick lays out a
 * dialog's RecyclerView so its rows exist as children, then clicks them. latestDialogBut finds the
 * dialog opened after a given one, and kept reads a dialog field by reflection to tell when a list
 * has loaded. Since answers arrive off the main thread, waitFor polls until a lambda returns
 * non-null. tearDown closes both activities and clears the quiz cache and session preferences, so
 * no state reaches the next test.
 */
package com.brasaren.vpsjangipur.mocktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.account.ProfilePrefs;
import app.assessment.QuizCache;
import app.assessment2.Request;
import app.assessment2.SwipeAssessmentFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.mocktest.history.MockTestHistoryActivity;
import java.lang.reflect.Field;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowDialog;
import testhost.AppHost;

/**
 * A teacher's mock tests: a board, class and students (or groups) chosen, the contents picked are prepared as a mock
 * test the teacher can take; the history item of the toolbar opens the papers given before.
 */
@RunWith(RobolectricTestRunner.class)
public class MockTestActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * One board, id "2" named "CBSE". The id appears as the "2" segment of CONTENTS_PATH and the
     * name as the last segment of STUDENTS_PATH.
     */
    private static final String BOARDS = "{\"Status\":\"success\",\"board_list\":["
            + "{\"board_image\":\"\",\"board_id\":\"2\",\"board_desc\":\"CBSE\"}]}";
    /**
     * One activity, 7, with two contents: 61 "Nouns" and 62 "Verbs". The create request is
     * expected to carry 7 and 61. Selecting all gives the two contents counted in the groups test.
     */
    private static final String CONTENTS = "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
            + "{\"Activity_ID\":\"7\",\"Activity_Desc\":\"Grammar\",\"Activity_Mapping_ID\":\"1\",\"Activity\":[{\"Activity_ID\":\"7\","
            + "\"Content\":[{\"Content_Master_Name\":\"Nouns\",\"Content_Master_ID\":\"61\"},"
            + "{\"Content_Master_Name\":\"Verbs\",\"Content_Master_ID\":\"62\"}]}]}]}";
    private static final String BOARDS_PATH = "/flaskapp/board";
    private static final String GROUPS_PATH = "/GroupsAndMarksServicesUpdate/allgroup/77";
    /**
     * The segments are the institution 77 set in setUp, the class 10 picked in the dialogs, and
     * the board name CBSE.
     */
    private static final String STUDENTS_PATH =
            "/flaskapp/logindb_section/logindbController/getStudentListByInstitutionIdAndClassAndBoard/77/10/CBSE";
    /**
     * The path carries class 10, board id 2 and the logged-in user 4711. The server only answers
     * this exact path.
     */
    private static final String CONTENTS_PATH = "/SampleIntelliLanguagelabB2BServicesUpdate/GetassessmentContentByLevel/0/10/2/4711/0/0";
    private static final String CREATE_PATH = "/flaskapp/mock_test/MockTestQuestions/assignAndCreateMockTest";

    private Application app;
    private ActivityController<MockTestActivity> screen;
    private ActivityController<MockAssessmentActivity> assessment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // User id 4711 is the teacher_id expected in the create body. The institution 77 is what
        // makes the groups and students paths end the way they do.
        ProfilePrefs profile = AppHost.logIn(app, "teacher", "secret", 4711, "TA");
        profile.setInstitutionId(77);
    }

    @After
    public void tearDown() {
        // Only the first test builds the assessment screen, so it may still be null here.
        if (assessment != null) assessment.pause().stop().destroy();
        screen.pause().stop().destroy();
        QuizCache.INSTANCE.clearAll();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void historyItemOpensThePapersGiven() {
        // as the exam-centre hub (MyGartaVio) starts it for a teacher
        screen = Robolectric.buildActivity(MockTestActivity.class, new Intent(app, MockTestActivity.class)).setup();
        // Runs the work that setup posted to the main looper before the menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(screen.get()).clickMenuItem(R.id.action_history);

        Intent history = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MockTestHistoryActivity.class.getName(), history.getComponent().getClassName());
    }

    /**
     * Returns the newest dialog only when it is not [shown] and is still showing, otherwise null.
     * waitFor therefore keeps polling until a new dialog appears. The cast assumes every dialog
     * here is a MaterialDialog.
     */
    private static MaterialDialog latestDialogBut(Dialog shown) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != shown && latest != null && latest.isShowing() ? (MaterialDialog) latest : null;
    }

    /** Picks the items at [positions] of the list dialog, then its positive button when it has one that waits. */
    private static void pick(MaterialDialog dialog, boolean confirm, int... positions) {
        RecyclerView list = DialogListExtKt.getRecyclerView(dialog);
        // A RecyclerView creates no child rows until it is measured and laid out. measure(0, 0)
        // passes unspecified specs, and the 1000×1000 layout gives the rows room. Positions then
        // index visible children, which match adapter positions only while the list is unscrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (int position : positions) list.getChildAt(position).performClick();
        // Pass confirm false for dialogs that act on the tap itself, and true for dialogs that
        // wait for their positive button.
        if (confirm) DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Idling runs what the click posted, such as the next dialog opening.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view, String text) {
        // Searches depth-first for a visible TextView containing [text]. Matching uses contains,
        // so part of a longer text counts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens the screen as the exam-centre hub (MyGartaVio) starts it for a teacher, picks CBSE and class 10. */
    private MaterialDialog chooseBoardAndClass10() throws InterruptedException {
        screen = Robolectric.buildActivity(MockTestActivity.class, new Intent(app, MockTestActivity.class)).setup();
        // The board dialog lists the loaded boards, so the filter card is clicked only after they
        // have arrived.
        assertNotNull(waitFor(() -> screen.get().getBoards().isEmpty() ? null : screen.get().getBoards()));
        screen.get().findViewById(R.id.mockTestFilterCard).performClick();
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), false, 0);
        // The row at index 1 of the class dialog, which the header assertion later shows to be
        // class 10.
        pick((MaterialDialog) ShadowDialog.getLatestDialog(), false, 1);
        // The dialog still open is the schedule-type dialog. It is returned unconfirmed so the
        // caller can first wait for the students or groups to load.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog the screen keeps under [name] once its list has arrived. */
    private Object kept(String name) {
        try {
            // A renamed field makes getDeclaredField throw, which is rethrown unchecked and fails
            // the test. Until the field is set it reads null, which waitFor treats as not yet.
            Field field = MockTestActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks the activity offered in the last dialog and lays out its contents. */
    private ExpandableListView pickActivity(Dialog before) throws InterruptedException {
        // The activity dialog opens only once the contents have arrived, so this waits for any
        // showing dialog other than [before].
        MaterialDialog activities = waitFor(() -> latestDialogBut(before));
        assertNotNull("no activities", activities);
        pick(activities, true, 0);
        ExpandableListView contents = screen.get().findViewById(R.id.mockTestContentList);
        // Exact 1000×2000 specs make the expandable list create its rows. In the tests, child 0 is
        // the activity's group row and child 1 its first content.
        contents.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        contents.layout(0, 0, 1000, 2000);
        return contents;
    }

    @Test
    public void boardClassAndStudentsChosenPrepareAMockTestTheTeacherTakes() throws Exception {
        host.server().answer("GET", BOARDS_PATH, BOARDS);
        // An empty group list: this flow uses students only.
        host.server().answer("GET", GROUPS_PATH, "[]");
        host.server().answer("GET", STUDENTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"INSTITUTION_USER_ID\":501,\"name\":\"Asha\"}]}");
        host.server().answer("GET", CONTENTS_PATH, CONTENTS);
        // The create answer holds one true/false question, 8, in activity 7, together with
        // download id 41 and the paper address that the PDF button passes on.
        host.server().answer("POST", CREATE_PATH, "{\"responseList\":[{\"mockRes\":{\"html_filepath\":\"http://papers.example/41.html\",\"download_id\":\"41\","
                + "\"activity_dtls\":[{\"activity_id\":\"7\",\"activity_desc\":\"Grammar\",\"assessments\":[{\"is_passage\":\"0\","
                + "\"passage\":\"\",\"passage_desc\":\"\",\"question_details\":[{\"question_type\":3,\"question_type_desc\":\"TF\","
                + "\"questions\":[{\"Question_ID\":8,\"Question\":\"The sun is a star.\",\"File_Type_ID\":0,\"Content_FileName\":\"\","
                + "\"Content_file_path\":\"\",\"answer\":{\"Question_ID\":8,\"Additional_Text\":\"\",\"Option_ID\":81},\"options\":["
                + "{\"Option_ID\":81,\"Option_Sequence_ID\":1,\"Option\":\"True\",\"Content_FileName\":\"\",\"Content_file_path\":\"\",\"File_Type_ID\":0},"
                + "{\"Option_ID\":82,\"Option_Sequence_ID\":2,\"Option\":\"False\",\"Content_FileName\":\"\",\"Content_file_path\":\"\",\"File_Type_ID\":0}]}]}]}]}]}}]}");
        MaterialDialog scheduleTypes = chooseBoardAndClass10();
        // The students request is sent once class 10 is picked. Waiting for studentDialog as well
        // makes sure the student dialog exists before schedule type 0 leads to it.
        assertNotNull(host.server().awaitRequest("GET", STUDENTS_PATH, 5000));
        assertNotNull(waitFor(() -> kept("studentDialog")));
        pick(scheduleTypes, true, 0);
        MaterialDialog studentList = latestDialogBut(scheduleTypes);
        assertNotNull("no students", studentList);
        // Picks the only student, 501, expected later as student_id [501].
        pick(studentList, true, 0);
        MaterialDialog mockTypes = latestDialogBut(studentList);
        pick(mockTypes, true, 1);
        // The search header puts the board and the class on two lines.
        assertEquals("CBSE\nClass 10", ((TextView) screen.get().findViewById(R.id.text_current_search_container)).getText().toString());
        ExpandableListView contents = pickActivity(mockTypes);
        assertEquals("Nouns", ((TextView) contents.getChildAt(1)).getText().toString());
        // Clicking the content row "Nouns" selects it, which the count below reports.
        contents.getChildAt(1).performClick();
        assertEquals("1 selected", ((TextView) screen.get().findViewById(R.id.content_count)).getText().toString());
        screen.get().findViewById(R.id.btn_prepare_mock).performClick();

        Intent prepared = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MockAssessmentActivity.class.getName(), prepared.getComponent().getClassName());
        // Robolectric only records the start, so the assessment is built from the recorded intent.
        // The create request goes out only once this screen is set up.
        assessment = Robolectric.buildActivity(MockAssessmentActivity.class, prepared).setup();
        RecordedRequest created = host.server().awaitRequest("POST", CREATE_PATH, 5000);
        assertNotNull(created);
        String body = created.getBody().readUtf8();
        // Every value comes from a choice made above: activity 7, content 61, teacher 4711 and
        // student 501. is_group is "n" because students were chosen.
        assertTrue(body, body.contains("\"activity_id\":7") && body.contains("\"content_master_id\":61")
                && body.contains("\"teacher_id\":4711") && body.contains("\"includeAsnwerFlag\":1")
                && body.contains("\"student_id\":[501]") && body.contains("\"is_group\":\"n\""));
        // The introduction's take button exists only once the create answer has been shown.
        View take = waitFor(() -> assessment.get().findViewById(R.id.btnTakeMockTest));
        assertNotNull("no introduction", take);
        assertTrue(shows(assessment.get().getWindow().getDecorView(), "CBSE | Class 10"));
        assessment.get().findViewById(R.id.btnDownloadMockPDF).performClick();
        // The PDF button passes the answer's html_filepath on as the web_url extra.
        assertEquals("http://papers.example/41.html", shadowOf(assessment.get()).getNextStartedActivity().getStringExtra("web_url"));
        take.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(assessment.get().getSupportFragmentManager().findFragmentById(R.id.assessment_container) instanceof SwipeAssessmentFragment);
        // the guide of the questions' type first, then the question
        ViewPager pager = assessment.get().findViewById(R.id.assessmentQuestionPager);
        // Page 0 is the guide for the question type. takeAssessment moves the pager to page 1, the
        // question.
        assertEquals(0, pager.getCurrentItem());
        assessment.get().findViewById(R.id.takeAssessment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(assessment.get().getWindow().getDecorView(), "The sun is a star."));
        // The answer holds one question, hence "1 of 1".
        assertEquals("1 of 1", ((TextView) assessment.get().findViewById(R.id.assessmentTabCount)).getText().toString());
        assessment.get().findViewById(R.id.assessmentSubmit).performClick();
        assertTrue(assessment.get().isFinishing());
    }

    @Test
    public void groupsChosenWithAllContentsAreGivenTheMockTest() throws Exception {
        host.server().answer("GET", BOARDS_PATH, BOARDS);
        // A single group with id 12, expected later as the assignment's group id.
        host.server().answer("GET", GROUPS_PATH, "[{\"groupDescription\":\"Class 10 A\",\"groupID\":12,\"institutionID\":77,"
                + "\"lASTUPDATEID\":\"\",\"lASTUPDATETIMESTAMP\":0}]");
        host.server().answer("GET", CONTENTS_PATH, CONTENTS);
        MaterialDialog scheduleTypes = chooseBoardAndClass10();
        assertNotNull(waitFor(() -> kept("groupDialog")));
        // Schedule type 1 leads to the groups, where type 0 led to the students in the other test.
        pick(scheduleTypes, true, 1);
        MaterialDialog groups = latestDialogBut(scheduleTypes);
        assertNotNull("no groups", groups);
        pick(groups, true, 0);
        ExpandableListView contents = pickActivity(groups);
        contents.getChildAt(1).performClick();
        // Select all marks both contents, 61 and 62, whatever the earlier click selected, hence
        // the size of 2 below.
        screen.get().findViewById(R.id.btn_select_all).performClick();
        screen.get().findViewById(R.id.btn_prepare_mock).performClick();

        Intent prepared = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(2, prepared.getParcelableArrayListExtra("selected_contents").size());
        assertEquals(0, prepared.getIntExtra("selected_mock", -1));
        Request.AssignRequestClassTest assign = prepared.getParcelableExtra("selected_assign");
        assertEquals(Collections.singletonList(12), assign.getGroup_id());
        // is_group is "y" for a group assignment, where it was "n" for students.
        assertEquals("y", assign.is_group());
    }
}
