/*
 * Opens a Room database seeded from a legacy call-log SQLite file, holding tables for the three
 * entity classes named in the annotation. getInstance builds the legacy file's path from the data
 * directory and package name. Only when that file exists does it build the single shared instance,
 * copying the file into a new database named calllog_3x.db. The two callbacks only log the
 * database version: one when the prepackaged copy is opened, the other when the database is
 * created or opened. Callers must handle a null result, which comes back while the legacy file is
 * absent and no instance has yet been built.
 */
package com.norlerel.digits.coresdk.migration.database.provider

import android.content.Context
import android.os.Environment

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.SkipQueryVerification
import androidx.sqlite.db.SupportSQLiteDatabase

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.migration.database.daoEntity.CNameDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.CNameEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.CallsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.CallsEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.GreetingsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.GreetingsEntity

import java.io.File

@Database(
    entities = [CNameEntity::class, CallsEntity::class, GreetingsEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Room skips compile-time checking of the DAO SQL against this schema, so query errors show up
 * only at run time.
 */
@SkipQueryVerification
abstract class CallsDbProvider : RoomDatabase() {

    abstract fun cNameDao(): CNameDao?
    abstract fun callsDao(): CallsDao?
    abstract fun greetingsDao(): GreetingsDao?

    companion object {
        private const val TAG = "CallsDbProvider"

        // Volatile so that a thread reading the field sees an instance written under the lock by
        // another thread.
        @Volatile
        private var dataBaseInstance: CallsDbProvider? = null

        private val prepackagedDatabaseCallback: RoomDatabase.PrepackagedDatabaseCallback = object: RoomDatabase.PrepackagedDatabaseCallback() {
            override fun onOpenPrepackagedDatabase(db: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "onOpenPrepackagedDatabase() prepackaged database version=${db.version}")
            }
        }

        private val CALLBACK: RoomDatabase.Callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "onCreate() db.version=${db.version}")
            }
            override fun onOpen(db: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "onOpen() db.version=${db.version}")
            }
        }

        // SingleTon pattern to create object once and access it from every where
        fun getInstance(context: Context): CallsDbProvider? {

            // Path building, the existence check and the build all run under the companion lock,
            // so concurrent callers cannot build two instances. The inner synchronized on the same
            // monitor is reentrant and adds no further exclusion.
            synchronized(this) {
                val dbPath =
                    File(
                        File.separator + "data"
                                + Environment.getDataDirectory().absolutePath
                                + File.separator
                                + context.getPackageName()
                                + File.separator
                                + "databases"
                                + "/calllog.db"
                    )
                SdkLog.d(TAG, "dbPath : $dbPath")
                // The instance is only built while the legacy file exists. Once built, it is
                // returned on every later call whether or not the file is still there.
                return if (dbPath.exists()) {
                    // The legacy database file is copied into a new Room database on first creation
                    if (dataBaseInstance == null) {
                        synchronized(this) {
                            // createFromFile copies the legacy file only when calllog_3x.db does
                            // not yet exist. fallbackToDestructiveMigration lets Room drop and
                            // recreate the tables instead of failing when a version change has no
                            // migration.
                            dataBaseInstance = Room.databaseBuilder(
                                context.applicationContext,
                                CallsDbProvider::class.java,
                                "calllog_3x.db"
                            ).createFromFile(dbPath, prepackagedDatabaseCallback)
                                .addCallback(CALLBACK)
                                .fallbackToDestructiveMigration()
                                .build()
                        }
                    }
                    dataBaseInstance
                } else {
                    SdkLog.e(TAG, "getInstance() legacy calllog database file does not exist: dbPath=${dbPath}")
                    dataBaseInstance
                }
            }
        }
    }
}
