/*
 * Defines the app's Room database of four tables and hands out one process-wide instance.
 * getDatabase builds it lazily with double-checked locking on INSTANCE and registers the
 * migrations from schema 8 through 11. Migration 8 to 9 changes nothing. Migration 9 to 10 creates
 * the permission and session token tables. Migration 10 to 11 creates the document upload and
 * download tables. Only the first successful build uses the caller's context and allowMainThread
 * choice.
 */
package com.calvarix.dflowslope.android.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.calvarix.dflowslope.android.room.dao.PermissionDivisionDao
import com.calvarix.dflowslope.android.room.dao.SessionTokenDao
import com.calvarix.dflowslope.android.room.dao.document.DocumentDownloadDao
import com.calvarix.dflowslope.android.room.dao.document.DocumentUploadDao
import com.calvarix.dflowslope.android.room.entity.PermissionDivision
import com.calvarix.dflowslope.android.room.entity.SessionToken
import com.calvarix.dflowslope.android.room.entity.document.DocumentDownload
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload

/**
 * Version 11 must equal the end version of the last registered migration; exportSchema false means
 * Room writes no schema file.
 */
@Database(entities = [PermissionDivision::class, SessionToken::class, DocumentUpload::class, DocumentDownload::class],
          version = 11,
          exportSchema = false)
abstract class DfDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to the unlocked check in
         * getDatabase.
         */
        @Volatile
        private var INSTANCE: DfDatabase? = null

        /**
         * An empty body still lets Room step from 8 to 9 without a schema change.
         */
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Column names, types and nullability must match the entities, or Room's schema
                // check fails when the database opens; IF NOT EXISTS leaves existing tables
                // untouched.
                database.execSQL("CREATE TABLE IF NOT EXISTS `permission_division` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `permission` TEXT NOT NULL, `division_id` INTEGER NOT NULL, `division_name` TEXT NOT NULL, `token` TEXT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `session_token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL)")
            }
        }

        val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The queued and status columns are INTEGER, which is how Room stores these entity
                // fields.
                database.execSQL("CREATE TABLE IF NOT EXISTS `document_upload` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `comments` TEXT NOT NULL, `content_type` TEXT NOT NULL, `file_extension` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `root` TEXT NOT NULL, `root_id` INTEGER NOT NULL, `service_code` TEXT NOT NULL, `signed_upload_url` TEXT NOT NULL, `cloud_file_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `upload_path` TEXT NOT NULL, `local_file_name` TEXT NOT NULL, `queued` INTEGER NOT NULL, `status` INTEGER NOT NULL, `status_message` TEXT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `document_download` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `lp_document_id` INTEGER NOT NULL, `root` TEXT NOT NULL, `root_id` INTEGER NOT NULL, `service_code` TEXT NOT NULL, `queued` INTEGER NOT NULL, `status` INTEGER NOT NULL, `status_message` TEXT NOT NULL)")
            }
        }

        /**
         * allowMainThread has effect only on the call that builds the instance; later calls return
         * the existing one unchanged.
         */
        fun getDatabase(context: Context, allowMainThread: Boolean = false): DfDatabase? {
            // This unlocked check lets calls made after the build skip synchronization.
            if(null == INSTANCE) {
                synchronized(DfDatabase::class) {
                    // The second check under the lock stops two threads that both passed the first
                    // check from building two databases.
                    if (null == INSTANCE) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        DfDatabase::class.java,
                        "dfmobile.db"
                    ).addMigrations(MIGRATION_8_9)
                        .addMigrations(MIGRATION_9_10)
                        .addMigrations(MIGRATION_10_11)
                        .apply { if (allowMainThread) allowMainThreadQueries() }
                        .build()
                }
            }
            return INSTANCE
        }
    }
    /**
     * Room generates the implementations of these DAO accessors.
     */
    abstract fun permissionDivisionDao(): PermissionDivisionDao
    abstract fun sessionTokenDao(): SessionTokenDao
    abstract fun documentUploadDao(): DocumentUploadDao
    abstract fun documentDownloadDao(): DocumentDownloadDao
}
