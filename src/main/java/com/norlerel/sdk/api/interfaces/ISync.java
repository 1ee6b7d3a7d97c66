/*
 * Declares message store sync and log operations on a named folder: full and delta fetches,
 * depositing and retrieving logs, status updates, bulk deletes and greeting activation.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;

import java.util.ArrayList;

public interface ISync {

    void fullSync(Account account, String folder, String lineInfo, String cursor, String sortOrder, int entries);

    /**
     * Same as fullSync, plus a date argument between folder and lineInfo.
     */
    void deltaSync(Account account, String folder, String date, String lineInfo, String cursor, String sortOrder, int entries);

    void depositLog(Account account, String folder, String filePath, String lineInfo, String logType, int duration, String fileName, boolean activate);

    void retrieveLog(Account account, String folder, String logID);

    void deleteSyncLog(Account account, String folder, String lineInfo, String logID, String reqRespKeyMatch);

    void updateLogStatus(Account account, String id, String logType, Status status, String serverUrl);

    /**
     * The ids arrive as one String here, while the bulk delete methods take a list.
     */
    void bulkUpdateLogs(Account account, String idType, String ids, ArrayList<String> husrName, Status status, String serverUrl);

    void bulkDeleteLogs(Account account, String folder, String lineInfo, ArrayList<String> logIDList, String reqRespKeyMatch);

    void bulkDeleteConversation(Account account, String folder, String lineInfo, ArrayList<String> logIDList);

    void bulkClearChat(Account account, String folder, String lineInfo, ArrayList<String> logIDList, boolean isClearChat);

    /**
     * Activate and deactivate take the same folder, line and log id; the method chosen decides the
     * change.
     */
    void activateCustomGreeting(Account account, String folder, String lineInfo, String logID);

    void deactivateCustomGreeting(Account account, String folder, String lineInfo, String logID);

    /**
     * Values passed to updateLogStatus and bulkUpdateLogs to say which change to apply.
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
