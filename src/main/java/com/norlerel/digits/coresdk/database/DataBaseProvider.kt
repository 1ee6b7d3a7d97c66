/*
 * Defines the Room database behind the SDK's DAOs and keeps one shared instance of it. getInstance
 * builds that instance once for the file cDigits3x.db, registering the chain of Migration objects
 * and a creation callback. Room then either creates the schema from the entity list and calls the
 * callback, or upgrades an older file by running each migration in sequence from its stored
 * version up to 46. Every migration logs its name and issues raw SQL: most add columns, while
 * MIGRATION_11_12 and MIGRATION_41_42 rebuild tables by copying them. Three triggers on messages
 * keep the summary columns of conversations current; the callback creates them on a new file, and
 * MIGRATION_3_4, MIGRATION_29_30 and MIGRATION_35_36 reinstall them on upgraded ones.
 */
package com.norlerel.digits.coresdk.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentDao
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.CallLogDao
import com.norlerel.digits.coresdk.database.daoEntity.CallLogEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantDao
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationsDao
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigDao
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigDao
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingDao
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogDao
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesDao
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataDao
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesDao
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsDao
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsDao
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryDao
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginDao
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginEntity
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileDao
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationEntity
import java.io.IOException

/**
 * Room creates the listed entity tables when the file is new. After any upgrade it checks the
 * migrated schema against these entities and fails the open on a mismatch. The version must equal
 * the end of the last migration passed to getInstance, here 45 to 46, so raising it needs a
 * matching Migration registered there. With exportSchema false, Room writes no schema JSON file
 * for these versions.
 */
@Database(
    entities = [
        DeviceConfigEntity::class,
        DmsConfigEntity::class,
        ErrorHandlingEntity::class,
        LinesEntity::class,
        TimerRetryEntity::class,
        UserProfileEntity::class,
        UserLoginEntity::class,
        ConversationEntity::class,
        MessagesEntity::class,
        AttachmentEntity::class,
        ParticipantsEntity::class,
        ReadReceiptsEntity::class,
        ConversationParticipantEntity::class,
        CallLogEntity::class,
        MStoreDataEntity::class,
        GroupedCallLogEntity::class,
        LocalMigrationEntity::class,
        NetworkMigrationEntity::class
    ],
    version = 46,
    exportSchema = false
)
/**
 * Room generates the concrete subclass that implements every abstract DAO getter below. Within
 * this file it is built only in getInstance, which opens the file cDigits3x.db.
 */
abstract class DataBaseProvider : RoomDatabase() {
    /**
     * Each getter returns a DAO bound to this database instance, and its queries run against the
     * tables named by the entity list above.
     */
    abstract fun deviceConfigDao(): DeviceConfigDao
    abstract fun dmsConfigDao(): DmsConfigDao
    abstract fun errorHandlingDao(): ErrorHandlingDao
    abstract fun timerRetryDao(): TimerRetryDao
    abstract fun userLoginDao(): UserLoginDao
    abstract fun userProfileDao(): UserProfileDao
    abstract fun linesDao(): LinesDao
    /**
     * Rows in conversations are also written by the message triggers. lastMessage,
     * lastMessageStatus, messageTime, draftMessage, draftMessageTime and unreadMessagesCount are
     * recomputed whenever a message of that conversation is inserted, deleted or has a watched
     * column updated. Values set for those columns through this DAO can therefore be replaced on
     * the next such change.
     */
    abstract fun conversationsDao(): ConversationsDao
    abstract fun participantsDao(): ParticipantsDao
    abstract fun conversationParticipantDao(): ConversationParticipantDao
    /**
     * Inserts and deletes made through this DAO fire the triggers that rewrite the owning
     * conversations row, found by conversationThreadId. Updates that set messageText, messageTime,
     * messageStatus or isDeleted fire them as well.
     */
    abstract fun messagesDao(): MessagesDao
    abstract fun readReceiptsDao(): ReadReceiptsDao
    abstract fun attachmentDao(): AttachmentDao
    abstract fun callLogDao(): CallLogDao
    abstract fun mstoreDataDao(): MStoreDataDao
    abstract fun groupedCallLogDao(): GroupedCallLogDao
    abstract fun localMigrationDao(): LocalMigrationDao
    abstract fun networkMigrationDao(): NetworkMigrationDao

    companion object {

        @Volatile
        private var dataBaseInstance: DataBaseProvider? = null

        private const val TAG = "DataBaseProvider"

        /**
         * Adds recipientNumber to participants and replaces recipients_read_receipts wholesale.
         * The DROP discards every existing receipt row, and it has no IF EXISTS, so the table must
         * be present or the migration throws and the open fails. Room runs upgrades inside the
         * open helper's transaction, so a failure leaves the file at its old version.
         */
        val MIGRATION_2_3 = object : androidx.room.migration.Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_2_3")
                database.execSQL("ALTER TABLE participants ADD COLUMN recipientNumber TEXT")

                database.execSQL("DROP TABLE recipients_read_receipts")
                // The rebuilt table uses an AUTOINCREMENT _id and a foreign key from messageId to
                // messages._id with ON DELETE CASCADE. While SQLite foreign-key enforcement is on,
                // deleting a message also deletes its receipt rows. messageId itself may be NULL.
                database.execSQL(
                    "CREATE TABLE " + "recipients_read_receipts" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "messageId INTEGER, " + "recipientNumber TEXT, " + "participantId INTEGER, " + "delivered INTEGER NOT NULL, " + "delivered_time INTEGER, " + "read INTEGER NOT NULL, " + "read_time INTEGER, " + "FOREIGN KEY(messageId) REFERENCES messages(_id) ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                // Indexes the foreign-key column so cascades and per-message lookups avoid a full
                // scan; the name follows Room's index_<table>_<column> pattern.
                database.execSQL("CREATE INDEX index_recipients_read_receipts_messageId ON recipients_read_receipts (messageId)")
            }
        }

        /**
         * Repeats the receipt-table rebuild from MIGRATION_2_3 with the same DDL, so a database
         * passing through both steps loses its receipts twice. It then installs the three
         * conversation triggers.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_3_4")
                database.execSQL("DROP TABLE recipients_read_receipts")
                database.execSQL(
                    "CREATE TABLE " + "recipients_read_receipts" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "messageId INTEGER, " + "recipientNumber TEXT, " + "participantId INTEGER, " + "delivered INTEGER NOT NULL, " + "delivered_time INTEGER, " + "read INTEGER NOT NULL, " + "read_time INTEGER, " + "FOREIGN KEY(messageId) REFERENCES messages(_id) ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                database.execSQL("CREATE INDEX index_recipients_read_receipts_messageId ON recipients_read_receipts (messageId)")

                // Dropping first matters because CREATE TRIGGER IF NOT EXISTS would silently keep
                // any older trigger with the same name. The drop makes the body written here the
                // one in force.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
                // After each inserted message, three UPDATEs rewrite that message's conversation
                // row. The summary columns take the newest non-deleted message whose messageType
                // is not 3. The draft columns take the newest such message with messageStatus 7.
                // unreadMessagesCount counts non-deleted messages with messageStatus 5 and a
                // messageType outside 1 and 3. Example: rows (type 0, status 5, time 10), (type 0,
                // status 5, time 20) and (type 3, status 5, time 30) give lastMessage from the
                // time-20 row and an unread count of 2.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_insert AFTER INSERT ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
                // Fires only when an UPDATE statement sets one of messageText, messageTime,
                // messageStatus or isDeleted; changing another column, such as objectId, leaves
                // the conversation untouched. Setting isDeleted to 1 removes that message from all
                // three recomputations, so the summary falls back to the next newest qualifying
                // message.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_update AFTER UPDATE OF messageText, messageTime, messageStatus, isDeleted ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
                // Uses OLD because a deleted row has no NEW values. The recomputation sees only
                // the remaining rows, and when none qualify, COUNT(*) yields 0 for
                // unreadMessagesCount.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_delete AFTER DELETE ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = OLD.conversationThreadId; END;");
            }
        }

        /**
         * Adds previewUrlTimestamp only when it is absent, so the step tolerates databases where
         * the column already exists.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_4_5")

                // SELECT * is used only to read the column names. getColumnIndex returns -1 for a
                // missing column, and the names are known even when the table has no rows. The
                // cursor is closed before any ALTER TABLE runs.
                val preMigrationCursor = database.query("SELECT * FROM attachment")
                val columnIndexFileUrl =
                    preMigrationCursor.getColumnIndex("previewUrlTimestamp")
                preMigrationCursor.close()

                // Add previewUrlTimestamp column to attachment table if it does not exist yet.
                if (columnIndexFileUrl < 0) {
                    // In SQLite the DEFAULT also supplies the value read from rows that existed
                    // before the column was added, so old attachments report 0.
                    database.execSQL("ALTER TABLE attachment ADD COLUMN previewUrlTimestamp INTEGER DEFAULT 0");
                }
            }
        }
        /**
         * Unlike MIGRATION_4_5, these three ALTERs have no existence check. Each column must not
         * exist yet, or SQLite raises a duplicate-column error. Existing rows get NULL for all
         * three.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_5_6")
                database.execSQL("ALTER TABLE attachment ADD COLUMN mStoreFileUrl TEXT");
                database.execSQL("ALTER TABLE attachment ADD COLUMN mStoreFileThumbnailUrl TEXT");
                database.execSQL("ALTER TABLE attachment ADD COLUMN mStoreFileExpireTime INTEGER");
            }
        }

        /**
         * SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given. Here that
         * default also sets both flags to 0 on existing profiles.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_6_7")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isCellularMode INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isCellularModeFallback INTEGER NOT NULL DEFAULT 0");
            }
        }

        /**
         * subject is nullable with no default, so conversations created before this step hold
         * NULL.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_7_8")
                database.execSQL("ALTER TABLE conversations ADD COLUMN subject TEXT")
            }
        }

        /**
         * Creates calllogs only if it is missing; a calllogs table that is already present keeps
         * its own columns. Later steps MIGRATION_14_15 and MIGRATION_17_18 probe calllogs for
         * objectId and groupId before adding them.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_8_9")
                database.execSQL("CREATE TABLE IF NOT EXISTS " + "calllogs" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "direction TEXT, " + "callType INTEGER, " + "callMediaType INTEGER, " + "callDuration INTEGER, " + "date INTEGER, " + "number TEXT, " + "name TEXT, " + "lineId TEXT, " + "resourceUrl TEXT, " + "isNew INTEGER, " + "isDeleted INTEGER NOT NULL DEFAULT 0" + ")")

                // Same column probe as MIGRATION_4_5, applied to cname on participants.
                val preMigrationCursor = database.query("SELECT * FROM participants")
                val columnIndexCName = preMigrationCursor.getColumnIndex("cname")
                preMigrationCursor.close()

                // Add cname column to participants table if it does not exist yet.
                if (columnIndexCName < 0) {
                    database.execSQL("ALTER TABLE participants ADD COLUMN cname TEXT");
                }
            }
        }

        /**
         * The three device_config columns and last_refresh_time added here are named in the copy
         * statements of MIGRATION_11_12. That rebuild therefore works only on tables that have
         * passed through this step.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_9_10")
                database.execSQL("ALTER TABLE device_config ADD COLUMN cd_response_wait INTEGER")
                database.execSQL("ALTER TABLE device_config ADD COLUMN soc_management TEXT")
                database.execSQL("ALTER TABLE device_config ADD COLUMN max_text_size INTEGER")
                database.execSQL("ALTER TABLE timer_retry ADD COLUMN last_refresh_time TEXT")
            }
        }

        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_10_11")
                // This is a plain CREATE TABLE without IF NOT EXISTS, so an existing mstore_data
                // table makes the step throw. lineId is NOT NULL with no default, so every insert
                // into this table must supply it.
                database.execSQL("CREATE TABLE " + "mstore_data" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "ascendingCursor TEXT, " + "descendingCursor TEXT, " + "folderName TEXT, " + "lastSyncedDate INTEGER, " + "lineId TEXT NOT NULL, " + "fullSyncComplete INTEGER, " + "voiceMailOffset INTEGER" + ")")
            }
        }
        /**
         * SQLite's ALTER TABLE cannot add a primary key or a foreign key to an existing table.
         * This step therefore rebuilds device_config, error_handling, dms_config and timer_retry
         * one at a time, each by creating a temp table, copying, dropping and renaming.
         */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // device_config is rebuilt first, so the children's FOREIGN KEY clauses written
                // later name the already-renamed table. Its copy omits _id, so AUTOINCREMENT
                // numbers the rows 1, 2 and so on in insertion order. The child copies omit
                // device_config_id, so every copied child row takes the default 1. Example: a
                // single device_config row becomes _id 1, and all error_handling, dms_config and
                // timer_retry rows point to it.
                SdkLog.i(TAG, "MIGRATION_11_12")

                // Create new device_config table with _id as primary key
                database.execSQL(
                    "CREATE TABLE device_config_temp (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "version TEXT NOT NULL, " +
                            "minimum_version TEXT, " +
                            "minVersionText TEXT, " +
                            "logout INTEGER NOT NULL, " +
                            "recommended_application_version TEXT, " +
                            "recVersionText TEXT, " +
                            "app_store_links TEXT, " +
                            "entitlement_server_FQDN TEXT, " +
                            "switchToDM INTEGER NOT NULL, " +
                            "callOnDM INTEGER NOT NULL, " +
                            "customerCarePhoneNumber TEXT, " +
                            "cnsmw_wakeup_url TEXT, " +
                            "feedback_Enable INTEGER NOT NULL, " +
                            "feedback_url TEXT, " +
                            "faqText TEXT, " +
                            "faqURL TEXT, " +
                            "supportURL TEXT, " +
                            "privacyURL TEXT, " +
                            "termsandConditionURL TEXT, " +
                            "privacyCenterURL TEXT, " +
                            "dnsURL TEXT, " +
                            "dualNotification TEXT, " +
                            "bulkDeleteLimit INTEGER, " +
                            "emergencyMessage TEXT, " +
                            "emergencyCalls TEXT, " +
                            "maap_chatbots INTEGER NOT NULL, " +
                            "adr11_telephony_framework_enabled INTEGER NOT NULL, " +
                            "max_adhoc_group_size INTEGER, " +
                            "max_file_size INTEGER, " +
                            "supported_legacy_file_types TEXT, " +
                            "supported_RCS_DELTA_file_types TEXT, " +
                            "supported_UP1_DELTA_file_types TEXT, " +
                            "up_max_file_size TEXT, " +
                            "mint_hec_url_prod TEXT, " +
                            "mint_hec_token_prod TEXT, " +
                            "cd_response_wait INTEGER, " +
                            "soc_management TEXT, " +
                            "max_text_size INTEGER" +
                            ")"
                )

                // Create index on _id for device_config_temp
                database.execSQL("CREATE INDEX IF NOT EXISTS index_device_config_temp__id ON device_config_temp (_id)")

                // Copy data to new device_config table
                database.execSQL(
                    """
                    INSERT OR REPLACE INTO device_config_temp 
                    (version, minimum_version, minVersionText, logout, recommended_application_version, recVersionText, app_store_links, entitlement_server_FQDN, switchToDM, callOnDM, customerCarePhoneNumber, cnsmw_wakeup_url, feedback_Enable, feedback_url, faqText, faqURL, supportURL, privacyURL, termsandConditionURL, privacyCenterURL, dnsURL, dualNotification, bulkDeleteLimit, emergencyMessage, emergencyCalls, maap_chatbots, adr11_telephony_framework_enabled, max_adhoc_group_size, max_file_size, supported_legacy_file_types, supported_RCS_DELTA_file_types, supported_UP1_DELTA_file_types, up_max_file_size, mint_hec_url_prod, mint_hec_token_prod, cd_response_wait, soc_management, max_text_size) 
                    SELECT version, minimum_version, minVersionText, logout, recommended_application_version, recVersionText, app_store_links, entitlement_server_FQDN, switchToDM, callOnDM, customerCarePhoneNumber, cnsmw_wakeup_url, feedback_Enable, feedback_url, faqText, faqURL, supportURL, privacyURL, termsandConditionURL, privacyCenterURL, dnsURL, dualNotification, bulkDeleteLimit, emergencyMessage, emergencyCalls, maap_chatbots, adr11_telephony_framework_enabled, max_adhoc_group_size, max_file_size, supported_legacy_file_types, supported_RCS_DELTA_file_types, supported_UP1_DELTA_file_types, up_max_file_size, mint_hec_url_prod, mint_hec_token_prod, cd_response_wait, soc_management, max_text_size 
                    FROM device_config
                    """
                )

                // Drop old device_config table and rename temp table
                database.execSQL("DROP TABLE device_config")
                // Renaming a table does not rename its indexes, so the index created on the temp
                // table keeps the name index_device_config_temp__id in the final schema. The same
                // holds for the three child tables below.
                database.execSQL("ALTER TABLE device_config_temp RENAME TO device_config")

                // Create new error_handling table with device_config_id as foreign key
                database.execSQL(
                    "CREATE TABLE error_handling_temp (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "device_config_id INTEGER NOT NULL DEFAULT 1, " +
                            "device_config_version TEXT NOT NULL, " +
                            "error_id TEXT, " +
                            "error_source TEXT, " +
                            "error_type INTEGER, " +
                            "headertext TEXT, " +
                            "bodytext TEXT, " +
                            "cleft TEXT, " +
                            "cright TEXT, " +
                            "FOREIGN KEY(device_config_id) REFERENCES device_config(_id) ON UPDATE NO ACTION ON DELETE CASCADE" +
                            ")"
                )

                // Create index on device_config_id for error_handling_temp
                database.execSQL("CREATE INDEX IF NOT EXISTS index_error_handling_temp_device_config_id ON error_handling_temp (device_config_id)")

                // Copy data to new error_handling table
                database.execSQL(
                    """
                    INSERT OR REPLACE INTO error_handling_temp 
                    (device_config_version, error_id, error_source, error_type, headertext, bodytext, cleft, cright)
                    SELECT device_config_version, error_id, error_source, error_type, headertext, bodytext, cleft, cright
                    FROM error_handling
                    """
                )

                // Drop old error_handling table and rename temp table
                database.execSQL("DROP TABLE error_handling")
                // After this rename, error_handling holds the copied rows, each linked to
                // device_config _id 1 through the column default. Deleting that device_config row
                // cascades to them while foreign keys are enforced.
                database.execSQL("ALTER TABLE error_handling_temp RENAME TO error_handling")

                // Create new dms_config table with device_config_id as foreign key
                database.execSQL(
                    "CREATE TABLE dms_config_temp (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "device_config_id INTEGER NOT NULL DEFAULT 1, " +
                            "device_config_version TEXT NOT NULL, " +
                            "dmsKey TEXT, " +
                            "dmsValue TEXT, " +
                            "FOREIGN KEY(device_config_id) REFERENCES device_config(_id) ON UPDATE NO ACTION ON DELETE CASCADE" +
                            ")"
                )

                // Create index on device_config_id for dms_config_temp
                database.execSQL("CREATE INDEX IF NOT EXISTS index_dms_config_temp_device_config_id ON dms_config_temp (device_config_id)")

                // Copy data to new dms_config table
                database.execSQL(
                    """
                    INSERT OR REPLACE INTO dms_config_temp 
                    (device_config_version, dmsKey, dmsValue)
                    SELECT device_config_version, dmsKey, dmsValue
                    FROM dms_config
                    """
                )

                // Drop old dms_config table and rename temp table
                database.execSQL("DROP TABLE dms_config")
                // dms_config ends with the same shape as error_handling: an AUTOINCREMENT _id,
                // device_config_id defaulting to 1, and an index whose name keeps the _temp
                // suffix.
                database.execSQL("ALTER TABLE dms_config_temp RENAME TO dms_config")

                // Create new timer_retry table with device_config_id as foreign key
                database.execSQL(
                    "CREATE TABLE timer_retry_temp (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "device_config_id INTEGER NOT NULL DEFAULT 1, " +
                            "device_config_version TEXT NOT NULL, " +
                            "timerId INTEGER, " +
                            "timerType TEXT, " +
                            "retryCount INTEGER, " +
                            "time TEXT, " +
                            "last_refresh_time TEXT, " +
                            "FOREIGN KEY(device_config_id) REFERENCES device_config(_id) ON UPDATE NO ACTION ON DELETE CASCADE" +
                            ")"
                )

                // Create index on device_config_id for timer_retry_temp
                database.execSQL("CREATE INDEX IF NOT EXISTS index_timer_retry_temp_device_config_id ON timer_retry_temp (device_config_id)")

                // Copy data to new timer_retry table
                database.execSQL(
                    """
                    INSERT OR REPLACE INTO timer_retry_temp 
                    (device_config_version, timerId, timerType, retryCount, time, last_refresh_time)
                    SELECT device_config_version, timerId, timerType, retryCount, time, last_refresh_time
                    FROM timer_retry
                    """
                )

                // Drop old timer_retry table and rename temp table
                database.execSQL("DROP TABLE timer_retry")
                // timer_retry keeps last_refresh_time from MIGRATION_9_10 alongside the other
                // copied columns. As in the other three tables, _id values are reassigned rather
                // than copied.
                database.execSQL("ALTER TABLE timer_retry_temp RENAME TO timer_retry")


            }
        }

        /**
         * Adds conversations.messageCursor and mstore_data.voiceMailQuota; the latter needs the
         * table created in MIGRATION_10_11. Both start as NULL on existing rows.
         */
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_12_13")
                database.execSQL("ALTER TABLE conversations ADD COLUMN messageCursor TEXT");
                database.execSQL("ALTER TABLE mstore_data ADD COLUMN voiceMailQuota INTEGER");
            }
        }

        /**
         * Three unconditional nullable additions. Existing device_config rows get NULL for both
         * send_logs columns, and existing profiles get NULL for roleBan.
         */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_13_14")
                database.execSQL("ALTER TABLE device_config ADD COLUMN send_logs_enable INTEGER");
                database.execSQL("ALTER TABLE device_config ADD COLUMN send_logs_encryption_key TEXT");
                database.execSQL("ALTER TABLE user_profile ADD COLUMN roleBan TEXT");
            }
        }

        val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_14_15")

                // Probes calllogs, which MIGRATION_8_9 creates without objectId, and adds the
                // column only when it is absent.
                val preMigrationCursor = database.query("SELECT * FROM calllogs")
                val columnIndexObjectId = preMigrationCursor.getColumnIndex("objectId")
                preMigrationCursor.close()
                // Add objectId column to calllogs table. Does not exist on older databases.
                if (columnIndexObjectId < 0) {
                    database.execSQL("ALTER TABLE calllogs ADD COLUMN objectId TEXT");
                }
            }
        }

        val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_15_16")
                database.execSQL("ALTER TABLE conversations ADD COLUMN syncThreadId TEXT");
            }
        }

        val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_16_17")
                database.execSQL("ALTER TABLE messages ADD COLUMN errorMsgSeen INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE conversations ADD COLUMN allErrorMsgSeen INTEGER NOT NULL DEFAULT 0");
            }
        }

        val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_17_18")

                // grouped_calllogs repeats the calllogs column set as it stands at this point,
                // objectId included, and adds callLogId and groupedCount. IF NOT EXISTS leaves a
                // table that is already present as it is.
                database.execSQL("CREATE TABLE IF NOT EXISTS " + "grouped_calllogs" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "callLogId INTEGER, " + "direction TEXT, " + "callType INTEGER, " + "callMediaType INTEGER, " + "callDuration INTEGER, " + "date INTEGER, " + "number TEXT, " + "name TEXT, " + "lineId TEXT, " + "resourceUrl TEXT, " + "isNew INTEGER, " + "isDeleted INTEGER NOT NULL DEFAULT 0, " + "objectId TEXT, " + "groupedCount INTEGER" + ")")

                val preMigrationCursor = database.query("SELECT * FROM calllogs")
                // Holds the index of the groupId column on calllogs; -1 leads to the ALTER below.
                val columnIndexObjectId = preMigrationCursor.getColumnIndex("groupId")
                preMigrationCursor.close()
                // Add groupId column to calllogs table. Does not exist on older databases.
                if (columnIndexObjectId < 0) {
                    database.execSQL("ALTER TABLE calllogs ADD COLUMN groupId INTEGER");
                }

            }
        }

        /**
         * conversations.isDeleted is nullable with no default, so existing rows hold NULL. The
         * triggers filter on messages.isDeleted, not on this column.
         */
        val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_18_19")
                database.execSQL("ALTER TABLE conversations ADD COLUMN isDeleted INTEGER");
            }
        }
        /**
         * MIGRATION_19_20 through MIGRATION_21_22 each add one nullable column with no default, so
         * rows already present read NULL for it.
         */
        val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_19_20")
                database.execSQL("ALTER TABLE messages ADD COLUMN objectId TEXT");
            }
        }

        val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_20_21")
                database.execSQL("ALTER TABLE calllogs ADD COLUMN remoteUnRead INTEGER");
            }
        }

        val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_21_22")
                database.execSQL("ALTER TABLE participants ADD COLUMN recipientNumberType TEXT");
            }
        }

        val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_22_23")

                // local_migration uses the msisdn text as its primary key, so it holds at most one
                // row per msisdn. Each flag column is NOT NULL with default 0.
                database.execSQL("CREATE TABLE " + "local_migration" + " (" + "msisdn TEXT PRIMARY KEY NOT NULL, " + "messaging INTEGER NOT NULL DEFAULT 0, " + "call INTEGER NOT NULL DEFAULT 0, " + "voicemail INTEGER NOT NULL DEFAULT 0, " + "greeting INTEGER NOT NULL DEFAULT 0" + ")")

                // network_migration has an AUTOINCREMENT _id instead and four NOT NULL flags
                // defaulting to 0. A row inserted without naming any flag starts with all four at
                // 0.
                database.execSQL("CREATE TABLE " + "network_migration" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "token INTEGER NOT NULL DEFAULT 0, " + "settings INTEGER NOT NULL DEFAULT 0, " + "sync INTEGER NOT NULL DEFAULT 0, " + "db_migration INTEGER NOT NULL DEFAULT 0" + ")")
            }
        }

        /**
         * MIGRATION_23_24 through MIGRATION_28_29 are single unconditional ADD COLUMN statements.
         * If a column is already present, the ALTER throws and opening the database fails.
         */
        val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_23_24")
                database.execSQL("ALTER TABLE participants ADD COLUMN contactID TEXT");
            }
        }

        val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_24_25")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN nativeLine TEXT");
            }
        }

        val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_25_26")
                database.execSQL("ALTER TABLE participants ADD COLUMN contact_modified_time TEXT");
            }
        }

        val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_26_27")
                database.execSQL("ALTER TABLE conversations ADD COLUMN lastSyncedDate INTEGER");
            }
        }

        val MIGRATION_27_28 = object : Migration(27, 28) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_27_28")
                // mStoreFileContentEncoding is nullable, but its DEFAULT 0 gives existing
                // attachments 0 rather than NULL.
                database.execSQL("ALTER TABLE attachment ADD COLUMN mStoreFileContentEncoding INTEGER DEFAULT 0");
            }
        }

        val MIGRATION_28_29 = object : Migration(28, 29) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_28_29")
                database.execSQL("ALTER TABLE user_login ADD COLUMN daasTokenElapsedTime INTEGER");
            }
        }

        val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_29_30")
                // Adds lastMessageStatus, which the first UPDATE of each trigger assigns. It then
                // reinstalls the three triggers with the same drop-then-create sequence and text
                // as MIGRATION_3_4.
                database.execSQL("ALTER TABLE conversations ADD COLUMN lastMessageStatus INTEGER")
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_insert AFTER INSERT ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_update AFTER UPDATE OF messageText, messageTime, messageStatus, isDeleted ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_delete AFTER DELETE ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = OLD.conversationThreadId; END;");
            }
        }

        val MIGRATION_30_31 = object : Migration(30, 31) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_30_31")
                database.execSQL("ALTER TABLE participants ADD COLUMN recipient_number_label TEXT");
            }
        }

        val MIGRATION_31_32 = object : Migration(31, 32) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_31_32")
                database.execSQL("ALTER TABLE mstore_data ADD COLUMN cursorTimeStamp INTEGER");
            }
        }

        val MIGRATION_32_33 = object : Migration(32, 33) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_32_33")
                database.execSQL("ALTER TABLE participants ADD COLUMN text_avatar TEXT");
            }
        }
        val MIGRATION_33_34 = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_33_34")
                database.execSQL("ALTER TABLE attachment ADD COLUMN previewURLIndex INTEGER NOT NULL DEFAULT 0");
            }
        }
        val MIGRATION_34_35 = object : Migration(34, 35) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_34_35")
                database.execSQL("ALTER TABLE device_config ADD COLUMN is_local_config INTEGER NOT NULL DEFAULT 0");
            }
        }

        val MIGRATION_35_36 = object : Migration(35, 36) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_35_36")
                // Adds the draft columns written by the triggers' second UPDATE. For existing
                // conversations, draftMessageTime starts at 0 and draftMessage at NULL. This step
                // does not back-fill them; they are recomputed only when a message in that
                // conversation next fires a trigger.
                database.execSQL("ALTER TABLE conversations ADD COLUMN draftMessage TEXT");
                database.execSQL("ALTER TABLE conversations ADD COLUMN draftMessageTime INTEGER DEFAULT 0");

                // This reinstall repeats the trigger text of MIGRATION_29_30. A change to trigger
                // logic has to be made both in CALLBACK and in a new migration, because a migrated
                // database never runs onCreate.
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_insert;");
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_insert AFTER INSERT ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_update;");
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_update AFTER UPDATE OF messageText, messageTime, messageStatus, isDeleted ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                database.execSQL("DROP TRIGGER IF EXISTS update_conversation_on_delete;");
                database.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_delete AFTER DELETE ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = OLD.conversationThreadId; END;");
            }
        }

        val MIGRATION_36_37 = object : Migration(36, 37) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_36_37")
                // NOT NULL with DEFAULT 0 lets the column be added to a table that already has
                // rows; the UPDATE below then overwrites the 0.
                database.execSQL("ALTER TABLE attachment ADD COLUMN fileStatus INTEGER NOT NULL DEFAULT 0");

                // A correlated subquery: each attachment row takes messageStatus from the message
                // whose _id equals its messageId. Example: an attachment with messageId 12 gets
                // the messageStatus of message 12.
                val updateQuery = " UPDATE attachment SET fileStatus = (SELECT messages.messageStatus\n" +
                        "                     FROM messages WHERE messages._id = attachment.messageId)"
                // Logs the whole statement at debug level before running it.
                SdkLog.d(TAG, "MIGRATION_36_37, updateQuery:$updateQuery")
                database.execSQL(updateQuery)
            }
        }

        /**
         * MIGRATION_37_38 through MIGRATION_40_41 each add one column. Only isNotificationShown is
         * NOT NULL, with default 0, so the other three start as NULL on existing rows.
         */
        val MIGRATION_37_38 = object : Migration(37, 38) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_37_38")
                database.execSQL("ALTER TABLE device_config ADD COLUMN email_short_code TEXT")
            }
        }

        val MIGRATION_38_39 = object : Migration(38, 39) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_38_39")
                database.execSQL("ALTER TABLE lines ADD COLUMN serviceInstanceId TEXT")
            }
        }
        
        val MIGRATION_39_40 = object : Migration(39, 40) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_39_40")
                database.execSQL("ALTER TABLE messages ADD COLUMN subject TEXT")
            }
        }

        val MIGRATION_40_41 = object : Migration(40, 41) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_40_41")
                database.execSQL("ALTER TABLE messages ADD COLUMN isNotificationShown INTEGER NOT NULL DEFAULT 0");
            }
        }
        /**
         * Rebuilds participants with a unique index on recipientNumber. Copying through INSERT OR
         * REPLACE lets rows with duplicate numbers collapse into one instead of making index
         * creation fail. The copied column list matches the table as earlier steps left it,
         * including cname, contactID, contact_modified_time, recipient_number_label and
         * text_avatar.
         */
        val MIGRATION_41_42 = object : Migration(41, 42) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_41_42")

                //Add temp participant table
                database.execSQL("CREATE TABLE participants_temp (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "recipientContactName TEXT, " +
                        "recipientContactPhoto TEXT, " +
                        "recipientNumberType TEXT, " +
                        "recipientNumber TEXT, " +
                        "contactType INTEGER, " +
                        "capabilityCheckTimestamp TEXT, " +
                        "chatCapability INTEGER NOT NULL, " +
                        "fileTransferCapability INTEGER NOT NULL, " +
                        "fileTransferHttpCapability INTEGER NOT NULL, " +
                        "ogcCapabilityStatus INTEGER NOT NULL, " +
                        "videoCallCapabilityStatus INTEGER NOT NULL, " +
                        "voiceCallCapability INTEGER NOT NULL, " +
                        "standaloneMsgCapability INTEGER NOT NULL, " +
                        "geoLocationCapability INTEGER NOT NULL, " +
                        "capabilityError INTEGER, " +
                        "cname TEXT, " +
                        "contactID TEXT, " +
                        "contact_modified_time TEXT, " +
                        "recipient_number_label TEXT, " +
                        "text_avatar TEXT" +
                        ")")
                // The unique index exists before the copy, so INSERT OR REPLACE deletes an already
                // copied row when a later one has the same recipientNumber. Example: rows _id 4
                // and _id 9 sharing one number leave only whichever was inserted last. Rows with a
                // NULL recipientNumber never conflict, because SQLite unique indexes allow many
                // NULLs. _id is copied, so surviving rows keep their ids.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_participants_temp_recipientNumber ON participants_temp (recipientNumber)")

                //Copy the data into new temp table
                database.execSQL("""
                    INSERT OR REPLACE INTO participants_temp 
                    (_id, recipientContactName, recipientContactPhoto, recipientNumberType, recipientNumber, contactType, capabilityCheckTimestamp, chatCapability, fileTransferCapability, fileTransferHttpCapability, ogcCapabilityStatus, videoCallCapabilityStatus, voiceCallCapability, standaloneMsgCapability, geoLocationCapability, capabilityError, cname, contactID, contact_modified_time, recipient_number_label, text_avatar)
                    SELECT _id, recipientContactName, recipientContactPhoto, recipientNumberType, recipientNumber, contactType, capabilityCheckTimestamp, chatCapability, fileTransferCapability, fileTransferHttpCapability, ogcCapabilityStatus, videoCallCapabilityStatus, voiceCallCapability, standaloneMsgCapability, geoLocationCapability, capabilityError, cname, contactID, contact_modified_time, recipient_number_label, text_avatar
                    FROM participants
                    """)

                //Drop the old participants table
                database.execSQL("DROP TABLE participants")

                //Rename participants_temp to participants
                database.execSQL("ALTER TABLE participants_temp RENAME TO participants")

            }
        }

        /**
         * fileUploadPercentage here and retryCount in the next step are both NOT NULL with default
         * 0, so every existing attachment starts at 0 for each.
         */
        val MIGRATION_42_43 = object : Migration(42, 43) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_42_43")
                database.execSQL("ALTER TABLE attachment ADD COLUMN fileUploadPercentage INTEGER NOT NULL DEFAULT 0")
            }
        }

        val MIGRATION_43_44 = object : Migration(43, 44) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_43_44")
                database.execSQL("ALTER TABLE attachment ADD COLUMN retryCount INTEGER NOT NULL DEFAULT 0")
            }
        }

        val MIGRATION_44_45 = object : Migration(44, 45) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_44_45")
                database.execSQL("ALTER TABLE participants ADD COLUMN photo_modified_time TEXT");
                // Back-fills the new column for existing participants by copying
                // contact_modified_time row by row; rows where that value is NULL stay NULL.
                database.execSQL("UPDATE participants SET photo_modified_time = contact_modified_time");
            }
        }

        val MIGRATION_45_46 = object : Migration(45, 46) {
            override fun migrate(database: SupportSQLiteDatabase) {
                SdkLog.i(TAG, "MIGRATION_45_46")
                // freshLoginStatus is NOT NULL with default 0. This is the last step, reaching the
                // declared version 46.
                database.execSQL("ALTER TABLE user_login ADD COLUMN freshLoginStatus INTEGER NOT NULL DEFAULT 0");
            }
        }


        /**
         * Room calls onCreate only when it creates the database file, after it has made the entity
         * tables; upgraded files never reach this callback. Triggers are not Room entities, so
         * this is where a new install gets them.
         */
        private val CALLBACK = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)

                SdkLog.i(TAG, "RoomDatabase.Callback().onCreate()")
                // Triggers keep the conversation summary columns in sync with the messages table
                db.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_insert AFTER INSERT ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                // IF NOT EXISTS without a prior DROP is enough here because the file is brand new.
                // The text matches what the migrations install, so fresh and upgraded databases
                // carry the same trigger logic.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_update AFTER UPDATE OF messageText, messageTime, messageStatus, isDeleted ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = NEW.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = NEW.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = NEW.conversationThreadId; END;");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS update_conversation_on_delete AFTER DELETE ON messages BEGIN  UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) =  (SELECT messageStatus, messageTime, messageText FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET (draftMessage, draftMessageTime) =  (SELECT messageText, messageTime FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageType <> 3 AND messages.messageType <> 3 AND messages.messageStatus = 7 ORDER BY messageTime DESC LIMIT 1) WHERE conversations._id = OLD.conversationThreadId; UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM messages WHERE isDeleted = 0 AND messages.conversationThreadId = OLD.conversationThreadId AND messages.messageStatus = 5 AND messages.messageType NOT IN (1,3)) WHERE conversations._id = OLD.conversationThreadId; END;");
            }
        }

        @Synchronized
        fun getInstance(context: Context): DataBaseProvider {
            return dataBaseInstance ?: synchronized(this) {
                // Passes the application context rather than the caller's context, and uses the
                // fixed file name cDigits3x.db.
                Room.databaseBuilder(
                    context.applicationContext,
                    DataBaseProvider::class.java,
                    "cDigits3x.db"
                )
                    .addMigrations(
                        MIGRATION_2_3, MIGRATION_3_4,
                        MIGRATION_4_5, MIGRATION_5_6,
                        MIGRATION_6_7, MIGRATION_7_8,
                        MIGRATION_8_9, MIGRATION_9_10,
                        MIGRATION_10_11, MIGRATION_11_12,
                        MIGRATION_12_13, MIGRATION_13_14,
                        MIGRATION_14_15, MIGRATION_15_16,
                        MIGRATION_16_17, MIGRATION_17_18,
                        MIGRATION_18_19, MIGRATION_19_20,
                        MIGRATION_20_21, MIGRATION_21_22,
                        MIGRATION_22_23, MIGRATION_23_24,
                        MIGRATION_24_25, MIGRATION_25_26,
                        MIGRATION_26_27, MIGRATION_27_28,
                        MIGRATION_28_29, MIGRATION_29_30,
                        MIGRATION_30_31, MIGRATION_31_32,
                        MIGRATION_32_33, MIGRATION_33_34,
                        MIGRATION_34_35, MIGRATION_35_36,
                        MIGRATION_36_37, MIGRATION_37_38,
                        MIGRATION_38_39, MIGRATION_39_40,
                        MIGRATION_40_41, MIGRATION_41_42,
                        MIGRATION_42_43, MIGRATION_43_44,
                        MIGRATION_44_45, MIGRATION_45_46
                    )
                    .addCallback(CALLBACK).build()
                    .also {
                        // The instance is stored before it is returned, so every later call takes
                        // the fast path and shares this one object.
                        dataBaseInstance = it
                    }
            }
        }

        @Synchronized
        @Throws(IOException::class)
        fun closeDb() {
            // The !! dereferences rely on closeDb and getInstance being synchronized on the
            // companion, so the field cannot change between the check and the close.
            if (dataBaseInstance != null && dataBaseInstance!!.isOpen) {
                dataBaseInstance!!.close()
            }
        }
    }
}
