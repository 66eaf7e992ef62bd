/*
 * Stores captured network logs as rows of the "network_logs" SQLite table, exports the newest 100
 * as a JSON array string, and cuts the table back to 100 rows. Each method is static and
 * synchronized on the class, so calls never overlap. Each one opens the database through
 * DatabaseManager and closes it before it returns. insertLog adds one row per call and never
 * limits the table size; only trimLogs does that.
 */
package app.networklogs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;

import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.model.NetworkLog;
import com.instabug.library.util.InstabugSDKLogger;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkLogStore {

    /**
     * Copies each NetworkLog field into the column of the same meaning and returns whatever
     * db.insert returns.
     */
    public static synchronized long insertLog(NetworkLog networkLog) {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        try {

            ContentValues cv = new ContentValues();
            cv.put("url", networkLog.getUrl());
            cv.put("request", networkLog.getRequest());
            cv.put("method", networkLog.getMethod());
            cv.put("response", networkLog.getResponse());
            // The code stores the response code as text, so 404 becomes "404". The status column
            // is declared INTEGER, and SQLite converts such numeric text to an integer, which the
            // export then reads back with getInt.
            cv.put("status", "" + networkLog.getResponseCode());
            cv.put("date", networkLog.getDate());
            cv.put("headers", networkLog.getRequestHeaders());
            cv.put("response_headers", networkLog.getResponseHeaders());
            cv.put("response_time", Long.valueOf(networkLog.getTotalDuration()));
            return db.insert("network_logs", null, cv);
        } finally {
            db.close();
        }
    }

    public static synchronized String exportLogsJson() {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        JSONArray array = new JSONArray();
        // The query sorts by descending _id with a limit of "100", so the export holds at most the
        // 100 most recently inserted rows, newest first.
        Cursor cursor = db.query("network_logs", null, null, null, null, null, "_id DESC", "100");
        // On an empty table moveToFirst is false and the method returns "[]".
        if (cursor.moveToFirst()) {
            do {
                NetworkLog networkLog = new NetworkLog();
                networkLog.setRequest(cursor.getString(cursor.getColumnIndex("request")));
                networkLog.setResponse(cursor.getString(cursor.getColumnIndex("response")));
                networkLog.setMethod(cursor.getString(cursor.getColumnIndex("method")));
                networkLog.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                networkLog.setResponseCode(cursor.getInt(cursor.getColumnIndex("status")));
                networkLog.setDate(cursor.getString(cursor.getColumnIndex("date")));
                networkLog.setRequestHeaders(cursor.getString(cursor.getColumnIndex("headers")));
                networkLog.setResponseHeaders(cursor.getString(cursor.getColumnIndex("response_headers")));
                networkLog.setTotalDuration(cursor.getInt(cursor.getColumnIndex("response_time")));

                // A row whose JSON conversion throws is left out, and the loop still exports the
                // remaining rows.
                try {
                    array.put(networkLog.toJsonObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return array.toString();
    }


    public static synchronized void trimLogs() {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();

        try {
            long count = db.queryNumEntries("network_logs");

            // With 130 rows, the subquery orders dates as text, newest first. LIMIT -1 means no
            // limit, so OFFSET 100 selects the 30 oldest dates, and the rows with those dates are
            // deleted.
            if (count > 100L) {
                // Keep only the 100 newest logs by date
                String DELETE_NETWORK_LOG_SQL = "DELETE FROM network_logs WHERE date IN (SELECT date FROM network_logs ORDER BY date DESC LIMIT -1 OFFSET 100)";

                db.execSQL(DELETE_NETWORK_LOG_SQL);

            }
        } catch (SQLiteFullException se) {
            // Database is full: drop and recreate the table
            db.execSQL("DROP TABLE IF EXISTS network_logs");
            // The schema is recreated with every column that insertLog and exportLogsJson use, and
            // all stored logs are discarded.
            db.execSQL("CREATE TABLE network_logs (_id INTEGER PRIMARY KEY,url TEXT,request TEXT,method TEXT,response TEXT,status INTEGER,headers TEXT,response_headers TEXT,date TEXT,response_time INTEGER )");
            InstabugSDKLogger.e(NetworkLogStore.class, se.getMessage(), se);
        } finally {
            // The database is closed even when the count, the delete or the recreation throws.
            db.close();
        }
    }
}
