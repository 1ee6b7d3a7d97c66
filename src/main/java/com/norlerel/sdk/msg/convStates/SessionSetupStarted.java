package com.norlerel.sdk.msg.convStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgStates.Sending;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/**
 * Conv state when session setup procedure has already started
 *
 */

public class SessionSetupStarted extends ConvStates {

    private final String TAG = SessionSetupStarted.class.getSimpleName();
    /**
     * Constructor which logs the instantiation of
     * SessionSetupStarted
     */
    public SessionSetupStarted() {
        Log.i(TAG, "SessionSetupStarted");
    }

    /**
     * Returns true if the Session Set Up is Started
     * @return boolean value
     */
    @Override
    boolean isSessionSetupStarted() {
        Log.d(TAG, "This Conv IS SessionSetupStarted");
        return true;
    }

    /**
     * Performing Operation when Http connection is successful.
     * @param sh instance of Account
     * @param httpJsonObjectRequest the request that succeeded
     * @param convStateContext the state context of the conversation
     * @param httpConnListener listener passed on to the message send
     * @param conversationObjectNode the conversation whose session was set up
     * @return boolean
     */
    @Override
    public boolean onHttpQuerySuccess(Account sh, HttpJsonObjectRequest.Request httpJsonObjectRequest,
                                      ConvStateContext convStateContext, HttpConnListener httpConnListener, ConversationObject conversationObjectNode) {
        // As in IsSessionAvailable, the conversation returns to Idle first. This method always
        // returns true, whatever the send result.
        conversationObjectNode.getContext().setState(new Idle());

        // Only the first message is sent, when the list is non-null and non-empty and that message
        // is not already sending. It is given the conversation's session id before it is handed to
        // the send call.
        if (conversationObjectNode.getMessageObjectList() != null && conversationObjectNode.getMessageObjectList().size() > 0 &&
                !conversationObjectNode.getMessageObjectList().get(0).getContext().isMsgSending()) {
//            send msg of index 0
            conversationObjectNode.getMessageObjectList().get(0).setSessionId(conversationObjectNode.getSessionId());
            Log.v(TAG, "convObj.getMessageObjectList() " + conversationObjectNode.getMessageObjectList());
            Log.v(TAG, "message object " + conversationObjectNode.getMessageObjectList().get(0).toString());

            // Type 1 is a plain message, 2 a location and 3 a reply, and other types send nothing.
            // Sending is set only when the send call returns true.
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
     * Performing Operation when Http connection is failed.
     * @param sh instance of Account
     * @param httpJsonObjectRequest the request that failed
     * @param convStateContext the state context of the conversation
     * @param httpConnListener listener of the failed request
     * @param conversationObjectNode the conversation whose session setup failed
     * @return boolean
     */
    @Override
    public boolean onHttpQueryError(Account sh, HttpJsonObjectRequest.Request httpJsonObjectRequest,
                                    ConvStateContext convStateContext, HttpConnListener httpConnListener, ConversationObject conversationObjectNode) {
        // A failed setup makes no further attempt. The conversation returns to Idle and true is
        // returned, unlike IsSessionAvailable, which returns false when it starts nothing.
        conversationObjectNode.getContext().setState(new Idle());
        return true;
    }
}
