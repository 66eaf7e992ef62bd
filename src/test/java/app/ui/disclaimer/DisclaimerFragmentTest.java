/*
 * Walks the SDK's report flow by hand. After a tap is recorded in an app screen, an invocation is
 * requested and the prompt activity is built from the intent it started. Its first option starts
 * the bug report, and the report activity's "Report data" menu item brings up the disclaimer list.
 * setUp resets GestureTracker, StepRecorder and BugSession before SdkStart, so no steps from
 * another test show up. Tests read DisclaimerAdapter.items by key to check row order, formatting,
 * user steps, rows dropped for disabled features, and which rows open details.
 */
package app.ui.disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.Feature;
import com.instabug.library.R;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;
import com.instabug.library.model.State;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.GestureTracker;
import app.lifecycle.recording.StepRecorder;
import bug.reporting.BugSession;
import sdk.SdkStart;
import testhost.AppHost;

/**
 * The report data disclaimer: the rows of the report's state (with the user steps made before the report), and the
 * details of an underlined row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisclaimerFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GestureTracker.instance = null;
        StepRecorder.instance = null;
        BugSession.instance = new BugSession();
        SdkStart.start();
    }

    /**
     * A tap on "Start" in a screen of the app, then the SDK's prompt (as a shake opens it), "Report a bug", and the
     * report screen's "Report data" action.
     */
    private BugReportingActivity open() {
        AppHost.tapStartInAScreen();

        InvocationManager.getInstance().onInvocationRequested();
        ListView options = Robolectric.buildActivity(InstabugDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().listView;
        shadowOf(options).performItemClick(0);
        // These values are set after the option click and before the report activity is built, so
        // the rows built from this state show them.
        State state = BugSession.instance.draft.state;
        state.usedMemory = 1500;
        state.totalMemory = 4000;
        state.userData = "student 7";
        BugReportingActivity activity = Robolectric.buildActivity(BugReportingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The menu click queues a fragment change, and idling puts the disclaimer in place before
        // the activity is returned.
        shadowOf(activity).clickMenuItem(R.id.instabug_bugreporting_report_data);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Collecting the keys lets tests find rows by name instead of relying on fixed positions.
     */
    private List<String> keys(DisclaimerAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (DisclaimerItem item : adapter.items) {
            keys.add(item.key);
        }
        return keys;
    }

    @Test
    public void listsTheReportData_andOpensAnUnderlinedRow() throws Exception {
        BugReportingActivity activity = open();
        ListView list = activity.findViewById(R.id.instabug_disclaimer_list);
        DisclaimerAdapter adapter = (DisclaimerAdapter) list.getAdapter();
        List<String> keys = keys(adapter);
        assertEquals("bundle_id", keys.get(0));
        assertEquals("console_log", keys.get(4));
        // No console logs were recorded, so that row holds an empty JSON array.
        assertEquals("[]", adapter.items.get(4).value);
        assertTrue(keys.indexOf("user_steps") > keys.indexOf("user_data"));
        assertEquals("wifi_state", keys.get(keys.size() - 1));
        // Memory is shown in GB from the values set in open: 1500/1000 gives 1.5 and 4000/1000
        // gives 4.0.
        assertEquals("1.5/4.0 GB", adapter.items.get(keys.indexOf("MEMORY")).value);
        JSONArray steps = new JSONArray(adapter.items.get(keys.indexOf("user_steps")).value);
        // The last user step is the "Start" tap made by tapStartInAScreen before the report was
        // opened.
        assertEquals("Tap in \"Start\" of type \"android.widget.Button\" in \"android.app.Activity\"",
                steps.getJSONObject(steps.length() - 1).getString("message"));
        assertEquals("Report data", activity.getTitle().toString());

        int userData = keys.indexOf("user_data");
        // The click passes no view and uses the row's index as both position and id.
        list.performItemClick(null, userData, userData);
        shadowOf(Looper.getMainLooper()).idle();
        TextView details = activity.findViewById(R.id.instabug_disclaimer_details);
        assertEquals("student 7", details.getText().toString());
    }

    @Test
    public void disabledFeatures_leaveTheirRowsOut() {
        // Features are disabled before open, so the state is built without them. console_log and
        // user_steps drop out, while user_repro_steps stays.
        InstabugCore.featureStates.put(Feature.CONSOLE_LOGS, Feature.State.DISABLED);
        InstabugCore.featureStates.put(Feature.TRACK_USER_STEPS, Feature.State.DISABLED);
        BugReportingActivity activity = open();
        ListView list = activity.findViewById(R.id.instabug_disclaimer_list);
        List<String> keys = keys((DisclaimerAdapter) list.getAdapter());
        assertFalse(keys.contains("console_log"));
        assertFalse(keys.contains("user_steps"));
        assertTrue(keys.contains("user_repro_steps"));
    }

    @Test
    public void plainRow_showsItsValueAndDoesNotOpen() {
        BugReportingActivity activity = open();
        ListView list = activity.findViewById(R.id.instabug_disclaimer_list);
        // Row 0 is the plain bundle_id row. After the click the container must still hold the list
        // fragment, with no details screen in its place.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container)
                instanceof DisclaimerFragment);
    }
}
