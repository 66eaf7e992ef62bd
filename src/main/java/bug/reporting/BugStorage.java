/*
 * Writes, updates and deletes rows of bugs_table keyed by the report id. Each call runs in its own
 * transaction, and a finally block ends that transaction and closes the database. All three
 * methods are static synchronized, so calls from different threads run one at a time. insertBug
 * also stores each draft attachment through AttachmentsDbHelper before it inserts the bug row.
 */
package bug.reporting;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.instabug.library.internal.storage.cache.AttachmentsDbHelper;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.model.Attachment;

import bug.reporting.model.ReportDraft;

import org.json.JSONException;

/**
 * Persists bug reports in the bugs table.
 */

public class BugStorage {

    public static synchronized long insertBug(@NonNull ReportDraft report) throws JSONException {

        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        long id = -1;
        // setTransactionSuccessful is reached only if every step inside try succeeds. A
        // JSONException or other exception skips it, so the transaction ends without being marked
        // successful and the exception propagates to the caller.
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("id", report.id);
            values.put("message", report.message);
            values.put("bug_state", report.bugState.name());
            values.put("temporary_server_token",
                    report.temporaryServerToken);
            values.put("type", report.type.name());
            values.put("categories_list",
                    report.getCategoriesList().toString());
            values.put("view_hierarchy", report.viewHierarchy);
            // The state column holds the string form of the state's URI, not the state's contents.
            values.put("state", report.getState().getUri().toString());

            for (Attachment attachment : report.getAttachments()) {
                long attachmentId = AttachmentsDbHelper.insert(attachment, report.id);
                // An attachment keeps its previous id when the helper returns -1.
                if (attachmentId != -1) {
                    attachment.setId(attachmentId);
                }
            }

            // The row id from the insert is returned unchanged, including -1 when the insert
            // fails.
            id = db.insert("bugs_table", null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

        return id;
    }

    public static synchronized void updateBug(
            String id, @NonNull ContentValues values) {

        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();

        db.beginTransaction();

        try {
            // Only the columns present in values are changed, and an id that matches no row
            // updates nothing.
            db.update("bugs_table",
                    values,
                    "id=?", new String[]{id});

            db.setTransactionSuccessful();
        } finally {

            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void deleteBug(@NonNull String bugId) {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();

        db.beginTransaction();

        try {
            db.delete("bugs_table",
                    "id=?", new String[]{bugId});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
