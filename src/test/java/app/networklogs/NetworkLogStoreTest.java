/*
 * Exercises NetworkLogStore against the Robolectric database: logs are inserted, exported as a
 * JSON array string and trimmed. setUp points Instabug at the test application and resets the
 * shared DatabaseManager. log(i) builds a GET log whose url, date and duration all come from i, so
 * an assertion can tell which entries survived and in what order.
 */
package app.networklogs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.instabug.library.Instabug;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.model.NetworkLog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bug.reporting.BugSession;

/** Network logs: stored, exported newest first (into a report's state), and trimmed to the newest 100. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLogStoreTest {
    @Before
    public void setUp() {
        Instabug.applicationContext = RuntimeEnvironment.getApplication();
        // Clearing the shared instance keeps tables written by an earlier test out of this one.
        DatabaseManager.instance = null;
    }

    private static NetworkLog log(int i) {
        NetworkLog log = new NetworkLog();
        log.setUrl("https://api.example/flaskapp/item/" + i);
        log.setMethod("GET");
        log.setResponseCode(200);
        // %05d pads i to five digits, so log(30) carries the date "00030" and log(129) carries
        // "00129", the strings the trim test reads back.
        log.setDate(String.format("%05d", i));
        log.setTotalDuration(i);
        return log;
    }

    @Test
    public void logs_areExportedNewestFirst() throws Exception {
        NetworkLogStore.insertLog(log(1));
        NetworkLogStore.insertLog(log(2));
        JSONArray logs = new JSONArray(NetworkLogStore.exportLogsJson());
        assertEquals(2, logs.length());
        // log(2) was inserted last, so it is expected at index 0.
        assertEquals("https://api.example/flaskapp/item/2", logs.getJSONObject(0).getString("url"));
        assertEquals(200, logs.getJSONObject(0).getInt("response_code"));
    }

    @Test
    public void logs_goIntoTheReportState() throws Exception {
        NetworkLogStore.insertLog(log(1));
        BugSession.instance = new BugSession();
        // init is expected to copy the stored logs into the draft's state, where they come back as
        // a JSON string.
        BugSession.instance.init(RuntimeEnvironment.getApplication());
        JSONArray logs = new JSONArray(BugSession.instance.draft.state.getNetworkLogs());
        assertEquals("https://api.example/flaskapp/item/1", logs.getJSONObject(0).getString("url"));
    }

    @Test
    public void trim_keepsTheNewest100() throws Exception {
        // This inserts 130 logs with i from 0 to 129. Keeping the newest 100 drops 0 to 29, so
        // index 0 holds "00129" and index 99 holds "00030".
        for (int i = 0; i < 130; i++) {
            NetworkLogStore.insertLog(log(i));
        }
        NetworkLogStore.trimLogs();
        // queryNumEntries counts the rows in network_logs directly, so the trim is checked apart
        // from the export.
        assertEquals(100, DatabaseManager.getInstance().openDatabase().queryNumEntries("network_logs"));
        JSONArray logs = new JSONArray(NetworkLogStore.exportLogsJson());
        assertEquals("00129", logs.getJSONObject(0).getString("date"));
        assertEquals("00030", logs.getJSONObject(99).getString("date"));
    }
}
