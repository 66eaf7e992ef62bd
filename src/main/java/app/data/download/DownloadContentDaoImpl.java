/*
 * Stores and reads downloaded content rows in one Room table, download_content_table, where
 * detail_content_id is the column that delete and update match on. Inner adapter classes supply
 * the SQL text and bind each ContentItem field to a numbered placeholder. The constructor builds
 * them all against a single RoomDatabase and keeps the insertion adapter and the delete-all
 * statement. Writes run inside a transaction on that shared database. Reads hand a new
 * DownloadContentQuery either to an Observable or to a direct call.
 */
package app.data.download;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import io.reactivex.Observable;

/**
 * Implements ContentDao by sending each write through a prepared Room statement and each read
 * through DownloadContentQuery, which reaches the database through the public database field.
 */
public final class DownloadContentDaoImpl implements ContentDao {
    /**
     * Shared by every statement below and by DownloadContentQuery, which opens its cursor against
     * it.
     */
    public final RoomDatabase database;
    /**
     * Typed as the base adapter class; insert() is its only caller in this class.
     */
    public final EntityInsertionAdapter<ContentItem> insertionAdapter;
    /**
     * Room hands out one compiled statement through acquire and takes it back through release, so
     * clearAll must return it after each run.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Turns one ContentItem into an upsert row; the ten placeholders map in order to the ten
     * listed columns.
     */
    public class ContentInsertionAdapter extends EntityInsertionAdapter<ContentItem> {
        public ContentInsertionAdapter(DownloadContentDaoImpl downloadContentDaoImpl, RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            // With INSERT OR REPLACE, a row that clashes on a unique key overwrites the stored row
            // instead of failing. The column order here must match bind indices 1 to 10.
            return "INSERT OR REPLACE INTO `download_content_table` (`detail_content_id`,`activity_id`,`activity_name`,`content_id`,`sequence_id`,`name`,`image_path`,`video_path`,`content_type`,`level`) VALUES (?,?,?,?,?,?,?,?,?,?)";
        }

        @Override // androidx.room.EntityInsertionAdapter
        public void bind(SupportSQLiteStatement statement, ContentItem contentItem) {
            ContentItem contentItem2 = contentItem;
            // Each null field is bound as SQL NULL instead of being passed to bindString; for
            // example, an item with no videoPath stores NULL in video_path.
            String str = contentItem2.detailContentId;
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            String str2 = contentItem2.activityId;
            if (str2 == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, str2);
            }
            String str3 = contentItem2.activityName;
            if (str3 == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, str3);
            }
            String str4 = contentItem2.contentId;
            if (str4 == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, str4);
            }
            String str5 = contentItem2.sequenceId;
            if (str5 == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, str5);
            }
            String str6 = contentItem2.name;
            if (str6 == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, str6);
            }
            String str7 = contentItem2.imagePath;
            if (str7 == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, str7);
            }
            String str8 = contentItem2.videoPath;
            if (str8 == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, str8);
            }
            String str9 = contentItem2.contentType;
            if (str9 == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, str9);
            }
            String str10 = contentItem2.level;
            if (str10 == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, str10);
            }
        }
    }

    /**
     * Deletes by detail_content_id alone; the item's other fields are not read.
     */
    public class ContentDeletionAdapter extends EntityDeletionOrUpdateAdapter<ContentItem> {
        public ContentDeletionAdapter(DownloadContentDaoImpl downloadContentDaoImpl, RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            // A null detail_content_id binds NULL, and since "= NULL" is never true in SQL, such a
            // delete matches no row.
            return "DELETE FROM `download_content_table` WHERE `detail_content_id` = ?";
        }

        @Override // androidx.room.EntityDeletionOrUpdateAdapter
        public void bind(SupportSQLiteStatement statement, ContentItem contentItem) {
            String str = contentItem.detailContentId;
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
        }
    }

    /**
     * Rewrites every column of the row found by the item's detail_content_id.
     */
    public class ContentUpdateAdapter extends EntityDeletionOrUpdateAdapter<ContentItem> {
        public ContentUpdateAdapter(DownloadContentDaoImpl downloadContentDaoImpl, RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            // Placeholder 11 is the WHERE key; OR REPLACE handles a unique clash caused by the new
            // values by removing the conflicting row.
            return "UPDATE OR REPLACE `download_content_table` SET `detail_content_id` = ?,`activity_id` = ?,`activity_name` = ?,`content_id` = ?,`sequence_id` = ?,`name` = ?,`image_path` = ?,`video_path` = ?,`content_type` = ?,`level` = ? WHERE `detail_content_id` = ?";
        }

        @Override // androidx.room.EntityDeletionOrUpdateAdapter
        public void bind(SupportSQLiteStatement statement, ContentItem contentItem) {
            ContentItem contentItem2 = contentItem;
            String str = contentItem2.detailContentId;
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            String str2 = contentItem2.activityId;
            if (str2 == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, str2);
            }
            String str3 = contentItem2.activityName;
            if (str3 == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, str3);
            }
            String str4 = contentItem2.contentId;
            if (str4 == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, str4);
            }
            String str5 = contentItem2.sequenceId;
            if (str5 == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, str5);
            }
            String str6 = contentItem2.name;
            if (str6 == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, str6);
            }
            String str7 = contentItem2.imagePath;
            if (str7 == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, str7);
            }
            String str8 = contentItem2.videoPath;
            if (str8 == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, str8);
            }
            String str9 = contentItem2.contentType;
            if (str9 == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, str9);
            }
            String str10 = contentItem2.level;
            if (str10 == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, str10);
            }
            // The same id is bound for both SET and WHERE, so this statement can never change a
            // row's detail_content_id.
            String str11 = contentItem2.detailContentId;
            if (str11 == null) {
                statement.bindNull(11);
            } else {
                statement.bindString(11, str11);
            }
        }
    }

    /**
     * Has no placeholders, so nothing is bound before it runs.
     */
    public class DeleteAllStatement extends SharedSQLiteStatement {
        public DeleteAllStatement(DownloadContentDaoImpl downloadContentDaoImpl, RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            return "DELETE FROM download_content_table";
        }
    }

    /**
     * Every helper is tied to the database passed here, so it must be the one that holds
     * download_content_table.
     */
    public DownloadContentDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new ContentInsertionAdapter(this, roomDatabase);
        // the delete and update adapters are created but not kept
        new ContentDeletionAdapter(this, roomDatabase);
        new ContentUpdateAdapter(this, roomDatabase);
        this.deleteAllStatement = new DeleteAllStatement(this, roomDatabase);
    }

    /**
     * Reads the whole table once, on subscription.
     */
    @Override // app.data.download.ContentDao
    public Observable<List<ContentItem>> getAllDownloads() {
        // The RoomSQLiteQuery is acquired when this method is called, not on subscription. The
        // Observable emits one list and completes, and subscribing again reruns the same query
        // object.
        return Observable.fromCallable(new DownloadContentQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM download_content_table", 0)));
    }

    /**
     * Reads the whole table now, on the calling thread.
     */
    @Override // app.data.download.ContentDao
    public List<ContentItem> getContentItems() {
        // An empty table yields an empty list, not null.
        return new DownloadContentQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM download_content_table", 0)).call();
    }

    @Override // app.data.download.ContentDao
    public void clearAll() {
        // Acquired before the transaction begins so that the finally block always has a statement
        // to release.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row; the returned count of affected rows is discarded.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful ran. If executeUpdateDelete throws, the
            // delete rolls back and the exception propagates after the statement is released.
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override // app.data.download.ContentDao
    public void insert(ContentItem content) {
        this.database.beginTransaction();
        try {
            // Runs the upsert bound by ContentInsertionAdapter, so an item that clashes on a
            // unique key replaces the stored row.
            this.insertionAdapter.insert(content);
            this.database.setTransactionSuccessful();
        } finally {
            // Rolls the insert back if setTransactionSuccessful was not reached.
            this.database.endTransaction();
        }
    }
}
