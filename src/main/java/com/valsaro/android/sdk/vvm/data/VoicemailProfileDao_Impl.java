/*
 * Stores voicemail profiles in the Room table voice_mail_profile_data and reads them back, mapping
 * the ten properties of a VoicemailProfile to its ten columns. The constructor builds three
 * statement adapters: insert, delete by id, and update by id. The insert and update adapters bind
 * columns in the same order. The write methods run these adapters inside a database transaction
 * through CoroutinesRoom.execute and resume the caller's continuation when they finish.
 * getVMProfile returns a Flow that runs its query again whenever the table changes. The list form
 * of deleteVMProfile builds its own SQL with one placeholder per MSISDN. Boolean properties are
 * stored as 0 or 1, and the email list is stored as one text value produced by Converters.
 */
package com.valsaro.android.sdk.vvm.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valsaro.android.sdk.vvm.util.Converters;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VoicemailProfileDao_Impl implements VoicemailProfileDao {
    // Every adapter statement and query in this class is compiled against this database, and each
    // write method opens and closes its transaction on it.
    private final RoomDatabase __db;

    // The same adapter is reused for every insert. Because its statement is INSERT OR REPLACE, a
    // row that conflicts with the new one is replaced instead of making the insert fail.
    private final EntityInsertionAdapter<VoicemailProfile> __insertionAdapterOfVoicemailProfile;

    private final EntityDeletionOrUpdateAdapter<VoicemailProfile> __deletionAdapterOfVoicemailProfile;

    private final EntityDeletionOrUpdateAdapter<VoicemailProfile> __updateAdapterOfVoicemailProfile;

    public VoicemailProfileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVoicemailProfile = new EntityInsertionAdapter<VoicemailProfile>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `voice_mail_profile_data` (`id`,`msisdn`,`blocked`,`class_of_service`,`email_addresses`,`language`,`new_user_tutorial`,`vm_to_email`,`vm_to_sms`,`vvm`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicemailProfile value) {
                // Placeholders 1 to 10 follow the column list in createQuery. Reordering one side
                // without the other would write values into the wrong columns.
                stmt.bindLong(1, value.getId());
                // A null property is stored as SQL NULL, which getVMProfile reads back as null.
                if (value.getMsisdn() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMsisdn());
                }
                final int _tmp;
                // A boolean is written as 1 or 0. On read, any non-zero value counts as true.
                _tmp = value.getBlocked() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (value.getClassOfService() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getClassOfService());
                }
                final String _tmp_1;
                // The whole email list is collapsed into one string column by Converters.fromList.
                // A null result is stored as NULL, and getVMProfile reverses the mapping with
                // Converters.fromString.
                _tmp_1 = Converters.INSTANCE.fromList(value.getEmailAddresses());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getLanguage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLanguage());
                }
                final int _tmp_2;
                _tmp_2 = value.getNewUserTutorial() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getVmToEmail() ? 1 : 0;
                stmt.bindLong(8, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getVmToSms() ? 1 : 0;
                stmt.bindLong(9, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.getVvm() ? 1 : 0;
                stmt.bindLong(10, _tmp_5);
            }
        };
        // This adapter deletes by primary key only, so the id of the passed profile is the only
        // field that matters.
        this.__deletionAdapterOfVoicemailProfile = new EntityDeletionOrUpdateAdapter<VoicemailProfile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `voice_mail_profile_data` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicemailProfile value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // This adapter binds the same ten values as the insert, then the id again for the WHERE
        // clause. Because SET id uses that same value, the key of the row never changes. OR
        // REPLACE makes a constraint conflict remove the other row instead of aborting the update.
        this.__updateAdapterOfVoicemailProfile = new EntityDeletionOrUpdateAdapter<VoicemailProfile>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `voice_mail_profile_data` SET `id` = ?,`msisdn` = ?,`blocked` = ?,`class_of_service` = ?,`email_addresses` = ?,`language` = ?,`new_user_tutorial` = ?,`vm_to_email` = ?,`vm_to_sms` = ?,`vvm` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicemailProfile value) {
                stmt.bindLong(1, value.getId());
                if (value.getMsisdn() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMsisdn());
                }
                final int _tmp;
                _tmp = value.getBlocked() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (value.getClassOfService() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getClassOfService());
                }
                final String _tmp_1;
                _tmp_1 = Converters.INSTANCE.fromList(value.getEmailAddresses());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getLanguage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLanguage());
                }
                final int _tmp_2;
                _tmp_2 = value.getNewUserTutorial() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getVmToEmail() ? 1 : 0;
                stmt.bindLong(8, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getVmToSms() ? 1 : 0;
                stmt.bindLong(9, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.getVvm() ? 1 : 0;
                stmt.bindLong(10, _tmp_5);
                // Parameter 11 is the WHERE id, so it must be bound separately from parameter 1
                // even though the value is the same.
                stmt.bindLong(11, value.getId());
            }
        };
    }

    // The continuation receives the row id returned by insertAndReturnId. The transaction commits
    // only if the insert returns normally.
    @Override
    public Object insertVMProfile(final VoicemailProfile voicemailProfile,
            final Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    long _result = __insertionAdapterOfVoicemailProfile.insertAndReturnId(voicemailProfile);
                    // This line must run before endTransaction. If insertAndReturnId throws, it is
                    // skipped and the finally block rolls the transaction back.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // The count of affected rows that handle produces is discarded. Deleting a profile whose id is
    // not in the table therefore completes with Unit and raises no error.
    @Override
    public Object deleteVMProfile(final VoicemailProfile voicemailProfile,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __deletionAdapterOfVoicemailProfile.handle(voicemailProfile);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // If no row matches the profile's id, nothing changes and the call still completes with Unit.
    @Override
    public Object updateVMProfile(final VoicemailProfile voicemailProfile,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfVoicemailProfile.handle(voicemailProfile);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // The argument is matched against the msisdn column, not the id. The Flow emits again each
    // time voice_mail_profile_data changes. It emits null when no row matches, and only the first
    // row when several rows share the MSISDN.
    @Override
    public Flow<VoicemailProfile> getVMProfile(final String profileID) {
        final String _sql = "SELECT * FROM voice_mail_profile_data WHERE msisdn = ?";
        // A pooled query with room for one argument is acquired and bound once here. The same
        // bound statement is reused every time the Flow runs the query again, and it goes back to
        // the pool only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (profileID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, profileID);
        }
        return CoroutinesRoom.createFlow(__db, false, new String[]{"voice_mail_profile_data"}, new Callable<VoicemailProfile>() {
            @Override
            public VoicemailProfile call() throws Exception {
                // Each emission opens a fresh cursor on the same bound statement. The finally
                // block closes the cursor even if a column lookup or a conversion throws.
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Because the query is SELECT *, each column position is looked up by name.
                    // getColumnIndexOrThrow throws if a column is absent, for example after a
                    // schema change that dropped it.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
                    int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
                    int _cursorIndexOfClassOfService = CursorUtil.getColumnIndexOrThrow(_cursor, "class_of_service");
                    int _cursorIndexOfEmailAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "email_addresses");
                    int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    int _cursorIndexOfNewUserTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "new_user_tutorial");
                    int _cursorIndexOfVmToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_to_email");
                    int _cursorIndexOfVmToSms = CursorUtil.getColumnIndexOrThrow(_cursor, "vm_to_sms");
                    int _cursorIndexOfVvm = CursorUtil.getColumnIndexOrThrow(_cursor, "vvm");
                    final VoicemailProfile _result;
                    // moveToFirst returns false on an empty result, which leads to the null
                    // emission. Any rows after the first are never read.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpMsisdn;
                        if (_cursor.isNull(_cursorIndexOfMsisdn)) {
                            _tmpMsisdn = null;
                        } else {
                            _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
                        }
                        final boolean _tmpBlocked;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
                        _tmpBlocked = _tmp != 0;
                        final String _tmpClassOfService;
                        if (_cursor.isNull(_cursorIndexOfClassOfService)) {
                            _tmpClassOfService = null;
                        } else {
                            _tmpClassOfService = _cursor.getString(_cursorIndexOfClassOfService);
                        }
                        final List<String> _tmpEmailAddresses;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfEmailAddresses)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfEmailAddresses);
                        }
                        // fromString receives null when the column is NULL, so the list that comes
                        // back depends on how Converters handles that case.
                        _tmpEmailAddresses = Converters.INSTANCE.fromString(_tmp_1);
                        final String _tmpLanguage;
                        if (_cursor.isNull(_cursorIndexOfLanguage)) {
                            _tmpLanguage = null;
                        } else {
                            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        }
                        final boolean _tmpNewUserTutorial;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfNewUserTutorial);
                        _tmpNewUserTutorial = _tmp_2 != 0;
                        final boolean _tmpVmToEmail;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVmToEmail);
                        _tmpVmToEmail = _tmp_3 != 0;
                        final boolean _tmpVmToSms;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfVmToSms);
                        _tmpVmToSms = _tmp_4 != 0;
                        final boolean _tmpVvm;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfVvm);
                        _tmpVvm = _tmp_5 != 0;
                        _result = new VoicemailProfile(_tmpId, _tmpMsisdn, _tmpBlocked, _tmpClassOfService, _tmpEmailAddresses, _tmpLanguage, _tmpNewUserTutorial, _tmpVmToEmail, _tmpVmToSms, _tmpVvm);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is released only when this Callable is garbage-collected, not
            // when collection of the Flow ends.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Deletes every row whose msisdn appears in profileIds. The SQL is rebuilt on each call
    // because the number of placeholders follows the list size. For example, three ids give
    // "msisdn in (?,?,?)" with the ids bound to positions 1, 2 and 3 in iteration order.
    @Override
    public Object deleteVMProfile(final List<String> profileIds,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM voice_mail_profile_data WHERE msisdn in (");
                final int _inputSize = profileIds.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // The statement is compiled and its arguments bound before the transaction begins.
                // Only the execution runs inside the transaction.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                for (String _item : profileIds) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                __db.beginTransaction();
                try {
                    // The number of deleted rows is ignored. Ids that match nothing complete
                    // normally.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Reports no type converters that must be supplied at runtime. Converters is used directly
    // through its INSTANCE object.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
