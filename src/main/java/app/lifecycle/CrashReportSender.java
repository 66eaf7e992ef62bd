/*
 * Writes one row to crashes_table from the snapshot held by CrashContextCollector: when it was
 * reported and the URI of the stored state. It is meant to run after collect. Without a snapshot
 * it still writes a row, stamped with the current time and a null state.
 */
package app.lifecycle;

import android.content.ContentValues;

import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.model.State;

/**
 * Stores the crash just collected, to be sent at the next start.
 */
public class CrashReportSender {
    public static CrashReportSender instance;

    public static CrashReportSender getInstance() {
        if (instance == null) {
            instance = new CrashReportSender();
        }
        return instance;
    }

    public void send() {
        State state = CrashContextCollector.getInstance().state;
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            // Falls back to the current time in milliseconds when no state was collected.
            values.put("reported_at", state == null ? System.currentTimeMillis() : state.getReportedAt());
            // Stores a null column, not the text "null", when either the state or its URI is
            // missing.
            values.put("state", state == null || state.getUri() == null ? null : state.getUri().toString());
            db.insert("crashes_table", null, values);
        } finally {
            // Closing in finally means a failed insert does not leave the database open.
            db.close();
        }
    }
}
