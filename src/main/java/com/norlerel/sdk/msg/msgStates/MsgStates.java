/*
 * Defines the base state for a message's state machine: each event handler and each is-query here
 * logs a warning and returns false, so any event a concrete state does not override is rejected
 * and the state stays as it is. MsgStateContext forwards each call to its current state and passes
 * itself as msgStateContext, which lets an overriding state switch the context to another state. A
 * false result from the context therefore means the current state did not accept the event.
 */
package com.norlerel.sdk.msg.msgStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;
import com.norlerel.sdk.msg.req.HttpJsonObjectRequest;

/*
 * This is the abstract super class for the Msg states
 * All methods return false by default.
 * But, the derived/concrete classes can override these methods and initiate the respective state changes
 */
public abstract class MsgStates {
    /**
     * Static tag shared by all subclasses, so warnings from these inherited defaults are logged
     * under this class's name, not under the concrete state's own TAG.
     */
    private static String TAG = MsgStates.class.getSimpleName();

    /**
     * Package-private constructor, so concrete states must be declared in this package.
     */
    MsgStates() {

    }

    /**
     * Default for the send events: a state that does not accept sending logs the event name and
     * returns false without touching msgStateContext, so no transition happens.
     */
    boolean sendMessage(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        Log.w(TAG, "INVALID EVENT : sendMessage");
        return false;
    }

    boolean sendAdhocMessage(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        Log.w(TAG, "INVALID EVENT : sendAdhocMessage");
        return false;
    }

    boolean sendPagerModeMessage(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        Log.w(TAG, "INVALID EVENT : sendPagerModeMessage");
        return false;
    }

    boolean sendLargeModeMessage(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        Log.w(TAG, "INVALID EVENT : sendLargeModeMessage");
        return false;
    }

    boolean sendSLMLocation(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        Log.w(TAG, "INVALID EVENT : sendSLMLocation");
        return false;
    }

    /**
     * The four state queries default to false with a warning; a state answers true by overriding
     * its own query, as Sending does for isMsgSending, which MsgStateContext.isMsgSending relies
     * on.
     */
    boolean isMsgIdle() {
        Log.w(TAG, "This Msg is NOT Idle");
        return false;
    }

    boolean isMsgSending() {
        Log.w(TAG, "This Msg is NOT sending");
        return false;
    }

    boolean isMsgSent() {
        Log.w(TAG, "This Msg IS NOT sent");
        return false;
    }

    boolean isMsgReading() {
        Log.w(TAG, "This Msg IS NOT Reading");
        return false;
    }

    /**
     * These handlers are public, unlike the ones above, but they behave the same way: they log a
     * warning and return false.
     */
    public boolean sendMessageReadStatus(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject, String messageMode, String messageId) {
        Log.w(TAG, "INVALID EVENT : sendMessageReadStatus");
        return false;
    }

    public boolean sendMessageDeliveredStatus(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject, String messageMode, String messageId) {
        Log.w(TAG, "INVALID EVENT : sendMessageDeliveredStatus");
        return false;
    }

    public boolean sendLocation(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject, String messageMode) {
        Log.w(TAG, "INVALID EVENT : sendLocation");
        return false;
    }

    public boolean sendMessageInReplyTo(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, ConversationObject convObj, MsgObject msgObject) {
        Log.w(TAG, "INVALID EVENT : sendMessageInReplyTo");
        return false;
    }

    public boolean editMessage(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        Log.w(TAG, "INVALID EVENT : editMessage");
        return false;
    }

    public boolean deleteMessageForEveryone(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        Log.w(TAG, "INVALID EVENT : deleteMessageForEveryone");
        return false;
    }

    public boolean sendMessageToEmail(Account account, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        Log.w(TAG, "INVALID EVENT : sendMessageToEmail");
        return false;
    }

    /**
     * Default for an HTTP result that arrives in a state that does not handle it; the result is
     * logged as an invalid event and msgObject and its conversation are left unchanged.
     */
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestMsgType, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQuerySuccess");
        return false;
    }

    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestMsgType, MsgStateContext msgStateContext, HttpConnListener httpConnListener, MsgObject msgObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQueryError");
        return false;
    }
}
