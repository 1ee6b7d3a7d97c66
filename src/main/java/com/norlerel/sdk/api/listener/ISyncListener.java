package com.norlerel.sdk.api.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISync;

/**
 * Confirmation and indication callbacks for messaging response, to be implemented by the application.
 * <p>
 * API shall be implemented to receive responses for various VVM function requests, such as, sync, retrieve, etc.
 * <p>
 * </p>
 */
public interface ISyncListener {


    /**
     * Retrive Response.
     *
     * @param thumbnailUrl Thumbnail URL
     * @param url_Id       contain URl Id.
     * @param requestId    Id of request received from API
     * @param status       current status of the task
     * @param account      Account object
     */
    void onRetrieveResponse(Account account, String responseMessage, String folder, String url_Id, boolean isSuccess);

    /**
     * Get Sync Response.
     *
     * @param longitude         Longitude
     * @param latitude          Latitude
     * @param currentPostDate   Post Date
     * @param requestID         Contain id of participant.
     * @param currentMessageUrl Date of message
     * @param status            current status of the task
     * @param account           Account object
     */
    void onSyncResponse(Account account, String responseMessage, String folder, String lineInfo, String status, String newSyncCursor, boolean isSuccess);

    /**
     * This method will response when delete event come.
     *
     * @param requestID         Contain id of participant.
     * @param uniqueArgs        Unique values.
     * @param categoryChangeUrl Category change URL
     * @param uriCategory       URI category
     * @param messageID         id of message
     * @param account           Account object
     */
    void onDeleteResponse(Account account, String responseMessage, String folder, String logId, String lineInfo, String json, boolean isSuccess, String reqRespKeyMatch, int responseCode);

    /**
     * Notify  Sync Response .
     *
     * @param requestID        Unique Id received from API
     */
    void onPushNotification(Account account, String pnsData);

    /**
     * Update  Sync Response.
     *
     * @param messageId        Message Id received from API
     * @param requestID        Unique Id received from API
     * @param from             Unique number received from API
     * @param subaddressesMap  Message direction
     * @param responseMessage       Any response received from API
     * @param status      Reason from API
     */
    void onUpdateResponse(Account account, String responseMessage, String folder, String logID, ISync.Status status, boolean isSuccess, String reqRespKeyMatch);

    /**
     * Deactivate Custom Greeting  Response
     *
     * @param requestID    Unique Id received from API
     * @param responseBody Response received from API
     * @param status       Reason from API
     */
    void onDeactivateCustomGreetingResponse(Account account, String folder, String logID, boolean isSuccess);

    /**
     * This method will response when delete  event come.
     *
     * @param requestID   Contain id of participant.
     * @param messageID   UUID of message.
     * @param changeState change state value received from API
     * @param uriCategory URI category
     * @param from        Sender
     * @param on          Set On or off
     */
    void onDeleteConversationResponse(Account account, String requestID, String s1, String s2, String s3, String s4, boolean b);

    /**
     * This method will response when deposit event come.
     *
     * @param mDeliverableUrl        Deliverable URL
     * @param mDeliverableUriFormat  Deliverable URI format
     * @param mDeliverableFrom       Deliverable from
     * @param expirationDate         Expiration date
     * @param activationPasscode     Activate passcode
     */
    void onDepositResponse(Account account, String responseMessage,String folder,String lineInfo,String request,String resourceUrl,boolean isSuccess);

    /**
     * This method will notify Activate Custom Greeting  Response.
     *
     * @param requestId Requested ID
     * @param message   In response received inform
     * @param status    Http Code
     */
    void onActivateCustomGreetingResponse(Account account,String folder,String logID,boolean isSuccess);


    /**
     * This method will  response Clear Chat.
     *
     * @param messageID             Event ID
     * @param to                    Chat ID
     * @param replacesCallID        Call From
     * @param additionalcallClass   Call Type
     * @param mutedState            Notify muted
     *
     */
    void onClearChatResponse(Account account,String requestID,String s1,String s2,String s3,String s4,boolean b);
}
