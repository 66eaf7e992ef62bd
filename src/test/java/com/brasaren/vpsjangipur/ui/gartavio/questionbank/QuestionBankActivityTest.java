/*
 * Runs QuestionBankActivity against answered server paths. On start it posts for the student's
 * titles. Picking a title fetches that title's contents by title id and student id. The practice
 * button starts RandomQuestionActivity only once a title and at least one content are chosen. The
 * test walks through both refusals of the button, the title dialog, the contents dialog that
 * merges every level, and the extras the practice screen receives. The helpers retry clicks until
 * a dialog shows, and force the dialog list to lay out so its rows can be read and clicked.
 */
package com.brasaren.vpsjangipur.ui.gartavio.questionbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.google.android.material.chip.ChipGroup;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;
import testhost.AppHost;

/** Practising from the question bank: a title picked, its contents picked, the practice starts with them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankActivityTest {

    private static final String ACTIVITIES_PATH = "/ExampleLanguagelabservices-0.0.11-SNAPSHOT/lab-activities/getAllActivityByStudentId";
    /**
     * The path ends in title id 31 and student id 4711, so it only matches after Grammar is picked
     * by the logged-in student.
     */
    private static final String CONTENTS_PATH = "/AssessmentModule2/lab-activities/GetAllContentByActivityIdAndStudentId/31/4711";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ActivityController<QuestionBankActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saves the login with student id 4711 and role S1, which the contents path above relies
        // on.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private MaterialDialog openDialog(int fieldId) throws InterruptedException {
        // Remembers the latest dialog, then clicks the field again and again, moving the looper,
        // until a new dialog appears, because the field may not open one until its data has
        // arrived. Returns null after 100 tries.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.get().findViewById(fieldId).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != before) return (MaterialDialog) ShadowDialog.getLatestDialog();
            Thread.sleep(30);
        }
        return null;
    }

    private static RecyclerView listOf(MaterialDialog dialog) {
        RecyclerView list = DialogListExtKt.getRecyclerView(dialog);
        list.measure(0, 0);
        // The list is measured and laid out by hand so its rows exist as children; 1000 by 1000
        // holds every row used here.
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static String text(RecyclerView list, int position) {
        // Reads the md_title of the child at a position; this equals the adapter position only
        // while every row fits in the laid-out area.
        return ((TextView) list.getChildAt(position).findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString();
    }

    @Test
    public void titleAndContentsPickedStartThePractice() throws Exception {
        // Two titles with ids 30 and 31; the second, Grammar, is the one picked, and its id 31 is
        // what the contents path and the practice extras expect.
        host.server().answer("POST", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Activity_ID\":\"30\",\"Activity_Desc\":\"Reading\"},{\"Activity_ID\":\"31\",\"Activity_Desc\":\"Grammar\"}]}");
        // Level 1 holds Nouns (61) and Verbs (62), and level 2 holds Tenses (63); the dialog must
        // list all three, in that order.
        host.server().answer("GET", CONTENTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"level\":\"1\",\"Contents\":[{\"Content_Master_Name\":\"Nouns\",\"Content_Master_ID\":\"61\"},"
                + "{\"Content_Master_Name\":\"Verbs\",\"Content_Master_ID\":\"62\"}]},"
                + "{\"level\":\"2\",\"Contents\":[{\"Content_Master_Name\":\"Tenses\",\"Content_Master_ID\":\"63\"}]}]}");
        // as the exam-centre hub (MyGartaVio) starts it
        screen = Robolectric.buildActivity(QuestionBankActivity.class, new Intent(app, QuestionBankActivity.class)).setup();
        // Waiting for the titles request before clicking makes sure the first refusal is about the
        // missing title, not about data still loading.
        assertNotNull(host.server().awaitRequest("POST", ACTIVITIES_PATH, 5000));
        screen.get().findViewById(R.id.fbToQuestionBank).performClick();
        // With no title chosen, the button only shows this toast and starts nothing.
        assertEquals("Please select a title", ShadowToast.getTextOfLatestToast());

        MaterialDialog titles = openDialog(R.id.txtActivity);
        assertNotNull("no title dialog", titles);
        RecyclerView titleList = listOf(titles);
        assertEquals(2, titleList.getChildCount());
        assertEquals("Grammar", text(titleList, 1));
        // The row click only marks Grammar; the positive button confirms it, which fills the field
        // and sends the contents request.
        titleList.getChildAt(1).performClick();
        DialogActionExtKt.getActionButton(titles, WhichButton.POSITIVE).performClick();
        assertEquals("Grammar", ((TextView) screen.get().findViewById(R.id.txtActivity)).getText().toString());
        assertNotNull(host.server().awaitRequest("GET", CONTENTS_PATH, 5000));
        screen.get().findViewById(R.id.fbToQuestionBank).performClick();
        // A title alone is not enough; the button now refuses for the missing content.
        assertEquals("Please select content", ShadowToast.getTextOfLatestToast());

        // the contents of every level of the title
        MaterialDialog contents = openDialog(R.id.txtContent);
        assertNotNull("no contents dialog", contents);
        RecyclerView contentList = listOf(contents);
        assertEquals(3, contentList.getChildCount());
        assertEquals("Tenses", text(contentList, 2));
        // Rows 0 and 2 pick Nouns and Tenses and skip Verbs; each confirmed content becomes one
        // chip, which gives two.
        contentList.getChildAt(0).performClick();
        contentList.getChildAt(2).performClick();
        DialogActionExtKt.getActionButton(contents, WhichButton.POSITIVE).performClick();
        assertEquals(2, ((ChipGroup) screen.get().findViewById(R.id.contentContainer)).getChildCount());

        screen.get().findViewById(R.id.fbToQuestionBank).performClick();
        Intent practice = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(RandomQuestionActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("31", practice.getStringExtra("activityID"));
        // The chosen content ids are joined with commas: Nouns 61 and Tenses 63 give "61,63".
        assertEquals("61,63", practice.getStringExtra("contentsID"));
    }
}
