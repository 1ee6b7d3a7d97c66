/*
 * Defines the concrete database behind LegacyMessageDbProvider with three tables: threads, common
 * and presence. createOpenHelper wires a RoomOpenHelper delegate into the configured open helper
 * factory. The library then calls createAllTables on a new file, the migration hooks and
 * dropAllTables on version changes, and onValidateSchema to compare live tables with the expected
 * columns, defaults and indices. The identity hash written by createAllTables is the first hash
 * handed to RoomOpenHelper, which checks the stored row on open. Once open, the DAO getters hand
 * out lazily built, cached DAO objects bound to this database, and the invalidation tracker
 * watches the same three table names.
 */
package com.norlerel.digits.coresdk.migration.database.provider;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonDao;
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonDao_Impl;
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsDao;
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsDao_Impl;
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsDao;
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the abstract provider's table setup, clearing, invalidation and DAO access for one
 * concrete schema; callers reach the tables only through the three DAO getters below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LegacyMessageDbProvider_Impl extends LegacyMessageDbProvider {
  // Each DAO field starts null and is filled at most once by its getter; volatile lets the
  // unsynchronized first read in the getter see an instance fully built by another thread.
  private volatile CommonDao _commonDao;

  private volatile RecipientsDao _recipientsDao;

  private volatile ThreadsDao _threadsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 49, and the two hash strings passed after it are checked
    // against the room_master_table row when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(49) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates threads if missing; a row inserted without unread_messages_count starts at 1,
        // and subject, icon and error_message_timestamp are the only columns here that accept
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `threads` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `line_id` TEXT NOT NULL DEFAULT '', `thread_participants` TEXT NOT NULL DEFAULT '', `thread_session_id` TEXT NOT NULL DEFAULT '', `thread_resource_url` TEXT NOT NULL DEFAULT '', `conversation_id` TEXT NOT NULL DEFAULT '', `conversation_closed` INTEGER NOT NULL DEFAULT 0, `subject` TEXT DEFAULT '', `icon` TEXT DEFAULT NULL, `thread_type` INTEGER NOT NULL DEFAULT 0, `unread_messages_count` INTEGER NOT NULL DEFAULT 1, `error_message_timestamp` INTEGER DEFAULT 0, `total_messages_count` INTEGER NOT NULL DEFAULT 0)");
        // Most columns are NOT NULL with defaults, so an insert that names only message_body gets
        // message_status 0, img_orientation -1, err_msg_seen 1 and empty strings for the text
        // fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `common` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_reference` INTEGER NOT NULL DEFAULT 0, `message_reference_str` TEXT NOT NULL DEFAULT '', `conversation_id` TEXT NOT NULL DEFAULT '', `thread_id` INTEGER NOT NULL DEFAULT 0, `message_id` TEXT NOT NULL DEFAULT '', `line_id` TEXT NOT NULL DEFAULT '', `correspondent_phone_number` TEXT, `correspondent_name` TEXT, `message_body` TEXT, `message_subject` TEXT, `message_status` INTEGER NOT NULL DEFAULT 0, `message_error` INTEGER NOT NULL DEFAULT 0, `message_type` INTEGER NOT NULL DEFAULT 0, `message_time` INTEGER NOT NULL DEFAULT 0, `display_report` INTEGER NOT NULL DEFAULT 0, `display_time` INTEGER NOT NULL DEFAULT 0, `conversation_closed` INTEGER NOT NULL DEFAULT 0, `conversation_session_uri` TEXT NOT NULL DEFAULT '', `correspondent_status` TEXT NOT NULL DEFAULT '', `file_name` TEXT NOT NULL DEFAULT '', `file_uri` TEXT NOT NULL DEFAULT '', `file_thumb_uri` TEXT, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL DEFAULT 0, `delivery_status` INTEGER NOT NULL DEFAULT 0, `read_status` INTEGER NOT NULL DEFAULT 0, `resource_url` TEXT NOT NULL DEFAULT '', `preview_url` TEXT NOT NULL DEFAULT '', `website_url` TEXT NOT NULL DEFAULT '', `site_name` TEXT NOT NULL DEFAULT '', `description` TEXT NOT NULL DEFAULT '', `meta_url` TEXT NOT NULL DEFAULT '', `is_deleted` INTEGER NOT NULL DEFAULT 0, `img_orientation` INTEGER NOT NULL DEFAULT -1, `content_type` INTEGER NOT NULL DEFAULT 0, `retry_count` INTEGER NOT NULL DEFAULT 0, `err_msg_seen` INTEGER NOT NULL DEFAULT 1, `notif_shown` INTEGER NOT NULL DEFAULT 0)");
        // These five index names and columns must match the index set built for common in
        // onValidateSchema, or validation reports a mismatch after a migration.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_thread_id` ON `common` (`thread_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_message_body` ON `common` (`message_body`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_message_status` ON `common` (`message_status`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_conversation_id` ON `common` (`conversation_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_line_id` ON `common` (`line_id`)");
        // Unlike the other tables, every presence column is nullable, so a default applies only
        // when a column is omitted, not when NULL is written explicitly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `presence` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `recipient_contact_name` TEXT, `recipient_contact_photo` TEXT DEFAULT '', `uri` TEXT, `contact_type` INTEGER DEFAULT 0, `capability_check_timestamp` TEXT, `chat_capability` INTEGER DEFAULT 0, `filetransfer_capability` INTEGER DEFAULT 0, `filetransfer_http_capability` INTEGER DEFAULT 0, `ogc_capability_status` INTEGER DEFAULT 0, `vc_capability_status` INTEGER DEFAULT 0, `voice_call_capability` INTEGER DEFAULT 0, `standalone_msg_capability` INTEGER DEFAULT 0, `geolocpush_capability` INTEGER DEFAULT 0, `capability_error` INTEGER DEFAULT 0, `min_match` TEXT)");
        // Both presence indices are matched by name during validation, so renaming one here
        // requires the same change in onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_uri` ON `presence` (`uri`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `common_recipient_contact_name` ON `presence` (`recipient_contact_name`)");
        // Stores the schema identity in a single fixed-id row; INSERT OR REPLACE keeps exactly one
        // row even if this runs against an existing master table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b096e2ed62588f8bd18d303940cff3ad')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called when the library rebuilds the schema destructively; IF EXISTS lets it run on a
        // file where some tables were never created.
        _db.execSQL("DROP TABLE IF EXISTS `threads`");
        _db.execSQL("DROP TABLE IF EXISTS `common`");
        _db.execSQL("DROP TABLE IF EXISTS `presence`");
        // Callbacks are told after all three drops, so onDestructiveMigration sees a database with
        // none of these tables yet recreated.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, giving registered callbacks a chance to seed
        // or inspect the fresh tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialized and before
        // callbacks run, so that anything they trigger already sees the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text sync triggers before migrations alter tables, so a migration does
        // not trip over triggers tied to old table shapes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is restored here because the schema declares no full-text tables whose sync
      // triggers would need recreating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what the file actually
        // contains. Column arguments are name, type affinity, not-null flag, primary key position
        // (0 for none) and default value as SQL text.
        final HashMap<String, TableInfo.Column> _columnsThreads = new HashMap<String, TableInfo.Column>(13);
        // _id has not-null false and primary key position 1, which matches INTEGER PRIMARY KEY
        // AUTOINCREMENT written without an explicit NOT NULL.
        _columnsThreads.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("line_id", new TableInfo.Column("line_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("thread_participants", new TableInfo.Column("thread_participants", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("thread_session_id", new TableInfo.Column("thread_session_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("thread_resource_url", new TableInfo.Column("thread_resource_url", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("conversation_closed", new TableInfo.Column("conversation_closed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Defaults are compared as SQL text, so subject expects the literal two quotes and icon
        // expects the word NULL, mirroring the DEFAULT clauses in createAllTables.
        _columnsThreads.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("thread_type", new TableInfo.Column("thread_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("unread_messages_count", new TableInfo.Column("unread_messages_count", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("error_message_timestamp", new TableInfo.Column("error_message_timestamp", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThreads.put("total_messages_count", new TableInfo.Column("total_messages_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // threads has no foreign keys and no indices, so an index added to the live table without
        // a matching entry here would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysThreads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThreads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThreads = new TableInfo("threads", _columnsThreads, _foreignKeysThreads, _indicesThreads);
        // Reads the live column, foreign key and index metadata for threads; equality requires the
        // whole TableInfo to match, not just the column names.
        final TableInfo _existingThreads = TableInfo.read(_db, "threads");
        if (!_infoThreads.equals(_existingThreads)) {
          // Validation stops at the first mismatching table and returns both descriptions, so the
          // message shows the expected and the found schema side by side.
          return new RoomOpenHelper.ValidationResult(false, "threads(com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsEntity).\n"
                  + " Expected:\n" + _infoThreads + "\n"
                  + " Found:\n" + _existingThreads);
        }
        // The initial capacity of 39 equals the number of columns added for common, just as 13
        // matched threads and 16 matches presence.
        final HashMap<String, TableInfo.Column> _columnsCommon = new HashMap<String, TableInfo.Column>(39);
        _columnsCommon.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_reference", new TableInfo.Column("message_reference", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_reference_str", new TableInfo.Column("message_reference_str", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("thread_id", new TableInfo.Column("thread_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("line_id", new TableInfo.Column("line_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("correspondent_phone_number", new TableInfo.Column("correspondent_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("correspondent_name", new TableInfo.Column("correspondent_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_body", new TableInfo.Column("message_body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_subject", new TableInfo.Column("message_subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_status", new TableInfo.Column("message_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_error", new TableInfo.Column("message_error", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_type", new TableInfo.Column("message_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("message_time", new TableInfo.Column("message_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("display_report", new TableInfo.Column("display_report", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("display_time", new TableInfo.Column("display_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("conversation_closed", new TableInfo.Column("conversation_closed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("conversation_session_uri", new TableInfo.Column("conversation_session_uri", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("correspondent_status", new TableInfo.Column("correspondent_status", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("file_uri", new TableInfo.Column("file_uri", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("file_thumb_uri", new TableInfo.Column("file_thumb_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("delivery_status", new TableInfo.Column("delivery_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("resource_url", new TableInfo.Column("resource_url", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("preview_url", new TableInfo.Column("preview_url", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("website_url", new TableInfo.Column("website_url", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("site_name", new TableInfo.Column("site_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("meta_url", new TableInfo.Column("meta_url", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // img_orientation is the only column with a negative default; the expected text "-1" must
        // match the DEFAULT -1 clause exactly.
        _columnsCommon.put("img_orientation", new TableInfo.Column("img_orientation", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("err_msg_seen", new TableInfo.Column("err_msg_seen", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCommon.put("notif_shown", new TableInfo.Column("notif_shown", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommon = new HashSet<TableInfo.ForeignKey>(0);
        // All five indices are non-unique, single-column and ascending, matching the CREATE INDEX
        // statements that name no order.
        final HashSet<TableInfo.Index> _indicesCommon = new HashSet<TableInfo.Index>(5);
        _indicesCommon.add(new TableInfo.Index("common_thread_id", false, Arrays.asList("thread_id"), Arrays.asList("ASC")));
        _indicesCommon.add(new TableInfo.Index("common_message_body", false, Arrays.asList("message_body"), Arrays.asList("ASC")));
        _indicesCommon.add(new TableInfo.Index("common_message_status", false, Arrays.asList("message_status"), Arrays.asList("ASC")));
        _indicesCommon.add(new TableInfo.Index("common_conversation_id", false, Arrays.asList("conversation_id"), Arrays.asList("ASC")));
        _indicesCommon.add(new TableInfo.Index("common_line_id", false, Arrays.asList("line_id"), Arrays.asList("ASC")));
        final TableInfo _infoCommon = new TableInfo("common", _columnsCommon, _foreignKeysCommon, _indicesCommon);
        final TableInfo _existingCommon = TableInfo.read(_db, "common");
        if (!_infoCommon.equals(_existingCommon)) {
          return new RoomOpenHelper.ValidationResult(false, "common(com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonEntity).\n"
                  + " Expected:\n" + _infoCommon + "\n"
                  + " Found:\n" + _existingCommon);
        }
        // presence is checked last, so it is reached only when threads and common both already
        // match.
        final HashMap<String, TableInfo.Column> _columnsPresence = new HashMap<String, TableInfo.Column>(16);
        _columnsPresence.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("recipient_contact_name", new TableInfo.Column("recipient_contact_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("recipient_contact_photo", new TableInfo.Column("recipient_contact_photo", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("contact_type", new TableInfo.Column("contact_type", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("capability_check_timestamp", new TableInfo.Column("capability_check_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("chat_capability", new TableInfo.Column("chat_capability", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("filetransfer_capability", new TableInfo.Column("filetransfer_capability", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("filetransfer_http_capability", new TableInfo.Column("filetransfer_http_capability", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("ogc_capability_status", new TableInfo.Column("ogc_capability_status", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("vc_capability_status", new TableInfo.Column("vc_capability_status", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("voice_call_capability", new TableInfo.Column("voice_call_capability", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("standalone_msg_capability", new TableInfo.Column("standalone_msg_capability", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("geolocpush_capability", new TableInfo.Column("geolocpush_capability", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("capability_error", new TableInfo.Column("capability_error", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPresence.put("min_match", new TableInfo.Column("min_match", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPresence = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index set for presence holds exactly the two indices created on it, even
        // though their names start with common_.
        final HashSet<TableInfo.Index> _indicesPresence = new HashSet<TableInfo.Index>(2);
        _indicesPresence.add(new TableInfo.Index("common_uri", false, Arrays.asList("uri"), Arrays.asList("ASC")));
        _indicesPresence.add(new TableInfo.Index("common_recipient_contact_name", false, Arrays.asList("recipient_contact_name"), Arrays.asList("ASC")));
        final TableInfo _infoPresence = new TableInfo("presence", _columnsPresence, _foreignKeysPresence, _indicesPresence);
        final TableInfo _existingPresence = TableInfo.read(_db, "presence");
        if (!_infoPresence.equals(_existingPresence)) {
          return new RoomOpenHelper.ValidationResult(false, "presence(com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsEntity).\n"
                  + " Expected:\n" + _infoPresence + "\n"
                  + " Found:\n" + _existingPresence);
        }
        // Reached only when all three tables match; RoomOpenHelper treats a false result as a
        // failed migration and raises an error carrying the message built above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b096e2ed62588f8bd18d303940cff3ad", "75add6173b481756c85aed9a253383ba");
    // The open helper gets the database name from the configuration; a null name makes the SQLite
    // helper open an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides the concrete SQLite implementation, while the callback above
    // supplies all schema handling.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps because the schema has no full-text shadow tables and no views, so only the three
    // base tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "threads","common","presence");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs blocking SQL, so calls on the main thread are rejected before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so a failure in any of them leaves all three
      // tables unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `threads`");
      _db.execSQL("DELETE FROM `common`");
      _db.execSQL("DELETE FROM `presence`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so that deleted pages in the write-ahead
      // log are folded into the main file before any vacuum.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller still holds an outer transaction,
      // the deletes remain but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so the library
    // can check that every required converter was supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ThreadsDao.class, ThreadsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommonDao.class, CommonDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecipientsDao.class, RecipientsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so the library has nothing to instantiate for this
    // database.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list because no auto migrations exist; any schema change relies on
    // migrations supplied through the configuration.
    return Arrays.asList();
  }

  @Override
  public ThreadsDao threadsDao() {
    // Fast path without locking once the DAO exists; only the first callers reach the synchronized
    // block.
    if (_threadsDao != null) {
      return _threadsDao;
    } else {
      // The lock is this database instance, shared by all three DAO getters, and the second null
      // check stops two racing threads from each building a DAO.
      synchronized(this) {
        if(_threadsDao == null) {
          _threadsDao = new ThreadsDao_Impl(this);
        }
        return _threadsDao;
      }
    }
  }

  @Override
  public CommonDao commonDao() {
    // Same double-checked pattern as threadsDao, creating one CommonDao_Impl bound to this
    // database.
    if (_commonDao != null) {
      return _commonDao;
    } else {
      synchronized(this) {
        if(_commonDao == null) {
          _commonDao = new CommonDao_Impl(this);
        }
        return _commonDao;
      }
    }
  }

  @Override
  public RecipientsDao recipientsDao() {
    // Same double-checked pattern, creating one RecipientsDao_Impl bound to this database on first
    // use.
    if (_recipientsDao != null) {
      return _recipientsDao;
    } else {
      synchronized(this) {
        if(_recipientsDao == null) {
          _recipientsDao = new RecipientsDao_Impl(this);
        }
        return _recipientsDao;
      }
    }
  }
}
