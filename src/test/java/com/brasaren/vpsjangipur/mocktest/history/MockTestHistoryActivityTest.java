/*
 * Follows a teacher through two history screens in order, feeding the intent each screen starts
 * into the next Robolectric controller. The papers list comes from PAPERS_PATH, which is keyed by
 * the logged-in user id. Clicking a paper starts MockTestHistoryStudentActivity, which loads
 * STUDENTS_PATH for that paper's id. Clicking view on a completed student starts
 * MockTestTopicActivity with the paper id, student id and file path as string extras. listOf and
 * text are shared by both steps, and each screen is destroyed before the next one is built.
 */
package com.brasaren.vpsjangipur.mocktest.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.vpsjangipur.R;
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
import testhost.AppHost;

/** A teacher's mock-test papers: the papers made, then the students a paper went to, a completed one opening its topics. */
@RunWith(RobolectricTestRunner.class)
public class MockTestHistoryActivityTest {

    /**
     * Ends in 4711, the user id given to logIn in setUp.
     */
    private static final String PAPERS_PATH = "/flaskapp/mock_test/MockTestQuestions/getMockTestDownloadHistoryByUserId/4711";
    /**
     * Ends in 41, the id of the first paper served, because the test clicks that paper.
     */
    private static final String STUDENTS_PATH = "/flaskapp/mock_test/MockTestQuestions/getAssignedStudentsByDownloadId/41";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before any screen is built, since the papers request uses the stored user id.
        AppHost.logIn(app, "teacher", "secret", 4711, "TA");
    }

    @After
    public void tearDown() {
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Polls the main looper until the screen's commonList adapter has items, for at most 100
     * rounds of 100 ms looper time plus 30 ms real sleep. It then measures and lays the list out
     * at 1080x1920 so that its rows exist as children. If the data never comes, the list is
     * returned empty and the count assertions fail.
     */
    private static RecyclerView listOf(ActivityController<?> screen) throws InterruptedException {
        RecyclerView list = screen.get().findViewById(R.id.commonList);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads a TextView's text inside a row. A missing id or a view that is not a TextView makes
     * this throw rather than return.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void papersLeadToTheirStudentsAndACompletedPaperToItsTopics() throws Exception {
        // Two papers, both CBSE class 7. Only the first paper's id 41 has a students answer
        // registered.
        host.server().answer("GET", PAPERS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"id\":41,\"file_name\":\"Unit test 1\",\"creation_date\":\"2026-12-01\",\"content_filepath\":\"mock/41.pdf\",\"board\":\"CBSE\",\"s_class\":\"7\"},"
                + "{\"id\":42,\"file_name\":\"Unit test 2\",\"creation_date\":\"2026-12-02\",\"content_filepath\":\"mock/42.pdf\",\"board\":\"CBSE\",\"s_class\":\"7\"}]}");
        // One student with status c and one with status i. The row with status i is expected to
        // hide its bt_view button.
        host.server().answer("GET", STUDENTS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"status\":\"c\",\"student_id\":501,\"student_name\":\"Asha\",\"feedback\":\"Good\",\"student_phoneno\":\"9000000001\"},"
                + "{\"status\":\"i\",\"student_id\":502,\"student_name\":\"Ravi\",\"feedback\":\"\",\"student_phoneno\":\"9000000002\"}]}");
        // MockTestActivity's history menu starts it with a plain intent
        ActivityController<MockTestHistoryActivity> history =
                Robolectric.buildActivity(MockTestHistoryActivity.class, new Intent(app, MockTestHistoryActivity.class)).setup();
        RecyclerView papers = listOf(history);
        assertEquals(2, papers.getChildCount());
        assertEquals("Unit test 1", text(papers.getChildAt(0), R.id.tv_mockTestName));
        // The board line is built from the board and s_class fields, with a space after the comma
        // but none after "Class:".
        assertEquals("Board: CBSE, Class:7", text(papers.getChildAt(0), R.id.tv_board));
        papers.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // next screen from it by hand.
        Intent studentsIntent = shadowOf(history.get()).getNextStartedActivity();
        assertEquals(MockTestHistoryStudentActivity.class.getName(), studentsIntent.getComponent().getClassName());
        // Destroyed before the students screen is built, so only one screen is live at a time.
        history.pause().stop().destroy();

        ActivityController<MockTestHistoryStudentActivity> students =
                Robolectric.buildActivity(MockTestHistoryStudentActivity.class, studentsIntent).setup();
        RecyclerView list = listOf(students);
        assertEquals(2, list.getChildCount());
        assertEquals("Asha", text(list.getChildAt(0), R.id.tv_Name));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.bt_view).getVisibility());
        list.getChildAt(0).findViewById(R.id.bt_view).performClick();
        Intent topics = shadowOf(students.get()).getNextStartedActivity();
        assertEquals(MockTestTopicActivity.class.getName(), topics.getComponent().getClassName());
        // The extras are all strings: downloadid (lowercase) from the paper's id, studentId from
        // student_id 501, and filePath from the first paper's content_filepath.
        assertEquals("41", topics.getStringExtra("downloadid"));
        assertEquals("501", topics.getStringExtra("studentId"));
        assertEquals("mock/41.pdf", topics.getStringExtra("filePath"));
        students.pause().stop().destroy();
    }
}
