/*
 * Exercises the profile-completion activity that follows sign-up. setUp writes the session and
 * profile preferences that registration leaves and then builds the activity. Picking a board row
 * replaces the container with SelectClassFragment, where the school name and class are entered and
 * complete setup sends ProfileUpdate. On a good reply the dashboard opens and the board, class and
 * school are saved. On a failed reply a toast shows and nothing is saved or started. Tests poll
 * with waitFor, which idles the looper between 25 ms sleeps for up to about five seconds.
 */
package com.brasaren.vpsjangipur.ui.register.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.account.ProfilePrefs;
import app.account.SessionPrefs;
import app.ui.register.select.SelectClassFragment;
import com.brasaren.vpsjangipur.R;
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity;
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
import org.robolectric.shadows.ShadowToast;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A new student completes the profile: a board, then the school and class, saved through updateUser. */
@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {

    private static final String UPDATE_PATH = "/ConnectServiceApp/ProfileUpdate";

    @Rule
    public final AppHost host = new AppHost();

    private ServerStandIn server;
    private ActivityController<BoardActivity> controller;
    private BoardActivity activity;

    @Before
    public void setUp() {
        server = host.server();
        // logged in as registration leaves the preferences
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The number is saved as both credentials, and the profile id 5150 matches the UserId that
        // the sign-up test gets back from registration.
        new SessionPrefs(app).saveCredentials("9876543210", "9876543210");
        ProfilePrefs profile = new ProfilePrefs(app);
        profile.setStudentId(5150);
        profile.setUsername("9876543210");
        profile.setFirstName("Asha");
        profile.setLastName("Roy");
        profile.setUserRole("S1");
        // The preferences must be written before the activity is built, because its setup may read
        // them.
        controller = Robolectric.buildActivity(BoardActivity.class, new Intent(app, BoardActivity.class)).setup();
        activity = controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * List rows are created only during layout, so the list is measured and laid out at a fixed
     * 1080 by 1920 before its children are searched. A row matches if it is a TextView with that
     * text, or if it contains a board label with that text. No match throws with the child count.
     */
    private static View rowWithText(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row instanceof TextView ? (TextView) row : row.findViewById(R.id.lblBoardName);
            if (label != null && text.contentEquals(label.getText())) return row;
        }
        throw new AssertionError("no row " + text + " among " + list.getChildCount());
    }

    /** Picks the board, then fills the school name and picks the class as given (null: none). */
    private void chooseBoardAndClass(String schoolName, String className) {
        rowWithText(activity.findViewById(R.id.boardList), "CBSE").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof SelectClassFragment);
        assertEquals("CBSE", ((TextView) activity.findViewById(R.id.lblSelectedBoardName)).getText().toString());
        ((TextView) activity.findViewById(R.id.txtSchoolName)).setText(schoolName);
        // A null class name skips the class pick, so the missing-class check can be exercised.
        if (className != null) rowWithText(activity.findViewById(R.id.classList), className).performClick();
        activity.findViewById(R.id.imgBtnCompleteSetup).performClick();
    }

    @Test
    public void boardAndClassAreSavedThenTheDashboardOpens() throws Exception {
        // An empty JSON object with the default status counts as a successful save.
        server.answer("POST", UPDATE_PATH, "{}");

        chooseBoardAndClass("Vidyapith", "8");

        RecordedRequest sent = server.awaitRequest("POST", UPDATE_PATH, 5000);
        assertNotNull("the profile was not sent", sent);
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"board\":\"CBSE\""));
        // The class is asserted under the key exactly as the request body spells it.
        assertTrue(body, body.contains("\"cLASS\":\"8\""));
        assertTrue(body, body.contains("Vidyapith"));
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the dashboard was not opened", started);
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        ProfilePrefs profile = new ProfilePrefs(activity);
        assertEquals("CBSE", profile.getUserBoard());
        assertEquals("8", profile.getClassName());
        assertEquals("Vidyapith", profile.getSchoolName());
        controller.pause().stop().destroy();
    }

    @Test
    public void missingSchoolOrClassSendsNothingAndAFailedSaveKeepsTheScreen() throws Exception {
        // The update answers with status 500, which drives the failure path once the form is
        // valid.
        server.answer("POST", UPDATE_PATH, 500, "{}");

        chooseBoardAndClass("Vidyapith", null);
        TextView school = activity.findViewById(R.id.txtSchoolName);
        // With a school but no class, the error is set on the school field, and its text is the
        // select-class title.
        assertEquals(activity.getString(R.string.dialog_title_select_class), String.valueOf(school.getError()));
        // The error is cleared so the next assertion sees only the error from the following check.
        school.setError(null);
        school.setText("");
        rowWithText(activity.findViewById(R.id.classList), "8").performClick();
        activity.findViewById(R.id.imgBtnCompleteSetup).performClick();
        assertEquals(activity.getString(R.string.err_no_school_name), String.valueOf(school.getError()));
        // Neither invalid attempt sent an update.
        assertNull(server.awaitRequest("POST", UPDATE_PATH, 100));

        school.setText("Vidyapith");
        activity.findViewById(R.id.imgBtnCompleteSetup).performClick();
        assertNotNull(server.awaitRequest("POST", UPDATE_PATH, 5000));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.err_school_detail), ShadowToast.getTextOfLatestToast());
        // A failed save starts nothing and leaves the screen open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The board preference stays empty, so it is written only after a successful save.
        assertEquals("", new ProfilePrefs(activity).getUserBoard());
        controller.pause().stop().destroy();
    }
}
