/*
 * Starts the benchmark screen the way the dashboard menu does and answers its single POST endpoint
 * with prepared sets of questions. The tests check the request body, the intro page and its list
 * of activities, the level shown when the reply reports a finished test, how a tapped option is
 * highlighted, and the total sent after four sets. setUp stores credentials and student id 4711
 * before any activity is built. open() and the helpers options, asked and colourOf let the tests
 * poll for a shown question, count the POSTs and read option colours.
 */
package com.brasaren.vpsjangipur.ui.mibt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import androidx.fragment.app.Fragment;
import app.benchmark.question.BenchmarkMCQFragment;
import app.benchmark.question.BenchmarkQuestionFragment;
import app.benchmark.question.MibtIntroFragment;
import com.brasaren.vpsjangipur.R;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.RecordedRequest;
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
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The MIBT benchmark test, opened from the communication dashboard's menu: the first set asked, its intro, a finished test's level. */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkActivityTest {

    /**
     * Every benchmark exchange in these tests, the first load as well as each answered set, goes
     * to this one path.
     */
    private static final String BENCHMARK_PATH = "/AssessmentModuleForB2C/lab-activities/postDasboardActivityDetails";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private Application app;

    @Before
    public void setUp() {
        // The server comes from the rule and is kept in a field so the helpers asked() and
        // options() can use it.
        server = host.server();
        app = RuntimeEnvironment.getApplication();
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        // 4711 must appear as student_Id in the request body checked below.
        new ProfilePrefs(app).setStudentId(4711);
    }

    /** Started as the communication dashboard's menu starts it. */
    private ActivityController<BenchmarkActivity> open() {
        // The dashboard id 1 given in the extra is sent back as dashBoard_Activity_Id.
        Intent intent = new Intent(app, BenchmarkActivity.class).putExtra("com.brasaren.vpsjangipur:EXTRA_DASHBOARD_ID", 1);
        return Robolectric.buildActivity(BenchmarkActivity.class, intent).setup();
    }

    /**
     * Idles the main looper and sleeps 25 ms per round, for at most 200 rounds or about 5 seconds,
     * then idles once more.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstSetIsAskedAndItsActivitiesIntroduced() throws Exception {
        server.answer("POST", BENCHMARK_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_ID\":1,"
                + "\"Activity_Description\":\"Vocabulary\",\"Activity_Image_URL\":\"\",\"Questions\":[{\"Question_Type\":\"MCQ\","
                + "\"Activity_Id\":1,\"Question_ID\":11,\"Question\":\"Pick the noun\",\"Level\":\"1\",\"Options\":[]}]}]}");
        ActivityController<BenchmarkActivity> controller = open();
        BenchmarkActivity activity = controller.get();

        RecordedRequest asked = server.awaitRequest("POST", BENCHMARK_PATH, 5000);
        assertNotNull("the benchmark was not asked", asked);
        String body = asked.getBody().readUtf8();
        // The body is checked as raw text, so these fragments depend on the exact key spelling and
        // on the absence of spaces.
        assertTrue(body, body.contains("\"dashBoard_Activity_Id\":1") && body.contains("\"student_Id\":4711"));
        assertTrue(body, body.contains("\"activity_Id\":1"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MibtIntroFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MibtIntroFragment);
        RecyclerView activities = activity.findViewById(R.id.mibtActivityList);
        // One activity in the reply gives one row in the intro's list.
        assertEquals(1, activities.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFinishedTestShowsAndKeepsTheLevel() throws Exception {
        // An empty responseList together with levelcompleted 3 stands for a finished test.
        server.answer("POST", BENCHMARK_PATH, "{\"attributes\":{\"status\":\"success\",\"levelcompleted\":3},\"responseList\":[]}");
        ActivityController<BenchmarkActivity> controller = open();
        BenchmarkActivity activity = controller.get();

        assertNotNull(server.awaitRequest("POST", BENCHMARK_PATH, 5000));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Level obtained: 3", ShadowToast.getTextOfLatestToast());
        // The level is also kept in the profile, not only shown.
        assertEquals(3, ProfilePrefs.Companion.getUserLevel(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the level read from levelcompleted, which is the same 3 as in the
        // toast.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.mibtLevel)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** The options of the question that the set's page shows, once shown. */
    private static ViewGroup options(BenchmarkActivity activity) {
        // Returns null while the container still holds the intro or another page, so callers can
        // keep polling.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(shown instanceof BenchmarkQuestionFragment)) return null;
        for (Fragment page : shown.getChildFragmentManager().getFragments()) {
            if (page instanceof BenchmarkMCQFragment && page.getView() != null) {
                ViewGroup options = page.getView().findViewById(R.id.mcqOptionContainer);
                // The options count as ready only once the first option has a click listener, so a
                // tap cannot land before the handlers are set.
                return options.getChildAt(0).hasOnClickListeners() ? options : null;
            }
        }
        return null;
    }

    private long asked() {
        // Counts requests of any method to the benchmark path: the first load plus one per
        // answered set.
        return server.requests().stream().filter(r -> ServerStandIn.pathOf(r).equals(BENCHMARK_PATH)).count();
    }

    private static int colourOf(ViewGroup options, int index) {
        // Each option's background is a GradientDrawable, and its colour is read from the default
        // of its colour state list.
        return ((GradientDrawable) options.getChildAt(index).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void theTappedOptionLooksSelectedAndOnlyIt() throws Exception {
        server.answer("POST", BENCHMARK_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_ID\":1,"
                + "\"Activity_Description\":\"Vocabulary\",\"Activity_Image_URL\":\"\",\"Questions\":[{\"Question_Type\":\"MCQ\","
                + "\"Activity_Id\":1,\"Question_ID\":11,\"Question\":\"Pick the noun\",\"Level\":\"1\",\"Options\":["
                + "{\"Option_ID\":1,\"Option_Sequence_ID\":\"1\",\"Option\":\"Cat\"},{\"Option_ID\":2,\"Option_Sequence_ID\":\"2\","
                + "\"Option\":\"Run\"},{\"Option_ID\":3,\"Option_Sequence_ID\":\"3\",\"Option\":\"Blue\"}]}]}]}");
        ActivityController<BenchmarkActivity> controller = open();
        BenchmarkActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MibtIntroFragment);
        activity.findViewById(R.id.btnBeginTest).performClick();
        ViewGroup options = AppHost.waitFor(() -> options(activity));
        // buttonPress is the highlight colour; the tests expect every other option to be white.
        int selected = ContextCompat.getColor(activity, R.color.buttonPress);

        // Tapping option 1 ("Run") highlights it alone.
        options.getChildAt(1).performClick();
        assertEquals(selected, colourOf(options, 1));
        assertEquals(Color.WHITE, colourOf(options, 0));
        assertEquals(Color.WHITE, colourOf(options, 2));
        // a second, quick tap on another option moves the selection there
        options.getChildAt(0).performClick();
        assertEquals(selected, colourOf(options, 0));
        assertEquals(Color.WHITE, colourOf(options, 1));
        assertEquals(Color.WHITE, colourOf(options, 2));
        controller.pause().stop().destroy();
    }

    /**
     * The same one-question reply answers every POST, so the test can go through as many sets as
     * it needs.
     */
    @Test
    public void theLastSetsScoreCountsInTheFinalTotal() throws Exception {
        // every set asks one question, whose first option is the right one
        server.answer("POST", BENCHMARK_PATH, "{\"attributes\":{\"status\":\"success\"},\"responseList\":[{\"Activity_ID\":1,"
                + "\"Activity_Description\":\"Vocabulary\",\"Activity_Image_URL\":\"\",\"Questions\":[{\"Question_Type\":\"MCQ\","
                + "\"Activity_Id\":1,\"Question_ID\":11,\"Question\":\"Pick the noun\",\"Level\":\"1\",\"Answer\":[{\"Option_ID\":\"1\","
                + "\"Additional_Text\":\"\"}],\"Options\":[{\"Option_ID\":1,\"Option_Sequence_ID\":\"1\",\"Option\":\"Cat\"},"
                + "{\"Option_ID\":2,\"Option_Sequence_ID\":\"2\",\"Option\":\"Run\"}]}]}]}");
        ActivityController<BenchmarkActivity> controller = open();
        BenchmarkActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MibtIntroFragment);
        activity.findViewById(R.id.btnBeginTest).performClick();

        // the first three sets answered right (100 each), the last one wrong (0)
        for (int set = 1; set <= 4; set++) {
            // A copy is needed because the lambda below can only capture an effectively final
            // value, and set changes each round.
            long before = set;
            ViewGroup options = AppHost.waitFor(() -> options(activity));
            // Option 0 has Option_ID 1, which matches the Answer, so sets 1 to 3 are right and set
            // 4 is wrong.
            options.getChildAt(set < 4 ? 0 : 1).performClick();
            waitFor(() -> asked() > before);
            // After set n, n+1 requests have been sent: the first load plus one per set answered.
            assertEquals(set + 1, asked());
        }
        String body = server.awaitRequest("POST", BENCHMARK_PATH, 100).getBody().readUtf8();
        // Three sets at 100 and one at 0 make (100+100+100+0)/4 = 75.
        assertTrue(body, body.contains("\"total\":75"));
        controller.pause().stop().destroy();
    }
}
