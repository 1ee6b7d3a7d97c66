package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;

import java.util.ArrayList;

/**
 * Sync and log storage operations. Most take the server URL and the access token on every call.
 */
public interface ISync {

    void fullSync(Account account, String serverUrl, String logType, String accessToken, String deviceToken, int clientPref);

    void deltaSync(Account account, String serverUrl, String logType, String since, String accessToken, String deviceToken, int clientPref);

    void depositLog(Account account, String log, String serverUrl, String logType, String appId, int dataValue, String accessToken, boolean nonTerminalReq);

    void retrieveLog(Account account, String serverUrl, String accessToken);

    void deleteSyncLog(Account account, String id, String logType, String serverUrl, String accessToken);

    void updateLogStatus(Account account, String id, String logType, Status status, String serverUrl);

    void bulkUpdateLogs(Account account, String idType, String ids, ArrayList<String> husrName, Status status, String serverUrl);

    void bulkDeleteLogs(Account account, String idType, String ids, ArrayList<String> scrollId, String serverUrl);

    /**
     * bulkDeleteConversation and bulkClearChat take similar values in a different order, and only
     * bulkClearChat has deleteFromDevice.
     */
    void bulkDeleteConversation(Account account, String idType, String callLog, ArrayList<String> msgLog);

    void bulkClearChat(Account account, String callLog, String idType, ArrayList<String> msgLog, boolean deleteFromDevice);

    void activateCustomGreeting(Account account, String groupName, String productId, String serverUrl);

    void deactivateCustomGreeting(Account account, String groupName, String productId, String serverUrl);

    /**
     * Used by updateLogStatus and bulkUpdateLogs. Several values come in opposite pairs:
     * Activate/Deactivate and AddFlag/RemoveFlag.
     */
    enum Status
    {
        Seen,
        MarkNotToDelete,
        Activate,
        Deactivate,
        AddFlag,
        RemoveFlag

    }
}
