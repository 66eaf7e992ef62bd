// Stand-in for the Instabug SDK (com.instabug.*): the SDK's database (instabug.db) with the tables the app's code
// reads and writes.
package com.instabug.library.internal.storage.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.instabug.library.Instabug;

public class DatabaseManager {
    public static DatabaseManager instance;
    public final SQLiteOpenHelper helper;

    public DatabaseManager() {
        helper = new SQLiteOpenHelper(Instabug.getApplicationContext(), "instabug.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bugs_table (_id INTEGER PRIMARY KEY,id TEXT,message TEXT,bug_state TEXT,temporary_server_token TEXT,type TEXT,categories_list TEXT,view_hierarchy TEXT,state TEXT)");
                db.execSQL("CREATE TABLE attachments (_id INTEGER PRIMARY KEY,report_id TEXT,local_path TEXT)");
                db.execSQL("CREATE TABLE network_logs (_id INTEGER PRIMARY KEY,url TEXT,request TEXT,method TEXT,response TEXT,status INTEGER,headers TEXT,response_headers TEXT,date TEXT,response_time INTEGER )");
                db.execSQL("CREATE TABLE crashes_table (_id INTEGER PRIMARY KEY,reported_at INTEGER,state TEXT)");
                db.execSQL("CREATE TABLE user_attributes_table (_id INTEGER PRIMARY KEY,key TEXT UNIQUE,value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public SQLiteDatabaseWrapper openDatabase() {
        return new SQLiteDatabaseWrapper(helper);
    }
}
