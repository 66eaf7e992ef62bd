// Stand-in for the Instabug SDK (com.instabug.*): the SDK's handle on its database; close() closes the connection,
// which the next call opens again.
package com.instabug.library.internal.storage.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDatabaseWrapper {
    public final SQLiteOpenHelper helper;

    public SQLiteDatabaseWrapper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    public void beginTransaction() {
        database().beginTransaction();
    }

    public void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public void endTransaction() {
        database().endTransaction();
    }

    public void close() {
        helper.close();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database().insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values) {
        return database().insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return database().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long queryNumEntries(String table) {
        return DatabaseUtils.queryNumEntries(database(), table);
    }

    public void execSQL(String sql) {
        database().execSQL(sql);
    }
}
