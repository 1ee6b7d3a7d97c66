/*
 * Serves as the single access point for voicemail data, passing each call to a local store, a
 * remote service, or both in turn. Reads, counts, read and unread changes and mark-as-deleted
 * updates mostly go straight to the local source. Whole and bulk deletes go to the remote source
 * first, and then to the local source with the caller's callback, whether the remote call
 * succeeded or failed. A single-item delete marks the record locally first, then keeps an object
 * id in a shared map so the remote success callback can finish the local removal on a background
 * thread. Voicemails older than the configured purge age skip the server when they are marked read
 * or bulk deleted.
 */
package com.valsaro.digits.voicemail.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;
import com.valsaro.digits.voicemail.data.source.remote.VoicemailRemoteDataSource;
import com.valsaro.digits.voicemail.model.Voicemail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicemailRepository implements VoicemailDataSource {
    private final static String TAG = "VoicemailRepository";
    private VoicemailLocalDataSource mVoiceMailLocalDataSource = null;
    private VoicemailRemoteDataSource mVoiceMailRemoteDataSource = null;
    /**
     * Shared instance built by getInstance on first use; the constructor is private, so
     * getInstance is the only way to obtain one.
     */
    private static VoicemailRepository INSTANCE = null;
    /**
     * Maps an object id from Utils.getObjectId to the value deleteVoicemail stored for it, so
     * onRemoteDeleteSuccess can look it up by the id the remote source reports back; entries are
     * removed only in that success callback.
     */
    private HashMap<String, String> remoteDeleteLogRef = new HashMap<>();
    /**
     * Number of resource URLs of one kind that bulkDeleteVMs collects before it sends a batch; the
     * count runs across all lines together, not per line.
     */
    public final static int MAX_BULK_DELETE_SIZE  = 50;

    private VoicemailRepository(VoicemailLocalDataSource voicemailLocalDataSource,
                                VoicemailRemoteDataSource voiceMailRemoteDataSource) {
        // Throws NullPointerException if the local source is null; the remote source is stored
        // without a check.
        mVoiceMailLocalDataSource = Preconditions.checkNotNull(voicemailLocalDataSource);
        mVoiceMailRemoteDataSource = voiceMailRemoteDataSource;
    }

    public static VoicemailRepository getInstance() {
        // Builds the instance on the first call only, from the two sources' own shared instances;
        // later calls return the same object.
        if (INSTANCE == null) {
            INSTANCE = new VoicemailRepository(VoicemailLocalDataSource.getInstance(),
                    VoicemailRemoteDataSource.getInstance());
        }
        return INSTANCE;
    }
    @Override
    public void registerDataObserver(Context context, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        // Registers the same callback with both sources, so either of them may notify it;
        // unregisterDataObserver removes it from both.
        mVoiceMailLocalDataSource.registerDataObserver(context, callback);
        mVoiceMailRemoteDataSource.registerDataObserver(context, callback);
    }

    @Override
    public void unregisterDataObserver(Context context) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mVoiceMailLocalDataSource.unregisterDataObserver(context);
        mVoiceMailRemoteDataSource.unregisterDataObserver(context);
    }

    @Override
    public void getAllVoicemails(Context context, LoadVoicemailCallback callback) {
        FileLogUtils.d(TAG, "getAllVoicemails()");
        // Reads are answered from the local store only; this class never queries the remote source
        // to serve them.
        mVoiceMailLocalDataSource.getAllVoicemails(context, callback);
    }
    @Override
    public void getDeletedVoicemails(Context context, LoadVoicemailCallback callback) {
        FileLogUtils.d(TAG, "getDeletedVoicemails()");
        mVoiceMailLocalDataSource.getDeletedVoicemails(context, callback);
    }

    @Override
    public void getVoicemail(Context context, Long voicemailId, GetVoicemailCallback callback) {
        FileLogUtils.d(TAG, "getVoicemail(): voice mail Id: " + voicemailId);
        mVoiceMailLocalDataSource.getVoicemail(context, voicemailId, callback);
    }

    @Override
    public void deltaFetch(Context context, DeltaFetchCallback callback, ArrayList<String> deviceRefreshTokens) {
        FileLogUtils.d(TAG, "deltaFetch()");
        // Only the remote source is asked, with the caller's refresh tokens passed straight
        // through, and results reach the caller through the callback.
        mVoiceMailRemoteDataSource.deltaFetch(context, callback, deviceRefreshTokens);
    }

    @Override
    public void insertVoicemail(Context context, Voicemail voicemail, InsertCallback callback) {
        // A null voicemail throws NullPointerException here, in the toString call, before the
        // local insert is reached.
        FileLogUtils.d(TAG, "insertVoicemail(): " + voicemail.toString());
        mVoiceMailLocalDataSource.insertVoicemail(context, voicemail, callback);
    }

    @Override
    public void updateVoicemail(Context context, long voicemailId, Voicemail voicemail, UpdateCallback callback) {
        FileLogUtils.d(TAG, "updateVoicemail(): ID: " + voicemailId + ", new: " + voicemail.toString());
        mVoiceMailLocalDataSource.updateVoicemail(context, voicemailId, voicemail, callback);
    }

    @Override
    public int deleteLocally(Context context, Voicemail voicemail) {
        // Single-voicemail local removal with no remote request; the overload that takes a list of
        // ids is further down.
        return mVoiceMailLocalDataSource.deleteLocally(context, voicemail);
    }

    @Override
    public void deleteAllVoicemails(Context context, final DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteAllVoicemails()");
        // Deletes on the server first; both the success and the failure branch then clear the
        // local store, so the caller's callback only ever sees the local outcome.
        mVoiceMailRemoteDataSource.deleteAllVoicemails(context, new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, int dataCount) {
                FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");
                mVoiceMailLocalDataSource.deleteAllVoicemails(context, callback);
            }

            @Override
            public void onDeleteFailed(DataType dataType) {
                FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, marking as " +
                            "deleted locally");

                mVoiceMailLocalDataSource.deleteAllVoicemails(context, callback);
            }

            @Override
            public void onRemoteDeleteSuccess(String id, DataType dataType, int dataCount) {
                // Per-item remote results are only logged when the whole store is deleted.
                FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): No Use Here Yet!");
            }

            @Override
            public void onRemoteDeleteFailed(String id, DataType dataType) {
                FileLogUtils.d(TAG, "onRemoteDeleteFailed(): No Use Here Yet!");
            }

        });
    }

    @Override
    public void bulkDeleteVoicemails(Context context, final List<String> voiceMailResList,
                                     final DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkDeleteVoicemails(): " +
                Utils.Array.joinToString(voiceMailResList, ","));

        // Same remote-then-local order as deleteAllVoicemails: the local bulk delete of the same
        // id list runs after either remote outcome.
        mVoiceMailRemoteDataSource.bulkDeleteVoicemails(context, voiceMailResList,
                new DeleteCallback() {
                    @Override
                    public void onDeleteSuccess(DataType dataType, int dataCount) {
                        FileLogUtils.d(TAG, "onDeleteSuccess(): remote deletion completed");

                        mVoiceMailLocalDataSource.bulkDeleteVoicemails(context, voiceMailResList,
                                callback);
                    }

                    @Override
                    public void onDeleteFailed(DataType dataType) {
                        FileLogUtils.e(TAG, "onDeleteFailed(): remote deletion failed, " +
                                "marking as deleted locally");

                        mVoiceMailLocalDataSource.bulkDeleteVoicemails(context, voiceMailResList,
                                callback);
                    }

                    @Override
                    public void onRemoteDeleteSuccess(String id, DataType dataType, int dataCount) {
                        FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): No Use Here Yet!");
                    }

                    @Override
                    public void onRemoteDeleteFailed(String id, DataType dataType) {
                        FileLogUtils.d(TAG, "onRemoteDeleteFailed(): No Use Here Yet!");
                    }
                });
    }

    @Override
    public void deleteVoicemail(final Context context, String accountId, final String voiceMailId,
                                DataType dataType, boolean isDeviceClosed,  String lineId,
                                final DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteVoicemail(): voice mail ID: " + voiceMailId);
        // The remote request is keyed by an object id derived from the voicemail id, while the
        // local mark and the map entry use accountId.
        String objectId  = Utils.getObjectId(voiceMailId);
        // The local record is marked deleted before the server is contacted, with no callback, so
        // this local change does not wait for the remote result.
        mVoiceMailLocalDataSource.markVoicemailAsDeleted(context, accountId,
                dataType, null);
        // Stored before the remote call, so the entry already exists when onRemoteDeleteSuccess
        // looks it up by the same object id.
        remoteDeleteLogRef.put(objectId, accountId);
        mVoiceMailRemoteDataSource.deleteVoicemail(context, objectId, voiceMailId,
                dataType,  isDeviceClosed,   lineId,
               new DeleteCallback() {
            @Override
            public void onDeleteSuccess(DataType dataType, int dataCount) {
                FileLogUtils.d(TAG, "onDeleteSuccess(): No Use Here Yet!");
            }

            @Override
            public void onDeleteFailed(DataType dataType) {
                FileLogUtils.d(TAG, "onDeleteFailed(): No Use Here Yet!");
            }

            @Override
            public void onRemoteDeleteSuccess(String id, DataType dataType, int dataCount) {
                // Reading removes the entry, so a second success report for the same id yields
                // null, and deleteVoiceMailFromLocal then skips the delete.
                String voiceMailId = remoteDeleteLogRef.remove(id);
                FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): " + "ObjectId: " + id +
                        " voiceMailId: " + voiceMailId);
                deleteVoiceMailFromLocal(context, voiceMailId, dataType);
            }

            @Override
            public void onRemoteDeleteFailed(String id, DataType dataType) {
                FileLogUtils.d(TAG, "onRemoteDeleteFailed()");
            }
        });
    }

    private void deleteVoiceMailFromLocal(Context context, String voiceMailId, DataType dataType) {
        FileLogUtils.d(TAG, "deleteVoiceMailFromLocal() ==>> voiceMailId: " +
                voiceMailId + ", dataType: " + dataType);
        // Runs the local delete on an IO thread and delivers the constant 0 result on the main
        // thread; the method returns at once, so its caller cannot tell when the delete has
        // finished.
        Observable.fromCallable(()->{
            // A null id, for example from a map entry that is no longer there, makes the task a
            // no-op that still emits 0.
            if (voiceMailId != null) {
                // Passes empty account and line ids, false for the device-closed flag and a null
                // callback, so no result is reported back from this call.
                mVoiceMailLocalDataSource.deleteVoicemail(context, voiceMailId, "",
                        dataType, false,  "", null);
            }

            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // Disposes after the single emission; because fromCallable emits exactly
                        // once, the onComplete log may not appear after this.
                        dispose();
                        FileLogUtils.d(TAG, "onNext() ==>> deleteVoiceMailFromLocal() :: isDisposed: "
                                + isDisposed());
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.d(TAG, "onError() ==>> deleteVoiceMailFromRemote() :: exception: "
                                + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.d(TAG, "onComplete() ==>> deleteVoiceMailFromRemote()!");
                    }
                });

    }

    @Override
    public void deleteVoicemailByObjectId(Context context, String objectId, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteVoicemailByObjectId(): object ID: " + objectId);
        mVoiceMailLocalDataSource.deleteVoicemailByObjectId(context, objectId, callback);

    }

    @Override
    public void deleteVoicemailByMessageId(Context context, String messageId, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteVoicemailByMessageId(): message ID: " + messageId);
        mVoiceMailLocalDataSource.deleteVoicemailByMessageId(context, messageId, callback);
    }

    @Override
    public void markAllVoicemailsAsRead(Context context, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAllVoicemailsAsRead()");
        mVoiceMailLocalDataSource.markAllVoicemailsAsRead(context, callback);
    }

    @Override
    public void bulkMarkVoicemailsAsRead(Context context, List<String> voiceMailIds,
                                         UpdateCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkVoicemailsAsRead()");
        mVoiceMailLocalDataSource.bulkMarkVoicemailsAsRead(context, voiceMailIds, callback);
    }

    /**
     * Marks a voicemail read either locally only or both remotely and locally, depending on how
     * old it is.
     */
    public void markAsRead(Context context, long rowId, String accountId, String resourceUrl,
                               long timestamp) {

	    // Compares the voicemail's age in milliseconds with the configured purge time; with a
	    // purge time of 86400000, a message received 25 hours ago is marked read only locally,
	    // while one from 2 hours ago is also sent to the server through markVoicemailAsRead.
	    if ((System.currentTimeMillis() - timestamp
			    > DeviceConfigData.getInstance().getmStorePurgeTimeforVM())) {
		    mVoiceMailLocalDataSource.markVoicemailAsRead(context, rowId,
				    accountId, resourceUrl);
	    } else {
		    markVoicemailAsRead(context, rowId, accountId, resourceUrl);
	    }
    }

    @Override
    public void markVoicemailAsRead(Context context, long rowId, String accountId,
                                    String voiceMailRef) {
	    // The remote update is issued first, then the local one; neither takes a callback, so no
	    // outcome reaches the caller.
	    mVoiceMailRemoteDataSource.markVoicemailAsRead(context, rowId, accountId,
			    voiceMailRef);
	    mVoiceMailLocalDataSource.markVoicemailAsRead(context, rowId,  accountId,
			    voiceMailRef);
    }

    @Override
    public void markAllVoicemailsAsUnRead(Context context, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAllVoicemailsAsUnRead()");
        mVoiceMailLocalDataSource.markAllVoicemailsAsUnRead(context, callback);
    }

    @Override
    public void bulkMarkVoicemailsAsUnRead(Context context, List<String> voiceMailIds,
                                         UpdateCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkVoicemailsAsUnRead()");
        mVoiceMailLocalDataSource.bulkMarkVoicemailsAsUnRead(context, voiceMailIds, callback);
    }
    @Override
    public void bulkMarkVoicemailsAsDeleted(Context context, List<String> voiceMailIds,
                                            DeleteCallback callback) {
        FileLogUtils.d(TAG, "bulkMarkVoicemailsAsDeleted(): ID: " +
                Utils.Array.joinToString(voiceMailIds, ","));
        mVoiceMailLocalDataSource.bulkMarkVoicemailsAsDeleted(context, voiceMailIds, callback);
    }

    @Override
    public void markVoicemailAsDeleted(Context context, String accountId, DataType dataType, DeleteCallback callback) {
        FileLogUtils.d(TAG, "markVoicemailAsDeleted(): ID: " + accountId);
        mVoiceMailLocalDataSource.markVoicemailAsDeleted(context, accountId, dataType, callback);
    }

    @Override
    public int getUnreadVoicemailsCount(Context context, String lineId) {
        // The unread count comes only from the local store, for the given line id.
        int unreadCount = mVoiceMailLocalDataSource.getUnreadVoicemailsCount(context, lineId);
        FileLogUtils.d(TAG, "getUnreadVoicemailsCount(): count: " + unreadCount);
        return unreadCount;
    }

    @Override
    public String getVoicemailObjectId(Context context, Long voiceMailId) {
        FileLogUtils.d(TAG, "getVoicemailObjectId(): ID: " + voiceMailId);

        return mVoiceMailLocalDataSource.getVoicemailObjectId(context, voiceMailId);
    }

    @Override
    public void resetDatabase(Context context, DeleteCallback callback) {
        FileLogUtils.d(TAG, "resetDatabase()");
        mVoiceMailLocalDataSource.resetDatabase(context, callback);
    }

    @Override
    public void getVoicemailsForLineId(Context context, String lineId, LoadVoicemailCallback callback) {
        mVoiceMailLocalDataSource.getVoicemailsForLineId(context, lineId, callback);
    }

    @Override
    public Voicemail isVoiceMailExist(Context context, Voicemail voicemail) {
        return mVoiceMailLocalDataSource.isVoiceMailExist(context, voicemail);
    }

    @Override
    public String getVoicemailResouceUrl(Context context, Long voicemailId) {
        return this.mVoiceMailLocalDataSource.getVoicemailResouceUrl(context, voicemailId);
    }

    @Override
    public List<DeleteObjectData> getResourceUrlList(Context context, DataType voicemails,
                                                     List<String> ids) {
        return mVoiceMailLocalDataSource.getResourceUrlList(context, voicemails, ids);
    }

    /**
     * Sends one bulk delete request for one line's non-WSG resource URLs; bulkDeleteVMs calls it
     * once per line in each batch.
     */
    public void bulkDeleteVoicemails(Context context, String lineId, ArrayList<String> resourceUrlList) {
        mVoiceMailRemoteDataSource.bulkDeleteVoicemails(context, lineId, resourceUrlList);
    }

    /**
     * WSG counterpart of the method above, used for URLs that contain "wsg".
     */
    public void bulkDeleteWSGVoicemails(Context context, String lineId, List<String> resourceUrlList) {
        mVoiceMailRemoteDataSource.bulkDeleteWSGVoicemails(context, lineId, resourceUrlList);

    }

    @Override
    public List<Voicemail> getListOfVMs(Context appContext, ArrayList<String> exclusionlineIdsList,
                                        long limit, int lineIdsListSize) {
        return mVoiceMailLocalDataSource.getListOfVMs(appContext, exclusionlineIdsList, limit, lineIdsListSize);
    }

    /**
     * Splits the given items into local-only deletions and server deletions, groups server URLs by
     * line id and by whether they are WSG URLs, and sends batches once MAX_BULK_DELETE_SIZE URLs
     * of one kind have built up. Every id sent to the server is also deleted locally at the end,
     * without waiting for the server.
     */
    public void bulkDeleteVMs(Context context, List<DeleteObjectData> deleteObjectData) {
        FileLogUtils.d(TAG, "bulkDeleteVMs(): " + deleteObjectData);

        Map<String, ArrayList<String>> resourceUrls = new HashMap<>();
        Map<String, List<String>> WSGResourceUrls = new HashMap<>();
        int deletingUrlsCount = 0;
        int WSGDeletingUrlsCount = 0;

        ArrayList<String> deleteLocallyIds = new ArrayList<>();
        ArrayList<String> bulkDeleteCalLogsIds = new ArrayList<>();
        // Each item goes into exactly one of three routes: local-only, the WSG group or the
        // non-WSG group.
        for (DeleteObjectData vmData : deleteObjectData) {
            // Null entries are skipped and are neither counted nor deleted.
            if (vmData == null) {
                continue;
            }

            // Without a resource URL there is nothing to delete on the server, so the item is
            // removed locally only.
            if (TextUtils.isEmpty(vmData.resourceUrl)) {
                deleteLocallyIds.add(vmData.id);
            } else if ((System.currentTimeMillis() - vmData.timestamp
                            > DeviceConfigData.getInstance().getmStorePurgeTimeforVM())) {
                FileLogUtils.d(TAG, " Old VM, do not send delete request to server");
                deleteLocallyIds.add(vmData.id);
            } else {
                // Ids collected here are removed locally in one bulk call after the loop,
                // whichever group their URL joins.
                bulkDeleteCalLogsIds.add(vmData.id);
                // The WSG route is chosen by a case-sensitive substring test on the URL.
                if (vmData.resourceUrl.contains("wsg")) {
                    if (WSGResourceUrls.containsKey(vmData.lineId)) {
                        WSGResourceUrls.get(vmData.lineId).add(vmData.resourceUrl);
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(vmData.resourceUrl);
                        WSGResourceUrls.put(vmData.lineId, list);
                    }
                    WSGDeletingUrlsCount++;
                    // The counter covers every line in the map, so with 30 WSG URLs on line A and
                    // 20 on line B, the 50th URL triggers two requests, one per line.
                    if (WSGDeletingUrlsCount >= MAX_BULK_DELETE_SIZE) {
                        if (WSGResourceUrls.size() > 0) {
                            for (String key : WSGResourceUrls.keySet()) {
                                List<String> list = WSGResourceUrls.get(key);
                                FileLogUtils.d(TAG, " bulkDeleteCallLogs WSG lineId : " + key
                                        + "resourceUrlList : " + list);
                                if ((list != null) && (list.size() > 0)) {
                                    bulkDeleteWSGVoicemails(context, key, list);
                                }
                            }
                        }
                        // Clearing both the map and the counter starts a new batch, so URLs
                        // already sent are never sent again in the final flush.
                        WSGResourceUrls.clear();
                        WSGDeletingUrlsCount = 0;
                    }
                } else {
                    if (resourceUrls.containsKey(vmData.lineId)) {
                        resourceUrls.get(vmData.lineId).add(vmData.resourceUrl);
                    } else {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(vmData.resourceUrl);
                        resourceUrls.put(vmData.lineId, list);
                    }
                    deletingUrlsCount++;
                    // Same batching as the WSG branch; for example, 120 recent non-WSG items
                    // trigger sends at the 50th and 100th URL, and the last 20 go out after the
                    // loop.
                    if (deletingUrlsCount >= MAX_BULK_DELETE_SIZE) {
                        if (resourceUrls.size() > 0) {
                            for (String key : resourceUrls.keySet()) {
                                ArrayList<String> list = resourceUrls.get(key);
                                FileLogUtils.d(TAG, " bulkDeleteCallLogs lineId : " + key
                                        + "resourceUrlList : " + list);
                                if ((list != null) && (list.size() > 0)) {
                                    bulkDeleteVoicemails(context, key, list);
                                }
                            }
                        }
                        resourceUrls.clear();
                        deletingUrlsCount = 0;
                    }
                }
            }
        }

        // Local-only items are removed before any leftover server batch is sent.
        if (deleteLocallyIds.size() > 0) {
            FileLogUtils.d(TAG, " Delete locally");
            deleteLocally(context, deleteLocallyIds);
        }

        FileLogUtils.d(TAG, " bulkDeleteCallLogs reslourceUrls : " + resourceUrls);
        // Sends whatever non-WSG URLs remain below the batch size, one request per line.
        if (resourceUrls.size() > 0) {
            for (String key : resourceUrls.keySet()) {
                ArrayList<String> list = resourceUrls.get(key);
                FileLogUtils.d(TAG, " bulkDeleteCallLogs lineId : " + key
                        + "resourceUrlList : " + list);
                if ((list != null) && (list.size() > 0)) {
                    bulkDeleteVoicemails(context, key, list);
                }
            }
        }

        FileLogUtils.d(TAG, " bulkDeleteCallLogs WSG reslourceUrls : " + WSGResourceUrls);
        // Sends the remaining WSG URLs in the same way.
        if (WSGResourceUrls.size() > 0) {
            for (String key : WSGResourceUrls.keySet()) {
                List<String> list = WSGResourceUrls.get(key);
                FileLogUtils.d(TAG, " bulkDeleteCallLogs lineId : " + key
                        + " WSGresourceUrls : " + list);

                if ((list != null) && (list.size() > 0)) {
                    bulkDeleteWSGVoicemails(context, key, list);
                }
            }
        }
        // Removes the server-bound ids locally with no callback; the call is made even when the
        // list is empty.
        mVoiceMailLocalDataSource.bulkDeleteVoicemails(context, bulkDeleteCalLogsIds, null);

    }

    public int deleteLocally(Context context, ArrayList<String> ids) {
        // A single id goes to the single-id overload and any other size, including an empty list,
        // to the list overload; bulkDeleteVMs only calls this with at least one id.
        if (ids.size() == 1) {
		    return mVoiceMailLocalDataSource.deleteLocally(context, ids.get(0));
        } else {
		    return mVoiceMailLocalDataSource.deleteLocally(context, ids);
        }
    }
}
