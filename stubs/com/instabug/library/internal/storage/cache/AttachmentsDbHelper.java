// Stand-in for the Instabug SDK (com.instabug.*): stores a report's attachments in the attachments table.
package com.instabug.library.internal.storage.cache;

import android.content.ContentValues;

import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.model.Attachment;

public class AttachmentsDbHelper {
    public static long insert(Attachment attachment, String reportId) {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("report_id", reportId);
            values.put("local_path", attachment.getLocalPath());
            return db.insert("attachments", null, values);
        } finally {
            db.close();
        }
    }
}
