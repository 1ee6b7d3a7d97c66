package com.norlerel.sdk.sync.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;

/**
 * Extends Parcelable, so implementations must be parcelable to travel in an Intent or Bundle.
 */
public interface ManagerListener extends Parcelable {

    /**
     * Each callback reports its operation's outcome through isSuccess. On failure, error carries
     * the reason where the callback takes one.
     */
    void onSyncResponse(Account account, String folderName, String id, String data, String threadRef,
                        String serial, boolean isSuccess);

    void onUpdateResponse(Account account, String folderName, String id, String status, ISync.Status type,
                          boolean isSuccess, String error);

    void onDeleteResponse(Account account, String folderName, String id, String data, String status,
                          String type, boolean isSuccess, String error, int storageNodeStatus);

    void onRetrieveResponse(Account account, String id, String syncId, String error, boolean success);

    void onClearChatResponse(Account account, String folderName, String id, String threadRef,
                             String serial, String type, boolean isSuccess);

    void onDeleteConversationResponse(Account account, String folderName, String id, String threadRef,
                                      String serial, String type, boolean isSuccess);

    void onDepositResponse(Account account, String folderName, String id, String data, String status,
                           String error, boolean isSuccess);

    void onActivateResponse(Account account, String folderName, String ID, boolean isSuccess);

    void onDeactivateResponse(Account account, String folderName, String ID, boolean isSuccess);

    void onPushNotification(Account account, String message);

    /**
     * Unlike HttpConnListener, this callback also receives the HTTP operation and the SyncChain
     * dependency tied to the request.
     */
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, String httpOp, int requestId, SyncChain dependency,
                            Account account, String fsResponse);

    void onHttpQueryError(HttpJsonObjectRequest.Request request, String httpOp, int errorCode, SyncChain dependency,
                          Account account, String error);
}
