/*
 * Drives the SDK's bug report flow end to end. setUp resets singletons and starts a fresh
 * BugSession whose report message is Crash. open() goes through the invocation prompt into
 * BugReportingActivity. Each test changes the extra field settings before open(), fills rows,
 * sends, and checks the report message, the error labels and the stored bugs table.
 */
package app.bugreport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.instabug.bug.R;
import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.invocationdialog.InstabugDialogActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;

import app.bugreport.model.ExtraField;
import app.bugreport.session.ReportSession;
import app.bugreport.settings.ReportSettings;
import app.bugreport.settings.ReportSettingsProvider;
import app.bugreport.state.ExtraFieldsState;
import bug.reporting.BugSession;
import sdk.SdkStart;

/** The bug report's extra fields: required ones are checked, then the fields are folded into the report message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtraFieldsFragmentTest {
    private BugReportingActivity activity;

    @Before
    public void setUp() {
        SdkStart.start();
        // Nulling these static instances makes the next getInstance build new ones, so settings
        // and the database manager from an earlier test do not carry over.
        ReportSettingsProvider.instance = null;
        ReportSettings.instance = null;
        DatabaseManager.instance = null;
        BugSession.instance = new BugSession();
        BugSession.instance.init(RuntimeEnvironment.getApplication());
        // The user's own text. Later checks expect it as the first JSON entry or as the first line
        // of a text message.
        ReportSession.report.message = "Crash";
    }

    /** The SDK's prompt, "Report a bug". */
    private void open() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the prompt activity. Robolectric does not launch started activities, so each
        // started intent is taken from the shadow application and built into an activity by hand.
        InvocationManager.getInstance().onInvocationRequested();
        ListView options = Robolectric.buildActivity(InstabugDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().listView;
        // Clicking the first option starts BugReportingActivity, whose intent is picked up next.
        shadowOf(options).performItemClick(0);
        activity = Robolectric.buildActivity(BugReportingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // clicks within the first second of the clock count as double clicks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private LinearLayout rows() {
        return activity.findViewById(R.id.linearLayout);
    }

    private EditText field(int index) {
        // Each row is a LinearLayout whose child 0 is the EditText. In the required-field test,
        // child 2 is the error label.
        return (EditText) ((LinearLayout) rows().getChildAt(index)).getChildAt(0);
    }

    private void send() {
        shadowOf(activity).clickMenuItem(R.id.instabug_bugreporting_send);
        // Lets the work the send posted on the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void emptyRequiredField_isMarkedAndNothingIsSent() {
        // Required mode shows three default rows, each hint ending in an asterisk.
        ReportSettingsProvider.getInstance().extraFieldsState = ExtraFieldsState.ENABLED_WITH_REQUIRED_FIELDS;
        open();
        assertEquals(3, rows().getChildCount());
        assertEquals("Steps to reproduce *", field(0).getHint().toString());

        // Only the first of the three required rows is filled, so row 1 gets its error label and
        // the send stops there.
        field(0).setText("Open the app");
        send();

        TextView label = (TextView) ((LinearLayout) rows().getChildAt(1)).getChildAt(2);
        assertEquals("Actual result is required", label.getText().toString());
        // The message is unchanged and the bugs table is empty, so the report was neither
        // rewritten nor stored.
        assertEquals("Crash", ReportSession.report.message);
        assertEquals(0, bugsCount());
    }

    @Test
    public void defaultFields_goIntoTheMessageAsJsonAndTheReportIsStored() throws Exception {
        ReportSettingsProvider.getInstance().extraFieldsState = ExtraFieldsState.ENABLED_WITH_REQUIRED_FIELDS;
        open();
        field(0).setText("Open the app");
        field(1).setText("It closes");
        field(2).setText("It stays open");
        send();

        // With default fields the message becomes a JSON array: the original text first, then one
        // object per field with its id and value, 1 + 3 = 4 entries.
        JSONArray message = new JSONArray(ReportSession.report.message);
        assertEquals(4, message.length());
        assertEquals("Crash", message.getJSONObject(0).getString("value"));
        assertEquals("repro_steps", message.getJSONObject(1).getString("id"));
        assertEquals("It stays open", message.getJSONObject(3).getString("value"));
        assertEquals(1, bugsCount());
        Fragment thanks = activity.getSupportFragmentManager().findFragmentByTag("Instabug-Thanks-Fragment");
        assertTrue(thanks instanceof AssessmentQViewModel);
    }

    @Test
    public void appFields_goIntoTheMessageAsTextAndAreCleared() {
        // With extraFields set, row 0 is this app-defined field, with hint OS.
        ExtraField os = new ExtraField("os", "OS", "OS", false);
        ArrayList<ExtraField> fields = new ArrayList<>();
        fields.add(os);
        ReportSettingsProvider.getInstance().extraFields = fields;
        // With the thanks screen off, a successful send finishes the activity instead of showing
        // it.
        ReportSettings.getInstance().thanksEnabled = false;
        open();
        assertEquals("OS", field(0).getHint().toString());
        field(0).setText("14");
        send();

        // App fields are appended as plain text: the message, then the field's label and its
        // value, each on its own line.
        assertEquals("Crash\nOS:\n14", ReportSession.report.message);
        // The field's value is cleared after the send, so it does not carry into the next report.
        assertNull(os.value);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondSendWithinASecond_isDropped() {
        // Optional mode, so a send with every row empty still goes through.
        ReportSettingsProvider.getInstance().extraFieldsState = ExtraFieldsState.ENABLED_WITH_OPTIONAL_FIELDS;
        open();
        ExtraFieldsFragment fragment = (ExtraFieldsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.instabug_fragment_container);
        send();
        assertTrue(fragment.submitted);
        // Calling the handler directly, straight after the first send, is still within the
        // one-second window, so it returns false and stores no second bug.
        assertFalse(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.instabug_bugreporting_send)));
        assertEquals(1, bugsCount());
    }

    private int bugsCount() {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        // Counts every row of bugs_table, then closes the cursor.
        Cursor cursor = db.query("bugs_table", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
