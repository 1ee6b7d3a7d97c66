/*
 * Declares folder synchronisation and log fetching for several log kinds. Results arrive through
 * Callback as a confirmation of the request and then a completion notice carrying the folder id,
 * name, sync token and success flag.
 */
package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.domain.interactor.base.Interactor;

import java.util.ArrayList;

public interface UCCSDKLogsInteractor extends Interactor {

    interface Callback {
        void uccLogsFolderSyncCnf(boolean success);
        void uccLogsFolderSyncCompletedInd(String folderId, String folderName, String syncToken, boolean success);
    }

    /**
     * A delta sync adds a date-time starting point and a manual-range flag to the full sync
     * parameters. Both kinds of sync are overloaded to take either one line or a list of lines.
     */
    void uccLogsFolderSyncDeltReq(String folderId, String dateTime, String lineInfo, String cursorId, boolean isManualDateRange);

    void uccLogsFolderSyncDeltReq(String folderId, String dateTime, ArrayList<String> lineInfo, String cursorId, boolean isManualDateRange);


    void uccLogsFolderSyncReq(String folderId, String lineInfo, String cursorId);

    void uccLogsFolderSyncReq(String folderId, ArrayList<String> lineInfo, String cursorId);

    /**
     * Each fetch method takes a cursor id and a single line only, unlike the folder sync requests,
     * which also accept a list.
     */
    void fetchVoiceMailLogs(String cursorId, String lineInfo);

    void fetchVoiceMailGreetingsLogs(String cursorId, String lineInfo);

    void fetchMessagingLogs(String cursorId, String lineInfo);

    void fetchCallLogs(String cursorId, String lineInfo);

    void fetchMeetingRecordingLogs(String cursorId, String lineInfo);

    void fetchAdhocMeetingLogs(String cursorId, String lineInfo);

    void uccVMFolderSyncReq(String folderId, String lineInfo, String cursorId);

    void uccMessageFolderSyncReq(String folderId, String lineInfo, String cursorId);

    void removeCallback();

    boolean getIsManualSync();

    boolean getSyncStatus();
}
