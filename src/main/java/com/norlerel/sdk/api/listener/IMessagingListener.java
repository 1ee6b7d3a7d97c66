package com.norlerel.sdk.api.listener;

import com.norlerel.sdk.msg.msgObjects.ParticipantObject;

import java.util.ArrayList;

/**
 * Confirmation callbacks for messaging response, to be implemented by the application.
 * <p>
 * API shall be implemented to receive responses for various messaging requests, such as, sending messages, receiving messages, etc.
 * </p>
 */
public interface IMessagingListener {

    /**
     * Add participant status.
     *
     * @param id   contain id of participant.
     * @param code contain http code.
     * @param mesage contain Response received from server.
     */
    void onAddParticipant(String id, String xml, String status);

    /**
     * Remove participant status.
     *
     * @param id   Id of participant.
     * @param code Http code.
     * @param message contain Response received from API
     */
    void onRemoveParticipant(String id, String participant, String status);

    /**
     * Administrator status.
     *
     * @param id            ID.
     * @param participantId Participant ID.
     * @param status        Response status.
     * @param error         Error response.
     */
    void onMakeAdmin(String id, String errorResponse, String status, String resourceURL);

    /**
     * Remove administrator status.
     *
     * @param id            ID.
     * @param participantID Participant ID.
     * @param status        Response status.
     * @param error         Error Response.
     */
    void onRemoveAdmin(String id, String status, String sessionId, String participant);


    /**
     * Changes administrator status.
     *
     * @param id            ID.
     * @param i_id          I_id.
     * @param participantId Participant ID.
     * @param message       Contain message.
     * @param status        Response status.
     * @param error         Error response.
     */
    void onChangeAdminStatusInd(String id, String participant, String role, String action, String originator, String resourceUrl, String dateTime, String lineInfo);

    /**
     * Changes the group icon.
     *
     * @param id       ID.
     * @param i_id     ID to be changed.
     * @param participantId Participant ID.
     * @param icon     Icon.
     * @param error    Error response.
     * @param message  Response message.
     */
    void onChangeGroupIconInd(String id, String iconUrl, String action, String originator, String resourceUrl, String dateTime, String lineInfo);

    /**
     * Changes the group name.
     *
     * @param id       ID.
     * @param i_id     ID to be changed.
     * @param participantId Participant ID.
     * @param name     Name.
     * @param error    Error response.
     * @param message  Response message.
     */
    void onChangeGroupNameInd(String id, String subject, String action, String sender, String resourceUrl, String dateTime, String lineInfo);

    /**
     * Message is used to indicate that capabilities for a given MSISDN could not be retrieved to API.
     * <p>
     *
     * @param id      ID.
     * @param np      Ddetails of the error.
     * @param message Message text.
     */
    void onGetCapabilities(String id, String capabilities, String capResourceUrl);

    /**
     * Provides the text message that is to  be sent by the user.
     *
     * @param id      ID.
     * @param np      NP.
     * @param message Message text.
     */
    void onGetCapability(String id, String capabilities, String capResourceUrl);

    /**
     * Provides the message that is to be sent.
     *
     * @param id            ID.
     * @param participantId Contain participant ID.
     * @param to            Recipient ID.
     * @param message       Message text.
     * @param body          Message body.
     */
    void onMessageSend(String id, ArrayList<String> respParticipants, String sessionId, String msgId, String transStatus, String lineInfo, String refSessionId, int fallback);

    /**
     * Provides the message that is to be sent.
     *
     * @param tr      TR.
     * @param tp      TP.
     * @param seq     Seq.
     * @param message Message text.
     * @param body    Message body.
     */
    void onAdhocMessageSend(String tr, ArrayList<String> respParticipants, String sessionId, String msgId, String transStatus, String lineInfo, String userAgents, int fallback);

    /**
     * Message is used to notify that delivery report has been received for message <messageid> sent to destination URI <to>.
     * <p>
     * 1XX Provisional response - additional response is expected before FTE can proceed.
     * <br>- 3XX Redirection response - alternative destination target service location and/or method to be tried.
     * <br>- 4XX Client error response - error in request from client to server, no retry.
     * <br>- 5XX Server error response - valid request, failure on server, possible successful retry at another time.
     * <br>- 6XX Global failure response - valid request, failure in all replies, no retry.
     *
     * @param status     STATUS OF MESSAGE <code>(norm_or_large)</code>
     * @param messageId  Message ID.
     * @param to         To Field <code>ne_MSISDN</code>
     * @param from       From Field <code>ne_MSISDN</code>.
     * @param timeStamp  Time of response.
     * @param statusCode Code of response
     */
    void onMessageStatusNotification(String status, String messageId, String to, String from, String timeStamp, String statusCode);

    /**
     * Message is used to notify that delivery report has been received for Adhoc message to destination URI..
     * <p>
     * 1XX Provisional response - additional response is expected before FTE can proceed.
     * <br>- 3XX Redirection response - alternative destination target service location and/or method to be tried.
     * <br>- 4XX Client error response - error in request from client to server, no retry.
     * <br>- 5XX Server error response - valid request, failure on server, possible successful retry at another time.
     * <br>- 6XX Global failure response - valid request, failure in all replies, no retry.
     *
     * @param status     STATUS OF MESSAGE <code>(norm_or_large)</code>
     * @param messageId  Message ID.
     * @param to         To Field <code>ne_MSISDN</code>
     * @param from       From Field <code>ne_MSISDN</code>.
     * @param timeStamp  Time of response.
     * @param statusCode Code of response
     */
    void onAdhocMessageStatusNotification(String status, String messageId, String to, String from, String timeStamp, String statusCode);

    /**
     * This method will notify the user about the delivery/read status of the message being sent to the user.
     *
     * @param messageId Message ID.
     * @param message   Message text.
     * @param from      ID of originator.
     */
    void onSendMessageReadStatus(String sessionId, String msgId, String status);

    /**
     * Sends a message to Email Status Response.
     *
     * @param messageId      Message ID.
     * @param email          email recipients
     * @param from           From Field <code>ne_MSISDN</code>
     * @param to             To Field <code>ne_MSISDN</code>
     * @param status         status of the message
     * @param responseCode   response code
     * @param responseReason HTTP reason for error
     * @param statusCode     status code
     */
    void onSendMessageToEmailStatus(String sessionId, ArrayList<String> recipients, String messageId, String imdnMessageId, String status, String originator, String lineInfo, int statusCode);

    /**
     * Provides the presence status of the user.
     *
     * @param id      ID of message.
     * @param np      From Field <code>ne_MSISDN</code>.
     * @param message Message text.
     */
    void onComposingEventReceived(String id, String originator, String cmpsStatus);

    /**
     * This method will send a presence info data to the Server.
     *
     * @param groupID  groupID of the conversation
     * @param to       To Field <code>ne_MSISDN</code>
     * @param response Response received from server
     */
    void onSendIsComposingStatus(String sessionId, String status, int response);

    /**
     * Message is used to report the failures from Messaging  APIs to Operator Proxy Server.
     */
    void onReportMessagingAPIErrorDetails(String errorDetailsJson);

    /**
     * The MessagingService class generates http event response fail.
     *
     * @param response error text received from api
     */
    void onMessagingRequestFailedHttpEventDetails(String httpEventJson);

    /**
     * Group chat status received from group chat API.
     *
     * @param groupId Contains group chat id.
     * @param status  Response received from server.
     * @param leader  leader received from server.
     */
    void onGroupChatSessionSetupStatus(String tempId, String sessionId, String status, String resourceUrl);

    /**
     * Group chat invitation recieve from server.
     *
     * @param id     Contains group chat id.
     * @param member Total number of group member.
     * @param leader Leader received from server.
     * @param alias  Alias
     * @param admin  Admin
     * @param reply  Server Response
     */
    void onGroupChatInvitationReceived(String id, String refSessionId, ArrayList<String> senderInfo, String display_name, String remoteUri, String statusCode);

    /**
     * Open Group chat status received from group chat API.
     *
     * @param groupId Contains group chat id.
     * @param alias   Contains group chat id.
     * @param status  Response received from server.
     * @param leader  leader received from server.
     * @param address address received from server.
     */
    void onOpenGroupChatSessionSetupStatus(String tempId, String sessionId, String status, String resourceURL, ArrayList<ParticipantObject> participantObjectsList, String originator);

    /**
     * Group chat invitation recieve from server.
     *
     * @param id      Contains group chat id.
     * @param admin   Total number of group member.
     * @param alias   Alias.
     * @param address Address
     * @param status  Response
     * @param reply   Server Response
     */
    void onOpenGroupChatInvitationReceived(String id, ArrayList<ParticipantObject> participantObjects, String resourceURL, String lineInfo, String originator, String subject);

    /**
     * Group chat status received from group chat API.
     *
     * @param groupId Contains group chat id.
     * @param sender  Response received from server.
     * @param reason  Reason received from server.
     */
    void onLeaveChatSession(String sessionId, String status, String lineInfo, int errorCode);

    /**
     * Chat session message receive in message format.
     *
     * @param from                Sender uri.
     * @param to                  User uri.
     * @param reason              Server Response.
     * @param setupChatSession    Contains setupChatSession.
     * @param nameSpacePrefix     Contains prefix.
     * @param cmpnIdentifier      Mime Type.
     * @param messageUrl          Message URL.
     * @param messageContentType  Contains messageContentType.
     * @param messageContent      Contains messageContent.
     * @param messageProvisional  Contains messageProvisional.
     */
    void onChatMessageReceived(String setupChatSession, String remoteUri, String lineInfo, String messageId, String messageContentType, String dateTime, String contentType, boolean isGroup, String nameSpacePrefix, String resourceUrl);

    /**
     * Delete message notification received from groupchat API.
     *
     * @param mContentType               Contains group chat id.
     * @param mPreAssertedIdentity       Response received from server.
     */
    void onMessageDeletionNotification(String transId, String msgId);

    /**
     * Chat session invatation recieve from message format.
     *
     * @param sessionId     Session ID.
     * @param mSetupChannel Setup.
     * @param user          User.
     * @param mAccept       Accept.
     * @param mMediaSession Media Session Type.
     */
    void onChatInvitationReceived(String sessionId, String originator, String participants, String resourceUrl, String mMediaSession);

    /**
     * Chat session information response in JSON format.
     *
     * @param participants           Contains participants.
     * @param name                   Name.
     * @param onHoldChatSessionId    Session ID.
     */
    void onGetChatSessionInfo(String sessionId, String errorResponse, String errorCode);

    /**
     * Setup Chat session message status in message format.
     *
     * @param chatSessionId chat session ID.
     * @param description   description of response.
     */
    void onSetupChatSessionFailure(String transId, String errorResponse);

    /**
     * Group chat status received from group chat API.
     *
     * @param id          Id.
     * @param admin       Total number of group member.
     * @param bodyAddress Body Address
     * @param chatType    Chat Type
     * @param groupName   alias
     * @param revocation  Revocation
     */
    void onRejoinGroupChatStatus(String id, String refSessionId, String transId, String respStatus, String status_code, ArrayList<ParticipantObject> participantObjects);

    /**
     * Group chat information status received from group chat API.
     *
     * @param id            Contains group chat id.
     * @param participantId Total number of group member.
     * @param timestamp     Time of server
     */
    void onParticipantInformationNotification(String id, ArrayList<ParticipantObject> participantId, String lineInfo, String refSessionId);

    /**
     * Set up Chat Session in message format.
     *
     * @param setupChannelReference Set Chat Session channel reference.
     * @param userIdentity          Receive user id.
     * @param sessionPToPChatReply  Message Receiver.
     * @param mSessionDescription   Message Sender.
     */
    void onSetupChatSessionSuccess(String transId, String sessionId, String remoteUri, String capResourceUrl);

    /**
     * Message is used to report that a chat session has ended.
     *
     * @param chatSessionId chat session ID.
     */
    void onChatEndNotification(String chatSessionId);

    /**
     * Message is used to report that a chat session has been accepted .
     *
     * @param chatSessionId chat session ID.
     * @param sender        sender URI.
     */
    void onChatAcceptNotification(String chatSessionId, String participant);

    /**
     * Sends a message delivered status indicator.
     */
    void onSendMessageDeliveredStatus(String sessionId, String respId, String status);

    /**
     * Called when the device (SDC) rejoins an emergency chat session with an main or list URI.
     *
     * @param status correlator
     * @param uriOfUser            contains originating user id
     * @param description          contains error description,in case of error response received
     * @param listOfAlternatives   contains the message type
     * @param errorResponseDetails contains error code,in case of error response received
     */
    void onRejoinEmergencyChatStatus(String sessionId, String status, String originator, String resourceUrl, ArrayList<String> participants, int statusCode);

    /**
     * Sends one to one Large Message Message
     *
     * @param errorText                              Server Response
     * @param InReplyToContributionIDCollectionSize  Collection Size of sender
     * @param contributionId                         contributionId
     * @param recipientUserIdentity                  Receiver User Identity
     * @param recipientMandatedFormatException       Receiver mandated format exception
     * @param status                                 status code
     * @param recipientUnregisteredMessageCapability Receiver Unregistered message capability
     * @param errorResponseDetails                   Error code
     */
    void onPagerModeMessageSend(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String status, String lineInfo, String userAgents, int fallback);

    /**
     * Sends Large Message Message
     *
     * @param errorText                              Server Response
     * @param contributionId                         Contribution ID
     * @param InReplyToContributionIDCollectionSize  Collection Size of sender
     * @param recipientUserIdentity                  Receiver User Identity
     * @param status                                 status code
     * @param recipientMandatedFormatException       Receiver mandated format exception
     * @param recipientUnregisteredMessageCapability Receiver Unregistered message capability
     * @param errorResponseDetails                   Error code
     */
    void onLargeModeMessageSend(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String status, String lineInfo, String userAgents, int fallback);

    /**
     * This method will check  updated group name response from server.
     *
     * @param groupId           contain id of group.
     * @param participantId     contain id of participant.
     * @param updatedGroupName  server response.
     * @param status            status of response.
     * @param description       description of response.
     * @param errorResponse     error code in case of error.
     */
    void onUpdateGroupName(String tempId, String status, String sessionId, String originator, String subjectUrl, int errorResponse);

    /**
     * This method will notify  that updated group icon response from server.
     *
     * @param groupId           contain id of group.
     * @param participantId     contain id of participant.
     * @param updatedGroupImage server response.
     * @param status            status of response.
     * @param description       description of response.
     * @param errorResponse     error code in case of error.
     */
    void onUpdateGroupIcon(String tempId, String status, String sessionId, String originator, String iconUrl, int errorResponse);

    /**
     * This method will notify about the delete group icon response from server.
     *
     * @param groupId           contain id of group.
     * @param participantId     contain id of participant.
     * @param status            status of response.
     * @param description       description of response.
     */
    void onDeleteGroupIcon(String tempId, String status, String sessionId, String originator);

    /**
     * Group chat status received from group chat API.
     *
     * @param groupId Chat information group  id
     * @param admin  admin
     * @param address address
     * @param description description received from server
     * @param alias alias received from server
     * @param revocation participant id
     */
    void onRejoinOpenGroupChatStatus(String participantsJson, String transId, String status, String subject, String resourceUrl, ArrayList<ParticipantObject> participantObjectsList, int errorCode);

    /**
     * Message is used to notify that delivery report has been received for message to destination URI..
     * <p>
     * 1XX Provisional response - additional response is expected before FTE can proceed.
     * <br>- 3XX Redirection response - alternative destination target service location and/or method to be tried.
     * <br>- 4XX Client error response - error in request from client to server, no retry.
     * <br>- 5XX Server error response - valid request, failure on server, possible successful retry at another time.
     * <br>- 6XX Global failure response - valid request, failure in all replies, no retry.
     *
     * @param messageId      Message ID.
     * @param recipientsData recipients of the message
     * @param from           From Field <code>ne_MSISDN</code>.
     * @param status         status of the request
     * @param responseCode   response code
     * @param description    description received from server
     * @param statusCode     Code of response
     */
    void onDeleteMessageForEveryoneStatus(String sessionId, ArrayList<String> participants, String messageId, String status, String originator, String resourceUrl, int statusCode);

    /**
     * Method will fetch the edit message response from server.
     *
     * @param status             status of edit message.
     * @param description        description received from server.
     * @param messageId          message id of edited message.
     * @param recipientsData     recipients data map, whom message has been sent.
     * @param from               sender address id.
     * @param responseReason     response reason received from server.
     * @param code               response code received from server.
     */
    void onEditMessage(String sessionId, ArrayList<String> participants, String messageId, String status, String originator, String resourceUrl, int code);

    /**
     * This method will delete chat response from server.
     *
     * @param chatType        chat type user's data.
     * @param status          status received from server.
     */
    void onDeleteChatStatus(String sessionId, String status);

    /**
     * This method will send sltm location API.
     *
     * @param description      status
     * @param recipientsData      user Data
     * @param messagId      message ID
     * @param from           from data
     * @param to          to data
     * @param status     status code
     * @param responseCode   response reason
     */
    void onSendSLMLocation(String transId, ArrayList<String> respParticipants, String sessionId, String msgId, String status, String lineInfo, String userAgents, int fallback);
}
