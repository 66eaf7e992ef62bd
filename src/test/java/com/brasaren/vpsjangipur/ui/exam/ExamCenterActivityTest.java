/*
 * Tests ExamCenterActivity started in mode 2002. It posts the student id to fetch the student's
 * activities, fetches the papers of the activity described as "Question Bank" (id 31), and lists
 * them. Tapping a paper starts MediaActivity with that activity and paper. When no such activity
 * comes back, the list is hidden and the empty-question-bank message shows instead. Each test
 * resets process-wide singletons and logs in before the screen opens.
 */
package com.brasaren.vpsjangipur.ui.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppHost.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.model2.Activity2;
import app.activity.model2.CurriculumRepository2;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The question papers of the exam centre: the question-bank activity's papers, a paper opening its media. */
@RunWith(RobolectricTestRunner.class)
public class ExamCenterActivityTest {

    private static final String ACTIVITIES_PATH = "/ExampleLanguagelabservices-0.0.11-SNAPSHOT/lab-activities/getAllActivityByStudentId";
    /**
     * The papers path holds the question-bank activity id 31 and the logged-in student id 4711.
     */
    private static final String PAPERS_PATH = "/ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/31/0/0/0/4711";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ServerStandIn server;
    private ActivityController<ExamCenterActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = host.server();
        // a process of its own: the view-model factory and the curriculum repository keep the first application they see
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        CurriculumRepository2.Companion.clearInstance();
        // Student 4711 is the id expected in the request body and the papers path, and "S1" is the
        // session code.
        AppHost.logIn(app, "pupil", "secret", 4711, "S1");
    }

    @After
    public void tearDown() {
        // Assumes open() ran; both tests call it, and a test that did not would leave screen null
        // here.
        screen.pause().stop().destroy();
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void open() {
        // as MyGartaVio starts it once the board and class are saved
        Intent intent = new Intent(app, ExamCenterActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_EXAM_CENTER_MODE", 2002);
        // setup() moves the activity through create, start and resume, and that sends the first
        // request.
        screen = Robolectric.buildActivity(ExamCenterActivity.class, intent).setup();
    }

    @Test
    public void papersOfTheQuestionBankAreListedAndOneOpens() throws Exception {
        server.answer("POST", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Activity_ID\":\"30\",\"Activity_Desc\":\"Reading\"},{\"Activity_ID\":\"31\",\"Activity_Desc\":\"Question Bank\"}]}");
        server.answer("GET", PAPERS_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"content_name\":\"Paper 2019\",\"content_id\":\"61\"},{\"content_name\":\"Paper 2020\",\"content_id\":\"62\"}]}");
        open();

        RecyclerView list = screen.get().findViewById(R.id.commonList);
        // waitFor polls until the adapter reports both papers; null means the list never filled.
        assertNotNull("no papers", waitFor(() -> list.getAdapter().getItemCount() == 2 ? list : null));
        // Already recorded by now, so a 100 ms wait is enough; the body sends the student id as a
        // string.
        String body = server.awaitRequest("POST", ACTIVITIES_PATH, 100).getBody().readUtf8();
        assertEquals("{\"studentId\":\"4711\"}", body);
        // Measuring and laying out at a fixed 1080 by 1920 creates the row views, so getChildAt(1)
        // is the second paper.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Paper 2020", ((TextView) list.getChildAt(1).findViewById(R.id.questionBankName)).getText().toString());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the question-bank activity (31) and the tapped paper (62),
        // the same extras the paper test in the downloads tests builds by hand.
        assertEquals("31", ((Activity2) started.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY")).getId());
        assertEquals("62", ((Activity2.Content) started.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT")).getId());
    }

    @Test
    public void withoutAQuestionBankTheMessageShows() throws Exception {
        // Only "Reading" comes back, so there is no question bank and no papers request is needed.
        server.answer("POST", ACTIVITIES_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":["
                + "{\"Activity_ID\":\"30\",\"Activity_Desc\":\"Reading\"}]}");
        open();

        TextView message = screen.get().findViewById(R.id.commonMessage);
        assertNotNull("no message", waitFor(() -> message.getVisibility() == View.VISIBLE ? message : null));
        assertEquals(app.getString(R.string.err_empty_question_bank), message.getText().toString());
        // The list is GONE, not just empty, when the message shows.
        assertEquals(View.GONE, screen.get().findViewById(R.id.commonList).getVisibility());
    }
}
