/*
 * Room database for downloaded content records, shared through one lazily built instance in the
 * companion object. Older stores reach schema version 4 through two migrations, each adding one
 * nullable text column to download_content_table.
 */
package com.brasaren.vpsjangipur.ui.downloads

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.download.ContentDao
import app.data.download.ContentItem

@Database(entities = [ContentItem::class], version = 4)
abstract class AppDatabase : RoomDatabase() {

    abstract fun downloadDao(): ContentDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        val MIGRATION_2_3 : Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE download_content_table ADD COLUMN activity_name TEXT")
            }
        }

        val MIGRATION_3_4 : Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE download_content_table ADD COLUMN level TEXT")
            }
        }

        fun getInstance(context: Application): AppDatabase {
            // A built instance is returned without locking. @Volatile makes a write from another
            // thread visible here.
            instance?.let {
                return it
            }

            synchronized(this) {
                val db = Room.databaseBuilder(context, AppDatabase::class.java, "download_media_database")
                        .addMigrations(MIGRATION_2_3, MIGRATION_3_4)
                        .build()

                instance = db
                return db
            }
        }

        /**
         * Closes the database if it is open and clears the reference, so the next getInstance call
         * builds a fresh one.
         */
        fun destroyInstance() {
            instance?.let {
                if (it.isOpen) {
                    it.close()
                }
            }
            instance = null
        }
    }
}
