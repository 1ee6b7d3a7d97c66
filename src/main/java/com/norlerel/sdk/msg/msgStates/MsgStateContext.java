package com.norlerel.sdk.msg.msgStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/*
 * This class is the equivalent to the Context
 * It basically paraphrases the calls coming in as events to its current state
 */
public class MsgStateContext {

    private final String TAG = MsgStateContext.class.getSimpleName();

    /**
     * current state of the message
     */
    private MsgStates state;

    /**
     * A new context always starts in Idle, so the first event goes to Idle's overrides. For any
     * event the current state does not override, the base class logs a warning and returns false.
     */
    public MsgStateContext() {
        setState(new Idle());
    }

    /**
     * set the state
     *
     * @param state
     */
    public void setState(MsgStates state) {
        // There is no null check here: after a null state, every later event or isMsgSending call
        // throws NullPointerException. States switch a message by calling this on its context, as
        // Sending does with new Idle().
        this.state = state;
    }

    /**
     * Returns true, if the Msg is in sending state
     *
     * @return returns true, if the Msg is in sending state
     */
    public boolean isMsgSending() {
        // Only a state that overrides isMsgSending, such as Sending, answers true. The base
        // version returns false and logs a warning, so each call in any other state writes a
        // warning.
        return state.isMsgSending();
    }

    /**
     * Sends sendMessage event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @param messageMode
     * @return
     */

    public boolean sendMessage(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        // Every event method below has this shape. It passes itself to the current state as
        // msgStateContext, so the state can move the context on, and it returns the state's answer
        // unchanged. False is what the base class returns for an event the state does not handle.
        boolean status = state.sendMessage(account, this, httpConnListener, convObj, msgObject, messageMode);
        return status;
    }

    /**
     * Sends sendAdhocMessage event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @param messageMode
     * @return
     */

    public boolean sendAdhocMessage(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        boolean status = state.sendAdhocMessage(account, this, httpConnListener, convObj, msgObject, messageMode);
        return status;
    }

    /**
     * sendPagerModeMessage event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @param messageMode
     * @return
     */
    public boolean sendPagerModeMessage(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        boolean status = state.sendPagerModeMessage(account, this, httpConnListener, convObj, msgObject, messageMode);
        return status;
    }

    /**
     * Sends sendLargeModeMessage event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @param messageMode
     * @return
     */
    public boolean sendLargeModeMessage(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        boolean status = state.sendLargeModeMessage(account, this, httpConnListener, convObj, msgObject, messageMode);
        return status;
    }

    /**
     * Sends sendSLMLocation event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @param messageMode
     * @return
     */

    public boolean sendSLMLocation(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        boolean status = state.sendSLMLocation(account, this, httpConnListener, convObj, msgObject, messageMode);
        return status;
    }

    /**
     * Sends sendMessageReadStatus event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param msgObject
     * @param messageMode
     * @param messageId
     * @return
     */
    public boolean sendMessageReadStatus(Account account, HttpConnListener httpConnListener, MsgObject msgObject, String messageMode, String messageId) {
        // Read and delivered reports take a messageId instead of a conversation object, unlike the
        // send events.
        boolean status = state.sendMessageReadStatus(account, this, httpConnListener, msgObject, messageMode, messageId);
        return status;
    }

    /**
     * Sends sendMessageDeliveredStatus event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param msgObject
     * @param messageMode
     * @param messageId
     * @return
     */

    public boolean sendMessageDeliveredStatus(Account account, HttpConnListener httpConnListener, MsgObject msgObject, String messageMode, String messageId) {
        boolean status = state.sendMessageDeliveredStatus(account, this, httpConnListener, msgObject, messageMode, messageId);
        return status;
    }

    /**
     * Sends sendLocation event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @param messageMode
     * @return
     */

    public boolean sendLocation(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        boolean status = state.sendLocation(account, this, httpConnListener, convObj, msgObject, messageMode);
        return status;
    }

    /**
     * sendMessageInReplyTo event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param convObj
     * @param msgObject
     * @return
     */
    public boolean sendMessageInReplyTo(Account account, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject) {
        boolean status = state.sendMessageInReplyTo(account, this, httpConnListener, convObj, msgObject);
        return status;
    }

    /**
     * editMessage event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param msgObject
     * @return
     */
    public boolean editMessage(Account account, HttpConnListener httpConnListener, MsgObject msgObject) {
        boolean status = state.editMessage(account, this, httpConnListener, msgObject);
        return status;
    }

    /**
     * deleteMessageForEveryone event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param msgObject
     * @return
     */
    public boolean deleteMessageForEveryone(Account account, HttpConnListener httpConnListener, MsgObject msgObject) {
        boolean status = state.deleteMessageForEveryone(account, this, httpConnListener, msgObject);
        return status;
    }

    /**
     * sendMessageToEmail event to msgState and returns the result of the current state.
     *
     * @param account
     * @param httpConnListener
     * @param msgObject
     * @return
     */
    public boolean sendMessageToEmail(Account account, HttpConnListener httpConnListener, MsgObject msgObject) {
        boolean status = state.sendMessageToEmail(account, this, httpConnListener, msgObject);
        return status;
    }

    /**
     * onHttpQuerySuccess event to msgState and returns the result of the current state.
     *
     * @param account
     * @param requestMsgType
     * @param httpConnListener
     * @param msgObject
     * @return
     */
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestMsgType, HttpConnListener httpConnListener, MsgObject msgObject) {
        // Called when an HTTP request for msgObject completes. In Sending this removes the message
        // from its conversation and may start the next queued one.
        boolean status = state.onHttpQuerySuccess(account, requestMsgType, this, httpConnListener, msgObject);
        return status;
    }

    /**
     * Error counterpart of onHttpQuerySuccess. In Sending it only returns the message to Idle and
     * removes it from its conversation, without starting the next one.
     */
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestMsgType, HttpConnListener httpConnListener, MsgObject msgObject) {
        boolean status = state.onHttpQueryError(account, requestMsgType, this, httpConnListener, msgObject);
        return status;
    }
}
