/*
 * Reads every row that a Room query returns into a list of ContentItem, one item per cursor row.
 * The DAO builds one of these for each read and either calls it directly or wraps it in an
 * Observable. The cursor is opened on the DAO's database field and is closed in a finally block,
 * even when reading throws. Column positions are looked up by name once and reused for every row.
 */
package app.data.download;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadContentQuery implements Callable<List<ContentItem>> {
    public final RoomSQLiteQuery query;
    public final DownloadContentDaoImpl dao;

    public DownloadContentQuery(DownloadContentDaoImpl downloadContentDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = downloadContentDaoImpl;
        this.query = roomSQLiteQuery;
    }

    @Override // java.util.concurrent.Callable
    public List<ContentItem> call() {
        // Passing false skips Room's optional cursor copy, and null passes no cancellation signal.
        Cursor query2 = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Lookup by name means the column order of SELECT * does not matter; a missing column
            // throws instead of reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query2, "detail_content_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query2, "activity_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query2, "activity_name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query2, "content_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query2, "sequence_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query2, "name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query2, "image_path");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "video_path");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "content_type");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query2, "level");
            // Sized to the row count, so the list does not grow during the loop.
            ArrayList arrayList = new ArrayList(query2.getCount());
            int i = columnIndexOrThrow10;
            while (query2.moveToNext()) {
                // The argument order must match the ContentItem constructor; a NULL column comes
                // back as a null String.
                arrayList.add(new ContentItem(query2.getString(columnIndexOrThrow), query2.getString(columnIndexOrThrow2), query2.getString(columnIndexOrThrow3), query2.getString(columnIndexOrThrow4), query2.getString(columnIndexOrThrow5), query2.getString(columnIndexOrThrow6), query2.getString(columnIndexOrThrow7), query2.getString(columnIndexOrThrow8), query2.getString(columnIndexOrThrow9), query2.getString(i)));
            }
            return arrayList;
        } finally {
            query2.close();
        }
    }

    /**
     * Returns the acquired query to Room's shared pool only when this object is finalized, because
     * call() leaves it held.
     */
    public void finalize() {
        this.query.release();
    }
}
