/*
 * Creates, checks and opens the local SQLite database through Room, and hands out one data-access
 * object (DAO) for each area of stored data. createOpenHelper wraps a RoomOpenHelper delegate that
 * Room calls in a fixed order. createAllTables runs on a fresh file, dropAllTables runs on a
 * destructive migration, onPreMigrate runs before migrations and onValidateSchema checks the
 * result, and onOpen runs on every open. onOpen keeps the connection, turns on foreign key
 * enforcement and starts the invalidation tracker over the eighteen tables named in
 * createInvalidationTracker. The DAO accessors build their objects lazily with this database as
 * owner and cache them in volatile fields guarded by a lock on this instance.
 */
package com.norlerel.digits.coresdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentDao;
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.CallLogDao;
import com.norlerel.digits.coresdk.database.daoEntity.CallLogDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantDao;
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.ConversationsDao;
import com.norlerel.digits.coresdk.database.daoEntity.ConversationsDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigDao;
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigDao;
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingDao;
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogDao;
import com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.LinesDao;
import com.norlerel.digits.coresdk.database.daoEntity.LinesDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataDao;
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesDao;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsDao;
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsDao;
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryDao;
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginDao;
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginDao_Impl;
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileDao;
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileDao_Impl;
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationDao;
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationDao_Impl;
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationDao;
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete Room database behind DataBaseProvider: it holds the schema text, the schema check, the
 * table list for change tracking, the clear-all routine and the DAO caches, while the base class
 * owns the connection, transactions and callback list used here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataBaseProvider_Impl extends DataBaseProvider {
  // Each DAO field starts null and is set at most once by its accessor. Volatile lets the
  // accessor's unlocked first read see an object fully built under the lock, so every thread
  // shares one instance per database object.
  private volatile LinesDao _linesDao;

  // Set only by deviceConfigDao(), which stores a DeviceConfigDao_Impl built with this database as
  // its owner.
  private volatile DeviceConfigDao _deviceConfigDao;

  // Set only by dmsConfigDao(); stays null until the first call, so a caller that never asks for
  // it never builds it.
  private volatile DmsConfigDao _dmsConfigDao;

  // Set only by errorHandlingDao() on first use and reused for every later call on any thread.
  private volatile ErrorHandlingDao _errorHandlingDao;

  // Set only by timerRetryDao(); the double check in that accessor keeps it to a single
  // TimerRetryDao_Impl.
  private volatile TimerRetryDao _timerRetryDao;

  // Set only by userLoginDao(); it holds the one UserLoginDao_Impl created for this database
  // object.
  private volatile UserLoginDao _userLoginDao;

  // Set only by userProfileDao(), on first demand and under the lock on this instance.
  private volatile UserProfileDao _userProfileDao;

  // Set only by conversationsDao(); once set it is never replaced or cleared by this class.
  private volatile ConversationsDao _conversationsDao;

  // Set only by messagesDao() the first time any thread asks for it.
  private volatile MessagesDao _messagesDao;

  // Set only by attachmentDao(); it holds a single AttachmentDao_Impl tied to this database.
  private volatile AttachmentDao _attachmentDao;

  // Set only by participantsDao() and shared by all callers afterwards.
  private volatile ParticipantsDao _participantsDao;

  // Set only by readReceiptsDao(); it is built lazily like the other DAO caches.
  private volatile ReadReceiptsDao _readReceiptsDao;

  // Set only by conversationParticipantDao(), guarded by the same lock as every other DAO field.
  private volatile ConversationParticipantDao _conversationParticipantDao;

  // Set only by callLogDao(); one CallLogDao_Impl is kept per database object.
  private volatile CallLogDao _callLogDao;

  // Set only by mstoreDataDao(). The accessor spells the name with a lowercase s, while the field
  // and the type use MStore, so a search by one spelling misses the other.
  private volatile MStoreDataDao _mStoreDataDao;

  // Set only by groupedCallLogDao() on first use.
  private volatile GroupedCallLogDao _groupedCallLogDao;

  // Set only by localMigrationDao(); its type comes from the migration package, not from the main
  // DAO package.
  private volatile LocalMigrationDao _localMigrationDao;

  // Set only by networkMigrationDao(), the last of the eighteen lazily built DAO caches.
  private volatile NetworkMigrationDao _networkMigrationDao;

  // Builds the SupportSQLiteOpenHelper that Room uses for every connection. It pairs the delegate
  // below, which holds all schema-specific behaviour, with the name, context and helper factory
  // taken from the builder's DatabaseConfiguration.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 46 is the schema version given to the delegate, and RoomOpenHelper compares it with the
    // version stored in the file to choose between create, upgrade and plain open. The two strings
    // passed after the delegate are the identity and legacy hashes that RoomOpenHelper checks
    // against room_master_table on open. The first equals the value that createAllTables writes,
    // so the schema text, this version and that hash must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(46) {
      // Runs only when the file has no schema yet, inside the helper's create step. It issues one
      // CREATE TABLE per entity, then its indices, then the master row. IF NOT EXISTS makes a
      // repeated run a no-op for objects already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The parent table for dms_config, error_handling and timer_retry. _id autoincrements, so
        // ids of deleted rows are not reused, and version, logout, switchToDM, callOnDM,
        // feedback_Enable, maap_chatbots, adr11_telephony_framework_enabled and is_local_config
        // are NOT NULL. Any insert without them fails. Every column listed here must also appear
        // with the same type and nullability in the device_config check in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` TEXT NOT NULL, `minimum_version` TEXT, `minVersionText` TEXT, `logout` INTEGER NOT NULL, `recommended_application_version` TEXT, `recVersionText` TEXT, `app_store_links` TEXT, `entitlement_server_FQDN` TEXT, `switchToDM` INTEGER NOT NULL, `callOnDM` INTEGER NOT NULL, `customerCarePhoneNumber` TEXT, `cnsmw_wakeup_url` TEXT, `feedback_Enable` INTEGER NOT NULL, `feedback_url` TEXT, `faqText` TEXT, `faqURL` TEXT, `supportURL` TEXT, `privacyURL` TEXT, `termsandConditionURL` TEXT, `privacyCenterURL` TEXT, `dnsURL` TEXT, `dualNotification` TEXT, `bulkDeleteLimit` INTEGER, `emergencyMessage` TEXT, `emergencyCalls` TEXT, `maap_chatbots` INTEGER NOT NULL, `adr11_telephony_framework_enabled` INTEGER NOT NULL, `max_adhoc_group_size` INTEGER, `max_file_size` INTEGER, `supported_legacy_file_types` TEXT, `supported_RCS_DELTA_file_types` TEXT, `supported_UP1_DELTA_file_types` TEXT, `up_max_file_size` TEXT, `mint_hec_url_prod` TEXT, `mint_hec_token_prod` TEXT, `cd_response_wait` INTEGER, `soc_management` TEXT, `max_text_size` INTEGER, `send_logs_enable` INTEGER, `send_logs_encryption_key` TEXT, `is_local_config` INTEGER NOT NULL, `email_short_code` TEXT)");
        // A plain index on _id, which is already the primary key; the schema check expects an
        // index with exactly this name and column, so removing it here alone would fail
        // validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_device_config__id` ON `device_config` (`_id`)");
        // Each dms_config row must point at an existing device_config _id. With foreign keys on,
        // deleting device_config row 5 also deletes every dms_config row whose device_config_id is
        // 5, while UPDATE NO ACTION leaves the children alone if a parent id changes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dms_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_config_id` INTEGER NOT NULL, `device_config_version` TEXT NOT NULL, `dmsKey` TEXT, `dmsValue` TEXT, FOREIGN KEY(`device_config_id`) REFERENCES `device_config`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign key column so the cascade delete and lookups by device_config_id do
        // not scan the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_dms_config_device_config_id` ON `dms_config` (`device_config_id`)");
        // Shares the dms_config pattern: a NOT NULL device_config_id and device_config_version,
        // with rows removed by cascade when their device_config parent is deleted. The error
        // fields themselves are all nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `error_handling` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_config_id` INTEGER NOT NULL, `device_config_version` TEXT NOT NULL, `error_id` TEXT, `error_source` TEXT, `error_type` INTEGER, `headertext` TEXT, `bodytext` TEXT, `cleft` TEXT, `cright` TEXT, FOREIGN KEY(`device_config_id`) REFERENCES `device_config`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the child key of error_handling; the name must match the one in the
        // error_handling validation block.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_error_handling_device_config_id` ON `error_handling` (`device_config_id`)");
        // Keyed by msisdn text rather than an autoincrement id. A second insert with the same
        // msisdn hits the primary key, so the DAO's conflict strategy decides whether it replaces
        // or fails. The table has no foreign keys or extra indices, and many boolean-like flags
        // are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lines` (`msisdn` TEXT NOT NULL, `lineType` TEXT, `lineName` TEXT, `email` TEXT, `isActive` INTEGER NOT NULL, `isLineRegistered` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `iconId` INTEGER, `lineColor` INTEGER, `serviceName` TEXT, `serviceInstanceExpirationTime` TEXT, `isOwner` INTEGER NOT NULL, `isDefaultAccount` INTEGER NOT NULL, `expirationTime` INTEGER, `realm` TEXT, `sipUriRealm` TEXT, `impu` TEXT, `locationStatus` INTEGER NOT NULL, `termsConditionsStatus` INTEGER NOT NULL, `serverUrl` TEXT, `serverData` TEXT, `lineStatus` TEXT, `isPushTokenUpdate` INTEGER NOT NULL, `ownerId` TEXT, `permissionChangeTrigger` INTEGER NOT NULL, `isDNDEnabled` INTEGER NOT NULL, `isDNDProgress` INTEGER NOT NULL, `sourceOwnerId` TEXT, `isLineTobeDeactivated` INTEGER NOT NULL, `isLineToBeCorrected` INTEGER NOT NULL, `lastStatusUpdateTime` INTEGER, `isDeviceLine` INTEGER NOT NULL, `isUnassignedLine` INTEGER NOT NULL, `shouldActivateUnassignedLine` INTEGER NOT NULL, `ringtoneName` TEXT, `ringtoneUri` TEXT, `serviceInstanceId` TEXT, PRIMARY KEY(`msisdn`))");
        // Third child of device_config with cascade delete. retryCount, timerId and time are
        // nullable, so readers must handle missing values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timer_retry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_config_id` INTEGER NOT NULL, `device_config_version` TEXT NOT NULL, `timerId` INTEGER, `timerType` TEXT, `retryCount` INTEGER, `time` TEXT, `last_refresh_time` TEXT, FOREIGN KEY(`device_config_id`) REFERENCES `device_config`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the timer_retry foreign key, expected under this exact name by validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_timer_retry_device_config_id` ON `timer_retry` (`device_config_id`)");
        // Stores user_profile rows with an autoincrement _id and a nullable usn. isCellularMode
        // and isCellularModeFallback are the only NOT NULL fields besides the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `tuid` TEXT, `email` TEXT, `firstname` TEXT, `lastname` TEXT, `nickname` TEXT, `roleType` TEXT, `roleUserId` TEXT, `usn` TEXT, `userImageUrl` TEXT, `isRegistered` TEXT, `roleBillingAccountNumber` TEXT, `roleExplanation` TEXT, `isCellularMode` INTEGER NOT NULL, `isCellularModeFallback` INTEGER NOT NULL, `roleBan` TEXT, `nativeLine` TEXT)");
        // The unique index on usn is what lets user_login reference usn, because SQLite requires a
        // foreign key's parent columns to be a primary key or carry a unique index. Two profiles
        // cannot share a non-null usn, though several rows may hold NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_profile_usn` ON `user_profile` (`usn`)");
        // user_usn is NOT NULL and must match an existing user_profile.usn. Deleting that profile
        // deletes its user_login rows through the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_login` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_usn` TEXT NOT NULL, `daasAccessToken` TEXT, `deviceId` TEXT, `wrgEnumeration` TEXT, `channelUrl` TEXT, `pushToken` TEXT, `daasUrl` TEXT, `sessionId` TEXT, `clientId` TEXT, `user_logout_error` TEXT, `user_logout_status` TEXT, `daasRefreshToken` TEXT, `daasExpiryTime` INTEGER, `daasTokenUpdateTime` TEXT, `daasTokenElapsedTime` INTEGER, `freshLoginStatus` INTEGER NOT NULL, FOREIGN KEY(`user_usn`) REFERENCES `user_profile`(`usn`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on user_login.user_usn, used by the cascade from user_profile and by lookups per
        // user.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_login_user_usn` ON `user_login` (`user_usn`)");
        // Top of the message tree, with no foreign keys of its own. Deleting a conversation
        // cascades to messages, and from there to attachment and recipients_read_receipts, and
        // also directly to conversation_participant.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lineId` TEXT, `conversationId` TEXT, `conversationTitle` TEXT, `conversationIcon` TEXT, `sessionId` TEXT, `participants` TEXT, `ConversationClosedOGC` INTEGER NOT NULL, `threadType` INTEGER, `resourceUrl` TEXT, `errorMsgSeen` INTEGER, `unreadMessagesCount` INTEGER, `lastMessage` TEXT, `fileUrl` TEXT, `messageTime` INTEGER, `subject` TEXT, `messageCursor` TEXT, `syncThreadId` TEXT, `allErrorMsgSeen` INTEGER NOT NULL, `isDeleted` INTEGER, `lastSyncedDate` INTEGER, `lastMessageStatus` INTEGER, `draftMessage` TEXT, `draftMessageTime` INTEGER)");
        // conversationThreadId is NOT NULL and must name an existing conversations _id. isDeleted,
        // errorMsgSeen and isNotificationShown are NOT NULL, while status, type and time are
        // nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` TEXT, `conversationThreadId` INTEGER NOT NULL, `messageIMDN` TEXT, `lineId` TEXT, `sender` TEXT, `messageText` TEXT, `messageStatus` INTEGER, `messageType` INTEGER, `messageTime` INTEGER, `displayNotification` INTEGER, `groupNotification` TEXT, `resourceUrl` TEXT, `isDeleted` INTEGER NOT NULL, `retryCount` INTEGER, `errorMsgSeen` INTEGER NOT NULL, `objectId` TEXT, `subject` TEXT, `isNotificationShown` INTEGER NOT NULL, FOREIGN KEY(`conversationThreadId`) REFERENCES `conversations`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on messages.conversationThreadId; it serves the cascade from conversations and
        // per-conversation queries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationThreadId` ON `messages` (`conversationThreadId`)");
        // Each attachment belongs to exactly one message through a NOT NULL messageId and vanishes
        // when that message is deleted. previewURLIndex, fileStatus, fileUploadPercentage and
        // retryCount are NOT NULL, so inserts must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` INTEGER NOT NULL, `contentType` INTEGER, `fileName` TEXT, `fileSize` INTEGER, `fileType` INTEGER, `fileThumbUri` TEXT, `fileUri` TEXT, `previewUrl` TEXT, `websiteUrl` TEXT, `siteName` TEXT, `description` TEXT, `previewUrlTimestamp` INTEGER, `metaUrl` TEXT, `latitude` TEXT, `longitude` TEXT, `label` TEXT, `imgOrientation` INTEGER, `mStoreFileUrl` TEXT, `mStoreFileThumbnailUrl` TEXT, `mStoreFileExpireTime` INTEGER, `mStoreFileContentEncoding` INTEGER, `previewURLIndex` INTEGER NOT NULL, `fileStatus` INTEGER NOT NULL, `fileUploadPercentage` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, FOREIGN KEY(`messageId`) REFERENCES `messages`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on attachment.messageId for the cascade and for loading the attachments of one
        // message.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachment_messageId` ON `attachment` (`messageId`)");
        // Holds participant rows with no foreign keys. The capability flags from chatCapability
        // through geoLocationCapability are NOT NULL integers, while capabilityError and the
        // contact fields may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `participants` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recipientContactName` TEXT, `recipientContactPhoto` TEXT, `recipientNumberType` TEXT, `recipientNumber` TEXT, `contactType` INTEGER, `capabilityCheckTimestamp` TEXT, `chatCapability` INTEGER NOT NULL, `fileTransferCapability` INTEGER NOT NULL, `fileTransferHttpCapability` INTEGER NOT NULL, `ogcCapabilityStatus` INTEGER NOT NULL, `videoCallCapabilityStatus` INTEGER NOT NULL, `voiceCallCapability` INTEGER NOT NULL, `standaloneMsgCapability` INTEGER NOT NULL, `geoLocationCapability` INTEGER NOT NULL, `capabilityError` INTEGER, `cname` TEXT, `contactID` TEXT, `contact_modified_time` TEXT, `recipient_number_label` TEXT, `text_avatar` TEXT, `photo_modified_time` TEXT)");
        // A unique index on recipientNumber. A second participant with the same non-null number is
        // rejected, which makes the number a natural lookup key, and rows with a NULL number are
        // not limited by it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_participants_recipientNumber` ON `participants` (`recipientNumber`)");
        // messageId is nullable here: a row with a NULL messageId passes the foreign key check,
        // whereas a non-null value must exist in messages. participantId carries no foreign key at
        // all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recipients_read_receipts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` INTEGER, `recipientNumber` TEXT, `participantId` INTEGER, `delivered` INTEGER NOT NULL, `delivered_time` INTEGER, `read` INTEGER NOT NULL, `read_time` INTEGER, FOREIGN KEY(`messageId`) REFERENCES `messages`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on recipients_read_receipts.messageId, used by the cascade from messages.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipients_read_receipts_messageId` ON `recipients_read_receipts` (`messageId`)");
        // A link table with two parents. Deleting either the conversation or the participant
        // removes the link row, so no link outlives either side.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_participant` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationThreadId` INTEGER NOT NULL, `participantId` INTEGER NOT NULL, `role` TEXT, `status` TEXT, `isSelf` INTEGER, `participantResourceUrl` TEXT, FOREIGN KEY(`conversationThreadId`) REFERENCES `conversations`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`participantId`) REFERENCES `participants`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index for the conversation side of conversation_participant.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_participant_conversationThreadId` ON `conversation_participant` (`conversationThreadId`)");
        // Index for the participant side; without it, a cascade from participants would scan the
        // whole link table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_participant_participantId` ON `conversation_participant` (`participantId`)");
        // A standalone table with only isDeleted NOT NULL. groupId has no foreign key, so SQLite
        // enforces no link for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calllogs` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `direction` TEXT, `callType` INTEGER, `callMediaType` INTEGER, `callDuration` INTEGER, `date` INTEGER, `number` TEXT, `name` TEXT, `lineId` TEXT, `resourceUrl` TEXT, `isNew` INTEGER, `isDeleted` INTEGER NOT NULL, `objectId` TEXT, `groupId` INTEGER, `remoteUnRead` INTEGER)");
        // Keyed by autoincrement _id; lineId is NOT NULL but not unique, so several rows may share
        // a line, for example one per folderName.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mstore_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ascendingCursor` TEXT, `descendingCursor` TEXT, `folderName` TEXT, `lastSyncedDate` INTEGER, `lineId` TEXT NOT NULL, `fullSyncComplete` INTEGER, `voiceMailOffset` INTEGER, `voiceMailQuota` INTEGER, `cursorTimeStamp` INTEGER)");
        // Mirrors the calllogs columns and adds callLogId and groupedCount. Neither column carries
        // a foreign key, so SQLite keeps no link to calllogs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `grouped_calllogs` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callLogId` INTEGER, `direction` TEXT, `callType` INTEGER, `callMediaType` INTEGER, `callDuration` INTEGER, `date` INTEGER, `number` TEXT, `name` TEXT, `lineId` TEXT, `resourceUrl` TEXT, `isNew` INTEGER, `isDeleted` INTEGER NOT NULL, `objectId` TEXT, `groupedCount` INTEGER)");
        // Keyed by msisdn text, with four NOT NULL integer flags. Inserting an existing msisdn
        // collides on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_migration` (`msisdn` TEXT NOT NULL, `messaging` INTEGER NOT NULL, `call` INTEGER NOT NULL, `voicemail` INTEGER NOT NULL, `greeting` INTEGER NOT NULL, PRIMARY KEY(`msisdn`))");
        // One set of four NOT NULL integer flags per autoincrement row, with no keys to other
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `network_migration` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` INTEGER NOT NULL, `settings` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `db_migration` INTEGER NOT NULL)");
        // Room's bookkeeping table. It is not in the DAO list, the drop list or the tracker list,
        // so it survives clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id keeps exactly one row, overwriting it on each
        // create. The hash must equal the identity hash passed to RoomOpenHelper, or the next open
        // reports a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '64a21d795c063972672b1ef4da3858a7')");
      }

      // Called on a destructive migration to remove every data table before createAllTables
      // rebuilds them. Once all drops succeed, each registered callback's onDestructiveMigration
      // runs with the emptied database.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // DROP TABLE IF EXISTS tolerates a file that lacks some tables, so a partial or older
        // schema can still be cleared.
        _db.execSQL("DROP TABLE IF EXISTS `device_config`");
        _db.execSQL("DROP TABLE IF EXISTS `dms_config`");
        _db.execSQL("DROP TABLE IF EXISTS `error_handling`");
        _db.execSQL("DROP TABLE IF EXISTS `lines`");
        _db.execSQL("DROP TABLE IF EXISTS `timer_retry`");
        _db.execSQL("DROP TABLE IF EXISTS `user_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `user_login`");
        _db.execSQL("DROP TABLE IF EXISTS `conversations`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `participants`");
        _db.execSQL("DROP TABLE IF EXISTS `recipients_read_receipts`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation_participant`");
        _db.execSQL("DROP TABLE IF EXISTS `calllogs`");
        _db.execSQL("DROP TABLE IF EXISTS `mstore_data`");
        _db.execSQL("DROP TABLE IF EXISTS `grouped_calllogs`");
        _db.execSQL("DROP TABLE IF EXISTS `local_migration`");
        _db.execSQL("DROP TABLE IF EXISTS `network_migration`");
        // mCallbacks holds the builder's callbacks and may be null when none were added. An index
        // loop walks them in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards the event to the
      // builder's callbacks. The tables already exist when they run, so a callback may seed rows
      // here.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time a connection opens, after any create or migration. The order of steps
      // matters: the connection is stored first, then foreign keys are turned on, then tracking
      // starts, and only then are user callbacks told.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class so its transaction and query helpers use
        // this handle.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that writes to the tables listed
        // in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, so they already see foreign key enforcement and change
        // tracking in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migrations and removes any full-text-search sync triggers so that table
      // changes made by a migration do not fire them. Room recreates such triggers later where
      // needed.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: nothing is needed after migrations beyond the schema check Room runs next.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the live schema with the one this code expects, one table at a time in the
      // creation order, and stops at the first mismatch. RoomOpenHelper uses the result, and a
      // false result stops the open with the returned text, which names the table, its entity
      // class, and the expected and found descriptions.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial size of 43 matches the number of device_config columns put below; the
        // value only sizes the map and does not limit entries.
        final HashMap<String, TableInfo.Column> _columnsDeviceConfig = new HashMap<String, TableInfo.Column>(43);
        // Column arguments are name, declared type, not-null flag, position in the primary key,
        // default value and origin. For _id, the values INTEGER, true and 1 mean a NOT NULL first
        // primary-key column, matching `_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL` above.
        _columnsDeviceConfig.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The values TEXT, true and 0 mean a NOT NULL column outside the primary key, which
        // matches `version TEXT NOT NULL`. If either side is edited alone, the comparison below
        // fails.
        _columnsDeviceConfig.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("minimum_version", new TableInfo.Column("minimum_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("minVersionText", new TableInfo.Column("minVersionText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("logout", new TableInfo.Column("logout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("recommended_application_version", new TableInfo.Column("recommended_application_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("recVersionText", new TableInfo.Column("recVersionText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("app_store_links", new TableInfo.Column("app_store_links", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("entitlement_server_FQDN", new TableInfo.Column("entitlement_server_FQDN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("switchToDM", new TableInfo.Column("switchToDM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("callOnDM", new TableInfo.Column("callOnDM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("customerCarePhoneNumber", new TableInfo.Column("customerCarePhoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("cnsmw_wakeup_url", new TableInfo.Column("cnsmw_wakeup_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("feedback_Enable", new TableInfo.Column("feedback_Enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("feedback_url", new TableInfo.Column("feedback_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("faqText", new TableInfo.Column("faqText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("faqURL", new TableInfo.Column("faqURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("supportURL", new TableInfo.Column("supportURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("privacyURL", new TableInfo.Column("privacyURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("termsandConditionURL", new TableInfo.Column("termsandConditionURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("privacyCenterURL", new TableInfo.Column("privacyCenterURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("dnsURL", new TableInfo.Column("dnsURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("dualNotification", new TableInfo.Column("dualNotification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("bulkDeleteLimit", new TableInfo.Column("bulkDeleteLimit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("emergencyMessage", new TableInfo.Column("emergencyMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("emergencyCalls", new TableInfo.Column("emergencyCalls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("maap_chatbots", new TableInfo.Column("maap_chatbots", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("adr11_telephony_framework_enabled", new TableInfo.Column("adr11_telephony_framework_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("max_adhoc_group_size", new TableInfo.Column("max_adhoc_group_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("max_file_size", new TableInfo.Column("max_file_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("supported_legacy_file_types", new TableInfo.Column("supported_legacy_file_types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("supported_RCS_DELTA_file_types", new TableInfo.Column("supported_RCS_DELTA_file_types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("supported_UP1_DELTA_file_types", new TableInfo.Column("supported_UP1_DELTA_file_types", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("up_max_file_size", new TableInfo.Column("up_max_file_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("mint_hec_url_prod", new TableInfo.Column("mint_hec_url_prod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("mint_hec_token_prod", new TableInfo.Column("mint_hec_token_prod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("cd_response_wait", new TableInfo.Column("cd_response_wait", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("soc_management", new TableInfo.Column("soc_management", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("max_text_size", new TableInfo.Column("max_text_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("send_logs_enable", new TableInfo.Column("send_logs_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("send_logs_encryption_key", new TableInfo.Column("send_logs_encryption_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("is_local_config", new TableInfo.Column("is_local_config", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("email_short_code", new TableInfo.Column("email_short_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // device_config has no foreign keys of its own. An empty set is still compared, so a
        // foreign key added to the live table would cause a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceConfig = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and sort orders. Here the values false,
        // _id and ASC describe the plain index made by the second CREATE statement.
        _indicesDeviceConfig.add(new TableInfo.Index("index_device_config__id", false, Arrays.asList("_id"), Arrays.asList("ASC")));
        final TableInfo _infoDeviceConfig = new TableInfo("device_config", _columnsDeviceConfig, _foreignKeysDeviceConfig, _indicesDeviceConfig);
        // Reads the real table definition, with its columns, foreign keys and indices, from the
        // open database by name. A table that does not exist reads as empty and therefore fails
        // the comparison.
        final TableInfo _existingDeviceConfig = TableInfo.read(_db, "device_config");
        // TableInfo equality covers the table name, columns, foreign keys and indices. Any
        // difference, such as one missing nullable column, returns an invalid result at once, and
        // later tables are not checked.
        if (!_infoDeviceConfig.equals(_existingDeviceConfig)) {
          // The message starts with the table name and the entity class name so the failure points
          // at what to fix, followed by both full descriptions for comparison.
          return new RoomOpenHelper.ValidationResult(false, "device_config(com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity).\n"
                  + " Expected:\n" + _infoDeviceConfig + "\n"
                  + " Found:\n" + _existingDeviceConfig);
        }
        // The dms_config check follows the same pattern with five columns, one foreign key and one
        // index.
        final HashMap<String, TableInfo.Column> _columnsDmsConfig = new HashMap<String, TableInfo.Column>(5);
        _columnsDmsConfig.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDmsConfig.put("device_config_id", new TableInfo.Column("device_config_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDmsConfig.put("device_config_version", new TableInfo.Column("device_config_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDmsConfig.put("dmsKey", new TableInfo.Column("dmsKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDmsConfig.put("dmsValue", new TableInfo.Column("dmsValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDmsConfig = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns. They must match the REFERENCES clause exactly, so CASCADE comes
        // before NO ACTION here.
        _foreignKeysDmsConfig.add(new TableInfo.ForeignKey("device_config", "CASCADE", "NO ACTION", Arrays.asList("device_config_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesDmsConfig = new HashSet<TableInfo.Index>(1);
        _indicesDmsConfig.add(new TableInfo.Index("index_dms_config_device_config_id", false, Arrays.asList("device_config_id"), Arrays.asList("ASC")));
        final TableInfo _infoDmsConfig = new TableInfo("dms_config", _columnsDmsConfig, _foreignKeysDmsConfig, _indicesDmsConfig);
        final TableInfo _existingDmsConfig = TableInfo.read(_db, "dms_config");
        if (!_infoDmsConfig.equals(_existingDmsConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "dms_config(com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity).\n"
                  + " Expected:\n" + _infoDmsConfig + "\n"
                  + " Found:\n" + _existingDmsConfig);
        }
        // The error_handling check covers ten columns; only _id, device_config_id and
        // device_config_version are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsErrorHandling = new HashMap<String, TableInfo.Column>(10);
        _columnsErrorHandling.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("device_config_id", new TableInfo.Column("device_config_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("device_config_version", new TableInfo.Column("device_config_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("error_id", new TableInfo.Column("error_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("error_source", new TableInfo.Column("error_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("error_type", new TableInfo.Column("error_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("headertext", new TableInfo.Column("headertext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("bodytext", new TableInfo.Column("bodytext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("cleft", new TableInfo.Column("cleft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsErrorHandling.put("cright", new TableInfo.Column("cright", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysErrorHandling = new HashSet<TableInfo.ForeignKey>(1);
        // Same parent, same actions and same key columns as the dms_config foreign key; the
        // cascade from device_config depends on this clause staying in place.
        _foreignKeysErrorHandling.add(new TableInfo.ForeignKey("device_config", "CASCADE", "NO ACTION", Arrays.asList("device_config_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesErrorHandling = new HashSet<TableInfo.Index>(1);
        _indicesErrorHandling.add(new TableInfo.Index("index_error_handling_device_config_id", false, Arrays.asList("device_config_id"), Arrays.asList("ASC")));
        final TableInfo _infoErrorHandling = new TableInfo("error_handling", _columnsErrorHandling, _foreignKeysErrorHandling, _indicesErrorHandling);
        final TableInfo _existingErrorHandling = TableInfo.read(_db, "error_handling");
        if (!_infoErrorHandling.equals(_existingErrorHandling)) {
          return new RoomOpenHelper.ValidationResult(false, "error_handling(com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity).\n"
                  + " Expected:\n" + _infoErrorHandling + "\n"
                  + " Found:\n" + _existingErrorHandling);
        }
        // The lines check covers thirty-seven columns and expects neither foreign keys nor
        // indices.
        final HashMap<String, TableInfo.Column> _columnsLines = new HashMap<String, TableInfo.Column>(37);
        // msisdn has primary-key position 1, the only key column, so the live table must declare
        // it as PRIMARY KEY for the check to pass.
        _columnsLines.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("lineType", new TableInfo.Column("lineType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("lineName", new TableInfo.Column("lineName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isLineRegistered", new TableInfo.Column("isLineRegistered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("iconId", new TableInfo.Column("iconId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("lineColor", new TableInfo.Column("lineColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("serviceInstanceExpirationTime", new TableInfo.Column("serviceInstanceExpirationTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isDefaultAccount", new TableInfo.Column("isDefaultAccount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("realm", new TableInfo.Column("realm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("sipUriRealm", new TableInfo.Column("sipUriRealm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("impu", new TableInfo.Column("impu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("locationStatus", new TableInfo.Column("locationStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("termsConditionsStatus", new TableInfo.Column("termsConditionsStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("serverUrl", new TableInfo.Column("serverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("serverData", new TableInfo.Column("serverData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("lineStatus", new TableInfo.Column("lineStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isPushTokenUpdate", new TableInfo.Column("isPushTokenUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("ownerId", new TableInfo.Column("ownerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("permissionChangeTrigger", new TableInfo.Column("permissionChangeTrigger", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isDNDEnabled", new TableInfo.Column("isDNDEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isDNDProgress", new TableInfo.Column("isDNDProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("sourceOwnerId", new TableInfo.Column("sourceOwnerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isLineTobeDeactivated", new TableInfo.Column("isLineTobeDeactivated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isLineToBeCorrected", new TableInfo.Column("isLineToBeCorrected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("lastStatusUpdateTime", new TableInfo.Column("lastStatusUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isDeviceLine", new TableInfo.Column("isDeviceLine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("isUnassignedLine", new TableInfo.Column("isUnassignedLine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("shouldActivateUnassignedLine", new TableInfo.Column("shouldActivateUnassignedLine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("ringtoneName", new TableInfo.Column("ringtoneName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("ringtoneUri", new TableInfo.Column("ringtoneUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("serviceInstanceId", new TableInfo.Column("serviceInstanceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLines = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set: the live lines table must carry no user-created index, so an index
        // added by hand without updating this code fails validation.
        final HashSet<TableInfo.Index> _indicesLines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLines = new TableInfo("lines", _columnsLines, _foreignKeysLines, _indicesLines);
        final TableInfo _existingLines = TableInfo.read(_db, "lines");
        if (!_infoLines.equals(_existingLines)) {
          return new RoomOpenHelper.ValidationResult(false, "lines(com.norlerel.digits.coresdk.database.daoEntity.LinesEntity).\n"
                  + " Expected:\n" + _infoLines + "\n"
                  + " Found:\n" + _existingLines);
        }
        // The timer_retry check covers eight columns; its foreign key and index follow the pattern
        // of the other device_config children.
        final HashMap<String, TableInfo.Column> _columnsTimerRetry = new HashMap<String, TableInfo.Column>(8);
        _columnsTimerRetry.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("device_config_id", new TableInfo.Column("device_config_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("device_config_version", new TableInfo.Column("device_config_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("timerId", new TableInfo.Column("timerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("timerType", new TableInfo.Column("timerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimerRetry.put("last_refresh_time", new TableInfo.Column("last_refresh_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimerRetry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTimerRetry.add(new TableInfo.ForeignKey("device_config", "CASCADE", "NO ACTION", Arrays.asList("device_config_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesTimerRetry = new HashSet<TableInfo.Index>(1);
        _indicesTimerRetry.add(new TableInfo.Index("index_timer_retry_device_config_id", false, Arrays.asList("device_config_id"), Arrays.asList("ASC")));
        final TableInfo _infoTimerRetry = new TableInfo("timer_retry", _columnsTimerRetry, _foreignKeysTimerRetry, _indicesTimerRetry);
        final TableInfo _existingTimerRetry = TableInfo.read(_db, "timer_retry");
        if (!_infoTimerRetry.equals(_existingTimerRetry)) {
          return new RoomOpenHelper.ValidationResult(false, "timer_retry(com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity).\n"
                  + " Expected:\n" + _infoTimerRetry + "\n"
                  + " Found:\n" + _existingTimerRetry);
        }
        // The user_profile check covers eighteen columns; usn is nullable here, matching the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUserProfile = new HashMap<String, TableInfo.Column>(18);
        _columnsUserProfile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("tuid", new TableInfo.Column("tuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("lastname", new TableInfo.Column("lastname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("roleType", new TableInfo.Column("roleType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("roleUserId", new TableInfo.Column("roleUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("usn", new TableInfo.Column("usn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("userImageUrl", new TableInfo.Column("userImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("isRegistered", new TableInfo.Column("isRegistered", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("roleBillingAccountNumber", new TableInfo.Column("roleBillingAccountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("roleExplanation", new TableInfo.Column("roleExplanation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("isCellularMode", new TableInfo.Column("isCellularMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("isCellularModeFallback", new TableInfo.Column("isCellularModeFallback", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("roleBan", new TableInfo.Column("roleBan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfile.put("nativeLine", new TableInfo.Column("nativeLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfile = new HashSet<TableInfo.Index>(1);
        // The unique flag is true. A plain index of the same name would not match, and the
        // uniqueness is what lets user_login point at usn.
        _indicesUserProfile.add(new TableInfo.Index("index_user_profile_usn", true, Arrays.asList("usn"), Arrays.asList("ASC")));
        final TableInfo _infoUserProfile = new TableInfo("user_profile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
        final TableInfo _existingUserProfile = TableInfo.read(_db, "user_profile");
        if (!_infoUserProfile.equals(_existingUserProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "user_profile(com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity).\n"
                  + " Expected:\n" + _infoUserProfile + "\n"
                  + " Found:\n" + _existingUserProfile);
        }
        // The user_login check covers seventeen columns; user_usn and freshLoginStatus are the NOT
        // NULL fields besides _id.
        final HashMap<String, TableInfo.Column> _columnsUserLogin = new HashMap<String, TableInfo.Column>(17);
        _columnsUserLogin.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("user_usn", new TableInfo.Column("user_usn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("daasAccessToken", new TableInfo.Column("daasAccessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("wrgEnumeration", new TableInfo.Column("wrgEnumeration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("channelUrl", new TableInfo.Column("channelUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("pushToken", new TableInfo.Column("pushToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("daasUrl", new TableInfo.Column("daasUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("user_logout_error", new TableInfo.Column("user_logout_error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("user_logout_status", new TableInfo.Column("user_logout_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("daasRefreshToken", new TableInfo.Column("daasRefreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("daasExpiryTime", new TableInfo.Column("daasExpiryTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("daasTokenUpdateTime", new TableInfo.Column("daasTokenUpdateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("daasTokenElapsedTime", new TableInfo.Column("daasTokenElapsedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("freshLoginStatus", new TableInfo.Column("freshLoginStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLogin = new HashSet<TableInfo.ForeignKey>(1);
        // Child column user_usn maps to parent column usn, a text key rather than an _id, so the
        // parent must keep its unique index on usn.
        _foreignKeysUserLogin.add(new TableInfo.ForeignKey("user_profile", "CASCADE", "NO ACTION", Arrays.asList("user_usn"), Arrays.asList("usn")));
        final HashSet<TableInfo.Index> _indicesUserLogin = new HashSet<TableInfo.Index>(1);
        _indicesUserLogin.add(new TableInfo.Index("index_user_login_user_usn", false, Arrays.asList("user_usn"), Arrays.asList("ASC")));
        final TableInfo _infoUserLogin = new TableInfo("user_login", _columnsUserLogin, _foreignKeysUserLogin, _indicesUserLogin);
        final TableInfo _existingUserLogin = TableInfo.read(_db, "user_login");
        if (!_infoUserLogin.equals(_existingUserLogin)) {
          return new RoomOpenHelper.ValidationResult(false, "user_login(com.norlerel.digits.coresdk.database.daoEntity.UserLoginEntity).\n"
                  + " Expected:\n" + _infoUserLogin + "\n"
                  + " Found:\n" + _existingUserLogin);
        }
        // The conversations check covers twenty-four columns with no foreign keys or indices;
        // ConversationClosedOGC and allErrorMsgSeen are the only NOT NULL fields besides _id.
        final HashMap<String, TableInfo.Column> _columnsConversations = new HashMap<String, TableInfo.Column>(24);
        _columnsConversations.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("lineId", new TableInfo.Column("lineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("conversationId", new TableInfo.Column("conversationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("conversationTitle", new TableInfo.Column("conversationTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("conversationIcon", new TableInfo.Column("conversationIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("participants", new TableInfo.Column("participants", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("ConversationClosedOGC", new TableInfo.Column("ConversationClosedOGC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("threadType", new TableInfo.Column("threadType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("resourceUrl", new TableInfo.Column("resourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("errorMsgSeen", new TableInfo.Column("errorMsgSeen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("unreadMessagesCount", new TableInfo.Column("unreadMessagesCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("messageTime", new TableInfo.Column("messageTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("messageCursor", new TableInfo.Column("messageCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("syncThreadId", new TableInfo.Column("syncThreadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("allErrorMsgSeen", new TableInfo.Column("allErrorMsgSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("lastSyncedDate", new TableInfo.Column("lastSyncedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("lastMessageStatus", new TableInfo.Column("lastMessageStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("draftMessage", new TableInfo.Column("draftMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversations.put("draftMessageTime", new TableInfo.Column("draftMessageTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
        final TableInfo _existingConversations = TableInfo.read(_db, "conversations");
        if (!_infoConversations.equals(_existingConversations)) {
          return new RoomOpenHelper.ValidationResult(false, "conversations(com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity).\n"
                  + " Expected:\n" + _infoConversations + "\n"
                  + " Found:\n" + _existingConversations);
        }
        // The messages check covers nineteen columns; messageId here is nullable TEXT, distinct
        // from the INTEGER messageId that child tables use to point at _id.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(19);
        _columnsMessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("conversationThreadId", new TableInfo.Column("conversationThreadId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageIMDN", new TableInfo.Column("messageIMDN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("lineId", new TableInfo.Column("lineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageText", new TableInfo.Column("messageText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageStatus", new TableInfo.Column("messageStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageType", new TableInfo.Column("messageType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageTime", new TableInfo.Column("messageTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("displayNotification", new TableInfo.Column("displayNotification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupNotification", new TableInfo.Column("groupNotification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("resourceUrl", new TableInfo.Column("resourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("errorMsgSeen", new TableInfo.Column("errorMsgSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("isNotificationShown", new TableInfo.Column("isNotificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(1);
        // Binds messages.conversationThreadId to conversations._id with cascade on delete, which
        // is the first link in the conversation, message and attachment chain.
        _foreignKeysMessages.add(new TableInfo.ForeignKey("conversations", "CASCADE", "NO ACTION", Arrays.asList("conversationThreadId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
        _indicesMessages.add(new TableInfo.Index("index_messages_conversationThreadId", false, Arrays.asList("conversationThreadId"), Arrays.asList("ASC")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // The attachment check covers twenty-six columns; the last four, from previewURLIndex to
        // retryCount, are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(26);
        _columnsAttachment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("contentType", new TableInfo.Column("contentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileThumbUri", new TableInfo.Column("fileThumbUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileUri", new TableInfo.Column("fileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("websiteUrl", new TableInfo.Column("websiteUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("siteName", new TableInfo.Column("siteName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("previewUrlTimestamp", new TableInfo.Column("previewUrlTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("metaUrl", new TableInfo.Column("metaUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("imgOrientation", new TableInfo.Column("imgOrientation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("mStoreFileUrl", new TableInfo.Column("mStoreFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("mStoreFileThumbnailUrl", new TableInfo.Column("mStoreFileThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("mStoreFileExpireTime", new TableInfo.Column("mStoreFileExpireTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("mStoreFileContentEncoding", new TableInfo.Column("mStoreFileContentEncoding", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("previewURLIndex", new TableInfo.Column("previewURLIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileStatus", new TableInfo.Column("fileStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("fileUploadPercentage", new TableInfo.Column("fileUploadPercentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAttachment.add(new TableInfo.ForeignKey("messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(1);
        _indicesAttachment.add(new TableInfo.Index("index_attachment_messageId", false, Arrays.asList("messageId"), Arrays.asList("ASC")));
        final TableInfo _infoAttachment = new TableInfo("attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
        final TableInfo _existingAttachment = TableInfo.read(_db, "attachment");
        if (!_infoAttachment.equals(_existingAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "attachment(com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        // The participants check covers twenty-two columns; eight capability columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsParticipants = new HashMap<String, TableInfo.Column>(22);
        _columnsParticipants.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("recipientContactName", new TableInfo.Column("recipientContactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("recipientContactPhoto", new TableInfo.Column("recipientContactPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("recipientNumberType", new TableInfo.Column("recipientNumberType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("recipientNumber", new TableInfo.Column("recipientNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("contactType", new TableInfo.Column("contactType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("capabilityCheckTimestamp", new TableInfo.Column("capabilityCheckTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("chatCapability", new TableInfo.Column("chatCapability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("fileTransferCapability", new TableInfo.Column("fileTransferCapability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("fileTransferHttpCapability", new TableInfo.Column("fileTransferHttpCapability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("ogcCapabilityStatus", new TableInfo.Column("ogcCapabilityStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("videoCallCapabilityStatus", new TableInfo.Column("videoCallCapabilityStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("voiceCallCapability", new TableInfo.Column("voiceCallCapability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("standaloneMsgCapability", new TableInfo.Column("standaloneMsgCapability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("geoLocationCapability", new TableInfo.Column("geoLocationCapability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("capabilityError", new TableInfo.Column("capabilityError", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("contactID", new TableInfo.Column("contactID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("contact_modified_time", new TableInfo.Column("contact_modified_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("recipient_number_label", new TableInfo.Column("recipient_number_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("text_avatar", new TableInfo.Column("text_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParticipants.put("photo_modified_time", new TableInfo.Column("photo_modified_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParticipants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParticipants = new HashSet<TableInfo.Index>(1);
        // A unique index on recipientNumber; a non-unique index of the same name would fail the
        // check.
        _indicesParticipants.add(new TableInfo.Index("index_participants_recipientNumber", true, Arrays.asList("recipientNumber"), Arrays.asList("ASC")));
        final TableInfo _infoParticipants = new TableInfo("participants", _columnsParticipants, _foreignKeysParticipants, _indicesParticipants);
        final TableInfo _existingParticipants = TableInfo.read(_db, "participants");
        if (!_infoParticipants.equals(_existingParticipants)) {
          return new RoomOpenHelper.ValidationResult(false, "participants(com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity).\n"
                  + " Expected:\n" + _infoParticipants + "\n"
                  + " Found:\n" + _existingParticipants);
        }
        // The recipients_read_receipts check covers eight columns; only _id, delivered and read
        // are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsReadReceipts = new HashMap<String, TableInfo.Column>(8);
        _columnsReadReceipts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // messageId is nullable while still listed as a foreign key, matching the CREATE
        // statement, so rows with no message pass the check.
        _columnsReadReceipts.put("messageId", new TableInfo.Column("messageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadReceipts.put("recipientNumber", new TableInfo.Column("recipientNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadReceipts.put("participantId", new TableInfo.Column("participantId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadReceipts.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadReceipts.put("delivered_time", new TableInfo.Column("delivered_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadReceipts.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadReceipts.put("read_time", new TableInfo.Column("read_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadReceipts = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysReadReceipts.add(new TableInfo.ForeignKey("messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesReadReceipts = new HashSet<TableInfo.Index>(1);
        _indicesReadReceipts.add(new TableInfo.Index("index_recipients_read_receipts_messageId", false, Arrays.asList("messageId"), Arrays.asList("ASC")));
        final TableInfo _infoReadReceipts = new TableInfo("recipients_read_receipts", _columnsReadReceipts, _foreignKeysReadReceipts, _indicesReadReceipts);
        final TableInfo _existingReadReceipts = TableInfo.read(_db, "recipients_read_receipts");
        if (!_infoReadReceipts.equals(_existingReadReceipts)) {
          return new RoomOpenHelper.ValidationResult(false, "recipients_read_receipts(com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity).\n"
                  + " Expected:\n" + _infoReadReceipts + "\n"
                  + " Found:\n" + _existingReadReceipts);
        }
        // The conversation_participant check covers seven columns, with two foreign keys and two
        // indices, one of each per parent.
        final HashMap<String, TableInfo.Column> _columnsConversationParticipant = new HashMap<String, TableInfo.Column>(7);
        _columnsConversationParticipant.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationParticipant.put("conversationThreadId", new TableInfo.Column("conversationThreadId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationParticipant.put("participantId", new TableInfo.Column("participantId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationParticipant.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationParticipant.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationParticipant.put("isSelf", new TableInfo.Column("isSelf", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationParticipant.put("participantResourceUrl", new TableInfo.Column("participantResourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both foreign keys must be present; since sets are compared, the order of the adds below
        // does not matter.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationParticipant = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysConversationParticipant.add(new TableInfo.ForeignKey("conversations", "CASCADE", "NO ACTION", Arrays.asList("conversationThreadId"), Arrays.asList("_id")));
        _foreignKeysConversationParticipant.add(new TableInfo.ForeignKey("participants", "CASCADE", "NO ACTION", Arrays.asList("participantId"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesConversationParticipant = new HashSet<TableInfo.Index>(2);
        _indicesConversationParticipant.add(new TableInfo.Index("index_conversation_participant_conversationThreadId", false, Arrays.asList("conversationThreadId"), Arrays.asList("ASC")));
        _indicesConversationParticipant.add(new TableInfo.Index("index_conversation_participant_participantId", false, Arrays.asList("participantId"), Arrays.asList("ASC")));
        final TableInfo _infoConversationParticipant = new TableInfo("conversation_participant", _columnsConversationParticipant, _foreignKeysConversationParticipant, _indicesConversationParticipant);
        final TableInfo _existingConversationParticipant = TableInfo.read(_db, "conversation_participant");
        if (!_infoConversationParticipant.equals(_existingConversationParticipant)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_participant(com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity).\n"
                  + " Expected:\n" + _infoConversationParticipant + "\n"
                  + " Found:\n" + _existingConversationParticipant);
        }
        // The calllogs check covers fifteen columns with no foreign keys or indices; only _id and
        // isDeleted are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCalllogs = new HashMap<String, TableInfo.Column>(15);
        _columnsCalllogs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("callType", new TableInfo.Column("callType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("callMediaType", new TableInfo.Column("callMediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("callDuration", new TableInfo.Column("callDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("lineId", new TableInfo.Column("lineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("resourceUrl", new TableInfo.Column("resourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("isNew", new TableInfo.Column("isNew", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalllogs.put("remoteUnRead", new TableInfo.Column("remoteUnRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalllogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalllogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalllogs = new TableInfo("calllogs", _columnsCalllogs, _foreignKeysCalllogs, _indicesCalllogs);
        final TableInfo _existingCalllogs = TableInfo.read(_db, "calllogs");
        if (!_infoCalllogs.equals(_existingCalllogs)) {
          return new RoomOpenHelper.ValidationResult(false, "calllogs(com.norlerel.digits.coresdk.database.daoEntity.CallLogEntity).\n"
                  + " Expected:\n" + _infoCalllogs + "\n"
                  + " Found:\n" + _existingCalllogs);
        }
        // The mstore_data check covers ten columns with no keys to other tables.
        final HashMap<String, TableInfo.Column> _columnsMstoreData = new HashMap<String, TableInfo.Column>(10);
        _columnsMstoreData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("ascendingCursor", new TableInfo.Column("ascendingCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("descendingCursor", new TableInfo.Column("descendingCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("folderName", new TableInfo.Column("folderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("lastSyncedDate", new TableInfo.Column("lastSyncedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lineId is flagged not-null, the one constraint on this table apart from its primary key.
        _columnsMstoreData.put("lineId", new TableInfo.Column("lineId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("fullSyncComplete", new TableInfo.Column("fullSyncComplete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("voiceMailOffset", new TableInfo.Column("voiceMailOffset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("voiceMailQuota", new TableInfo.Column("voiceMailQuota", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMstoreData.put("cursorTimeStamp", new TableInfo.Column("cursorTimeStamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMstoreData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMstoreData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMstoreData = new TableInfo("mstore_data", _columnsMstoreData, _foreignKeysMstoreData, _indicesMstoreData);
        final TableInfo _existingMstoreData = TableInfo.read(_db, "mstore_data");
        if (!_infoMstoreData.equals(_existingMstoreData)) {
          return new RoomOpenHelper.ValidationResult(false, "mstore_data(com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity).\n"
                  + " Expected:\n" + _infoMstoreData + "\n"
                  + " Found:\n" + _existingMstoreData);
        }
        // The grouped_calllogs check covers fifteen columns, parallel to calllogs but with
        // callLogId and groupedCount in place of groupId and remoteUnRead.
        final HashMap<String, TableInfo.Column> _columnsGroupedCalllogs = new HashMap<String, TableInfo.Column>(15);
        _columnsGroupedCalllogs.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("callLogId", new TableInfo.Column("callLogId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("callType", new TableInfo.Column("callType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("callMediaType", new TableInfo.Column("callMediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("callDuration", new TableInfo.Column("callDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("lineId", new TableInfo.Column("lineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("resourceUrl", new TableInfo.Column("resourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("isNew", new TableInfo.Column("isNew", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupedCalllogs.put("groupedCount", new TableInfo.Column("groupedCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupedCalllogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupedCalllogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupedCalllogs = new TableInfo("grouped_calllogs", _columnsGroupedCalllogs, _foreignKeysGroupedCalllogs, _indicesGroupedCalllogs);
        final TableInfo _existingGroupedCalllogs = TableInfo.read(_db, "grouped_calllogs");
        if (!_infoGroupedCalllogs.equals(_existingGroupedCalllogs)) {
          return new RoomOpenHelper.ValidationResult(false, "grouped_calllogs(com.norlerel.digits.coresdk.database.daoEntity.GroupedCallLogEntity).\n"
                  + " Expected:\n" + _infoGroupedCalllogs + "\n"
                  + " Found:\n" + _existingGroupedCalllogs);
        }
        // The local_migration check covers five columns; msisdn is the text primary key and the
        // four flags are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsLocalMigration = new HashMap<String, TableInfo.Column>(5);
        _columnsLocalMigration.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMigration.put("messaging", new TableInfo.Column("messaging", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMigration.put("call", new TableInfo.Column("call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMigration.put("voicemail", new TableInfo.Column("voicemail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMigration.put("greeting", new TableInfo.Column("greeting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalMigration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalMigration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalMigration = new TableInfo("local_migration", _columnsLocalMigration, _foreignKeysLocalMigration, _indicesLocalMigration);
        final TableInfo _existingLocalMigration = TableInfo.read(_db, "local_migration");
        if (!_infoLocalMigration.equals(_existingLocalMigration)) {
          return new RoomOpenHelper.ValidationResult(false, "local_migration(com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationEntity).\n"
                  + " Expected:\n" + _infoLocalMigration + "\n"
                  + " Found:\n" + _existingLocalMigration);
        }
        // The network_migration check covers five columns, all NOT NULL, with an autoincrement
        // _id.
        final HashMap<String, TableInfo.Column> _columnsNetworkMigration = new HashMap<String, TableInfo.Column>(5);
        _columnsNetworkMigration.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkMigration.put("token", new TableInfo.Column("token", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkMigration.put("settings", new TableInfo.Column("settings", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkMigration.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkMigration.put("db_migration", new TableInfo.Column("db_migration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkMigration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkMigration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkMigration = new TableInfo("network_migration", _columnsNetworkMigration, _foreignKeysNetworkMigration, _indicesNetworkMigration);
        final TableInfo _existingNetworkMigration = TableInfo.read(_db, "network_migration");
        if (!_infoNetworkMigration.equals(_existingNetworkMigration)) {
          return new RoomOpenHelper.ValidationResult(false, "network_migration(com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationEntity).\n"
                  + " Expected:\n" + _infoNetworkMigration + "\n"
                  + " Found:\n" + _existingNetworkMigration);
        }
        // Reached only when all eighteen tables match, so the open can continue; no message is
        // needed for a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "64a21d795c063972672b1ef4da3858a7", "6dd00f59f632a2682fb274017e8df295");
    // The helper configuration carries the builder's context, file name and the RoomOpenHelper
    // callback above. A null name gives an in-memory database, so nothing persists between
    // processes.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the SQLite backend it supplies is used while this
    // callback still drives create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose changes observers can watch. A write to any of them marks it
  // invalidated so that Room queries observing it re-run.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text-search shadow tables and no views are declared, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The eighteen data tables are listed by name. A table left out here would still work for
    // queries, but observers would never hear about writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_config","dms_config","error_handling","lines","timer_retry","user_profile","user_login","conversations","messages","attachment","participants","recipients_read_receipts","conversation_participant","calllogs","mstore_data","grouped_calllogs","local_migration","network_migration");
  }

  // Deletes every row from all eighteen data tables in one transaction, then checkpoints and
  // compacts the file. Table structure and room_master_table are kept, so no migration or
  // re-creation follows.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Opens or reuses the writable connection; onOpen has already turned on foreign keys for it,
    // so the deletes below cascade.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins through the base class rather than the raw handle, so the invalidation tracker
      // syncs its triggers first and records the coming deletes.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting device_config first also cascades away its dms_config, error_handling and
      // timer_retry rows. The explicit DELETEs that follow then catch any rows not reached by a
      // cascade.
      _db.execSQL("DELETE FROM `device_config`");
      _db.execSQL("DELETE FROM `dms_config`");
      _db.execSQL("DELETE FROM `error_handling`");
      _db.execSQL("DELETE FROM `lines`");
      _db.execSQL("DELETE FROM `timer_retry`");
      _db.execSQL("DELETE FROM `user_profile`");
      _db.execSQL("DELETE FROM `user_login`");
      _db.execSQL("DELETE FROM `conversations`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `attachment`");
      _db.execSQL("DELETE FROM `participants`");
      _db.execSQL("DELETE FROM `recipients_read_receipts`");
      _db.execSQL("DELETE FROM `conversation_participant`");
      _db.execSQL("DELETE FROM `calllogs`");
      _db.execSQL("DELETE FROM `mstore_data`");
      _db.execSQL("DELETE FROM `grouped_calllogs`");
      _db.execSQL("DELETE FROM `local_migration`");
      _db.execSQL("DELETE FROM `network_migration`");
      // Marks the transaction to commit; if any DELETE above throws, this line is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, committing or rolling back. Through the base class it
      // also lets the tracker notify observers of the tables that changed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already had an outer transaction
      // open, endTransaction only closed the nested one, so compaction is skipped and freed pages
      // remain until a later VACUUM.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which type converter classes each DAO implementation needs, so Room can check that
  // the builder supplied them. Each of the eighteen DAOs gets one entry, keyed by its interface.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value comes from the implementation's static getRequiredConverters. A DAO left out of
    // this map would not have its converters checked.
    _typeConvertersMap.put(LinesDao.class, LinesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceConfigDao.class, DeviceConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DmsConfigDao.class, DmsConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ErrorHandlingDao.class, ErrorHandlingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TimerRetryDao.class, TimerRetryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserLoginDao.class, UserLoginDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserProfileDao.class, UserProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationsDao.class, ConversationsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessagesDao.class, MessagesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentDao.class, AttachmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ParticipantsDao.class, ParticipantsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadReceiptsDao.class, ReadReceiptsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationParticipantDao.class, ConversationParticipantDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CallLogDao.class, CallLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MStoreDataDao.class, MStoreDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupedCallLogDao.class, GroupedCallLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalMigrationDao.class, LocalMigrationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetworkMigrationDao.class, NetworkMigrationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so an empty set is returned and the builder need not
  // register any.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations exist, so an empty list is returned. Every version step therefore comes
  // from migrations added on the builder or from a destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Returns the single LinesDao for this database, building it on first call. The same
  // double-checked pattern is repeated in every accessor below.
  @Override
  public LinesDao linesDao() {
    // Fast path: once the volatile field is set, callers return without taking the lock.
    if (_linesDao != null) {
      return _linesDao;
    } else {
      // Locks on the database object itself, shared by all eighteen accessors, so only one DAO is
      // being built at any moment.
      synchronized(this) {
        // The second check stops two threads that both saw null from each building an instance;
        // the loser returns the winner's object.
        if(_linesDao == null) {
          _linesDao = new LinesDao_Impl(this);
        }
        return _linesDao;
      }
    }
  }

  // Same double-checked creation for DeviceConfigDao. The implementation receives this database,
  // through which it reaches the shared connection and tracker.
  @Override
  public DeviceConfigDao deviceConfigDao() {
    if (_deviceConfigDao != null) {
      return _deviceConfigDao;
    } else {
      synchronized(this) {
        if(_deviceConfigDao == null) {
          _deviceConfigDao = new DeviceConfigDao_Impl(this);
        }
        return _deviceConfigDao;
      }
    }
  }

  // Lazily builds and returns the one DmsConfigDao_Impl; repeated calls on any thread return the
  // same object.
  @Override
  public DmsConfigDao dmsConfigDao() {
    if (_dmsConfigDao != null) {
      return _dmsConfigDao;
    } else {
      synchronized(this) {
        if(_dmsConfigDao == null) {
          _dmsConfigDao = new DmsConfigDao_Impl(this);
        }
        return _dmsConfigDao;
      }
    }
  }

  // Returns the cached ErrorHandlingDao, or builds it under the lock on this instance when none
  // exists yet.
  @Override
  public ErrorHandlingDao errorHandlingDao() {
    if (_errorHandlingDao != null) {
      return _errorHandlingDao;
    } else {
      synchronized(this) {
        if(_errorHandlingDao == null) {
          _errorHandlingDao = new ErrorHandlingDao_Impl(this);
        }
        return _errorHandlingDao;
      }
    }
  }

  // Double-checked creation of TimerRetryDao; after the first call only the volatile read runs.
  @Override
  public TimerRetryDao timerRetryDao() {
    if (_timerRetryDao != null) {
      return _timerRetryDao;
    } else {
      synchronized(this) {
        if(_timerRetryDao == null) {
          _timerRetryDao = new TimerRetryDao_Impl(this);
        }
        return _timerRetryDao;
      }
    }
  }

  // Lazily creates the UserLoginDao_Impl bound to this database and returns it on every call after
  // that.
  @Override
  public UserLoginDao userLoginDao() {
    if (_userLoginDao != null) {
      return _userLoginDao;
    } else {
      synchronized(this) {
        if(_userLoginDao == null) {
          _userLoginDao = new UserLoginDao_Impl(this);
        }
        return _userLoginDao;
      }
    }
  }

  // Returns one shared UserProfileDao, created on demand under the same lock the other accessors
  // use.
  @Override
  public UserProfileDao userProfileDao() {
    if (_userProfileDao != null) {
      return _userProfileDao;
    } else {
      synchronized(this) {
        if(_userProfileDao == null) {
          _userProfileDao = new UserProfileDao_Impl(this);
        }
        return _userProfileDao;
      }
    }
  }

  // Builds the ConversationsDao once per database object and hands back the cached instance
  // afterwards.
  @Override
  public ConversationsDao conversationsDao() {
    if (_conversationsDao != null) {
      return _conversationsDao;
    } else {
      synchronized(this) {
        if(_conversationsDao == null) {
          _conversationsDao = new ConversationsDao_Impl(this);
        }
        return _conversationsDao;
      }
    }
  }

  // Returns the shared MessagesDao, creating it inside the synchronized block the first time only.
  @Override
  public MessagesDao messagesDao() {
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }

  // Same pattern for AttachmentDao: check without the lock, then check again with it before
  // building.
  @Override
  public AttachmentDao attachmentDao() {
    if (_attachmentDao != null) {
      return _attachmentDao;
    } else {
      synchronized(this) {
        if(_attachmentDao == null) {
          _attachmentDao = new AttachmentDao_Impl(this);
        }
        return _attachmentDao;
      }
    }
  }

  // Lazily creates and caches ParticipantsDao_Impl; concurrent first calls still end with a single
  // instance.
  @Override
  public ParticipantsDao participantsDao() {
    if (_participantsDao != null) {
      return _participantsDao;
    } else {
      synchronized(this) {
        if(_participantsDao == null) {
          _participantsDao = new ParticipantsDao_Impl(this);
        }
        return _participantsDao;
      }
    }
  }

  // Returns the single ReadReceiptsDao, built with this database as owner on first request.
  @Override
  public ReadReceiptsDao readReceiptsDao() {
    if (_readReceiptsDao != null) {
      return _readReceiptsDao;
    } else {
      synchronized(this) {
        if(_readReceiptsDao == null) {
          _readReceiptsDao = new ReadReceiptsDao_Impl(this);
        }
        return _readReceiptsDao;
      }
    }
  }

  // Double-checked creation for ConversationParticipantDao, reading and writing only
  // _conversationParticipantDao.
  @Override
  public ConversationParticipantDao conversationParticipantDao() {
    if (_conversationParticipantDao != null) {
      return _conversationParticipantDao;
    } else {
      synchronized(this) {
        if(_conversationParticipantDao == null) {
          _conversationParticipantDao = new ConversationParticipantDao_Impl(this);
        }
        return _conversationParticipantDao;
      }
    }
  }

  // Returns the cached CallLogDao, building it once under the lock if the field is still null.
  @Override
  public CallLogDao callLogDao() {
    if (_callLogDao != null) {
      return _callLogDao;
    } else {
      synchronized(this) {
        if(_callLogDao == null) {
          _callLogDao = new CallLogDao_Impl(this);
        }
        return _callLogDao;
      }
    }
  }

  // Accessor for MStoreDataDao, named with a lowercase s unlike its field and type, but otherwise
  // using the same lazy double-checked creation.
  @Override
  public MStoreDataDao mstoreDataDao() {
    if (_mStoreDataDao != null) {
      return _mStoreDataDao;
    } else {
      synchronized(this) {
        if(_mStoreDataDao == null) {
          _mStoreDataDao = new MStoreDataDao_Impl(this);
        }
        return _mStoreDataDao;
      }
    }
  }

  // Builds GroupedCallLogDao on first use and returns the cached instance on every later call.
  @Override
  public GroupedCallLogDao groupedCallLogDao() {
    if (_groupedCallLogDao != null) {
      return _groupedCallLogDao;
    } else {
      synchronized(this) {
        if(_groupedCallLogDao == null) {
          _groupedCallLogDao = new GroupedCallLogDao_Impl(this);
        }
        return _groupedCallLogDao;
      }
    }
  }

  // Lazily creates the LocalMigrationDao, a DAO from the migration package that shares this
  // database's connection.
  @Override
  public LocalMigrationDao localMigrationDao() {
    if (_localMigrationDao != null) {
      return _localMigrationDao;
    } else {
      synchronized(this) {
        if(_localMigrationDao == null) {
          _localMigrationDao = new LocalMigrationDao_Impl(this);
        }
        return _localMigrationDao;
      }
    }
  }

  // Last accessor: it returns the one NetworkMigrationDao for this database, built under the lock
  // on first demand.
  @Override
  public NetworkMigrationDao networkMigrationDao() {
    if (_networkMigrationDao != null) {
      return _networkMigrationDao;
    } else {
      synchronized(this) {
        if(_networkMigrationDao == null) {
          _networkMigrationDao = new NetworkMigrationDao_Impl(this);
        }
        return _networkMigrationDao;
      }
    }
  }
}
