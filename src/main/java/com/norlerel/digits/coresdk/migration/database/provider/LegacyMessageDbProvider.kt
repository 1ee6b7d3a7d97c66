package com.norlerel.digits.coresdk.migration.database.provider

import android.content.Context
import android.database.Cursor
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsDao

/**
 * Callers reach the tables through these DAO accessors on the object returned by getInstance.
 */
abstract class LegacyMessageDbProvider : RoomDatabase() {

    abstract fun threadsDao(): ThreadsDao
    abstract fun recipientsDao(): RecipientsDao
    abstract fun commonDao(): CommonDao

    companion object {

        const val TAG = "LegacyMessageDbProvider"

        /**
         * Volatile so a thread reading this field sees an instance stored by another thread.
         */
        @Volatile
        private var dataBaseInstance: LegacyMessageDbProvider? = null

        /*
        * Migrations of the old DB schema, named after the source and target DB versions.
        * MIGRATION_41_47 : Old DB version 41 to 47
        * MIGRATION_47_48 : Old DB version 47 to 48
        */
        private val MIGRATION_41_47 = object : Migration(41, 47) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_41_47")
                // Rebuilding lets existing columns get new definitions, such as DEFAULT '' on the
                // photo column, which SQLite's ALTER TABLE cannot change in place.
                database.execSQL(
                        "CREATE TABLE presence_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, recipient_contact_name TEXT, recipient_contact_photo TEXT DEFAULT '', capability_check_timestamp TEXT, min_match TEXT, ogc_capability_status INTEGER DEFAULT 0, vc_capability_status INTEGER DEFAULT 0 )"
                )
                // _id is not copied, so copied rows get new AUTOINCREMENT ids, and any old
                // presence column outside these seven is lost when the old table is dropped.
                database.execSQL(
                        """
                    INSERT OR REPLACE INTO presence_temp
                    (uri, recipient_contact_name, recipient_contact_photo, capability_check_timestamp, min_match, ogc_capability_status, vc_capability_status)
                    SELECT uri, recipient_contact_name, recipient_contact_photo, capability_check_timestamp, min_match, ogc_capability_status, vc_capability_status
                    FROM presence
                    """
                )
                // The drop must come before the rename, because the rename fails while a table
                // named presence still exists.
                database.execSQL("DROP TABLE presence");
                database.execSQL("ALTER TABLE presence_temp RENAME TO presence")
                // Each call adds a column only when it is missing, so running these steps on a
                // table that already has some of them does not fail; chat_capability becomes
                // "ALTER TABLE presence ADD COLUMN chat_capability INTEGER DEFAULT 0;".
                alterTableAddColumn(database, "presence", "chat_capability", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "filetransfer_capability", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "filetransfer_http_capability", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "voice_call_capability", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "standalone_msg_capability", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "capability_error", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "contact_type", "INTEGER", "0");
                alterTableAddColumn(database, "presence", "geolocpush_capability", "INTEGER", "0");

                // With notNull set, this runs "ALTER TABLE common ADD COLUMN err_msg_seen INTEGER
                // NOT NULL DEFAULT 1;", so existing rows read 1 while notif_shown reads 0.
                alterTableAddColumn(database, "common", "err_msg_seen", "INTEGER", "1", true)
                alterTableAddColumn(database, "common", "notif_shown", "INTEGER", "0", true);

            }
        }


        private val MIGRATION_47_48 = object : Migration(47, 48) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_47_48")
                // IF NOT EXISTS keeps these statements harmless when the indexes already exist;
                // the last two indexes carry a common_ prefix but are built on presence.
                database.execSQL("CREATE INDEX if not exists common_thread_id ON common(thread_id);");
                database.execSQL("CREATE INDEX if not exists common_message_body ON common(message_body);");
                database.execSQL("CREATE INDEX if not exists common_uri ON presence(uri);");
                database.execSQL("CREATE INDEX if not exists common_recipient_contact_name ON presence(recipient_contact_name);");
            }
        }

        private val MIGRATION_48_49 = object : Migration(48, 49) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_48_49")
                // The rebuilt table fixes all sixteen columns in one order with their defaults;
                // fifteen of them are copied below, and _id is left for AUTOINCREMENT to assign.
                database.execSQL("CREATE TABLE presence_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, recipient_contact_name TEXT, recipient_contact_photo TEXT DEFAULT '', contact_type INTEGER DEFAULT 0, capability_check_timestamp TEXT, min_match TEXT, chat_capability INTEGER DEFAULT 0, filetransfer_capability INTEGER DEFAULT 0, filetransfer_http_capability INTEGER DEFAULT 0, ogc_capability_status INTEGER DEFAULT 0, vc_capability_status INTEGER DEFAULT 0, voice_call_capability INTEGER DEFAULT 0, standalone_msg_capability INTEGER DEFAULT 0, geolocpush_capability INTEGER DEFAULT 0, capability_error INTEGER DEFAULT 0)")
                database.execSQL(
                        """
                    INSERT OR REPLACE INTO presence_temp
                    (uri, recipient_contact_name, recipient_contact_photo, contact_type, capability_check_timestamp, min_match, chat_capability, filetransfer_capability, filetransfer_http_capability, ogc_capability_status, vc_capability_status, voice_call_capability, standalone_msg_capability, geolocpush_capability, capability_error)
                    SELECT uri, recipient_contact_name, recipient_contact_photo, contact_type, capability_check_timestamp, min_match, chat_capability, filetransfer_capability, filetransfer_http_capability, ogc_capability_status, vc_capability_status, voice_call_capability, standalone_msg_capability, geolocpush_capability, capability_error
                    FROM presence
                    """
                )
                // Dropping presence also drops its indexes, which is why the two presence indexes
                // are recreated below.
                database.execSQL("DROP TABLE presence");
                database.execSQL("ALTER TABLE presence_temp RENAME TO presence")

                database.execSQL("CREATE INDEX if not exists common_uri ON presence(uri);");
                database.execSQL("CREATE INDEX if not exists common_recipient_contact_name ON presence(recipient_contact_name);");
            }
        }

        /**
         * These hooks only log the schema version when the database is created, opened or wiped.
         */
        private val CALLBACK = object : Callback() {
            override fun onCreate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "onCreate() db.version=" + database.version)
            }

            override fun onOpen(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "onOpen() db.version=" + database.version)
            }

            // Room runs this when fallbackToDestructiveMigration clears the tables because no
            // registered migration covers the version step.
            override fun onDestructiveMigration(database: SupportSQLiteDatabase) {
                SdkLog.w(TAG, "onDestructiveMigration() db.version=" + database.version)
            }
        }

        /**
         * Logs the version of the prepackaged file as Room opens it.
         */
        private val prepackagedDatabaseCallback: PrepackagedDatabaseCallback =
                object : PrepackagedDatabaseCallback() {
                    override fun onOpenPrepackagedDatabase(db: SupportSQLiteDatabase) {
                        SdkLog.i(
                                TAG,
                                "onOpenPrepackagedDatabase() prepackaged database version=" + db.version
                        )
                    }
                }

        /**
         * Returns the one shared instance and builds it on the first call; because the lock is on
         * the companion object, concurrent first calls build only one instance.
         */
        fun getInstance(context: Context): LegacyMessageDbProvider {
            synchronized(this) {
                var instance = dataBaseInstance
                if(instance == null)
                {
                    synchronized(this) {
                        // get the source legacy messages DB
                        val sourceDbFile = context.getDatabasePath("messages_repository.db")
                        // A missing source file is only logged; the builder below still runs with
                        // the same path.
                        if(!sourceDbFile.exists()) {
                            SdkLog.e(TAG, "getInstance() legacy messages DB file does not exist: dbPath=$sourceDbFile")
                        }
                        // Room copies the source file into messages_repository_3x.db, so
                        // migrations change the copy and not the legacy file; applicationContext
                        // keeps the singleton from holding a shorter-lived context.
                        instance = Room.databaseBuilder(context.applicationContext,
                            LegacyMessageDbProvider::class.java,
                            "messages_repository_3x.db"
                        ).createFromFile(
                            sourceDbFile,
                            prepackagedDatabaseCallback
                        )
                            .addMigrations(MIGRATION_41_47, MIGRATION_47_48, MIGRATION_48_49)
                            .fallbackToDestructiveMigration()
                            .addCallback(CALLBACK)
                            .build()
                        dataBaseInstance = instance
                    }
                }
                // The value is non-null here, because it was either read from the field or built
                // just above.
                return instance!!
            }
        }

        /**
         * Adds a column to an existing table unless a column with that exact name is already
         * there; the table and column names are put straight into the SQL.
         */
        fun alterTableAddColumn(
                db: SupportSQLiteDatabase, table: String,
                newColumnName: String, newColumnType: String, defaultValue: String,
                notNull: Boolean = false
        ) {
            // get the table's column name
            var cursor: Cursor? = null
            try {
                val query = "PRAGMA table_info($table)"
                cursor = db.query(query, arrayOf<Any>())
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val name =
                                cursor.getString(cursor.getColumnIndex("name"))
                        if (name == newColumnName) {
                            SdkLog.d(
                                TAG,
                                "alterTableAddColumn(): column exist: $newColumnName"
                            )
                            // The finally block still closes the cursor on this early return.
                            return
                        }
                    }
                }
                SdkLog.d(
                    TAG,
                    "alterTableAddColumn(): adding column: $newColumnName"
                )
            } catch (e: java.lang.Exception) {
                // A failed lookup is only logged, and the ALTER below is still attempted.
                SdkLog.e(TAG, "alterTableAddColumn(): $e")
            } finally {
                cursor?.close()
            }

            // Only a type whose lowercase form is "text" gets a quoted default: ("presence", "x",
            // "TEXT", "abc") gives "ALTER TABLE presence ADD COLUMN x TEXT DEFAULT 'abc';", while
            // INTEGER with "0" gives "DEFAULT 0".
            db.execSQL(
                "ALTER TABLE" +
                        " $table" +
                        " ADD COLUMN $newColumnName $newColumnType" +
                        (if(notNull) " NOT NULL" else "") +
                                " DEFAULT " + (if(newColumnType.lowercase() == "text") "'$defaultValue'" else defaultValue) +
                                ";"
            )
        }

    }

}
