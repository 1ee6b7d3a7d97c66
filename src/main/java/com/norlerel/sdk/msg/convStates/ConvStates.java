package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * Base of the conversation state machine. Every query defaults to false and every event defaults
 * to logging "INVALID EVENT" and returning false. A subclass therefore overrides only the events
 * valid in its state, and any other event is rejected without a state change.
 */
abstract class ConvStates {

    /**
     * Static and private, so messages from these defaults carry this class's tag, not the
     * subclass's own TAG field.
     */
    private static String TAG = ConvStates.class.getSimpleName();

    /*

    Idle state indicates that there is no chat session established or the previous session has been released
    */

    boolean isConvIdle() {
        // Each negative answer logs a warning. Polling these queries in normal flow therefore
        // produces warning logs from every state that does not override them.
        Log.w(TAG, "This conv is NOT Idle");
        return false;
    }

    /*

    isSessionAvailableInProgress state indicates that IS_SESSION_AVAILABLE request is in progress.
    */

    boolean isSessionAvailableInProgress() {
        // Answers true only in the state waiting on the is-session-available request.
        Log.w(TAG, "NOT isSessionAvailableInProgress");
        return false;
    }

    /**
     * Declared public, so every override must stay public. The other queries are package-private
     * and may be overridden with equal or wider access.
     */
    public boolean isRejoinInProgress(){
        Log.w(TAG, "NOT isRejoinProgress");
        return false;
    }

    /*

     The user is in the process of composing a message and sending an is-composing notification
    */

    boolean isComposing() {
        // Overridden only by a composing state; every other state answers false.
        Log.w(TAG, "NOT composing obj");
        return false;
    }

    /*

     isMsgActive state represents conversation is in  active
    */

    boolean isMsgActive() {
        Log.w(TAG, "This conv is NOT active");
        return false;
    }

    /*

     isMsgReleased state represents conversation is in released state and the associated conversation object is about to be destroyed.
    */

    boolean isMsgReleased() {
        // Released means the conversation object is about to be destroyed, so no further events
        // should succeed.
        Log.w(TAG, "This conv is NOT Released");
        return false;
    }


    boolean isSessionSetupStarted() {
        Log.w(TAG, "This Conv IS not SessionSetupStarted");
        return false;
    }


    boolean isSessionSetupInitiated() {
        Log.w(TAG, "This Conv IS not SessionSetupInitiated");
        return false;
    }

    /*

     This event is triggered automatically by the application logic.
    */

    boolean setupChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        // Overrides in Idle change state only when the outbound request call returns true.
        // Returning false must leave the state unchanged so the caller can retry from the same
        // state.
        Log.w(TAG, "INVALID EVENT : setupChatSession");
        return false;
    }

    /*

     This event is triggered automatically by the application logic.
    */
    boolean setupEmergencyChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        // Kept separate from setupChatSession because Idle issues a distinct emergency request for
        // it.
        Log.w(TAG, "INVALID EVENT : setupEmergencyChatSession");
        return false;
    }

    /*

     This event is triggered by the application when the user want to rejoin a Emergency chat session.
    */

    boolean rejoinEmergencyChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : rejoinEmergencyChatSession");
        return false;
    }

    /*

     This event is triggered when the application receives the chat session invitation notification.
    */

    boolean chatSessionInvitationNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        // An accepting state answers the invitation and moves on; other states reject it here.
        Log.w(TAG, "INVALID EVENT : chatSessionInvitationNotification");
        return false;
    }

    /*

     This event is triggered when the application receives the chat event notification.
    */

    public boolean chatEventNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : ChatEventNotification");
        return false;
    }

    /*

     This event is triggered when the application sends the isComposing state.
    */

    public boolean sendIsComposing(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject, String state) {
        // The state parameter is the composing status string and is forwarded unchanged. In
        // ConvStateContext it shadows the field, hence this.state there.
        Log.w(TAG, "INVALID EVENT : sendIsComposing");
        return false;
    }

    /*

     This event is triggered when the application wants to delete the chat session between the participants.
    */

    public boolean deleteChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : deleteChat");
        return false;
    }

    /*

     This event is triggered when the application wants to setup the groupChat session between the set of participants.
    */

    public boolean setupGroupChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : setupGroupChat");
        return false;
    }

    /*

     This event is triggered when the application wants to open a groupChat session.
    */

    public boolean setupOpenGroupChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : setupOpenGroupChat");
        return false;
    }

    /*

     This event is triggered when the application wants to rejoin a open groupChat session.
    */

    public boolean rejoinOpenGroupChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : rejoinOpenGroupChat");
        return false;
    }

    /*

     This event is triggered when the application wants to add the new participants into groupChat session.
    */

    public boolean addParticipantsToChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : addParticipantsToChat");
        return false;
    }

    /*

     This event is triggered when the application wants to update the groupChat name.
    */

    public boolean updateGroupName(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : updateGroupName");
        return false;
    }

    /*

     This event is triggered when the application wants to update the groupChat icon.
    */

    public boolean updateGroupIcon(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject, String filePath) {
        Log.w(TAG, "INVALID EVENT : updateGroupIcon");
        return false;
    }

    /*

     This event is triggered when the application wants to delete the groupChat icon.
    */

    public boolean deleteGroupIcon(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : deleteGroupIcon");
        return false;
    }

    /*

     This event is triggered when the application wants to remove the participants from groupChat session.
    */

    public boolean removeParticipantsFromChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject, String participantsList) {
        // participantsList arrives as one String; any splitting happens beyond this class.
        Log.w(TAG, "INVALID EVENT : removeParticipantsFromChat");
        return false;
    }

    /*

     This event is triggered when the application wants to leave from the groupChat session.
    */

    public boolean leaveFromChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : leaveFromChatSession");
        return false;
    }

    /*

     This event is triggered when an application want to get the groupChat session capabilities.
    */

    public boolean getCapabilities(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : getCapabilities");
        return false;
    }

    /*

     This event is triggered when an application want to get the groupChat session parameters.
    */

    public boolean getCapability(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : getCapability");
        return false;
    }

    /*

     This event is triggered when an application want to get the information related to groupChat.
    */

    public boolean getChatSessionInfo(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : getChatSessionInfo");
        return false;
    }

    /*

     This event is triggered when an application want to make a chat participant as an admin in groupChat session.
    */

    public boolean makeAdmin(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : makeAdmin");
        return false;
    }

    /*

     This event is triggered when an application want to remove a chat participant as an admin in groupChat session.
    */

    public boolean removeAdmin(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : removeAdmin");
        return false;
    }

    /*

     This event is triggered when an application receives a chat participant status notification in groupChat session.
    */

    public boolean chatParticipantStatusNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : chatParticipantStatusNotification");
        return false;
    }

    /*

     This event is triggered when an application receives a chat session invitation notification for groupChat session.
    */

    public boolean groupChatSessionInvitationNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        Log.w(TAG, "INVALID EVENT : groupChatSessionInvitationNotification");
        return false;
    }

    /*

     This event is triggered when an application receives a chat end notification for current chat session.
    */

    public boolean chatEndNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        // A default that returns false means the end notification changes nothing in that state.
        Log.w(TAG, "INVALID EVENT : chatEndNotification");
        return false;
    }

    /*

     This event is triggered and synchronized with the conversation state machine by the application and core SDK components using the Http Connector.
     This event indicates that an Http request is successful.
    */

    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // HTTP outcomes are routed through the current state, so only a state waiting on a
        // response reacts. In any other state the result is logged as invalid and false is
        // returned.
        Log.w(TAG, "INVALID EVENT : onHttpQuerySuccess");
        return false;
    }
    /*

     This event is triggered and synchronized with the conversation state machine by the application and core SDK components using the Http Connector.
     This event indicates that an Http request is in error.
    */

    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request request, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {
        // Same routing as the success case; a state that ignores errors leaves the conversation
        // where it is.
        Log.w(TAG, "INVALID EVENT : onHttpQueryError");
        return false;

    }
}
