/*
 * Maps UserProfileEntity rows of the `user_profile` table to SQL and back, and reads a profile
 * together with its matching `user_login` row as a UserProfile. Insert, delete and update each run
 * one adapter statement inside a write transaction on the shared RoomDatabase, handed to
 * CoroutinesRoom so callers can suspend. Both read methods follow the same path: run the profile
 * query, gather the `usn` value of every returned row, batch-load the `user_login` rows whose
 * `user_usn` matches those keys, then build a UserProfile from the first profile row and the login
 * row found for its `usn`. The profile query and the login lookup run in one transaction, so both
 * read the same state of the database.
 */
package com.norlerel.digits.coresdk.database.daoEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlerel.digits.coresdk.database.model.UserProfile;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Implements UserProfileDao over a single RoomDatabase; each public method returns the Object that
 * CoroutinesRoom.execute yields, which is either the result or the coroutine suspension marker, as
 * the Java form of a Kotlin suspend function requires.
 */
public final class UserProfileDao_Impl implements UserProfileDao {
  /**
   * Database shared by all three adapters and both queries; it supplies the transactions and query
   * execution used below.
   */
  private final RoomDatabase __db;

  /**
   * Upsert adapter: its statement replaces any row with a conflicting key rather than failing.
   */
  private final EntityInsertionAdapter<UserProfileEntity> __insertionAdapterOfUserProfileEntity;

  /**
   * Deletes by `_id` only; the other fields of the entity passed in play no part.
   */
  private final EntityDeletionOrUpdateAdapter<UserProfileEntity> __deletionAdapterOfUserProfileEntity;

  /**
   * Rewrites every column of the row whose `_id` equals the entity's id, including `_id` itself,
   * which is set to the same value.
   */
  private final EntityDeletionOrUpdateAdapter<UserProfileEntity> __updateAdapterOfUserProfileEntity;

  /**
   * All three adapters are built once here and reused; each keeps its SQL text and binds a fresh
   * entity on every call.
   */
  public UserProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter is tied to the same database as the DAO, so its statement runs inside
    // the transactions opened by the methods below.
    this.__insertionAdapterOfUserProfileEntity = new EntityInsertionAdapter<UserProfileEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that has not yet been given an id
        // is not inserted with a literal 0 key; any other id is written as given, and OR REPLACE
        // then swaps out a row that already holds it.
        return "INSERT OR REPLACE INTO `user_profile` (`_id`,`uid`,`tuid`,`email`,`firstname`,`lastname`,`nickname`,`roleType`,`roleUserId`,`usn`,`userImageUrl`,`isRegistered`,`roleBillingAccountNumber`,`roleExplanation`,`isCellularMode`,`isCellularModeFallback`,`roleBan`,`nativeLine`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder order must match the column list in createQuery: position 1 is `_id`, 2
      // through 18 follow the listed columns; nullable strings are bound as SQL NULL instead of
      // being passed to bindString, which rejects null.
      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfileEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getTuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTuid());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickname());
        }
        if (value.getRoleType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRoleType());
        }
        if (value.getRoleUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRoleUserId());
        }
        if (value.getUsn() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUsn());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserImageUrl());
        }
        // isRegistered holds a string, not a boolean, so it is stored as text.
        if (value.isRegistered() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isRegistered());
        }
        if (value.getRoleBillingAccountNumber() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRoleBillingAccountNumber());
        }
        if (value.getRoleExplanation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRoleExplanation());
        }
        // The two cellular flags are ints and are bound as integers with no null case; a value of
        // 1 is stored as the integer 1.
        stmt.bindLong(15, value.isCellularMode());
        stmt.bindLong(16, value.isCellularModeFallback());
        if (value.getRoleBan() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRoleBan());
        }
        if (value.getNativeLine() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNativeLine());
        }
      }
    };
    this.__deletionAdapterOfUserProfileEntity = new EntityDeletionOrUpdateAdapter<UserProfileEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_profile` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfileEntity value) {
        // Only the key is bound; when no row has this `_id`, nothing is deleted and handle reports
        // 0.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserProfileEntity = new EntityDeletionOrUpdateAdapter<UserProfileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict undo this statement and surface as an exception
        // rather than replacing another row.
        return "UPDATE OR ABORT `user_profile` SET `_id` = ?,`uid` = ?,`tuid` = ?,`email` = ?,`firstname` = ?,`lastname` = ?,`nickname` = ?,`roleType` = ?,`roleUserId` = ?,`usn` = ?,`userImageUrl` = ?,`isRegistered` = ?,`roleBillingAccountNumber` = ?,`roleExplanation` = ?,`isCellularMode` = ?,`isCellularModeFallback` = ?,`roleBan` = ?,`nativeLine` = ? WHERE `_id` = ?";
      }

      // Binds positions 1 to 18 exactly as the insert adapter does, then the id again at 19 for
      // the WHERE clause; changing the column list means renumbering both adapters.
      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfileEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getTuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTuid());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickname());
        }
        if (value.getRoleType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRoleType());
        }
        if (value.getRoleUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRoleUserId());
        }
        if (value.getUsn() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUsn());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserImageUrl());
        }
        if (value.isRegistered() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isRegistered());
        }
        if (value.getRoleBillingAccountNumber() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRoleBillingAccountNumber());
        }
        if (value.getRoleExplanation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRoleExplanation());
        }
        stmt.bindLong(15, value.isCellularMode());
        stmt.bindLong(16, value.isCellularModeFallback());
        if (value.getRoleBan() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRoleBan());
        }
        if (value.getNativeLine() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNativeLine());
        }
        // Position 19 is the WHERE key; since it is the same id as position 1, the update never
        // moves a row to a different `_id`.
        stmt.bindLong(19, value.getId());
      }
    };
  }

  /**
   * Runs in a write transaction on Room's coroutine path and yields the row id reported for the
   * new or replacing row.
   */
  @Override
  public Object insert(final UserProfileEntity userProfileEntity, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction is marked successful only after the insert returns and is always ended
        // in finally; if the insert throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the work back.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter's bind method and returns the
          // row id SQLite reports for the row written.
          long _result = __insertionAdapterOfUserProfileEntity.insertAndReturnId(userProfileEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Yields how many rows the delete removed: 1 when a row with the entity's `_id` existed, 0
   * otherwise.
   */
  @Override
  public Object delete(final UserProfileEntity userProfileEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle executes the bound DELETE and returns the number of rows changed; the total
          // covers the single entity passed in.
          _total +=__deletionAdapterOfUserProfileEntity.handle(userProfileEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Yields the number of rows changed, which is 0 when no row holds the entity's id; a missing row
   * is not inserted.
   */
  @Override
  public Object update(final UserProfileEntity userProfileEntity,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // A constraint failure here throws out of call, so the finally block ends the
          // transaction without marking it successful.
          _total +=__updateAdapterOfUserProfileEntity.handle(userProfileEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Reads the whole table but returns only the first row, paired with its login row; yields null
   * when the table is empty.
   */
  @Override
  public Object getUserProfile(final Continuation<? super UserProfile> continuation) {
    // No WHERE or ORDER BY: with several rows, which one comes first is up to SQLite, and the
    // others only add keys to the login lookup.
    final String _sql = "SELECT * FROM user_profile";
    // The pooled query object is acquired here, outside the callable, and released in the inner
    // finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<UserProfile>() {
      @Override
      public UserProfile call() throws Exception {
        // The read is wrapped in a transaction so the profile rows and the `user_login` rows
        // fetched for them come from the same database state; it is marked successful just before
        // returning.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are looked up by name, and a missing column throws
            // IllegalArgumentException, so a table lacking any of these columns fails here before
            // any row is mapped.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfTuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tuid");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRoleType = CursorUtil.getColumnIndexOrThrow(_cursor, "roleType");
            final int _cursorIndexOfRoleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleUserId");
            final int _cursorIndexOfUsn = CursorUtil.getColumnIndexOrThrow(_cursor, "usn");
            final int _cursorIndexOfUserImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userImageUrl");
            final int _cursorIndexOfIsRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegistered");
            final int _cursorIndexOfRoleBillingAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "roleBillingAccountNumber");
            final int _cursorIndexOfRoleExplanation = CursorUtil.getColumnIndexOrThrow(_cursor, "roleExplanation");
            final int _cursorIndexOfIsCellularMode = CursorUtil.getColumnIndexOrThrow(_cursor, "isCellularMode");
            final int _cursorIndexOfIsCellularModeFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "isCellularModeFallback");
            final int _cursorIndexOfRoleBan = CursorUtil.getColumnIndexOrThrow(_cursor, "roleBan");
            final int _cursorIndexOfNativeLine = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeLine");
            // Keys are the rows' `usn` values, each starting with a null value that the
            // relationship fetch fills; ArrayMap keeps one entry per key, so repeated `usn` values
            // are looked up once.
            final ArrayMap<String, UserLoginEntity> _collectionUserLogin = new ArrayMap<String, UserLoginEntity>();
            // First pass over every row: a row with a null `usn` adds no key and so can never get
            // a login row.
            while (_cursor.moveToNext()) {
              // getString on a NULL `usn` gives null here, which the check below drops.
              final String _tmpKey = _cursor.getString(_cursorIndexOfUsn);
              if (_tmpKey != null) {
                _collectionUserLogin.put(_tmpKey, null);
              }
            }
            // Resets the cursor, which the first pass left past the last row.
            _cursor.moveToPosition(-1);
            // Fills the map in place: each key that matches a `user_login.user_usn` gets that
            // login entity, the others keep null.
            __fetchRelationshipuserLoginAscomNorlerelDigitsCoresdkDatabaseDaoEntityUserLoginEntity(_collectionUserLogin);
            final UserProfile _result;
            // Only the first row becomes the result; moveToFirst is false on an empty cursor,
            // giving null.
            if (_cursor.moveToFirst()) {
              final UserProfileEntity _tmpUserProfile;
              // The entity is null only when all eighteen columns are NULL in this row; any
              // non-null column, even just `_id`, yields an entity.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTuid) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfRoleType) && _cursor.isNull(_cursorIndexOfRoleUserId) && _cursor.isNull(_cursorIndexOfUsn) && _cursor.isNull(_cursorIndexOfUserImageUrl) && _cursor.isNull(_cursorIndexOfIsRegistered) && _cursor.isNull(_cursorIndexOfRoleBillingAccountNumber) && _cursor.isNull(_cursorIndexOfRoleExplanation) && _cursor.isNull(_cursorIndexOfIsCellularMode) && _cursor.isNull(_cursorIndexOfIsCellularModeFallback) && _cursor.isNull(_cursorIndexOfRoleBan) && _cursor.isNull(_cursorIndexOfNativeLine))) {
                final int _tmpId;
                // `_id` has no null branch; it is read straight as an int, as are the two cellular
                // flags below.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                  _tmpUid = null;
                } else {
                  _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                final String _tmpTuid;
                if (_cursor.isNull(_cursorIndexOfTuid)) {
                  _tmpTuid = null;
                } else {
                  _tmpTuid = _cursor.getString(_cursorIndexOfTuid);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                  _tmpEmail = null;
                } else {
                  _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                  _tmpFirstName = null;
                } else {
                  _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                  _tmpLastName = null;
                } else {
                  _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                  _tmpNickname = null;
                } else {
                  _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                }
                final String _tmpRoleType;
                if (_cursor.isNull(_cursorIndexOfRoleType)) {
                  _tmpRoleType = null;
                } else {
                  _tmpRoleType = _cursor.getString(_cursorIndexOfRoleType);
                }
                final String _tmpRoleUserId;
                if (_cursor.isNull(_cursorIndexOfRoleUserId)) {
                  _tmpRoleUserId = null;
                } else {
                  _tmpRoleUserId = _cursor.getString(_cursorIndexOfRoleUserId);
                }
                final String _tmpUsn;
                if (_cursor.isNull(_cursorIndexOfUsn)) {
                  _tmpUsn = null;
                } else {
                  _tmpUsn = _cursor.getString(_cursorIndexOfUsn);
                }
                final String _tmpUserImageUrl;
                if (_cursor.isNull(_cursorIndexOfUserImageUrl)) {
                  _tmpUserImageUrl = null;
                } else {
                  _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
                }
                final String _tmpIsRegistered;
                if (_cursor.isNull(_cursorIndexOfIsRegistered)) {
                  _tmpIsRegistered = null;
                } else {
                  _tmpIsRegistered = _cursor.getString(_cursorIndexOfIsRegistered);
                }
                final String _tmpRoleBillingAccountNumber;
                if (_cursor.isNull(_cursorIndexOfRoleBillingAccountNumber)) {
                  _tmpRoleBillingAccountNumber = null;
                } else {
                  _tmpRoleBillingAccountNumber = _cursor.getString(_cursorIndexOfRoleBillingAccountNumber);
                }
                final String _tmpRoleExplanation;
                if (_cursor.isNull(_cursorIndexOfRoleExplanation)) {
                  _tmpRoleExplanation = null;
                } else {
                  _tmpRoleExplanation = _cursor.getString(_cursorIndexOfRoleExplanation);
                }
                final int _tmpIsCellularMode;
                _tmpIsCellularMode = _cursor.getInt(_cursorIndexOfIsCellularMode);
                final int _tmpIsCellularModeFallback;
                _tmpIsCellularModeFallback = _cursor.getInt(_cursorIndexOfIsCellularModeFallback);
                final String _tmpRoleBan;
                if (_cursor.isNull(_cursorIndexOfRoleBan)) {
                  _tmpRoleBan = null;
                } else {
                  _tmpRoleBan = _cursor.getString(_cursorIndexOfRoleBan);
                }
                final String _tmpNativeLine;
                if (_cursor.isNull(_cursorIndexOfNativeLine)) {
                  _tmpNativeLine = null;
                } else {
                  _tmpNativeLine = _cursor.getString(_cursorIndexOfNativeLine);
                }
                // Arguments follow the table's column order, the same order the adapters bind.
                _tmpUserProfile = new UserProfileEntity(_tmpId,_tmpUid,_tmpTuid,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpNickname,_tmpRoleType,_tmpRoleUserId,_tmpUsn,_tmpUserImageUrl,_tmpIsRegistered,_tmpRoleBillingAccountNumber,_tmpRoleExplanation,_tmpIsCellularMode,_tmpIsCellularModeFallback,_tmpRoleBan,_tmpNativeLine);
              }  else  {
                _tmpUserProfile = null;
              }
              // The login entity is looked up by this row's `usn`; it is null when `usn` is NULL
              // or when no `user_login` row matched, since the map then still holds null for that
              // key.
              final UserLoginEntity _tmpUserLogin;
              if (!_cursor.isNull(_cursorIndexOfUsn)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUsn);
                // This key was put into the map in the first pass, so get returns either the
                // fetched login or the null it started with.
                _tmpUserLogin = _collectionUserLogin.get(_tmpKey_1);
              }  else  {
                _tmpUserLogin = null;
              }
              // A UserProfile is built even when both parts are null, as long as a row exists.
              _result = new UserProfile(_tmpUserProfile,_tmpUserLogin);
            } else {
              _result = null;
            }
            // Marking success here commits the read transaction; if mapping throws earlier,
            // endTransaction in the outer finally runs without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor and pooled statement are freed whether mapping succeeds or throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Same mapping as getUserProfile, limited to rows whose `usn` equals the argument; yields null
   * when no row matches.
   */
  @Override
  public Object getUserProfileDataByUSN(final String usn,
      final Continuation<? super UserProfile> continuation) {
    // The argument is bound as a parameter rather than placed in the SQL text.
    final String _sql = "SELECT * FROM user_profile WHERE usn= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, and `usn = NULL` is never true in SQL, so a null usn
    // always yields a null result.
    if (usn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usn);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // As in getUserProfile, the query and the relationship fetch share one transaction opened
    // inside the callable.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<UserProfile>() {
      @Override
      public UserProfile call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfTuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tuid");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfRoleType = CursorUtil.getColumnIndexOrThrow(_cursor, "roleType");
            final int _cursorIndexOfRoleUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleUserId");
            final int _cursorIndexOfUsn = CursorUtil.getColumnIndexOrThrow(_cursor, "usn");
            final int _cursorIndexOfUserImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userImageUrl");
            final int _cursorIndexOfIsRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "isRegistered");
            final int _cursorIndexOfRoleBillingAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "roleBillingAccountNumber");
            final int _cursorIndexOfRoleExplanation = CursorUtil.getColumnIndexOrThrow(_cursor, "roleExplanation");
            final int _cursorIndexOfIsCellularMode = CursorUtil.getColumnIndexOrThrow(_cursor, "isCellularMode");
            final int _cursorIndexOfIsCellularModeFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "isCellularModeFallback");
            final int _cursorIndexOfRoleBan = CursorUtil.getColumnIndexOrThrow(_cursor, "roleBan");
            final int _cursorIndexOfNativeLine = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeLine");
            final ArrayMap<String, UserLoginEntity> _collectionUserLogin = new ArrayMap<String, UserLoginEntity>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfUsn);
              if (_tmpKey != null) {
                _collectionUserLogin.put(_tmpKey, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipuserLoginAscomNorlerelDigitsCoresdkDatabaseDaoEntityUserLoginEntity(_collectionUserLogin);
            final UserProfile _result;
            // With several rows sharing the given `usn`, only the first one returned becomes the
            // result; the others are read only for their keys.
            if (_cursor.moveToFirst()) {
              final UserProfileEntity _tmpUserProfile;
              // Same all-NULL test as in getUserProfile; a matched row always has a non-null
              // `usn`, so here this branch always builds an entity.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfTuid) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfNickname) && _cursor.isNull(_cursorIndexOfRoleType) && _cursor.isNull(_cursorIndexOfRoleUserId) && _cursor.isNull(_cursorIndexOfUsn) && _cursor.isNull(_cursorIndexOfUserImageUrl) && _cursor.isNull(_cursorIndexOfIsRegistered) && _cursor.isNull(_cursorIndexOfRoleBillingAccountNumber) && _cursor.isNull(_cursorIndexOfRoleExplanation) && _cursor.isNull(_cursorIndexOfIsCellularMode) && _cursor.isNull(_cursorIndexOfIsCellularModeFallback) && _cursor.isNull(_cursorIndexOfRoleBan) && _cursor.isNull(_cursorIndexOfNativeLine))) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                  _tmpUid = null;
                } else {
                  _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                final String _tmpTuid;
                if (_cursor.isNull(_cursorIndexOfTuid)) {
                  _tmpTuid = null;
                } else {
                  _tmpTuid = _cursor.getString(_cursorIndexOfTuid);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                  _tmpEmail = null;
                } else {
                  _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                  _tmpFirstName = null;
                } else {
                  _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                  _tmpLastName = null;
                } else {
                  _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                  _tmpNickname = null;
                } else {
                  _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                }
                final String _tmpRoleType;
                if (_cursor.isNull(_cursorIndexOfRoleType)) {
                  _tmpRoleType = null;
                } else {
                  _tmpRoleType = _cursor.getString(_cursorIndexOfRoleType);
                }
                final String _tmpRoleUserId;
                if (_cursor.isNull(_cursorIndexOfRoleUserId)) {
                  _tmpRoleUserId = null;
                } else {
                  _tmpRoleUserId = _cursor.getString(_cursorIndexOfRoleUserId);
                }
                final String _tmpUsn;
                if (_cursor.isNull(_cursorIndexOfUsn)) {
                  _tmpUsn = null;
                } else {
                  _tmpUsn = _cursor.getString(_cursorIndexOfUsn);
                }
                final String _tmpUserImageUrl;
                if (_cursor.isNull(_cursorIndexOfUserImageUrl)) {
                  _tmpUserImageUrl = null;
                } else {
                  _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
                }
                final String _tmpIsRegistered;
                if (_cursor.isNull(_cursorIndexOfIsRegistered)) {
                  _tmpIsRegistered = null;
                } else {
                  _tmpIsRegistered = _cursor.getString(_cursorIndexOfIsRegistered);
                }
                final String _tmpRoleBillingAccountNumber;
                if (_cursor.isNull(_cursorIndexOfRoleBillingAccountNumber)) {
                  _tmpRoleBillingAccountNumber = null;
                } else {
                  _tmpRoleBillingAccountNumber = _cursor.getString(_cursorIndexOfRoleBillingAccountNumber);
                }
                final String _tmpRoleExplanation;
                if (_cursor.isNull(_cursorIndexOfRoleExplanation)) {
                  _tmpRoleExplanation = null;
                } else {
                  _tmpRoleExplanation = _cursor.getString(_cursorIndexOfRoleExplanation);
                }
                final int _tmpIsCellularMode;
                _tmpIsCellularMode = _cursor.getInt(_cursorIndexOfIsCellularMode);
                final int _tmpIsCellularModeFallback;
                _tmpIsCellularModeFallback = _cursor.getInt(_cursorIndexOfIsCellularModeFallback);
                final String _tmpRoleBan;
                if (_cursor.isNull(_cursorIndexOfRoleBan)) {
                  _tmpRoleBan = null;
                } else {
                  _tmpRoleBan = _cursor.getString(_cursorIndexOfRoleBan);
                }
                final String _tmpNativeLine;
                if (_cursor.isNull(_cursorIndexOfNativeLine)) {
                  _tmpNativeLine = null;
                } else {
                  _tmpNativeLine = _cursor.getString(_cursorIndexOfNativeLine);
                }
                _tmpUserProfile = new UserProfileEntity(_tmpId,_tmpUid,_tmpTuid,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpNickname,_tmpRoleType,_tmpRoleUserId,_tmpUsn,_tmpUserImageUrl,_tmpIsRegistered,_tmpRoleBillingAccountNumber,_tmpRoleExplanation,_tmpIsCellularMode,_tmpIsCellularModeFallback,_tmpRoleBan,_tmpNativeLine);
              }  else  {
                _tmpUserProfile = null;
              }
              final UserLoginEntity _tmpUserLogin;
              // Because a matched row's `usn` is non-null, this branch always runs here, and the
              // login is null only when no `user_login` row has that `user_usn`.
              if (!_cursor.isNull(_cursorIndexOfUsn)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUsn);
                _tmpUserLogin = _collectionUserLogin.get(_tmpKey_1);
              }  else  {
                _tmpUserLogin = null;
              }
              _result = new UserProfile(_tmpUserProfile,_tmpUserLogin);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Reports that no type converters are needed: every field read or written here is a String, int
   * or Integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Loads `user_login` rows for the map's keys and stores each under its `user_usn`, changing the
   * map passed in; keys with no matching row keep the value they held, which is null when called
   * from the read methods.
   */
  private void __fetchRelationshipuserLoginAscomNorlerelDigitsCoresdkDatabaseDaoEntityUserLoginEntity(
      final ArrayMap<String, UserLoginEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would give an empty IN list, so the method returns without querying.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More keys than the bind-parameter limit are split into chunks of at most that size, each
    // fetched by a recursive call. With a limit of 999 and 2100 keys, the loop fetches 999, then
    // 999, and the tail check fetches the last 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, UserLoginEntity> _tmpInnerMap = new ArrayMap<String, UserLoginEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Keys are copied into the chunk with null values for the recursive call to fill.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once; the counter resets and a fresh map is started so the
        // next chunk does not query earlier keys again.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipuserLoginAscomNorlerelDigitsCoresdkDatabaseDaoEntityUserLoginEntity(_tmpInnerMap);
          // The cast only adjusts the generic type for putAll; entries for this chunk's keys
          // overwrite the null values in the outer map.
          _map.putAll((Map<? extends String, ? extends UserLoginEntity>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, UserLoginEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the partial chunk left after the loop; it is skipped when the key count is an
      // exact multiple of the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshipuserLoginAscomNorlerelDigitsCoresdkDatabaseDaoEntityUserLoginEntity(_tmpInnerMap);
        _map.putAll((Map<? extends String, ? extends UserLoginEntity>) _tmpInnerMap);
      }
      // Returns so the oversized key set is never sent as one query.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly so their positions are fixed; the constant indexes below
    // depend on this exact order.
    _stringBuilder.append("SELECT `_id`,`user_usn`,`daasAccessToken`,`deviceId`,`wrgEnumeration`,`channelUrl`,`pushToken`,`daasUrl`,`sessionId`,`clientId`,`user_logout_error`,`user_logout_status`,`daasRefreshToken`,`daasExpiryTime`,`daasTokenUpdateTime`,`daasTokenElapsedTime`,`freshLoginStatus` FROM `user_login` WHERE `user_usn` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one comma-separated placeholder per key, so three keys give `?,?,?`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the IN list takes arguments, so the count equals the number of keys.
    final int _argCount =  0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows key-set iteration order, matching placeholder positions one to one.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // No transaction is opened here; this runs inside the caller's transaction, and the cursor is
    // not copied.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "user_usn");
      // Without a `user_usn` column no row can be matched, so every key keeps its current value.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions instead of name lookups hold because the SELECT above names the columns in
      // this order, 0 for `_id` through 16 for `freshLoginStatus`.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfUserUsn = 1;
      final int _cursorIndexOfDaasAccessToken = 2;
      final int _cursorIndexOfDeviceId = 3;
      final int _cursorIndexOfWrgEnumeration = 4;
      final int _cursorIndexOfChannelUrl = 5;
      final int _cursorIndexOfPushToken = 6;
      final int _cursorIndexOfDaasUrl = 7;
      final int _cursorIndexOfSessionId = 8;
      final int _cursorIndexOfClientId = 9;
      final int _cursorIndexOfUserLogoutError = 10;
      final int _cursorIndexOfUserLogoutStatus = 11;
      final int _cursorIndexOfDaasRefreshToken = 12;
      final int _cursorIndexOfDaasExpiryTime = 13;
      final int _cursorIndexOfDaasTokenUpdateTime = 14;
      final int _cursorIndexOfDaasTokenElapsedTime = 15;
      final int _cursorIndexOfFreshLoginStatus = 16;
      while(_cursor.moveToNext()) {
        // Rows with a NULL `user_usn` cannot match any key and are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only keys that were asked for are filled; a returned row for any other key is ignored.
        if (_map.containsKey(_tmpKey)) {
          final UserLoginEntity _item_1;
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpUserUsn;
          if (_cursor.isNull(_cursorIndexOfUserUsn)) {
            _tmpUserUsn = null;
          } else {
            _tmpUserUsn = _cursor.getString(_cursorIndexOfUserUsn);
          }
          final String _tmpDaasAccessToken;
          if (_cursor.isNull(_cursorIndexOfDaasAccessToken)) {
            _tmpDaasAccessToken = null;
          } else {
            _tmpDaasAccessToken = _cursor.getString(_cursorIndexOfDaasAccessToken);
          }
          final String _tmpDeviceId;
          if (_cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpDeviceId = null;
          } else {
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
          }
          final String _tmpWrgEnumeration;
          if (_cursor.isNull(_cursorIndexOfWrgEnumeration)) {
            _tmpWrgEnumeration = null;
          } else {
            _tmpWrgEnumeration = _cursor.getString(_cursorIndexOfWrgEnumeration);
          }
          final String _tmpChannelUrl;
          if (_cursor.isNull(_cursorIndexOfChannelUrl)) {
            _tmpChannelUrl = null;
          } else {
            _tmpChannelUrl = _cursor.getString(_cursorIndexOfChannelUrl);
          }
          final String _tmpPushToken;
          if (_cursor.isNull(_cursorIndexOfPushToken)) {
            _tmpPushToken = null;
          } else {
            _tmpPushToken = _cursor.getString(_cursorIndexOfPushToken);
          }
          final String _tmpDaasUrl;
          if (_cursor.isNull(_cursorIndexOfDaasUrl)) {
            _tmpDaasUrl = null;
          } else {
            _tmpDaasUrl = _cursor.getString(_cursorIndexOfDaasUrl);
          }
          final String _tmpSessionId;
          if (_cursor.isNull(_cursorIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
          }
          final String _tmpClientId;
          if (_cursor.isNull(_cursorIndexOfClientId)) {
            _tmpClientId = null;
          } else {
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
          }
          final String _tmpUserLogoutError;
          if (_cursor.isNull(_cursorIndexOfUserLogoutError)) {
            _tmpUserLogoutError = null;
          } else {
            _tmpUserLogoutError = _cursor.getString(_cursorIndexOfUserLogoutError);
          }
          final String _tmpUserLogoutStatus;
          if (_cursor.isNull(_cursorIndexOfUserLogoutStatus)) {
            _tmpUserLogoutStatus = null;
          } else {
            _tmpUserLogoutStatus = _cursor.getString(_cursorIndexOfUserLogoutStatus);
          }
          final String _tmpDaasRefreshToken;
          if (_cursor.isNull(_cursorIndexOfDaasRefreshToken)) {
            _tmpDaasRefreshToken = null;
          } else {
            _tmpDaasRefreshToken = _cursor.getString(_cursorIndexOfDaasRefreshToken);
          }
          // The expiry and elapsed counters are Integer, so a NULL column stays null instead of
          // becoming a number.
          final Integer _tmpDaasExpiryTime;
          if (_cursor.isNull(_cursorIndexOfDaasExpiryTime)) {
            _tmpDaasExpiryTime = null;
          } else {
            _tmpDaasExpiryTime = _cursor.getInt(_cursorIndexOfDaasExpiryTime);
          }
          final String _tmpDaasTokenUpdateTime;
          if (_cursor.isNull(_cursorIndexOfDaasTokenUpdateTime)) {
            _tmpDaasTokenUpdateTime = null;
          } else {
            _tmpDaasTokenUpdateTime = _cursor.getString(_cursorIndexOfDaasTokenUpdateTime);
          }
          final Integer _tmpDaasTokenElapsedTime;
          if (_cursor.isNull(_cursorIndexOfDaasTokenElapsedTime)) {
            _tmpDaasTokenElapsedTime = null;
          } else {
            _tmpDaasTokenElapsedTime = _cursor.getInt(_cursorIndexOfDaasTokenElapsedTime);
          }
          // `freshLoginStatus` is read as a plain int with no null branch.
          final int _tmpFreshLoginStatus;
          _tmpFreshLoginStatus = _cursor.getInt(_cursorIndexOfFreshLoginStatus);
          _item_1 = new UserLoginEntity(_tmpId,_tmpUserUsn,_tmpDaasAccessToken,_tmpDeviceId,_tmpWrgEnumeration,_tmpChannelUrl,_tmpPushToken,_tmpDaasUrl,_tmpSessionId,_tmpClientId,_tmpUserLogoutError,_tmpUserLogoutStatus,_tmpDaasRefreshToken,_tmpDaasExpiryTime,_tmpDaasTokenUpdateTime,_tmpDaasTokenElapsedTime,_tmpFreshLoginStatus);
          // If several `user_login` rows share one `user_usn`, each put replaces the previous one,
          // so the last row in cursor order is kept.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // Closes the cursor whether or not a row fails to map.
      _cursor.close();
    }
  }
}
