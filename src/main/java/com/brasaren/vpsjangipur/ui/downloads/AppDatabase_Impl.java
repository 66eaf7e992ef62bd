/*
 * Implements the Room database over a single table, download_content_table, whose schema is fixed
 * at version 4. createOpenHelper wraps OpenHelperDelegate in a RoomOpenHelper, which calls the
 * delegate to create the table in a new file, to check it against the expected columns after a
 * migration, and to hand the open connection back. clearAllTables and the invalidation tracker
 * both work on that one table, and downloadDao hands out one shared DAO.
 */
package com.brasaren.vpsjangipur.ui.downloads;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.download.ContentDao;
import app.data.download.DownloadContentDaoImpl;

/**
 * Room implementation of AppDatabase (found by Room.databaseBuilder through its name): it creates
 * download_content_table at version 4, checks the table after a migration and hands out one
 * DownloadContentDaoImpl.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written into Room's master table when the tables are created. RoomOpenHelper compares the
     * stored value with this one on open, so it must change whenever the schema below changes.
     */
    public static final String IDENTITY_HASH = "6a2f9d0c3b8e4f17a5c2d9e0b1f47c38";
    /**
     * volatile so that the unsynchronized first check in downloadDao sees a DAO fully built by
     * another thread.
     */
    public volatile ContentDao contentDao;

    /**
     * Column order and types follow ContentItem; every column is NOT NULL like its Kotlin field.
     */
    public class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        public OpenHelperDelegate(int version) {
            super(version);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void createAllTables(SupportSQLiteDatabase database) {
            // The text must agree with onValidateSchema: ten TEXT NOT NULL columns,
            // detail_content_id as the only primary key, and no indices or foreign keys.
            database.execSQL("CREATE TABLE IF NOT EXISTS `download_content_table` (`detail_content_id` TEXT NOT NULL, `activity_id` TEXT NOT NULL, `activity_name` TEXT NOT NULL, `content_id` TEXT NOT NULL, `sequence_id` TEXT NOT NULL, `name` TEXT NOT NULL, `image_path` TEXT NOT NULL, `video_path` TEXT NOT NULL, `content_type` TEXT NOT NULL, `level` TEXT NOT NULL, PRIMARY KEY(`detail_content_id`))");
            database.execSQL(RoomMasterTable.CREATE_QUERY);
            // Stores IDENTITY_HASH once the master table exists, so the next open of this file can
            // be matched to this schema.
            database.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void dropAllTables(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `download_content_table`");
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onCreate(SupportSQLiteDatabase database) {
            if (mCallbacks != null) {
                for (int i = 0; i < mCallbacks.size(); i++) {
                    mCallbacks.get(i).onCreate(database);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onOpen(SupportSQLiteDatabase database) {
            // Keeps the connection and sets up the invalidation tracker on it before the builder's
            // onOpen callbacks run.
            mDatabase = database;
            internalInitInvalidationTracker(database);
            if (mCallbacks != null) {
                for (int i = 0; i < mCallbacks.size(); i++) {
                    mCallbacks.get(i).onOpen(database);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPreMigrate(SupportSQLiteDatabase database) {
            // Removes Room's full-text sync triggers before a migration; this schema declares no
            // full-text tables, so onPostMigrate has none to rebuild.
            DBUtil.dropFtsSyncTriggers(database);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPostMigrate(SupportSQLiteDatabase database) {
        }

        /**
         * Compares the table found in the file with the one ContentItem describes.
         */
        @Override // androidx.room.RoomOpenHelper.Delegate
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
            HashMap<String, TableInfo.Column> columns = new HashMap<>(10);
            // The arguments are the column name, SQL type, NOT NULL flag, position in the primary
            // key (1 for the key column, 0 for the rest), default value, and source.
            columns.put("detail_content_id", new TableInfo.Column("detail_content_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("activity_id", new TableInfo.Column("activity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("activity_name", new TableInfo.Column("activity_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("sequence_id", new TableInfo.Column("sequence_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("image_path", new TableInfo.Column("image_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("video_path", new TableInfo.Column("video_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("level", new TableInfo.Column("level", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            TableInfo expected = new TableInfo("download_content_table", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo existing = TableInfo.read(database, "download_content_table");
            // Any difference in a column's type, nullability or key position, or a missing or
            // extra column, fails validation; the message prints both tables.
            if (!expected.equals(existing)) {
                return new RoomOpenHelper.ValidationResult(false, "download_content_table(app.data.download.ContentItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
        }
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries version 4; a file at a lower version is upgraded through the
        // configuration's migrations and then validated.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new OpenHelperDelegate(4), IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration openHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfiguration);
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "download_content_table");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread because the delete, checkpoint and VACUUM below block on disk.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            database.execSQL("DELETE FROM `download_content_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, even when it failed; the full WAL checkpoint moves
            // the changes into the main file before VACUUM rebuilds it.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    /**
     * One DAO for the life of this database, made on first use.
     */
    @Override // com.brasaren.vpsjangipur.ui.downloads.AppDatabase
    public ContentDao downloadDao() {
        // Double-checked locking: the fast path reads the volatile field without a lock, and the
        // synchronized block makes sure that threads racing on first use build only one DAO.
        if (this.contentDao != null) {
            return this.contentDao;
        }
        synchronized (this) {
            if (this.contentDao == null) {
                this.contentDao = new DownloadContentDaoImpl(this);
            }
            return this.contentDao;
        }
    }
}
