package com.brasaren.vpsjangipur.ui.gartavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import app.dashboard2.DashboardRepository2;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.mocktest.MockTestActivity;
import com.brasaren.vpsjangipur.mocktest.StudentMockTestActivity;
import com.brasaren.vpsjangipur.ui.exam.ExamCenterActivity;
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.QuestionBankActivity;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** The exam-centre hub: its cards say what they open; board and class saved to the profile before the papers open; mock tests by the user's role. */
@RunWith(RobolectricTestRunner.class)
public class MyGartaVioTest {

    private static final String UPDATE_PATH = "/ConnectServiceApp/ProfileUpdate";

    @Rule
    public final AppHost host = new AppHost();

    private Application app;
    private ProfilePrefs profile;
    /**
     * Set by open and destroyed in tearDown, so every test must call open before it ends or
     * tearDown fails on null.
     */
    private ActivityController<MyGartaVio> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a process of its own: the view-model factory and the dashboard repository keep the first application they see
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        DashboardRepository2.Companion.clearInstance();
        // Board ICSE and class 4 differ from the CBSE and 7 picked later, so the tests can tell
        // whether the stored profile changed.
        new SessionPrefs(app).saveCredentials("pupil", "secret");
        profile = new ProfilePrefs(app);
        profile.setStudentId(4711);
        profile.setUserBoard("ICSE");
        profile.setClassName("4");
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // Cleared with commit, which writes at once, so the saved credentials do not carry into
        // the next test.
        app.getSharedPreferences("prefs::session", android.content.Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void open(String role) {
        // The role is stored before the activity is built; mockTestsOpenByRole relies on this by
        // changing it and then building a fresh screen.
        profile.setUserRole(role);
        // the dashboard's exam-centre tile starts it with a plain intent
        screen = Robolectric.buildActivity(MyGartaVio.class, new Intent(app, MyGartaVio.class)).setup();
    }

    /** Picks the row with the text in the list dialog shown last. */
    private static void pick(String text) {
        // Works on the most recent dialog, so it must be called after the tap or previous pick
        // that shows the wanted list.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = DialogListExtKt.getRecyclerView(dialog);
        // The dialog's list has no row views until it is measured and laid out; the tall 3000 px
        // frame lets more rows be bound, and a row outside it cannot be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches if it is itself a TextView with the text or if its md_title child has
            // it; && binds tighter than ||, so each pair of checks forms one alternative.
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())
                    || row.findViewById(R.id.md_title) instanceof TextView
                    && text.equals(((TextView) row.findViewById(R.id.md_title)).getText().toString())) {
                row.performClick();
                // Idling runs what the click posted, such as showing the next list, before the
                // caller picks again.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private Intent nextStarted() throws InterruptedException {
        // Polls up to 100 rounds, each advancing the main looper by 100 ms of virtual time and
        // sleeping 30 ms of real time so background network work can finish; it gives null after
        // about 3 s of real sleep.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(screen.get()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(30);
        }
        return null;
    }

    /** Taps the card and picks board CBSE and class 7; the screen then opened. */
    private Intent chooseFrom(int card) throws InterruptedException {
        screen.get().findViewById(card).performClick();
        pick("CBSE");
        pick("7");
        Intent started = nextStarted();
        assertNotNull("nothing opened", started);
        return started;
    }

    @Test
    public void theCardsSayWhatTheyOpenUnlocked() {
        // Role S1 is used; for it, each card must show its description and hide its lock view.
        open("S1");
        // Each row holds a card's view id, its expected title string and its expected description
        // string, compared with the activity_title and activity_desc views inside that card.
        int[][] cards = {{R.id.cardQuestionPaper, R.string.activity_title_question_paper, R.string.activity_question_paper_desc},
                {R.id.cardQuestionBank, R.string.activity_title_question_bank, R.string.activity_question_bank_desc},
                {R.id.cardMockTest, R.string.activity_title_mock_test, R.string.activity_mock_test_desc}};
        for (int[] card : cards) {
            View view = screen.get().findViewById(card[0]);
            assertEquals(app.getString(card[1]), ((TextView) view.findViewById(R.id.activity_title)).getText().toString());
            TextView description = view.findViewById(R.id.activity_desc);
            assertEquals(app.getString(card[2]), description.getText().toString());
            assertEquals(View.VISIBLE, description.getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.activity_is_locked).getVisibility());
        }
    }

    @Test
    public void chosenBoardAndClassAreSavedThenThePapersOpen() throws Exception {
        // Stubbed before anything is tapped, so the POST sent after the picks gets an empty JSON
        // object back.
        host.server().answer("POST", UPDATE_PATH, "{}");
        open("S1");

        Intent started = chooseFrom(R.id.cardQuestionPaper);
        assertEquals(ExamCenterActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 given to getIntExtra makes a missing mode extra fail this comparison as
        // well.
        assertEquals(2002, started.getIntExtra("com.brasaren.vpsjangipur:EXTRA_EXAM_CENTER_MODE", 0));
        // chooseFrom has already polled until the next screen started, so a short 100 ms wait is
        // enough to fetch the request.
        RecordedRequest sent = host.server().awaitRequest("POST", UPDATE_PATH, 100);
        String body = sent.getBody().readUtf8();
        // The class is matched with its quotes, so 7 has to appear as a JSON string value rather
        // than as any digit in the body.
        assertTrue(body, body.contains("CBSE") && body.contains("\"7\""));
        // Reads through the companion accessors, showing that the new values reached the stored
        // profile and not just the request.
        assertEquals("CBSE", ProfilePrefs.Companion.getUserBoard(app));
        assertEquals("7", ProfilePrefs.Companion.getClassName(app));
    }

    @Test
    public void theQuestionBankCardOpensTheQuestionBank() throws Exception {
        host.server().answer("POST", UPDATE_PATH, "{}");
        open("S1");

        assertEquals(QuestionBankActivity.class.getName(), chooseFrom(R.id.cardQuestionBank).getComponent().getClassName());
    }

    @Test
    public void failedUpdateKeepsTheProfileAndOpensNothing() throws Exception {
        // Status 500 makes the update fail; the test expects an error toast, no started activity
        // and board ICSE still stored.
        host.server().answer("POST", UPDATE_PATH, 500, "{}");
        open("S1");

        screen.get().findViewById(R.id.cardQuestionPaper).performClick();
        pick("CBSE");
        pick("7");

        // Waits up to 5000 ms for the POST, so the checks below run only once the failure has had
        // a chance to be handled.
        assertNotNull(host.server().awaitRequest("POST", UPDATE_PATH, 5000));
        String message = app.getString(R.string.err_update_teacher_school_detail);
        // Polls like nextStarted until the error text is the latest toast or 100 rounds pass; the
        // assertion after it then shows whichever toast came last.
        for (int i = 0; i < 100 && !message.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Checked after the toast appeared, so a screen started by the failed path would already
        // be queued.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals("ICSE", ProfilePrefs.Companion.getUserBoard(app));
    }

    @Test
    public void mockTestsOpenByRole() throws Exception {
        open("TA");
        screen.get().findViewById(R.id.cardMockTest).performClick();
        // The started intent is read straight after the click, with no dialogs or idling in
        // between.
        assertEquals(MockTestActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // The first screen is destroyed here because open replaces the field and tearDown destroys
        // only the last one.
        screen.pause().stop().destroy();

        open("S1");
        screen.get().findViewById(R.id.cardMockTest).performClick();
        assertEquals(StudentMockTestActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
