package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.capability.listener.CapabilityListener;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.domain.interactor.base.Interactor;
import com.valsaro.digits.messages.conversation.models.ContactsModel;
import com.valsaro.digits.messages.im.ChatSession;
import com.valsaro.digits.ui.models.PreviewFileData;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat, file transfer and group chat requests to the UCC SDK. Events come back through the
 * Callback instances added with addUICallback.
 */
public interface UCCSDKMessagingInteractor extends Interactor {

    interface Callback {

        void OnRecvEmergencyNotification(String chatSessionId, String remoteURI, String textMessage, String originatorName, boolean bStatus);

        void OnSendChatReqCnf(String text, String chatSessionId, final boolean remoteURI);

        void OnIsComposingNotification(String chatSessionID, String status, String forwardStatus, final boolean remoteURI);

        /**
         * This api is invoked for fail responses on Send FT.
         *
         * @param msgId     - The message identifier
         * @param remoteUri - The URI to which the message is sent
         * @param chatId    - The chat Id of group chat, empty if it is individual chat
         * @param status    - Failure Status
         */
        void OnSendFTNotification(String msgId, String remoteUri, String chatId, final String status);

        /**
         * fileSize is an int here and in fileTransferInProgress. uccSendFTSession and
         * downloadFileFromMstore take the size as a String, so convert when passing a size between
         * them.
         */
        void OnRecvFTDataNotification(String fileName, String filePath, final String chatSessionId, String remoteURI, String mimeType, String msgID, int fileSize);

        void OnStartOpenGroupChatStatus(String sessionID, String ogcStatus, String status);

        void OnSendChatNotification(String chatMessageId, String mimeType, String messageType, final String REMOTE_URI);

        void OnRecvMStoreDownloadResponse(String fileId, String filePath, String uri, String MessageId, String chatSessionId, String statusCode, String status);

        void OnRecvChatDataNotification(String remoteURI, String chatMessageId, String msisdn, String text,
                                        String conversationId, boolean isGroup, String chatSessionId);

        //message Interactor interface listener
        void launchMessageConversation(String remoteUri, String chatId, long threadId, String subject);

        void refreshMessageList();

        void onParticipantsUpdated(String chatId);

        void onMessageStatusUpdated(String atMention, String messageText);

        void onleaveChat();

        void fileTransferInProgress(String fileName, String chatSessionId, int fileSize, String remoteURI, String sessionId);

        void fileTransferStart(String fileName);

        void fileUploadComplete(String fileUrl);

        /** This API will notify the receiver of an ongoing Open Group chat
         * The receiver is notified about the address of an existing open
         *       Group chat and will be further able to connect with it.
         * Status of the Open Group chat associated with this message
         * @param status - Status of the OGC ( Enum :  StatusType )
         * @param remoteURI - Remote URI of the OGC
         * @param chatID - Chat ID of the OGC
         */
        void onOGCNotification(int status, String remoteURI, String chatID, boolean isActive);

        void onThreadIdUpdated(long threadId);

        void handleServiceDestroyed();
    }

    //add and remove callback
    void addUICallback(Callback uiCallback);

    /**
     * Give the same Callback instance that was passed to addUICallback.
     */
    void removeUICallback(Callback uiCallback);

    void onRegSessionExpired();

    void signOutDone();

    void destroy();

    //SDK apis
    boolean needCapability(String serviceName);

    void setCapabilityModel(CapabilityModel capability);

    void getCapability(String serviceName, String remoteUri, String sessionId, CapabilityListener onSuccessListener);

    void handleIMSendReadStatusByThreadId(long threadId, String lineId);

    void handleIMIsComposing(String receipient, String mime, boolean status, long threadId);

    /**
     * The file size is a String and sessionId is an int here, while the Callback methods use an
     * int size and String session ids. Convert when passing values between them.
     */
    String uccSendFTSession(String fromSessionId, String remoteUri, String messageId, String lineId, long length, String subject, String filePath, String resUrl, int sessionId, boolean isGroup, boolean isDisplay);

    void uccAddParticipantsToChat(String chatUri, String resUrl, String lineInfo, long threadId);

    /**
     * Returns a boolean result, where most of the other handle* methods return nothing.
     */
    boolean handleSaveMessage(String messageId, long threadId, String textMessage, boolean isDisplay);

    void setCurrentChatSession(ChatSession chatSessionImp);

    void handleSendMessage(String messageId, String message, String fileUrl, boolean isDisplay);

    /**
     * sessionId (int) and chatSessionId (String) are separate parameters, and both are required.
     */
    void msgSetChatSession(final String atMention, final String subject, final String chatId, final int sessionId, long threadId, String chatSessionId);

    /**
     * Ends a chat by an origin id string, while uccLeaveFromChatSession works from a thread id.
     */
    void uccEndChat(String sessionId);

    boolean isCurrentSession(String cnvId, long threadId);

    void uccRejoinOGC(String subject, String resURL, String oldSessionId);

    void cancelUpload(String messageId);

    void resendFailedOrPendingMessages(List<String> activeMsisdns, boolean isOnRegSuccess);

    void sendPageModeReadAck(String messageId);

    void downloadFileFromMstore(String remoteUri, String lineId, final String messageId, String fileUri, String fileName, String thumbUri, int direction);

    void setChatAdmin(ContactsModel contacts, long threadId);

    void uccLeaveFromChatSession(final long threadId);

    void uccExtendToOGC(String extendSessionId, String length);

    void saveDraftMessage(String message, List<PreviewFileData> previewFileDataList);

    void removeAttendee(ContactsModel removeAtt, String lineInfo, long threadId);

    void updateSubject(long threadId, String subject, String lineInfo);

    void removeIcon(long threadId);

    void updateIcon(long threadId, String iconFilePath, String lineInfo);

    /**
     * Same signature as UCCSDKCallLogsInteractor.handleRegisterSuccess, and it takes the same
     * username list.
     */
    void handleRegisterSuccess(List<String> activeMsisdns);

    void uccGetCapabilities(ArrayList<String> list);

    void handleIMSendSession(String messageId, long threadId, String messageTxt, boolean isDisplay);
}
