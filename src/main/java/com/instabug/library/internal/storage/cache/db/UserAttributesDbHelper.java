/*
 * Stores user attribute key/value string pairs in "user_attributes_table" through
 * DatabaseManager's database wrapper, and reads them back one at a time, as a map, or as a JSON
 * string. Each write method opens the database and runs its statement inside a transaction. It
 * marks the transaction successful only after the statement returns, then ends the transaction and
 * closes the database in a finally block. insert falls back to update when the insert reports -1.
 * The readers close both the cursor and the database before returning.
 */
package com.instabug.library.internal.storage.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.instabug.library.model.State;
import com.instabug.library.util.InstabugSDKLogger;

import app.utils.SpannableHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributesDbHelper {
    /**
     * Only the row whose key equals the argument exactly is removed, matching the lookup in
     * retrieve(String).
     */
    public static synchronized void delete(String key) {
        String[] _key = {key};
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            db.delete("user_attributes_table", "key = ?", _key);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * A null where clause removes every row. If delete throws, setTransactionSuccessful is
     * skipped, so ending the transaction rolls the deletion back, and the database is still
     * closed.
     */
    public static synchronized void deleteAll() {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            db.delete("user_attributes_table", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns null rather than an empty map when the table has no rows, because retrieve() does.
     */
    @Nullable
    public static HashMap<String, String> getAll() {
        return retrieve();
    }

    /**
     * Copies all stored pairs into one JSON object; for example, rows (plan, pro) and (tier, 2)
     * give an object holding both pairs, with each value as a string. An empty or null map, or a
     * JSONException from put, yields "{}", and the error is logged under State's class.
     */
    public static String getUserAttributes() {
        HashMap<String, String> attributesMap = getAll();
        if (attributesMap != null && (attributesMap.size() != 0)) {
            try {
                JSONObject attributes = new JSONObject();
                for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
                return attributes.toString();
            } catch (JSONException e) {
                InstabugSDKLogger.e(State.class, "parsing user attributes got error: " + e.getMessage(), e);
            }
        }
        return "{}";
    }

    public static synchronized long insert(String key, String value) {
        long rowId;
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            rowId = db.insertWithOnConflict("user_attributes_table", null, values);
            // When the wrapper reports -1 the row was not inserted, so the value is written over
            // the existing row for that key. The method still returns -1 in that case. update is
            // also synchronized on this class, so the nested call reenters the lock already held
            // here and runs before this transaction ends.
            if (rowId == -1) {
                update(key, value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return rowId;
    }

    public static String retrieve(String key) {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        // The key is matched exactly. When several rows match, only the first row returned is
        // used.
        String[] _key = {key};
        Cursor cursor = db.query("user_attributes_table", new String[]{"value"}, "key = ?", _key, null, null, null);
        int valuePos = cursor.getColumnIndex("value");
        try {
            // No row with this key gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(valuePos);
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Returns the number of rows changed. The result is 0 when no row has the key, and then
     * nothing is added.
     */
    public static synchronized long update(String key, String value) {
        long result;
        String[] _key = {key};
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            result = db.update("user_attributes_table", values, "key = ?", _key);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    public static HashMap<String, String> retrieve() {
        SQLiteDatabaseWrapper db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("user_attributes_table", new String[]{"key", "value"}, null, null, null, null, null);
        int keyPos = cursor.getColumnIndex("key");
        int valuePos = cursor.getColumnIndex("value");
        try {
            // An empty table yields null. If a later row has the same key as an earlier one, put
            // replaces the earlier value in the map.
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> result = new HashMap<>();
            do {
                String key = cursor.getString(keyPos);
                String value = cursor.getString(valuePos);
                result.put(key, value);
            } while (cursor.moveToNext());
            return result;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
