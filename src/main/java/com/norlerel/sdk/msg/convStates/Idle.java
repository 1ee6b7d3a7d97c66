/*
 * Idle is the state ConvStateContext installs when it is built, and it turns app requests and
 * incoming invitations into outgoing chat requests. Each handled event calls the matching method
 * on account.getMsgUtils(). When that call returns true, the context gets a new state object and
 * the event returns true. When it returns false, Idle stays in place so the same event can be
 * tried again. Events not handled here, such as chatEventNotification, chatEndNotification and
 * both HTTP result callbacks, fall to the ConvStates defaults, which log an invalid event and
 * return false.
 */
package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;

class Idle extends ConvStates{

    /**
     * This is a separate tag, so log lines from this class carry the name Idle, while the
     * inherited default handlers still log under the ConvStates tag.
     */
    private final String TAG = Idle.class.getSimpleName();

    /**
     * Every move back to Idle creates a new instance, so this line is logged on each entry into
     * the idle state.
     */
    public Idle(){
        Log.i(TAG,"is the current Conv State");
    }


    @Override
    public boolean setupChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // Multi-id accounts first check whether a session already exists and move to
        // IsSessionAvailable. Other accounts start setup at once and move to SessionSetupStarted.
        // For example, with isMultiId() true and isSessionAvailable(...) true, the state becomes
        // IsSessionAvailable and setupChatSession is never called.
        if(account.getMsgUtils().isMultiId()){
            if(account.getMsgUtils().isSessionAvailable(account,conversationObject,httpConnListener)) {
                context.setState(new IsSessionAvailable());
                return true;
            }
        }
        else{
            if(account.getMsgUtils().setupChatSession(account,conversationObject,httpConnListener)) {
                context.setState(new SessionSetupStarted());
                return true;
            }
        }
        // This is reached when the chosen request call returns false, in either branch; the
        // context keeps this Idle instance.
        return false;
    }

    @Override
    public boolean setupEmergencyChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // Emergency setup skips the multi-id check and always goes through the direct setup path
        // to SessionSetupStarted.
        if(account.getMsgUtils().setupEmergencyChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new SessionSetupStarted());
            return true;
        }
        return false;
    }

    @Override
    public boolean rejoinEmergencyChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // IsRejoin handles both the success and the error HTTP result, and either one brings the
        // conversation back to Idle.
        if(account.getMsgUtils().rejoinEmergencyChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new IsRejoin());
            return true;
        }
        return false;
    }

    /**
     * The base ConvStates version returns false, so ConvStateContext.isConvIdle reports true only
     * while this state, or an override like it, is current.
     */
    @Override
    boolean isConvIdle() {

        Log.d(TAG, "This Conv IS Idle");
        return true;
    }


    @Override
    public boolean chatSessionInvitationNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // Accepting an incoming one-to-one invitation leads to SessionSetupInitiated, a different
        // state from the SessionSetupStarted used for outgoing setups.
        if(account.getMsgUtils().acceptChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new SessionSetupInitiated());
            return true;
        }
        return false;
    }

    @Override
    public boolean sendIsComposing(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject, String state) {

        // The state string is passed to the request unchanged, and the conversation moves to
        // IsComposing once the request is accepted.
        if(account.getMsgUtils().sendIsComposing(account,conversationObject,httpConnListener,state)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // deleteChat, like each group-management and query event below, moves to IsComposing once
        // its request call returns true. From then on isConvIdle reports false until a later state
        // change.
        if(account.getMsgUtils().deleteChat(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean setupGroupChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().setupGroupChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new SessionSetupStarted());
            return true;
        }
        return false;
    }

    @Override
    public boolean setupOpenGroupChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // Open group setup uses the same setupGroupChatSession call as setupGroupChat, so the two
        // differ only in which context method the caller uses.
        if(account.getMsgUtils().setupGroupChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new SessionSetupStarted());
            return true;
        }
        return false;
    }

    @Override
    public boolean rejoinOpenGroupChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // Rejoining an open group takes the availability-check path, the same one multi-id
        // setupChatSession uses, and lands in IsSessionAvailable rather than IsRejoin.
        if(account.getMsgUtils().isSessionAvailable(account,conversationObject,httpConnListener)) {
            context.setState(new IsSessionAvailable());
            return true;
        }
        return false;
    }

    @Override
    public boolean addParticipantsToChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().addParticipantsToChat(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean updateGroupName(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().updateGroupName(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean updateGroupIcon(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject, String filePath) {

        // The filePath argument is handed to the request unchanged; Idle does not check it.
        if(account.getMsgUtils().updateGroupIcon(account,conversationObject,httpConnListener,filePath)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteGroupIcon(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().deleteGroupIcon(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean removeParticipantsFromChat(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject, String participantsList) {

        // The participantsList string is passed through as given; this method does not parse or
        // check it.
        if(account.getMsgUtils().removeParticipantsFromChat(account,conversationObject,httpConnListener,participantsList)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean leaveFromChatSession(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().leaveFromChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }


    @Override
    public boolean getCapabilities(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // getCapabilities and getCapability call different request methods but end in the same
        // IsComposing state.
        if(account.getMsgUtils().getCapabilities(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean getCapability(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().getCapability(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean getChatSessionInfo(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().getChatSessionInfo(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean makeAdmin(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().makeAdmin(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAdmin(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        if(account.getMsgUtils().removeAdmin(account,conversationObject,httpConnListener)) {
            context.setState(new IsComposing());
            return true;
        }
        return false;
    }

    @Override
    public boolean groupChatSessionInvitationNotification(Account account, ConvStateContext context, HttpConnListener httpConnListener, ConversationObject conversationObject) {

        // Accepting a group invitation uses acceptGroupChatSession and, like the one-to-one case,
        // moves to SessionSetupInitiated.
        if(account.getMsgUtils().acceptGroupChatSession(account,conversationObject,httpConnListener)) {
            context.setState(new SessionSetupInitiated());
            return true;
        }
        return false;
    }





}
