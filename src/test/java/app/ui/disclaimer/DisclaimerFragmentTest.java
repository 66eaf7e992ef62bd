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
import com.instabug.library.Instabug;
import com.instabug.library.R;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.model.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bug.reporting.BugSession;
import common.report.intents.ReportIntentFactory;

/** The report data disclaimer: the rows of the report's state, and the details of an underlined row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisclaimerFragmentTest {
    @Before
    public void setUp() {
        Instabug.applicationContext = RuntimeEnvironment.getApplication();
        InstabugCore.featureStates.clear();
        DatabaseManager.instance = null;
        BugSession.instance = new BugSession();
        BugSession.instance.init(RuntimeEnvironment.getApplication());
        State state = BugSession.instance.draft.state;
        state.appPackageName = "com.brasaren.vpsjangipur";
        state.userSteps = "[tap]";
        state.usedMemory = 1500;
        state.totalMemory = 4000;
        state.userData = "student 7";
    }

    /** The bug report screen, and its "Report data" action. */
    private BugReportingActivity open() {
        BugReportingActivity activity = Robolectric.buildActivity(BugReportingActivity.class,
                ReportIntentFactory.createBugReportIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(activity).clickMenuItem(R.id.instabug_bugreporting_report_data);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private List<String> keys(DisclaimerAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (DisclaimerItem item : adapter.items) {
            keys.add(item.key);
        }
        return keys;
    }

    @Test
    public void listsTheReportData_andOpensAnUnderlinedRow() {
        BugReportingActivity activity = open();
        ListView list = activity.findViewById(R.id.instabug_disclaimer_list);
        DisclaimerAdapter adapter = (DisclaimerAdapter) list.getAdapter();
        List<String> keys = keys(adapter);
        assertEquals("bundle_id", keys.get(0));
        assertEquals("console_log", keys.get(4));
        assertEquals("[]", adapter.items.get(4).value);
        assertTrue(keys.indexOf("user_steps") > keys.indexOf("user_data"));
        assertEquals("wifi_state", keys.get(keys.size() - 1));
        assertEquals("1.5/4.0 GB", adapter.items.get(keys.indexOf("MEMORY")).value);
        assertEquals("Report data", activity.getTitle().toString());

        int userData = keys.indexOf("user_data");
        list.performItemClick(null, userData, userData);
        shadowOf(Looper.getMainLooper()).idle();
        TextView details = activity.findViewById(R.id.instabug_disclaimer_details);
        assertEquals("student 7", details.getText().toString());
    }

    @Test
    public void disabledFeatures_leaveTheirRowsOut() {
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
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container)
                instanceof DisclaimerFragment);
    }
}
