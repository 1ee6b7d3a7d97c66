package com.norlerel.sdk.msg.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FileObject;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.msgObjects.ParticipantObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

import java.util.ArrayList;

/**
 * This interface is passed to the SDK to perform the application specific actions. A list of abstract method is exposed with
 * parameters describing the incoming event from the stack.
 */
@SuppressWarnings(value = "unused, lint")
public interface ManagerListener extends Parcelable {

    /**
     * onChatMessageReceived method receives incoming 1-1 message
     * @param serviceName Service Name
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param callId Call Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param timeStamp Time Stamp associated with the message received.
     * @param isGroup True if it is a group message
     * @param type Type of the Content (message/cpim etc.)
     * @param botId BotId of the message received
     */
    void onChatMessageReceived(String serviceName, String from, String to, String conversationId, String callId, String messageId, String timeStamp, boolean isGroup, String type, String botId);

    /**
     * onLargeModeMessageSend method gets notified if large mode messages are success or failure.
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param success Whether the send of a Large Mode message was started successfully or not
     * @param stackReason Reason for failure of the success event
     * @param sh Instance of Account
     */
    void onLargeModeMessageSend(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String stackReason, Account sh);

    /**
     * onMessageSend receives the asynchronous state of a message in SEND network operation
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param success Whether the send was started successfully or not
     * @param stackReason Reason for failure of the success event
     * @param sh Instance of Account
     */
    void onMessageSend(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String stackReason, Account sh);

    /**
     * onSendMessageToEmailStatus method receives the status of a message sent to email
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param onSuccess Whether the send was started successfully or not
     * @param capabilities Chat Capabilities provided by Chat Server
     * @param sh Instance of Account
     */
    void onSendMessageToEmailStatus(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int onSuccess, String capabilities, Account sh);

    /**
     * Called whenever a send request for Chat Message is resolved into delivered or failed
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param errorCode Error Code Reason
     * @param sh An instance of Account
     */
    void onSendMessageDeliveredStatus(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String errorCode, Account sh);

    /**
     * Called whenever a send request for Chat Message is well received to be read by user, or has failed.
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param errorReason Error Code Reason
     * @param sh Instance of Account
     */
    void onSendMessageReadStatus(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String errorReason, Account sh);

    /**
     * onSendLocation API is called to intimate the status of location share.
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param success Whether the send was started successfully or not
     * @param stackReason Reason for failure of location share
     * @param sh Instance of Account
     */
    void onSendLocation(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String stackReason, Account sh);

    /**
     * onSendMessageInReplyTo API is called to intimate the status of send message in reply to.
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param success Whether the send was started successfully or not
     * @param stackReason Reason for failure of send message in reply to
     * @param sh Instance of Account
     */
    void onSendMessageInReplyTo(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String stackReason, Account sh);

    /**
     * onSendSLMLocation method is called asynchronously to intimate the receipt of SLMLocation
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param success Whether location sharing was started successfully or not
     * @param stackReason Reason for failure of location share
     * @param sh Instance of Account
     */
    void onSendSLMLocation(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String stackReason, Account sh);

    /**
     * onGetCapabilities gets the capabilities of the user being queried
     * @param from Number of the user who sent OPTIONS request
     * @param fromDisplayName DisplayName of the user who sent OPTIONS request
     * @param sh Instance of Account
     * @param capabilities Capability String
     */
    void onGetCapabilities(String from, String fromDisplayName, Account sh, String capabilities);

    /**
     * onGetCapability gets the capability of the user being queried
     * @param from Number of the user who sent OPTIONS request
     * @param fromDisplayName DisplayName of the user who sent OPTIONS request
     * @param sh Instance of Account
     * @param capability Capability of a user
     */
    void onGetCapability(String from, String fromDisplayName, Account sh, String capability);

    /**
     * onOpenGroupChatInvitationReceived method is called asynchronously on an incoming open group chat invitation.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param from Sender of the invitation
     * @param sh Instance of Account
     */
    void onOpenGroupChatInvitationReceived(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String from, Account sh);

    /**
     * onGroupChatInvitationReceived method is called asynchronously on an incoming group chat invitation.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param from Sender of the invitation
     * @param sh Instance of Account
     */
    void onGroupChatInvitationReceived(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String from, Account sh);

    /**
     * onChatInvitationReceived method is called asynchronously on an incoming chat invitation.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param from Sender of the invitation
     * @param sh Instance of Account
     */
    void onChatInvitationReceived(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String from, Account sh);

    /**
     * onChatBotInvitationReceived method is called asynchronously on an incoming chatbot invitation.
     * @param sessionId Session Id of the invitation
     * @param from Sender of the invitation
     * @param fromDisplayName Display name of the sender of the invitation
     * @param botId BotId of the invitation
     */
    void onChatBotInvitationReceived(String sessionId, String from, String fromDisplayName, String botId);

    /**
     * onOpenGroupChatSessionSetupStatus method is called asynchronously to emit the status of an open group chat session setup.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param stackReason Reason attached to the setup status
     * @param sh instance of Account
     */
    void onOpenGroupChatSessionSetupStatus(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String stackReason, Account sh);

    /**
     * onGroupChatSessionSetupStatus method is called asynchronously to emit the status of a group chat session setup.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param stackReason Reason attached to the setup status
     * @param sh instance of Account
     */
    void onGroupChatSessionSetupStatus(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String stackReason, Account sh);

    /**
     * onChatEndNotification method is called asynchronously when a chat has ended.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param from Host of the End Notification
     * @param sh Instance of Account
     */
    void onChatEndNotification(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String from, Account sh);

    /**
     * onChatAcceptNotification method is called asynchronously when a chat was accepted.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param from Sender of the Accept Notification Event
     * @param sh Instance of Account
     */
    void onChatAcceptNotification(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String from, Account sh);

    /**
     * onSetupChatSessionSuccess method is called asynchronously when a chat session was set up.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param reason Reason for the Success Operation
     * @param sh Instance of Account
     */
    void onSetupChatSessionSuccess(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String reason, Account sh);

    /**
     * onSetupChatSessionFailure method is called asynchronously when a chat session setup failed.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param errorReason Stack Reason for the Failure Operation
     * @param sh Instance of Account
     */
    void onSetupChatSessionFailure(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String errorReason, Account sh);

    /**
     * onMessageDeletionNotification method is called asynchronously to intimate the Notification for Message Deletion.
     * @param messageId MessageId of Message being deleted
     * @param sessionId Session Id of the Message being Deleted
     */
    void onMessageDeletionNotification(String messageId, String sessionId);

    /**
     * onParticipantInformationNotification method is called asynchronously to emit participant information of a session.
     * @param sessionId Session Id of the message received
     * @param participantList List of Participants that has to be informed
     * @param from Sender of the notification
     * @param reason Reason attached to the notification
     */
    void onParticipantInformationNotification(String sessionId, ArrayList<ParticipantObject> participantList, String from, String reason);

    /**
     * onUpdateGroupIcon method is called asynchronously to emit the status of Change Conversation Pic Request.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param stackReason Reason/Stack Error Attached along with Success/Failure of Update Group Icon.
     * @param sh Instance of Account
     * @param success Whether an call to update the Group Icon was success or a failure
     */
    void onUpdateGroupIcon(ConversationObject conversationObjectNode, String stackReason, Account sh, int success);

    /**
     * onDeleteGroupIcon method is called asynchronously to emit the status of Delete Conversation Pic Request.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param stackReason Error in case of failed delete attempt.
     * @param sh Instance of Account
     */
    void onDeleteGroupIcon(ConversationObject conversationObjectNode, String stackReason, Account sh);

    /**
     * <b>onUpdateGroupName</b> method is called asynchronously to emit the status of Change Conversation Subject Request.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param reason Reason for Success/Failure of Update Group Name
     * @param sh Instance of Account
     * @param success Whether an operation to update the Group name was success or a failure
     */
    void onUpdateGroupName(ConversationObject conversationObjectNode, String reason, Account sh, int success);

    /**
     * onSendIsComposingStatus method is called asynchronously to emit the status of IsComposing Status Change notification.
     * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
     * @param httpJsonObjectRequest An instance of sdk.msg.req.Request.
     * @param onReason Reason for Success/Failure of the IsComposing request
     * @param sh Instance of Account
     * @param onSuccess Whether the IsComposing request was success or failure
     */
    void onSendIsComposingStatus(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, String onReason, Account sh, int onSuccess);

    /**
     * onComposingEventReceived method is called asynchronously in order to emit status of Composing Event Received
     * @param sessionId Session Id of the composing event
     * @param state State of the composing event
     * @param isComposing Composing indication
     */
    void onComposingEventReceived(String sessionId, String state, String isComposing);

    /**
     * onPagerModeMessageSend method provides the status of Pager Mode Message SendMessage.
     * @param messageObjectNode MessageObject
     * @param httpJsonObjectRequest instance of Request
     * @param success Whether an attempt to send an Pager Mode Message was success or failure
     * @param reason reason string
     * @param sh Instance of Account
     */
    void onPagerModeMessageSend(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String reason, Account sh);

    /**
     * onBotSuggestedChipListReceived method receives an incoming suggested chip list from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param botId BotId of the message received
     */
    void onBotSuggestedChipListReceived(String from, String to, String conversationId, String messageId, String type, String botId);

    /**
     * onBotSuggestedChipListAndTextReceived method receives an incoming suggested chip list and text from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param botId BotId of the message received
     * @param textValue String
     */
    void onBotSuggestedChipListAndTextReceived(String from, String to,
            String conversationId, String messageId,
            String type, String botId, String textValue);

    /**
     * onBotAqutoAdvertisementChipListReceived method receives an incoming advertisement chip list from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param AqutoAdvertisementListJsonObject String
     */
    void onBotAqutoAdvertisementChipListReceived(String from, String to,
            String conversationId, String messageId,
            String type, String AqutoAdvertisementListJsonObject);

    /**
     * onBotSuggestedChipListAndRichCardReceived method receives an incoming suggested chip list and rich card from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param botId BotId of the message received
     * @param cardJsonObject String
     */
    void onBotSuggestedChipListAndRichCardReceived(
            String from, String to,
            String conversationId, String messageId,
            String type, String botId, String cardJsonObject);

    /**
     * onBotSuggestedChipListAndFileReceived method receives an incoming suggested chip list and file from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param filePropertiesObject Object contains File properties.
     * @param botId BotId of the message received
     * @param suggestedChipListObject String
     */
    void onBotSuggestedChipListAndFileReceived(String from, String to,
            String conversationId, String messageId,
            String type, FileObject filePropertiesObject, String botId, String suggestedChipListObject);

    /**
     * onBotRichCardReceived method receives an incoming rich card from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param cardJsonObject String
     */
    void onBotRichCardReceived(String from, String to,
     String conversationId, String messageId
     , String type, String cardJsonObject);

    /**
     * onBotSuggestedChipListAndGeolocationReceived method receives an incoming suggested chip list and geolocation from a bot
     * @param from Identity of the source who sent the message.
     * @param to Recipient of the message.
     * @param conversationId Conversation Id associated with the message received.
     * @param messageId Message Id associated with the message received.
     * @param type Type of the Content (message/cpim etc.)
     * @param botId BotId of the message received
     * @param geoPropertiesJsonObject String
     */
    void onBotSuggestedChipListAndGeolocationReceived(String from, String to,
            String conversationId, String messageId,
            String type, String botId, String geoPropertiesJsonObject);

/**
 * <b>onRejoinOpenGroupChatStatus</b> method is called asynchronously to emit the status of a rejoin of an Open Group Chat
 * @param conversationObject The instance of sdk.msg.msgObjects.ConversationObject.
 * @param reason reason string
 * @param sh Instance of Account
 * @param success Whether the rejoin was success or failure
 */
void onRejoinOpenGroupChatStatus(ConversationObject conversationObject, String reason, Account sh, int success);

/**
 * <b>onRejoinGroupChatStatus</b> method is called asynchronously to emit the status of a rejoin of a Group Chat
 * @param conversationObject The instance of sdk.msg.msgObjects.ConversationObject.
 * @param reason reason string
 * @param sh Instance of Account
 */
void onRejoinGroupChatStatus(ConversationObject conversationObject, String reason, Account sh);

/**
 * <b>onAddParticipant</b> method is called asynchronously to emit the status of addition of participant to the conversation
 * @param sessionId Session Id involved with addparticipant operation
 * @param participant Participant being added
 * @param chatReason Reason for Failure/Success of Add Participant
 */
void onAddParticipant(String sessionId, String participant, String chatReason);

/**
 * <b>onChangeGroupIconInd</b>method is called asynchronously to emit the status to change group icon
 * @param serviceName Service Name
 * @param from Identity of the source who sent the message.
 * @param to Recipient of the message.
 * @param conversationId Conversation Id associated with the message received.
 * @param callId Call Id associated with the message received.
 * @param messageId Message Id associated with the message received.
 * @param groupIcon Change in group icon
 */
void onChangeGroupIconInd(String serviceName, String from, String to, String conversationId, String callId, String messageId, String groupIcon);

/**
 * <b>onChangeGroupNameInd</b> method is called asynchronously to emit the status to change group name
 * @param serviceName Service Name
 * @param from Identity of the source who sent the message.
 * @param to Recipient of the message.
 * @param conversationId Conversation Id associated with the message received.
 * @param callId Call Id associated with the message received.
 * @param messageId Message Id associated with the message received.
 * @param groupName Update group name
 */
void onChangeGroupNameInd(String serviceName, String from, String to, String conversationId, String callId, String messageId, String groupName);

/**
 * <b>onChangeAdminStatusInd</b> method is called asynchronously to emit the status to change Admin Status of participant
 * @param serviceName Service Name
 * @param from Identity of the source who sent the message.
 * @param to Recipient of the message.
 * @param conversationId Conversation Id associated with the message received.
 * @param callId Call Id associated with the message received.
 * @param messageId Message Id associated with the message received.
 * @param text Message text
 * @param adminStatus Change in AdminStatus of participant of conversation
 */
void onChangeAdminStatusInd(String serviceName, String from, String to, String conversationId, String callId, String messageId, String text, String adminStatus);

/**
 * <b>onRemoveParticipant</b> method responds to the event triggered to remove participant from a session
 * @param sessionId Session Id of the session
 * @param participant Participant being removed
 * @param reason Reason for failure or success of the request
 */
void onRemoveParticipant(String sessionId, String participant, String reason);

/**
 * <b>onRemoveAdmin</b> method is called asynchronously to emit the status remove admin status of a particular admin in a message session
 * @param sessionId Session Id of the Session from which the admin is removed
 * @param adminId Admin Id of the admin being removed
 * @param sh Instance of Account
 * @param reason Reason for failure or success of the request
 * @param errorCode Response code of the request
 */
void onRemoveAdmin(String sessionId, String adminId, Account sh, String reason, String errorCode);

/**
 * <b>onAdhocMessageStatusNotification</b> method is called asynchronously to emit the status of adhoc message notification received
 * @param messageId Message Id associated with the message received.
 * @param sessionId Session Id associated with the message received.
 * @param from Identity of the source who sent the message.
 * @param to Recipient of the message.
 * @param text Message text
 * @param info Information about adhoc messages
 */
void onAdhocMessageStatusNotification(String messageId, String sessionId, String from, String to, String text, String info);

/**
 * <b>onGetChatSessionInfo</b> method provides the chat session information and details
 * @param from Identity of the source who sent the message.
 * @param to Recipient of the message.
 * @param capability Instance of Account
 * @param details Details associates with the user,user-agent etc
 */
void onGetChatSessionInfo(String from, String to, Account capability, String details);

/**
 * <b>onAdhocMessageSend</b> method is called asynchronously to emit the send message status
 * @param messageObjectNode MessageObject Instance
 * @param httpJsonObjectRequest Http Json object request
 * @param responseCode Whether the call resulted in success or failure.
 * @param responseReason Success/Failure reason attached to the response of onState MessageId.
 * @param sh Instance of Account
 */
void onAdhocMessageSend(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int responseCode, String responseReason, Account sh);

/**
 * <b>onDeleteChatStatus</b> method is called asynchronously to emit the status of Delete Message Session Request
 * @param conversationObjectNode ConversationObject object
 * @param httpRequest Http Json object request
 * @param responseCode Deletion Status reason and response code
 * @param sh Instance of Account
 */
void onDeleteChatStatus(ConversationObject conversationObjectNode, HttpJsonObjectRequest.Request httpRequest, String responseCode, Account sh);

/**
 * <b>onEditMessage</b> method is called asynchronously to intimate the edit message request status
 * @param messageObject MessageObject Instance
 * @param httpJsonObjectRequest Http Json object request
 * @param success Whether the request is success or failure
 * @param errorReason The reason for success or failure
 * @param sh Instance of Account
 */
void onEditMessage(MsgObject messageObject, HttpJsonObjectRequest.Request httpJsonObjectRequest, int success, String errorReason, Account sh);

/**
 * <b>onMakeAdmin</b> method responds to the event triggered to make an admin from a session
 * @param sessionId Session Id of the Session to which the admin is triggered
 * @param adminId Admin Id of the admin triggered for a session
 * @param sh Instance of Account
 * @param reason Reason for failure or success of the request
 * @param errorCode Response code of the request
 */
void onMakeAdmin(String sessionId, String adminId, Account sh, String reason, String errorCode);

/**
 * <b>onLeaveChatSession</b> method responds to the event triggered to leave a session with current participants
 * @param sessionId Session Id of the Session to which the user to be left off
 * @param reason Reason for failure or success of the request
 * @param errorCode Response code of the request
 * @param requestState Request State
 */
void onLeaveChatSession(String sessionId, String reason, String errorCode, int requestState);

/**
 * <b>onMessageStatusNotification</b> method is called asynchronously to emit the status of message sent like delivered or read.
 * @param messageId Id of message involved in message Status Notification
 * @param sessionId Session Id of the session involved in message Status Notification
 * @param from Identity of the source who sent the message.
 * @param to Recipient of the message.
 * @param status status of the notification
 * @param errorCode Error Code of message Status Notification
 */
void onMessageStatusNotification(
        String messageId, String sessionId, String from, String to, String status,
        String errorCode);

/**
 * <b>onRejoinEmergencyChatStatus</b> method  is called asynchronously to emit the status of automatic rejoin of MSRP Emergency Chat after connection re-establishment onState SessionId.
 * @param conversationObjectNode The instance of sdk.msg.msgObjects.ConversationObject.
 * @param onState Reason attached to the rejoin status
 * @param sh Instance of Account
 * @param onSuccess  Whether the rejoin was success or failure
 */
void onRejoinEmergencyChatStatus(ConversationObject conversationObjectNode, String onState, Account sh, int onSuccess);

/**
 * <b>onDeleteMessageForEveryoneStatus</b> method is called asynchronously to emit the status of Delete Message Session Request
 * @param messageObjectNode MessageObject 1-1/1-N Open Group Chat Object
 * @param httpJsonObjectRequest Http Json object request
 * @param responseCode Request Failure/Success Response Code
 * @param onState Session Id of the Conversation
 * @param sh Instance of Account
 */
void onDeleteMessageForEveryoneStatus(MsgObject messageObjectNode, HttpJsonObjectRequest.Request httpJsonObjectRequest, int responseCode, String onState, Account sh);

/**
 * <b>onMsgHttpQueryError</b> method is called when a messaging http request failed
 * @param request Http Json object request
 * @param responseCode Response code of the request
 * @param responseReason Response reason of the request
 * @param account Instance of Account
 * @param conversationObject The instance of sdk.msg.msgObjects.ConversationObject.
 * @param msgObject The instance of sdk.msg.msgObjects.MsgObject.
 * @param errorReason Reason for the failure
 */
void onMsgHttpQueryError(HttpJsonObjectRequest.Request request, int responseCode, String responseReason, Account account, ConversationObject conversationObject, MsgObject msgObject, String errorReason);

/**
 * <b>onMsgHttpQuerySuccess</b> method is called when a messaging http request succeeded
 * @param request Http Json object request
 * @param responseCode Response code of the request
 * @param responseReason Response reason of the request
 * @param account Instance of Account
 * @param conversationObject The instance of sdk.msg.msgObjects.ConversationObject.
 * @param msgObject The instance of sdk.msg.msgObjects.MsgObject.
 */
void onMsgHttpQuerySuccess(HttpJsonObjectRequest.Request request, int responseCode, String responseReason, Account account, ConversationObject conversationObject, MsgObject msgObject);

/**
 * Called whenever the request fails due to timeout
 * @param timeoutDetails Details of the failed request
 */
void onRequestFailedHttpEventDetails(String timeoutDetails);

}
