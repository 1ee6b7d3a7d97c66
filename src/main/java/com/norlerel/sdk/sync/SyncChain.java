/*
 * Declares the operations a sync module must support, and the callbacks that report each
 * operation's HTTP result back to that module. SyncHandler calls the request methods with
 * arguments it reads from a Bundle, passing SyncManager as the listener. Later, SyncHandler takes
 * the module back out of a result Bundle and calls the success or error callback that matches the
 * request category. Clear-chat and delete-conversation have empty defaults, so a module only needs
 * to implement them if it supports those operations.
 */
package com.norlerel.sdk.sync;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;

import java.util.ArrayList;

/**
 * Extends Parcelable because SyncHandler gets the module back from a result Bundle with
 * getParcelable("module") when it routes an HTTP success or error.
 */
public interface SyncChain extends Parcelable {

    void retrieve(Account account, ManagerListener listener, String logID);
    /**
     * Called by fullSync on every registered module when no folder is given; otherwise fullSync
     * and deltaSync call it on the one module that matches the folder. The entries argument is 0
     * when the Bundle has no "entries" key.
     */
    void sync(Account account, ManagerListener listener, String date, String lineInfo, String cursor, String sortOrder, int entries);
    /**
     * SyncHandler.deleteSyncLog passes a one-element list with isBulk false; bulkDeleteLogs passes
     * the Bundle's list with isBulk true.
     */
    void delete(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, boolean isBulk, String reqRespKeyMatch);
    void update(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, ISync.Status status, boolean isBulk, String reqRespKeyMatch);
    void deposit(Account account, ManagerListener listener, String lineInfo, String filePath, String logType, int duration, String fileName, boolean activate);
    void activate(Account account, ManagerListener listener, String lineInfo, String logID);
    void deactivate(Account account, ManagerListener listener, String lineInfo, String logID);
    void onSyncSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onSyncError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onDepositSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onDepositError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onActivateError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onActivateSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onDeactivateError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onDeactivateSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onRetrieveError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onRetrieveSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    /**
     * SyncHandler always passes ISync.Status.Seen as the status here, whatever status the original
     * update asked for.
     */
    void onUpdateError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, ISync.Status status, int responseCode, String syncID);
    void onUpdateSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, ISync.Status status, int responseCode, String syncID);
    void onDeleteError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    void onDeleteSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID);
    /**
     * These four callbacks do nothing by default, so a result for a module that does not override
     * them is dropped without any notice.
     */
    default void onClearChatSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID) {
    }
    default void onClearChatError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID) {
    }
    default void onDeleteConversationError(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID) {
    }
    default void onDeleteConversationSuccess(Account account, HttpJsonObjectRequest.Request type, String responseMessage, int responseCode, String syncID) {
    }

    /**
     * SyncHandler.bulkDeleteConversation always passes isBulk as true; a module that does not
     * override this method ignores the request.
     */
    default void deleteConversation(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, boolean isBulk) {
    }
    /**
     * Does nothing by default; isClearChat comes from the Bundle and is false when the key is
     * missing.
     */
    default void clearChat(Account account, ManagerListener listener, String lineInfo, ArrayList<String> logIds, boolean isClearChat) {
    }
}
