package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * Holds the current conversation state and forwards every query and event to it, passing itself so
 * the state can replace itself through setState. Each method returns what the current state
 * returns; an event the state does not override logs an invalid event and returns false.
 */
public class ConvStateContext
{
    private final String TAG = ConvStateContext.class.getSimpleName();
    /**
     * Set to Idle by the constructor and never cleared here, so the methods below dereference it
     * without a null check.
     */
    private ConvStates state ;

    public ConvStateContext(){

        // A new conversation starts in Idle, the state that accepts setup, rejoin and invitation
        // events.
        setState(new Idle());
    }

    /**
     *
     * This function can be used to set the conversation state.
     *
     */
    void setState(ConvStates state)
    {this.state = state;}

    /**
     *
     * This function can be used to know the current conversation state is Idle.
     *
     */
    public boolean isConvIdle(){
        // True only in Idle; every other state answers false and logs a warning.
        return state.isConvIdle();
    }

    /**
     * Set when an outgoing setup request was issued from Idle.
     */
    public boolean isSessionSetupStarted(){
        return state.isSessionSetupStarted();
    }

    /**
     * Set when an incoming invitation was accepted from Idle.
     */
    public boolean isSessionSetupInitiated() {

        return state.isSessionSetupInitiated();
    }

    public boolean isSessionAvailable() {

        // This reports whether the is-session-available request is still in progress. It does not
        // report whether a session exists.
        return state.isSessionAvailableInProgress();
    }

    /**
     * True while a rejoin request awaits its HTTP result.
     */
    public boolean isRejoinInProgress() {

        return state.isRejoinInProgress();
    }

    /**
     *
     * This function can be used to check whether the current conversation state is active.
     *
     */
    public boolean isMsgActive()
    {return state.isMsgActive();
    }

    /**
     *
     * This function can be used to check whether the current conversation state is released.
     *
     */

    public boolean isMsgReleased(){
        // Reached through the base default unless the current state overrides it.
        return state.isMsgReleased();
    }

    /**
     *
     * This function can be used to setup the chat session.
     *
     */
    public boolean setupChatSession(Account account ,HttpConnListener httpConnListener,ConversationObject conversationObject){
        // The state may replace itself during this call. True means the current state handled the
        // event; false leaves the state unchanged.
        return state.setupChatSession(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to setup the emergency chat session.
     *
     */
    public boolean setupEmergencyChatSession(Account account ,HttpConnListener httpConnListener,ConversationObject conversationObject){
        // In Idle, success moves the conversation to SessionSetupStarted, the same as an ordinary
        // setup.
        return state.setupEmergencyChatSession(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to rejoin the emergency chat session.
     *
     */
    public boolean rejoinEmergencyChatSession(Account account ,HttpConnListener httpConnListener,ConversationObject conversationObject)
    {
        // In Idle, success moves to IsRejoin, which returns to Idle on the first HTTP success or
        // error.
        return state.rejoinEmergencyChatSession(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to receive the chat session invitation mode.
     *
     */
    public boolean chatSessionInvitationNotification(Account account, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {return state.chatSessionInvitationNotification(account,this,httpConnListener,conversationObject);}

    /**
     *
     * This function can be used  for Chat Event Notification.
     *
     */
    public boolean chatEventNotification(Account account, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {return state.chatEventNotification(account,this,httpConnListener,conversationObject);}

    /**
     *
     * This function can be used to send the isComposing state.
     *
     */
    public boolean sendIsComposing(Account account, HttpConnListener httpConnListener, ConversationObject conversationObject,String state)
    {return this.state.sendIsComposing(account,this,httpConnListener,conversationObject,state);
    }

    /**
     *
     * This function can be used to delete the chat session between the participants .
     *
     */
    public boolean deleteChat(Account account, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {return state.deleteChat(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to setup the group chat session.
     *
     */
    public boolean setupGroupChat(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.setupGroupChat(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to open the group chat session.
     *
     */
    public boolean setupOpenGroupChat(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        // In Idle this issues the same setup request as setupGroupChat and ends in the same state.
        return state.setupOpenGroupChat(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to rejoin to the open group chat session.
     *
     */
    public boolean rejoinOpenGroupChat(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        // In Idle this first asks whether the session is still available, rather than setting one
        // up.
        return state.rejoinOpenGroupChat(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to add new participants into group chat session.
     *
     */
    public boolean addParticipantsToChat(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.addParticipantsToChat(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to update the group name .
     *
     */
    public boolean updateGroupName(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.updateGroupName(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to update the group icon .
     *
     */
    public boolean updateGroupIcon(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject,String filePath){
        // The icon file path is forwarded unchanged to the current state.
        return state.updateGroupIcon(account,this,httpConnListener,conversationObject,filePath);
    }

    /**
     *
     * This function can be used to delete the group icon .
     *
     */
    public boolean deleteGroupIcon(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.deleteGroupIcon(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to remove the participants from group chat session .
     *
     */
    public boolean removeParticipantsFromChat(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject,String participants){
        // The participants to remove are passed as a single String and forwarded unchanged.
        return state.removeParticipantsFromChat(account,this,httpConnListener,conversationObject,participants);
    }

    /**
     *
     * This function can be used to leave from the group chat session .
     *
     */
    public boolean leaveFromChatSession(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.leaveFromChatSession(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to get the group chat capabilities .
     *
     */
    public boolean getCapabilities(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.getCapabilities(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to get the group chat parameters.
     *
     */
    public boolean getCapability(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.getCapability(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to provide the information related to the groupChat.
     *
     */
    public boolean getChatSessionInfo(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.getChatSessionInfo(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to promote a Chat Session Participant as an Admin in the group chat session.
     *
     */
    public boolean makeAdmin(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.makeAdmin(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to remove a participant as an Admin in the group chat session.
     *
     */
    public boolean removeAdmin(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.removeAdmin(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function can be used to notify the chat participant status in the group chat session.
     *
     */
    public boolean chatParticipantStatusNotification(Account account , HttpConnListener httpConnListener,ConversationObject conversationObject){
        return state.chatParticipantStatusNotification(account,this,httpConnListener,conversationObject);
    }

    /**
     * Idle accepts the group invitation and moves to SessionSetupInitiated, as it does for a
     * one-to-one invitation.
     */
    public boolean groupChatSessionInvitationNotification(Account account, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {
        return state.groupChatSessionInvitationNotification(account,this,httpConnListener,conversationObject);
    }

    /**
     * Idle and IsRejoin leave this to the base class, so in those states it logs an invalid event
     * and returns false.
     */
    public boolean chatEndNotification(Account account, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {
        return state.chatEndNotification(account,this,httpConnListener,conversationObject);
    }

    /**
     *
     * This function is called when the Http request is Successful.
     *
     */
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request request, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {return state.onHttpQuerySuccess(account,request,this,httpConnListener,conversationObject);}

    /**
     *
     * This function is called when the Http request is Response is in error.
     *
     */
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request request, HttpConnListener httpConnListener, ConversationObject conversationObject)
    {return state.onHttpQueryError(account,request,this,httpConnListener,conversationObject);}
}
