/*
 * Keeps voicemail greetings in step between a local store and a remote store behind one
 * GreetingsDataSource interface, using a single lazily created instance. Reads, updates and
 * local-only changes go straight to the local source. Remote insert, deletes, activation changes
 * and bulk deletes call the remote source first and touch the local source only from inside its
 * callback, so the local step always follows the remote result. Methods that take a string id
 * first parse it as a long and look up the server object id in the local store, then pass that
 * object id to the remote call.
 */
package com.valsaro.digits.voicemail.data.source;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.local.GreetingsLocalDataSource;
import com.valsaro.digits.voicemail.data.source.remote.GreetingsRemoteDataSource;
import com.valsaro.digits.voicemail.model.Greeting;

import java.util.List;

/**
 * Greetings data store implementation
 *
 */
public class GreetingsRepository implements GreetingsDataSource {

    private static final String TAG = "GreetingsRepository";
    /**
     * Stays null until the first getInstance call, then holds the one instance every later call
     * returns.
     */
    private static GreetingsRepository INSTANCE = null;
    private GreetingsLocalDataSource mGreetingsLocalDataSource;
    private GreetingsRemoteDataSource mGreetingsRemoteDataSource;

    /**
     * Private, so instances come only from getInstance. Only the local source goes through
     * checkNotNull, which throws NullPointerException on null. The remote source is stored as
     * given.
     */
    private GreetingsRepository(GreetingsLocalDataSource greetingsLoclaDataSource,
                                GreetingsRemoteDataSource mGreetingsRemoteDataSource) {
        mGreetingsLocalDataSource = Preconditions.checkNotNull(greetingsLoclaDataSource);
        this.mGreetingsRemoteDataSource = mGreetingsRemoteDataSource;
    }

    /**
     * Singleton implementation
     */
    public static GreetingsRepository getInstance() {

        // The first call builds the repository from each source's own getInstance. Later calls
        // skip this branch and return the stored object.
        if (INSTANCE == null) {

            INSTANCE = new GreetingsRepository(GreetingsLocalDataSource.getInstance(),
                    GreetingsRemoteDataSource.getInstance());
        }
        return INSTANCE;
    }

    /**
     * Register content observer to get notification through callback
     * on DB change.
     *
     * @param context
     * @param callback
     */
    @Override
    public void registerDataObserver(Context context, DataObserverCallback callback) {

        FileLogUtils.d(TAG, "registerDataObserver()");

        // The same callback is registered on both sources, so a change reported by either one
        // reaches it.
        mGreetingsLocalDataSource.registerDataObserver(context, callback);
        mGreetingsRemoteDataSource.registerDataObserver(context, callback);
    }

    /**
     * Unregister data observer
     *
     * @param context
     */
    @Override
    public void unregisterDataObserver(Context context) {

        FileLogUtils.d(TAG, "unregisterDataObserver()");

        // Both sources are unregistered with the same context, matching the paired registration
        // above.
        mGreetingsLocalDataSource.unregisterDataObserver(context);
        mGreetingsRemoteDataSource.unregisterDataObserver(context);
    }

    @Override
    public void getAllGreetings(Context context, LoadGreetingsCallback callback) {

        FileLogUtils.d(TAG, "getAllGreetings()");

        // Reads come only from the local store. The remote source is never asked, and the callback
        // gets whatever the local source delivers.
        mGreetingsLocalDataSource.getAllGreetings(context, callback);
    }

    @Override
    public void getGreeting(Context context, Long greetingId, GetGreetingCallback callback) {

        FileLogUtils.d(TAG, "getGreeting(): greeting Id: " + greetingId);

        // The lookup is local only. The Long id is logged above and then passed through unchanged.
        mGreetingsLocalDataSource.getGreeting(context, greetingId, callback);
    }

    @Override
    public void insertGreeting(final Context context,
                               final Greeting greeting,
                               boolean isRemote,
                               final InsertCallback callback) {

        FileLogUtils.d(TAG, "insertGreeting(): " + greeting.toString());

        // With isRemote true the greeting goes to the server first and the local row is patched
        // afterwards. With false only the local store is written, and the caller's callback is
        // handed to it directly.
        if (isRemote) {

            // Add to remote. After sucess, get the URI for message and store in local data base.
            mGreetingsRemoteDataSource.insertGreeting(context, greeting, true,
                    new InsertCallback() {
                        // The local row is looked up by the outer greeting's id, the one the
                        // caller passed in. The insertedGreeting argument from the remote callback
                        // is not used.
                        @Override
                        public void onInsertSuccess(DataType dataType,
                                                    final String uri,
                                                    Greeting insertedGreeting) {

                            // Remote add is success, now update local. Get the message content,
                            // save uri into the message and store into local
                            mGreetingsLocalDataSource.getGreeting(context,
                                    greeting.getId(),
                                    new GetGreetingCallback() {
                                        @Override
                                        public void onGreetingLoaded(Greeting greeting) {

                                            // Add URI and update local db
                                            greeting.setResourceURL(uri);
                                            // The local update gets a null callback, so its result
                                            // is never reported. The caller's success call on the
                                            // next step runs right after this update is issued.
                                            mGreetingsLocalDataSource.updateGreeting(context,
                                                    greeting.getId(),
                                                    greeting,
                                                    null);

                                            // Success reports the URI returned by the server and a
                                            // null greeting, whatever the local update does.
                                            callback.onInsertSuccess(DataType.GREETING, uri, null);
                                        }

                                        @Override
                                        public void onDataNotAvailable() {
                                            // The server accepted the insert but the local row
                                            // could not be loaded, so the caller sees a failure
                                            // with isFileTooLarge false.
                                            callback.onInsertFailed(DataType.GREETING, false);
                                        }
                                    });
                        }

                        @Override
                        public void onInsertFailed(DataType dataType, boolean isFileTooLarge) {
                            // A remote failure is passed on with the remote source's own dataType
                            // and file-size flag. The local store is left unchanged.
                            callback.onInsertFailed(dataType, isFileTooLarge);
                        }
                    });

        } else {

            // Add to local data base
            mGreetingsLocalDataSource.insertGreeting(context, greeting, false, callback);
        }
    }

    @Override
    public void updateGreeting(Context context,
                               final long greetingId,
                               final Greeting greeting,
                               final UpdateCallback callback) {

        FileLogUtils.d(TAG, "updateGreeting(): ID: " + greetingId + ", new: " + greeting.toString());

        // Updates go to the local store only. greetingId and the new greeting are passed through
        // as received.
        mGreetingsLocalDataSource.updateGreeting(context, greetingId, greeting, callback);
    }

    @Override
    public int deleteLocally(final Context context, final Greeting greeting) {

        // Removes the row from the local store only and returns the count the local source
        // reports. The server is not contacted.
        return mGreetingsLocalDataSource.deleteLocally(context, greeting);
    }

    @Override
    public void deleteAllGreetings(final Context context, final DeleteCallback callback) {

        FileLogUtils.d(TAG, "deleteAllGreetings()");

        // Remote deletion runs first. Both of its outcomes go on to clear the local store, so the
        // caller's callback receives the local result rather than the remote one.
        mGreetingsRemoteDataSource.deleteAllGreetings(context, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType type, int deletedCount) {
                // Data is deleted from remote server
                // Now delete from client DB
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");
                // After a successful server delete, the local table is cleared with the caller's
                // callback.
                mGreetingsLocalDataSource.deleteAllGreetings(context, callback);
            }

            @Override
            public void onDeleteFailed(DataType type) {
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted " +
                        "locally");
                // Even when the server delete fails, the local table is still cleared, so the
                // greetings disappear on the device either way.
                mGreetingsLocalDataSource.deleteAllGreetings(context, callback);
            }
        });
    }

    @Override
    public void deleteGreeting(final Context context,
                               final String id,
                               boolean isRemote,
                               final String mLineId,
                               final DeleteCallback callback) {

        FileLogUtils.d(TAG, "deleteGreeting(): greeting ID: " + id + " mLineId:" + mLineId + " mLineId:" + mLineId);

        // Long.parseLong throws NumberFormatException on a non-numeric id before any remote call.
        // For example, "42" becomes 42L for the object-id lookup, while the string "42" is what
        // the local delete receives.
        final String objectId = getGreetingObjectId(context, Long.parseLong(id));
        mGreetingsRemoteDataSource.deleteGreeting(context, objectId, isRemote, mLineId, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType type, int deletedCount) {
                // Remote request is done, now delete the local entry
                if (deletedCount > 0)
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");
                else
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote URI doesn't exist, delete local entry");

                // deletedCount only picks the log message. A count of 0 (nothing on the server)
                // still deletes the local entry, with isRemote false and a null line id.
                mGreetingsLocalDataSource.deleteGreeting(context, id, false, null, callback);
            }

            @Override
            public void onDeleteFailed(DataType type) {
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted " +
                        "locally");

                // A remote failure also deletes the local entry, so the caller's callback never
                // sees the remote failure itself.
                mGreetingsLocalDataSource.deleteGreeting(context, id, false, null, callback);
            }
        });
    }

    @Override
    public void deleteGreetingAtServerOnly(final Context context, final String id, boolean isRemote,
                                           final String mLineId, final DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteGreetingAtServerOnly(): greeting ID: " + id + " mLineId:" + mLineId + " mLineId:" + mLineId);

        // The id is parsed and resolved to an object id here just as in deleteGreeting, and it can
        // throw NumberFormatException in the same way.
        final String objectId = getGreetingObjectId(context, Long.parseLong(id));
        mGreetingsRemoteDataSource.deleteGreeting(context, objectId, isRemote, mLineId, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType type, int deletedCount) {
                // Remote request is done, now delete the local entry by its object ID
                if (deletedCount > 0)
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");
                else
                    FileLogUtils.d(TAG, "onDeleteSuccess(): remote URI doesn't exist, delete local entry");

                // The local row is removed by object id through the singleton, using the
                // application context from UCCMainApp and a null callback. The caller then gets
                // the remote type and count at once, without waiting for the local delete.
                getInstance().deleteGreetingByObjectId(UCCMainApp.getInstance(), objectId, mLineId, null);
                callback.onDeleteSuccess(type,deletedCount);
            }

            @Override
            public void onDeleteFailed(DataType type) {
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted " +
                        "locally");
                // On remote failure nothing local changes, and the caller is told the delete
                // failed with type GREETING.
                callback.onDeleteFailed(DataType.GREETING);
            }
        });
    }

    @Override
    public void activateGreeting(final Context context,
                                 final String id,
                                 boolean isFromWsg,
                                 final String strLineId ,
                                 final ChangeActiavtionStateCallback callback) {

        FileLogUtils.d(TAG, "activateGreeting(): greeting ID: " + id + " strLineId:" + strLineId + " isActivateFromWSG:" + isFromWsg);

        // The string id must parse as a long. The resolved object id addresses the greeting on the
        // server.
        final String objectId = getGreetingObjectId(context, Long.parseLong(id));
        mGreetingsRemoteDataSource.activateGreeting(context, objectId, isFromWsg, strLineId, new ChangeActiavtionStateCallback() {
            @Override
            public void onChangeStatusSuccess(DataType type, boolean activationStatus, String objectId) {
                // Remote activation succeeded, now activate locally
                mGreetingsLocalDataSource.activateGreeting(context, id, false, null, callback);
            }



            @Override
            public void onChangeStatusFailed(DataType type, boolean activationStatus, String objectId) {
                FileLogUtils.e(TAG, "onChangeStatusFailed(): remote activation status change failed");
                // The local row is left as it was. The caller gets the activationStatus from the
                // remote callback and the original id, not the object id.
                callback.onChangeStatusFailed(DataType.GREETING, activationStatus, String.valueOf(id));
            }
        });
    }

    @Override
    public void deActivateGreeting(final Context context,
                                   final String id,
                                   boolean isFromWsg,
                                   final String strLineId,
                                   final ChangeActiavtionStateCallback callback) {

        FileLogUtils.d(TAG, "deActivateGreeting(): greeting ID: " + id + " strLineId:" + strLineId + " isActivateFromWSG:" + isFromWsg);

        // The id is parsed and resolved exactly as in activateGreeting.
        final String objectId = getGreetingObjectId(context, Long.parseLong(id));
        mGreetingsRemoteDataSource.deActivateGreeting(context, objectId, isFromWsg, strLineId, new ChangeActiavtionStateCallback() {
            @Override
            public void onChangeStatusSuccess(DataType type, boolean activationStatus, String objectId) {
                // Remote deactivation succeeded, now deactivate locally
                mGreetingsLocalDataSource.deActivateGreeting(context, id, false, null, callback);
            }

            @Override
            public void onChangeStatusFailed(DataType type, boolean activationStatus, String objectId) {
                FileLogUtils.e(TAG, "onChangeStatusFailed(): remote deActivation status change failed");
                // On failure the caller gets the original id and the remote activationStatus, and
                // the local state is unchanged.
                callback.onChangeStatusFailed(DataType.GREETING, activationStatus, String.valueOf(id));

            }
        });
    }

    @Override
    public void deleteGreetingByObjectId(final Context context,
                                         final String id,
                                         final String mLineId,
                                         final DeleteCallback callback) {

        FileLogUtils.d(TAG, "deleteGreetingByObjectId(): object ID: " + id +" lineId"+mLineId);

        // The id here is an object id, not a row id, and the lookup runs against the local store
        // only, filtered by line id.
        mGreetingsLocalDataSource.deleteGreetingByObjectId(context, id, mLineId, callback);
    }

    @Override
    public void bulkDeleteGreetings(final Context context,
                                    final List<String> ids,
                                    final DeleteCallback callback) {

        FileLogUtils.d(TAG, "bulkDeleteGreetings(): " + Utils.Array.joinToString(ids, ","));

        // The same id list goes to the remote call and then to whichever local call follows,
        // without any conversion.
        mGreetingsRemoteDataSource.bulkDeleteGreetings(context, ids, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType type, int deletedCount) {
                // Data is deleted from remote server
                // Now delete from client DB
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");
                // After the server confirms, the rows are removed from the local store.
                mGreetingsLocalDataSource.bulkDeleteGreetings(context, ids, callback);
            }

            @Override
            public void onDeleteFailed(DataType type) {
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as deleted " +
                        "locally");
                // On remote failure the rows are marked as deleted rather than removed, and the
                // caller's callback gets that local result.
                mGreetingsLocalDataSource.bulkMarkGreetingsAsDeleted(context, ids, callback);
            }
        });
    }

    @Override
    public void bulkMarkGreetingsAsDeleted(final Context context,
                                           final List<String> idList,
                                           DeleteCallback callback) {

        FileLogUtils.d(TAG, "bulkMarkGreetingsAsDeleted(): ID: " + Utils.Array.joinToString(idList, ","));

        // Only the local store is changed. Nothing is sent to the server.
        mGreetingsLocalDataSource.bulkMarkGreetingsAsDeleted(context, idList, callback);
    }

    @Override
    public void markGreetingAsDeleted(final Context context,
                                      final String id,
                                      final DataType type,
                                      DeleteCallback callback) {

        FileLogUtils.d(TAG, "markGreetingAsDeleted(): ID: " + id);

        // Local only. The caller's type and callback are passed through unchanged.
        mGreetingsLocalDataSource.markGreetingAsDeleted(context, id, type, callback);
    }


    @Override
    public String getGreetingObjectId(final Context context,
                                             final Long id) {

        FileLogUtils.d(TAG, "getGreetingObjectId(): ID: " + id);

        // The local store maps a row id to the server object id. The delete and activation methods
        // above depend on this lookup before each remote call.
        return mGreetingsLocalDataSource.getGreetingObjectId(context, id);
    }

    @Override
    public void resetDatabase(Context context, DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetDatabase()");
        // Only the local database is reset. No request goes to the server.
        mGreetingsLocalDataSource.resetDatabase(context, callback);
    }

    @Override
    public Greeting isGreetingExist(Context applicationContext, String fileName, String strLineId) {

        // Despite its boolean-style name, this returns the Greeting the local source finds for the
        // file name and line id.
        return mGreetingsLocalDataSource.isGreetingExist(applicationContext, fileName, strLineId);
    }
}
