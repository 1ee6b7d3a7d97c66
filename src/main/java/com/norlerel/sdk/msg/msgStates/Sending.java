/*
 * Implements the state a message holds while its HTTP request is outstanding, and drives a
 * per-conversation send queue. When the request finishes, with success or error, the finished
 * message is set back to Idle and removed from its conversation's list. The new head of that list
 * is then sent if it is not already sending, and a head whose send call returns true is moved into
 * a fresh Sending state. Only isMsgSending and the two HTTP result events are overridden, so every
 * other event is rejected by the MsgStates defaults.
 */
package com.norlerel.sdk.msg.msgStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.IMessage;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/*
 * This is the Sending message state
 * It inherits from MsgStates
 * Acts as the light-weight state machine when implemented using the State Design Pattern
 */
public class Sending extends MsgStates {

    private final String TAG = Sending.class.getSimpleName();

    /**
     * Each transition creates a new instance, so this logs once for every message entering the
     * state.
     */
    public Sending() {
        Log.i(TAG, "is the current Msg State");
    }

    /**
     * Answers true so MsgStateContext.isMsgSending reports an in-flight message; the head-of-queue
     * check below uses this to avoid starting the same message twice.
     */
    @Override
    boolean isMsgSending() {
        Log.d(TAG, "This Msg IS sending");
        return true;
    }

    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestMsgType, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        // The conversation is looked up by the message's session id and may be null; in that case
        // the message is only reset to Idle and nothing further is sent.
        ConversationObject convObj = MsgUtils.getConvObjFromHash(msgObject.getSessionId());
        // The state change goes through the context returned by msgObject.getContext() and comes
        // before the removal, so the message leaves Sending even when no conversation is found.
        msgObject.getContext().setState(new Idle());
        if (convObj != null) {
            convObj.removeMessage(msgObject);
        }
        // send the next queued message of the conversation, if it isn't already being sent
        if (convObj != null) {
            if (convObj.getMessageObjectList() != null) {
                if (convObj.getMessageObjectList().size() > 0) {
                    // Worked example: with list [A, B] and A sending, A's result removes A and
                    // leaves B at index 0; B is not sending, so it is dispatched. If B were
                    // already sending, nothing is started.
                    if (!convObj.getMessageObjectList().get(0).getContext().isMsgSending()) {
                        Log.v(TAG, "convObj.getMessageObjectList() " + convObj.getMessageObjectList());
                        Log.v(TAG, "message object " + convObj.getMessageObjectList().get(0).toString());
                        IMessage.MessageMode messageMode = convObj.getMessageObjectList().get(0).getMessageMode();
                        Log.d(TAG, "onHttpQuerySuccess() ==> messageMode: " + messageMode);
                        // Type 1 is text, 2 is location and 3 is a reply; any other type matches
                        // no case and nothing is sent. In cases 1 and 2, a null messageMode falls
                        // through to the final else branch.
                        switch (convObj.getMessageObjectList().get(0).getType()) {
                            case 1: // text message
                                if (messageMode != null && messageMode.equals(IMessage.MessageMode.IMAdhocMode)) {
                                    if (account.getMsgUtils().sendAdhocMessage(account, convObj.getMessageObjectList().get(0), httpConnListener)) {
                                        convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
                                    }
                                } else if (messageMode != null && messageMode.equals(IMessage.MessageMode.IMPagerMode)) {
                                    if (account.getMsgUtils().sendPagerModeMessage(account, convObj.getMessageObjectList().get(0), httpConnListener)) {
                                        convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
                                    }
                                } else if (messageMode != null && messageMode.equals(IMessage.MessageMode.IMLargeMode)) {
                                    // large mode messages are not resent from here
                                } else {
                                    // Default text path, used for a null mode or for any mode
                                    // other than the three tested above.
                                    if (account.getMsgUtils().sendMessage(account, convObj.getMessageObjectList().get(0), httpConnListener)) {
                                        convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
                                    }
                                }
                                break;
                            case 2: // location
                                if (messageMode != null && messageMode.equals(IMessage.MessageMode.IMAdhocMode)) {
                                    if (account.getMsgUtils().sendAdhocLocation(account, convObj.getMessageObjectList().get(0), httpConnListener)) {
                                        convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
                                    }
                                } else if (messageMode != null && messageMode.equals(IMessage.MessageMode.IMPagerMode)) {
                                    // pager mode locations are not resent from here
                                } else if (messageMode != null && messageMode.equals(IMessage.MessageMode.IMLargeMode)) {
                                    // large mode locations are not resent from here
                                } else {
                                    if (account.getMsgUtils().sendLocation(account, convObj.getMessageObjectList().get(0), httpConnListener)) {
                                        convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
                                    }
                                }
                                break;
                            case 3: // reply to a message
                                // Replies ignore messageMode and always go through
                                // sendMessageInReplyTo.
                                if (account.getMsgUtils().sendMessageInReplyTo(account, convObj.getMessageObjectList().get(0), httpConnListener)) {
                                    convObj.getMessageObjectList().get(0).getContext().setState(new Sending());
                                }
                                break;
                        }
                    }
                }
            }
        }
        // Returns true whether or not a next message was found and whether or not its send call
        // succeeded.
        return true;
    }

    /**
     * requestMsgType and msgStateContext are passed through unchanged; onHttpQuerySuccess uses
     * neither of them.
     */
    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestMsgType, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        // On error the message is removed and returned to Idle, as on success, and the next queued
        // message is started.
        return onHttpQuerySuccess(account, requestMsgType, msgStateContext, httpConnListener, msgObject);
    }
}
