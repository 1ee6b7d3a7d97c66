package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgStates.Sending;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * Conv state while the availability of a session is being queried for the
 * conversation.
 *
 */

public class IsSessionAvailable extends ConvStates {
    private final String TAG = IsSessionAvailable.class.getSimpleName();

    /**
     * IsSessionAvailable Constructor which logs the instantiation of
     * IsSessionAvailable
     */
    public IsSessionAvailable() {
        Log.i(TAG, "is the current Conv State");
    }

    /**
     * Returns true if Session Availability state is In Progress
     *
     * @return boolean
     */
    @Override
    boolean isSessionAvailableInProgress() {
        Log.d(TAG, "isSessionAvailableInProgress is the current conv state ");
        return true;
    }

    /**
     * Called when Session Availability is success
     *
     * @param sh                      An instance of Account
     * @param httpJsonObjectRequest   An instance of sdk.msg.req.Request.
     * @param convStateContext        The instance of sdk.msg.convStates.ConvStateContext
     * @param httpConnListener        An instance of sdk.msg.listener.HttpConnListener
     * @param conversationObjectNode  The instance of sdk.msg.msgObjects.ConversationObject.
     * @return boolean
     */
    @Override
    public boolean onHttpQuerySuccess(Account sh, HttpJsonObjectRequest.Request httpJsonObjectRequest,
                                      ConvStateContext convStateContext, HttpConnListener httpConnListener, ConversationObject conversationObjectNode) {
        // The conversation goes back to Idle before anything is sent, so it leaves this state
        // whether or not a queued message goes out. This method always returns true.
        conversationObjectNode.getContext().setState(new Idle());
        // Only the message at index 0 is sent, and only when the list is non-null and non-empty
        // and that message is not already sending. Otherwise the conversation is simply left Idle.
        if (conversationObjectNode.getMessageObjectList() != null && conversationObjectNode.getMessageObjectList().size() > 0 &&
                !conversationObjectNode.getMessageObjectList().get(0).getContext().isMsgSending()) {
//            send msg of index 0
            Log.v(TAG, "convObj.getMessageObjectList() " + conversationObjectNode.getMessageObjectList());
            Log.v(TAG, "message object " + conversationObjectNode.getMessageObjectList().get(0).toString());
            // Type 1 is a plain message, 2 a location and 3 a reply. Any other type sends nothing.
            // The message moves to Sending only when its send call returns true; on false it keeps
            // its state.
            switch (conversationObjectNode.getMessageObjectList().get(0).getType()) {
                // plain message
                case 1:
                    if (sh.getMsgUtils().sendMessage(sh, conversationObjectNode.getMessageObjectList().get(0), httpConnListener)) {
                        conversationObjectNode.getMessageObjectList().get(0).getContext().setState(new Sending());
                    }
                    break;

                // location
                case 2:
                    if (sh.getMsgUtils().sendLocation(sh, conversationObjectNode.getMessageObjectList().get(0), httpConnListener)) {
                        conversationObjectNode.getMessageObjectList().get(0).getContext().setState(new Sending());
                        return true;
                    }
                    break;

                // reply to a message
                case 3:
                    if (sh.getMsgUtils().sendMessageInReplyTo(sh, conversationObjectNode.getMessageObjectList().get(0), httpConnListener)) {
                        conversationObjectNode.getMessageObjectList().get(0).getContext().setState(new Sending());
                        return true;
                    }
                    break;
            }

        }
        return true;
    }

    /**
     * Called when Session Availibilty has failed.
     *
     * @param sh                      An instance of Account
     * @param httpJsonObjectRequest   An instance of sdk.msg.req.Request.
     * @param convStateContext        The instance of sdk.msg.convStates.ConvStateContext
     * @param httpConnListener        An instance of sdk.msg.listener.HttpConnListener
     * @param conversationObjectNode  The instance of sdk.msg.msgObjects.ConversationObject.
     * @return boolean
     */
    @Override
    public boolean onHttpQueryError(Account sh, HttpJsonObjectRequest.Request httpJsonObjectRequest,
                                    ConvStateContext convStateContext, HttpConnListener httpConnListener, ConversationObject conversationObjectNode) {
        // Group conversations try to rejoin the open group chat and move to IsRejoin. One-to-one
        // conversations start a new chat session and move to SessionSetupStarted, but only when
        // isMultiId holds.
        if (conversationObjectNode.isGroup()) {
            if (sh.getMsgUtils().rejoinOpenGroupChat(sh, conversationObjectNode, httpConnListener)) {
                convStateContext.setState(new IsRejoin());
                return true;
            }

        } else {
            if (sh.getMsgUtils().isMultiId()) {
                if (sh.getMsgUtils().setupChatSession(sh, conversationObjectNode, httpConnListener)) {
                    convStateContext.setState(new SessionSetupStarted());
                    return true;
                }
            }
        }
        // Reached when no follow-up request was started. The state stays IsSessionAvailable and
        // false is returned.
        return false;
    }

}
