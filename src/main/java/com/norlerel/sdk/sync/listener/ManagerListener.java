/*
 * Receives one result callback per kind of sync operation: sync, update, delete, retrieve, clear
 * chat, delete conversation, deposit, activate and deactivate. It also receives push notifications
 * and raw HTTP success or error tied to a SyncChain module and sync ID. Because it extends
 * Parcelable, every implementation must also be writable to a Parcel.
 */
package com.norlerel.sdk.sync.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.sync.SyncChain;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;

public interface ManagerListener extends Parcelable {

    void onSyncResponse(Account account, String folderName, String accountNumber, String logID, String viewKey,
                        String response, boolean isSuccess);

    void onUpdateResponse(Account account, String folderName, String accountNumber, String logID, ISync.Status status,
                          boolean isSuccess, String response);

    /**
     * Beyond the usual fields, delete results also carry lineInfo and an integer
     * storageNodeStatus.
     */
    void onDeleteResponse(Account account, String folderName, String accountNumber, String logID, String viewKey,
                          String response, boolean isSuccess, String lineInfo, int storageNodeStatus);

    /**
     * Unlike most callbacks here, retrieve reports a file path instead of a log ID and response
     * text.
     */
    void onRetrieveResponse(Account account, String accountName, String accountNumber, String filePath, boolean success);

    void onClearChatResponse(Account account, String folderName, String accountNumber, String logID,
                             String viewKey, String response, boolean isSuccess);

    void onDeleteConversationResponse(Account account, String folderName, String accountNumber, String logID,
                                      String viewKey, String response, boolean isSuccess);

    void onDepositResponse(Account account, String folderName, String accountNumber, String filePath, String logID,
                           String sessionID, boolean isSuccess);

    void onActivateResponse(Account account, String folderName, String accountNumber, boolean isSuccess);

    void onDeactivateResponse(Account account, String folderName, String accountNumber, boolean isSuccess);

    void onPushNotification(Account account, String response);

    /**
     * These HTTP callbacks put the response data before the code, the reverse of
     * HttpConnListener's argument order, and add the SyncChain module and sync ID.
     */
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, String responseData, int responseCode, SyncChain module,
                            Account account, String syncID);

    void onHttpQueryError(HttpJsonObjectRequest.Request request, String responseData, int errorCode, SyncChain module,
                          Account account, String syncID);
}
