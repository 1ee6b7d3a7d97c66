package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.domain.interactor.base.Interactor;

import java.util.ArrayList;

public interface UCCSDKLogsInteractor extends Interactor {

    /**
     * Reports folder sync progress: first a confirmation of the request, then a completion
     * carrying the folder and its sync token.
     */
    interface Callback {
        void uccLogsFolderSyncCnf(boolean success);
        void uccLogsFolderSyncCompletedInd(String folderId, String folderName, String syncToken, boolean success);
    }

    /**
     * Delta sync against a sync token over an explicit start and end date. The overload below
     * takes a list of types and one midDate instead.
     */
    void uccLogsFolderSyncDeltReq(String folderId, String syncToken, String startDate, String endDate, boolean isManualDateRange);

    void uccLogsFolderSyncDeltReq(String folderId, String syncToken, ArrayList<String> types, String midDate, boolean isManualDateRange);


    /**
     * Full sync over an explicit date range. The overload below takes a list of types and one
     * midDate instead.
     */
    void uccLogsFolderSyncReq(String folderId, String startDate, String endDate);

    void uccLogsFolderSyncReq(String folderId, ArrayList<String> types, String midDate);

    void fetchVoiceMailLogs(String startTime, String endTime);

    void fetchVoiceMailGreetingsLogs(String startTime, String endTime);

    void fetchMessagingLogs(String startTime, String endTime);

    void fetchCallLogs(String startTime, String endTime);

    void fetchMeetingRecordingLogs(String startTime, String endTime);

    void fetchAdhocMeetingLogs(String startTime, String endTime);

    void uccVMFolderSyncReq(String folderId, String startDate, String endDate);

    void uccMessageFolderSyncReq(String folderId, String startDate, String endDate);

    /**
     * Takes no argument, unlike the add and remove pairs in the other interactors.
     */
    void removeCallback();

    boolean getIsManualSync();

    boolean getSyncStatus();
}
